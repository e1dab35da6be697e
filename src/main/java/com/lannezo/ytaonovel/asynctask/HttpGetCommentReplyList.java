/*
 * Fetches one page of replies to a comment and, when the response carries it, the comment itself.
 * runTask adds a sort flag based on a stored preference. parseJson decodes and parses the replies,
 * stores any comment on the task through setComment, then hands the list and the task to the
 * listener, which can read the comment through getComment().
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelBookComment;
import com.lannezo.ytaonovel.model.ModelCommentReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCommentReplyList extends HttpRequestBaseTask<List<ModelCommentReply>> {
    public static void runTask(int page, int size, int commentId,int needDetail, OnHttpRequestListener<List<ModelCommentReply>> listener) {
        HttpGetCommentReplyList task = new HttpGetCommentReplyList();
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // Only a stored replySort of 0 adds sort=1; any other value sends no sort parameter.
        if(PreferencesUtil.getInstance(MyApp.mInstance).getInt("replySort")==0){
            task.getUrlParameters().put("sort", "1");
        }
        task.getUrlParameters().put("commentId", "" + commentId);
        task.getUrlParameters().put("needDetail", "" +needDetail);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/getCommentReplyListV1.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {

        String value = json.getString("value");
        value = BusinessUtil.decodeKeyForObject(value);
        Type type = new TypeToken<List<ModelCommentReply>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelCommentReply> list = gson.fromJson(value, type);
        // The comment is optional. Without the key the field keeps its current value, which is
        // null on a new task. The comment is set before the listener runs, so getComment() already
        // holds it inside the callback.
        if(json.has("comment")){
            value = json.getString("comment");
            value = BusinessUtil.decodeKeyForObject(value);
            ModelBookComment comment = gson.fromJson(value,ModelBookComment.class);
            setComment(comment);
        }
        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    private ModelBookComment comment;

    public ModelBookComment getComment() {
        return comment;
    }

    public void setComment(ModelBookComment comment) {
        this.comment = comment;
    }

}
