/*
 * Posts a book or chapter comment with an optional score, user identity and location, and returns
 * the stored comment. getStringEntryPostData builds a JSON object from the fields set by runTask
 * and the logged-in user, then passes its text through Cryptor.encode. parseJson decodes the
 * reply's "value" with BusinessUtil.decodeKeyForObject before Gson maps it to ModelBookComment.
 * runTask always starts it as a background POST.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBookComment;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddBookComment extends HttpRequestBaseTask<ModelBookComment>
{
    private String bookId;
    private String comment;
    private int score;
    private int chapterId;

    @Override
    public String getContentType()
    {
        return null;
    }

    @Override
    public String getStringEntryPostData()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("channel", "ytaonovel");
            jo.put("bookId", bookId);
            // A chapterId of 0 or less leaves the key out, so the comment carries only the book
            // id; chapterId 12 adds "chapterId":12.
            if (chapterId > 0)
                jo.put("chapterId", chapterId);
            jo.put("comment", comment);
            // Likewise, a score of 0 or less is omitted rather than sent.
            if (score > 0)
                jo.put("score", score);
            jo.put("city", BusinessUtil.getLocation());
            jo.put("deviceId", MethodsUtil.getDeviceID());

            // Logged-in users are identified by openId and an optional avatar; guests send only a
            // device label.
            if (AccountManager.getInstance().getUserInfo() != null)
            {
                String nickname = AccountManager.getInstance().getUserInfo().getNickName();
                // A missing or empty nickname falls back to the device name plus a fixed suffix,
                // the same label a guest gets.
                if (nickname == null || nickname.length() <= 0)
                    nickname = MethodsUtil.getDeviceName() + "机型用户";

                jo.put("device", nickname);

                jo.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
                String headerUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
                // The avatar key is left out when the user has no header URL.
                if (headerUrl != null)
                    jo.put("userHead", headerUrl);
            } else
            {
                jo.put("device", MethodsUtil.getDeviceName() + "机型用户");
            }
        } catch (Exception e)
        {
            // Any error while building the object is printed, and whatever keys were already put
            // are still encoded and sent.
            e.printStackTrace();
        }
        return Cryptor.encode(jo.toString());
    }

    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/addNovelCommentV3.php";
    }

    @Override
    protected void parseJson(JSONObject jo) throws JSONException
    {
        // The reply must carry "value", or getString throws JSONException; the value is decoded
        // before Gson parses it.
        String value = jo.getString("value");
        value = BusinessUtil.decodeKeyForObject(value);

        Gson gson = new Gson();
        // The model is built even when no listener is set.
        ModelBookComment model = gson.fromJson(value, ModelBookComment.class);
        if (mListener != null)
            mListener.responseSuccess(model, this);
    }


    @Override
    protected boolean isPost()
    {
        return true;
    }

    public static HttpAddBookComment runTask(String bookId, int chapterId, String content, int score, OnHttpRequestListener<ModelBookComment> listener)
    {
        HttpAddBookComment task = new HttpAddBookComment();
        task.setBookId(bookId);
        task.setChapterId(chapterId);
        // Comment submission is always a background request here.
        task.setBackgroundRequest(true);
        task.setComment(content);
        task.setListener(listener);
        task.setScore(score);
        task.executeMyExecutor();
        return task;
    }

    public String getBookId()
    {
        return bookId;
    }

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public void setChapterId(int chapterId)
    {
        this.chapterId = chapterId;
    }
}
