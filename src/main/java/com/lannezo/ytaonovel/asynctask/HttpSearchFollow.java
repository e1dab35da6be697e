/*
 * Searches followed players by keyword with a GET request and passes the decoded ModelPlayer list
 * to the listener's two-argument responseSuccess.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSearchFollow extends HttpRequestBaseTask<List<ModelPlayer>> {

    @Override
    public String getStringEntryPostData() {
        // GET requests never call this, because isPost keeps its default of false.
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/searchFollow.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // "value" must be a JSON array in text form. If it is missing, the JSONException goes to
        // responseException.
        String value = json.getString("value");
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelPlayer>>() {
        }.getType();
        List<ModelPlayer> models = gson.fromJson(value, type);

        if (mListener != null) {
            mListener.responseSuccess(models, this);
        }
    }

    public static HttpSearchFollow runTask(String keyword,
                                           OnHttpRequestListener<List<ModelPlayer>> l) {
        HttpSearchFollow request = new HttpSearchFollow();
        // The keyword and, when a user is logged in, the openId travel as query parameters.
        // Neither is part of the signature.
        request.getUrlParameters().put("keyword", keyword);
        if (AccountManager.getInstance().getUserInfo() != null) {
            request.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        request.setListener(l);
        request.executeMyExecutor();
        request.setBackgroundRequest(true);
        return request;
    }
}
