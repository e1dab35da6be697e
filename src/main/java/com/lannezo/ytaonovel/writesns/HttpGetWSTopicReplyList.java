/*
 * Fetches one page of replies for a topic, together with the topic's details and whether the
 * current user has favorited it. runTask sends sort, paging, topicId, needDetail and, when a user
 * is logged in, openId. parseJson decodes the reply list and then fills topic and isFavorite. Only
 * after that does it call the listener with the task, so the callback can read getTopic and
 * getIsFavorite.
 */
package com.lannezo.ytaonovel.writesns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取话题评论列表
 *
 */
public class HttpGetWSTopicReplyList extends HttpRequestBaseTask<List<ModelWSTopicReply>>{

    /**
     * Stays null if the "topic" key is missing or fails to decode.
     */
    private ModelWSTopic topic;
    /**
     * Holds the integer the server sends in "isFavorite". It is 0 until parseJson succeeds.
     */
    private int isFavorite;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/getWSTopicReplyList.php";
    }

    @Override
    protected void parseJson(JSONObject jobj) throws JSONException {
        String jsonBooks = jobj.getString("value");
        Type type = new TypeToken<List<ModelWSTopicReply>>(){}.getType();
        Gson gson = new Gson();
        // This decode is outside any try block, so a missing or malformed "value" propagates out
        // of parseJson before topic or isFavorite are set.
        List<ModelWSTopicReply> objects = gson.fromJson(jsonBooks, type);
        try {
            // A failure here is printed and ignored, so replies are still delivered with a null
            // topic.
            topic = gson.fromJson(jobj.getString("topic"), ModelWSTopic.class);
        } catch (Exception e){
            e.printStackTrace();
        }
        // getInt throws JSONException when "isFavorite" is absent, which skips the listener even
        // though replies and topic were already decoded.
        isFavorite = jobj.getInt("isFavorite");
        if (mListener != null){
            mListener.responseSuccess(objects, this);
        }
    }

    public static void runTask(int sort, int page, int size, int topicId, int needDetail, OnHttpRequestListener<List<ModelWSTopicReply>> listener) {
        HttpGetWSTopicReplyList task = new HttpGetWSTopicReplyList();
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("size", size + "");
        task.getUrlParameters().put("sort", sort + "");
        task.getUrlParameters().put("topicId", topicId + "");
        task.getUrlParameters().put("needDetail", needDetail + "");
        // openId is added only for a logged-in user. Without it, the request carries only the
        // sort, paging, topic and detail values.
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public ModelWSTopic getTopic() {
        return topic;
    }

    public void setTopic(ModelWSTopic topic) {
        this.topic = topic;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }
}
