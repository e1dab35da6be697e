/*
 * Posts a reply to a topic to addWSTopicReply.php and hands the created reply back as a
 * ModelWSTopicReply. runTask stores the arguments and starts a background request.
 * getStringEntryPostData builds a form body from them, adding the signed-in user's name, openId
 * and head image, the device id and the city. parseJson turns the "value" string of the response
 * into the model with Gson and passes it to the two-argument success callback. The quoted floor,
 * user and excerpt fields describe the reply being answered and may be empty.
 */
package com.lannezo.ytaonovel.writesns;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddWSTopicReply extends HttpRequestBaseTask<ModelWSTopicReply> {
	private String replyContentSimple;
	private int replyUserId;
    private String content;
    private int replyFloor;
    private String topicId;
    private String replyUserName;

    public HttpAddWSTopicReply() {
    }

    public static HttpAddWSTopicReply runTask(String content,int replyFloor,String topicId,int replyUserId,String replyUserName,String replyContentSimple,OnHttpRequestListener<ModelWSTopicReply> listener) {
    	HttpAddWSTopicReply httpAddCommentReply = new HttpAddWSTopicReply();
    	// setCommentId writes the topicId field, which is sent as topicId.
    	httpAddCommentReply.setCommentId(topicId);
    	httpAddCommentReply.setBackgroundRequest(true);
    	httpAddCommentReply.setReplyFloor(replyFloor);
    	httpAddCommentReply.setReplyUserId(replyUserId);
    	httpAddCommentReply.setReplyContentSimple(replyContentSimple);
    	httpAddCommentReply.setReplyUserName(replyUserName);
    	httpAddCommentReply.setContent(content);
    	httpAddCommentReply.setListener(listener);
    	httpAddCommentReply.executeMyExecutor();
    	return httpAddCommentReply;
    }

    @Override
    public String getStringEntryPostData() {

        // When there is no user info or the nickname is empty, the name falls back to the device
        // name followed by "机型用户"; without user info, openId also stays empty and no userHead is
        // sent.
        String userName = MethodsUtil.getDeviceName() + "机型用户";
        String openId="";
        String userHead = null;
        if (AccountManager.getInstance().getUserInfo() != null) {
        	String mUserName = AccountManager.getInstance().getUserInfo().getNickName();
        	if(mUserName!=null&&mUserName.length()>0){
        		userName = mUserName;
        	}
        	openId = AccountManager.getInstance().getUserInfo().getOpenId();
        	userHead = AccountManager.getInstance().getUserInfo().getHeaderUrl();
        }
        
        String idStr = MethodsUtil.getDeviceID();
        try {
        	idStr = URLEncoder.encode(idStr, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
        	userName = URLEncoder.encode(userName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
        	content = URLEncoder.encode(content, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // channel is fixed to booknovel; replyFloor and openId go in unencoded.
        String postDataStr = "userName="+userName+"&topicId="+topicId+"&content="+content+"&channel=booknovel&deviceId="+idStr+"&replyFloor="+replyFloor+"&openId="+openId;
        
        // userHead is appended only when the user info supplied one.
        if(userHead!=null){
        	try {
        		userHead = URLEncoder.encode(userHead, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        	postDataStr+="&userHead="+userHead;
        }
        
        // The quoted excerpt is cut to its first 50 characters before encoding, so an 80-character
        // excerpt is sent as its first 50; null becomes an empty string.
        if (replyContentSimple == null) replyContentSimple = "";
        if (replyContentSimple.length() > 50) replyContentSimple = replyContentSimple.substring(0, 50);
        
        try {
        	replyContentSimple = URLEncoder.encode(replyContentSimple, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null quoted user name is sent as an empty value rather than as the text null.
        if (replyUserName == null) replyUserName = "";
    	try {
    		replyUserName = URLEncoder.encode(replyUserName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    	String cityName=BusinessUtil.getLocation();
    	try {
			 cityName = URLEncoder.encode(cityName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return postDataStr+"&replyContentSimple="+replyContentSimple+"&replyUserName="+replyUserName+"&replyUserId="+replyUserId+"&city="+cityName;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/addWSTopicReply.php";
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject jo) throws JSONException {
    	Gson mGson = new Gson();
    	// The reply arrives as a JSON string inside "value", so Gson parses it a second time; a
    	// missing "value" key makes getString throw JSONException out of parseJson.
    	ModelWSTopicReply reply = mGson.fromJson(jo.getString("value"),ModelWSTopicReply.class);
        if (mListener != null) {
            mListener.responseSuccess(reply, this);
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReplyFloor() {
        return replyFloor;
    }

    public void setReplyFloor(int replyFloor) {
        this.replyFloor = replyFloor;
    }

    /**
     * Named for a comment id, but it reads and writes topicId.
     */
    public String getCommentId() {
        return topicId;
    }

    public void setCommentId(String commentId) {
        this.topicId = commentId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }
    
    
    public String getReplyContentSimple() {
		return replyContentSimple;
	}

	public void setReplyContentSimple(String replyContentSimple) {
		this.replyContentSimple = replyContentSimple;
	}

	public int getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(int replyUserId) {
		this.replyUserId = replyUserId;
	}
}
