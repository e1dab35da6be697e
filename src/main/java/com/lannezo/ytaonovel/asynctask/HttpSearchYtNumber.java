/*
 * Looks up ModelYtNumber entries for a given number with a GET request and passes the list to the
 * listener's two-argument responseSuccess.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelYtNumber;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSearchYtNumber extends HttpRequestBaseTask<List<ModelYtNumber>> {

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/Novel/searchYtNumber.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelYtNumber>>() {
        }.getType();
        // Gson is given the text of "value". If the key is missing, the listener gets
        // responseException.
        List<ModelYtNumber> models = gson.fromJson(json.getString("value"), type);
        if (mListener != null) {
            mListener.responseSuccess(models, this);
        }
    }

    public static void runTask(String number,
                               OnHttpRequestListener<List<ModelYtNumber>> l) {
        HttpSearchYtNumber task = new HttpSearchYtNumber();
        // The number is added as a query parameter before execution starts.
        task.getUrlParameters().put("number", number);
        task.setListener(l);
        task.executeMyExecutor();
    }
}
