/*
 * Posts a reply to a topic and hands back the created reply. runTask stores the target topic
 * (passed as commentId), the floor and user being answered, a short excerpt of the answered text
 * and the book, then starts a background task. getStringEntryPostData normalises those fields and
 * adds the poster's display name, avatar, device id, location and openId from the signed-in
 * account. It then sends the JSON through Cryptor.encode. parseJson decodes the returned value
 * into a ModelRSTopicReply and fills in its book name, author and cover from the local book before
 * passing it to the listener.
 */
package com.lannezo.ytaonovel.readsns;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话题回复
 */
public class HttpAddRSTopicReply extends HttpRequestBaseTask<ModelRSTopicReply>
{
    /**
     * Holds the id of the topic being answered. It is written by setCommentId, read by
     * getCommentId, and sent under the key topicId.
     */
    private String topicId;
    private String content;
    private int replyFloor;
    private String replyUserName;
    private String replyContentSimple;
    private int replyUserId;
    private ModelBook book;
    
    public static HttpAddRSTopicReply runTask(ModelBook book, String content,
            int replyFloor, String commentId, int replyUserId,
            String replyUserName, String replyContentSimple,
            OnHttpRequestListener<ModelRSTopicReply> listener)
    {
        HttpAddRSTopicReply task = new HttpAddRSTopicReply();
        // The commentId argument becomes the topicId field, so the server treats it as the topic
        // being replied to.
        task.setCommentId(commentId);
        task.setBackgroundRequest(true);
        task.setReplyFloor(replyFloor);
        task.setReplyUserId(replyUserId);
        task.setBook(book);
        task.setReplyContentSimple(replyContentSimple);
        task.setReplyUserName(replyUserName);
        task.setContent(content);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }
    
    @Override
    public String getStringEntryPostData()
    {
        // The default display name is the device name plus the suffix 机型用户; a signed-in account
        // with a non-empty nickname replaces it.
        String nickName = MethodsUtil.getDeviceName() + "机型用户";
        String headUrl = null;
        if (AccountManager.getInstance().getUserInfo() != null)
        {
            String userNickName = AccountManager.getInstance().getUserInfo()
                    .getNickName();
            if (userNickName != null && userNickName.length() > 0)
            {
                nickName = userNickName;
            }
            // headUrl stays null when nobody is signed in, and then userHead is left out of the
            // payload.
            headUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
        }
        
        String deviceid = MethodsUtil.getDeviceID();
        
        // bookId
        int bookId = 0;
        
        // Without a book, the reply is sent with bookId 0.
        if (book != null)
        {
            bookId = book.getBookId();
        }
        
        // reply参数
        if (replyContentSimple == null)
        {
            // JSONObject.put with a null value removes the key, so a null excerpt or user name is
            // turned into an empty string to keep replyContentSimple and replyUserName in the
            // payload.
            replyContentSimple = "";
        }
        
        if (replyContentSimple != null && replyContentSimple.length() > 50)
        {
            // Excerpts are capped at 50 characters; for example, an 80-character quote keeps only
            // its first 50. This overwrites the field, so getReplyContentSimple returns the
            // shortened text afterwards.
            replyContentSimple = replyContentSimple.substring(0, 50);
        }
        
        if (replyUserName == null)
        {
            replyUserName = "";
        }
        
        String location = BusinessUtil.getLocation();
        
        JSONObject _jsonObject = new JSONObject();
        try
        {
            _jsonObject.put("replyContentSimple", replyContentSimple);
            _jsonObject.put("replyUserName", replyUserName);
            _jsonObject.put("replyUserId", replyUserId);
            _jsonObject.put("city", location);
            _jsonObject.put("bookId", bookId);
            _jsonObject.put("userName", nickName);
            _jsonObject.put("topicId", topicId);
            _jsonObject.put("content", content);
            // channel is always the fixed string ytaonovel.
            _jsonObject.put("channel", "ytaonovel");
            _jsonObject.put("deviceId", deviceid);
            _jsonObject.put("replyFloor", replyFloor);
            
            if (headUrl != null)
            {
                _jsonObject.put("userHead", headUrl);
            }
            if (AccountManager.getInstance().getUserInfo() != null)
            {
                _jsonObject.put("openId", AccountManager.getInstance()
                        .getUserInfo().getOpenId());
            }
        } catch (Exception e)
        {
            // Failures while filling the object are only logged; the partly filled JSON is still
            // encoded and returned.
            e.printStackTrace();
        }
        String result = _jsonObject.toString();
        return Cryptor.encode(result);
    }
    
    @Override
    public String getContentType()
    {
        return null;
    }
    
    @Override
    protected boolean isPost()
    {
        return true;
    }
    
    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE
                + "/BestNovel/readsns/addRSTopicReplyV1.php";
    }
    
    @Override
    protected void parseJson(JSONObject response) throws JSONException
    {
        // The reply arrives as an encoded string in value. It must be decoded with
        // BusinessUtil.decodeKeyForObject before Gson can map it.
        String value = response.getString("value");
        value = BusinessUtil.decodeKeyForObject(value);
        Gson gson = new Gson();
        ModelRSTopicReply reply = gson
                .fromJson(value, ModelRSTopicReply.class);
        
        // Book name, author and cover come from the book passed to runTask, not from the response,
        // so they are filled in only when that book was given.
        if (book != null)
        {
            reply.setBookAuthor(book.getAuthor());
            reply.setBookName(book.getBookName());
            reply.setBookCover(book.getBookCover());
        }
        
        if (mListener != null)
        {
            // The listener receives the completed reply together with this task.
            mListener.responseSuccess(reply, this);
        }
        
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public int getReplyFloor()
    {
        return replyFloor;
    }
    
    public void setReplyFloor(int replyFloor)
    {
        this.replyFloor = replyFloor;
    }
    
    public String getCommentId()
    {
        return topicId;
    }
    
    public void setCommentId(String commentId)
    {
        this.topicId = commentId;
    }
    
    public String getReplyUserName()
    {
        return replyUserName;
    }
    
    public void setReplyUserName(String replyUserName)
    {
        this.replyUserName = replyUserName;
    }
    
    public String getReplyContentSimple()
    {
        return replyContentSimple;
    }
    
    public void setReplyContentSimple(String replyContentSimple)
    {
        this.replyContentSimple = replyContentSimple;
    }
    
    public int getReplyUserId()
    {
        return replyUserId;
    }
    
    public void setReplyUserId(int replyUserId)
    {
        this.replyUserId = replyUserId;
    }
    
    public ModelBook getBook()
    {
        return book;
    }
    
    public void setBook(ModelBook book)
    {
        this.book = book;
    }
    
}
