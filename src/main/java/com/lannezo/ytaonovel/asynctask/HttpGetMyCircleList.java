/*
 * Loads the list of circles for the current user as ModelCircle objects. runTask adds openId when
 * someone is signed in, sets the listener and starts the task without returning it. parseJson
 * converts the reply's "value" string into the list with Gson and passes it to the listener with
 * the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyCircleList extends HttpRequestBaseTask<List<ModelCircle>> {

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/getMyCircleList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type type = new TypeToken<List<ModelCircle>>() {}.getType();
        List<ModelCircle> myCircleList = new ArrayList<>();
        Gson gson = new Gson();
        try{
            // Failures are logged and swallowed: if "value" is missing or does not parse, the
            // listener receives the empty list created above as a success.
            myCircleList = gson.fromJson(jsonObject.getString("value"), type);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (mListener != null){
            mListener.responseSuccess(myCircleList, this);
        }
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    public static void runTask(OnHttpRequestListener<List<ModelCircle>> listener){
        HttpGetMyCircleList task = new HttpGetMyCircleList();
        // Without user info the request carries no openId and therefore no parameters.
        if (AccountManager.getInstance().getUserInfo() != null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }
}
