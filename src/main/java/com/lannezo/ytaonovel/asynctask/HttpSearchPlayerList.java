/*
 * Searches players by nickname, one page at a time, with a GET request. It returns the ModelPlayer
 * list and stores the reply's "prompt" text on the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSearchPlayerList extends HttpRequestBaseTask<List<ModelPlayer>> {
    private String prompt;

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/searchPlayerList.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        String value = json.getString("value");
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelPlayer>>() {
        }.getType();
        List<ModelPlayer> models = gson.fromJson(value, type);

        // The prompt is stored before the callback, so the listener can read getPrompt from the
        // task it receives. If "prompt" is missing, this throws, and the listener gets
        // responseException instead of the list.
        prompt = json.getString("prompt");
        if (mListener != null) {
            mListener.responseSuccess(models, this);
        }
    }

    public static HttpSearchPlayerList runTask(int page, int size, String playerName,
                                               OnHttpRequestListener<List<ModelPlayer>> l) {
        HttpSearchPlayerList task = new HttpSearchPlayerList();

        // Paging values are sent as text. For example, page 2 with size 20 adds page=2 and size=20
        // to the query.
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        task.getUrlParameters().put("nickName", playerName);

        task.setListener(l);
        task.executeMyExecutor();
        return task;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
