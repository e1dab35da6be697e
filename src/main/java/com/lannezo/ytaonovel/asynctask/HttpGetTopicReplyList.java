/*
 * Fetches one page of replies to a topic and, besides the reply list handed to the listener, keeps
 * extra data from the same response on the task: topic detail, vote items, the user's chosen vote
 * item, a favorite flag and mentioned users. runTask builds the query from its arguments, the
 * stored reply-sort preference and the signed-in user's openId, then starts the task. parseJson
 * fills every field before calling responseSuccess with the task, so the listener reads these
 * getters from the task argument inside that callback.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.model.ModelTopicVoteItem;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTopicReplyList extends HttpRequestBaseTask<List<ModelTopicReply>> {
    private ModelTopic topic;
    private List<ModelTopicVoteItem> voteItems;
    /**
     * Stays 0 when the response has no voteItemId key.
     */
    private int voteItemId;
    private int isFavorite;
    private List<ModelPlayer> atUsers;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getTopicReplyListV3.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // value, topic and voteItems arrive as encoded strings and go through
        // BusinessUtil.decodeKeyForObject before Gson parses them; atUsers below is handed to Gson
        // directly with no decode step.
        String encodeValue = json.getString("value");
        String decodeValue = BusinessUtil.decodeKeyForObject(encodeValue);
        Type listType = new TypeToken<List<ModelTopicReply>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelTopicReply> valueList = gson.fromJson(decodeValue, listType);

        // Each optional key that is absent leaves its field untouched, which is null or 0 on a
        // freshly created task.
        if (json.has("topic")) {
            String encodeTopic = json.getString("topic");
            String decodeTopic = BusinessUtil.decodeKeyForObject(encodeTopic);
            topic = gson.fromJson(decodeTopic, ModelTopic.class);
        }
        if (json.has("voteItemId")) {
            voteItemId = json.getInt("voteItemId");
        }
        if (json.has("voteItems")) {
            String encodeStr = json.getString("voteItems");
            String decodeStr = BusinessUtil.decodeKeyForObject(encodeStr);
            Type voteType = new TypeToken<List<ModelTopicVoteItem>>() {
            }.getType();
            voteItems = gson.fromJson(decodeStr, voteType);
        }

        // isFavorite has no has() check, unlike the keys around it, so a response without it
        // throws JSONException and responseSuccess is never reached.
        isFavorite = json.getInt("isFavorite");
        if (json.has("atUsers")) {
            Type userListType = new TypeToken<List<ModelPlayer>>() {
            }.getType();
            atUsers = gson.fromJson(json.getString("atUsers"), userListType);
        }
        if (mListener != null) {
            mListener.responseSuccess(valueList, this);
        }
    }

    public static void runTask(int page, int size, int topicId, int needDetail, String topicType,
                               OnHttpRequestListener<List<ModelTopicReply>> listener) {
        HttpGetTopicReplyList task = new HttpGetTopicReplyList();
        Map<String, String> params = task.getUrlParameters();
        params.put("page", page + "");
        params.put("size", size + "");
        // sort=1 is sent only when the stored replySort value is 0; any other value leaves sort
        // out of the query.
        int isOrder = PreferencesUtil.getInstance(MyApp.mInstance).getInt("replySort");
        if (isOrder == 0) {
            params.put("sort", 1 + "");
        }
        params.put("topicId", topicId + "");
        params.put("needDetail", needDetail + "");
        // A null topicType is left out of the query rather than sent as text.
        if (topicType != null) {
            params.put("topicType", topicType);
        }
        // openId is added only when a user is signed in, so anonymous requests carry no identity.
        if (AccountManager.getInstance().getUserInfo() != null) {
            params.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public ModelTopic getTopic() {
        return topic;
    }

    public void setTopic(ModelTopic topic) {
        this.topic = topic;
    }

    public List<ModelTopicVoteItem> getVoteItems() {
        return voteItems;
    }

    public void setVoteItems(List<ModelTopicVoteItem> voteItems) {
        this.voteItems = voteItems;
    }

    public int getVoteItemId() {
        return voteItemId;
    }

    public void setVoteItemId(int voteItemId) {
        this.voteItemId = voteItemId;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public List<ModelPlayer> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(List<ModelPlayer> atUsers) {
        this.atUsers = atUsers;
    }
}
