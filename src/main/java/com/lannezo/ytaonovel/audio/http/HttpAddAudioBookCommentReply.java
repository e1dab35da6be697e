/*
 * Posts a reply to an audio-book comment and returns the reply object the server creates. runTask
 * copies its arguments into fields and starts a background request. getStringEntryPostData derives
 * the poster's nickname, openId and avatar from AccountManager, or uses a device-name label when
 * no user is signed in. It normalises the quoted reply fields and encodes a JSON body with
 * Cryptor. parseJson decodes the response's "value" with BusinessUtil.decodeKeyForObject and maps
 * it with Gson to a ModelAudioBookCommentReply for the listener.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookCommentReply;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复有声书评论
 */
public class HttpAddAudioBookCommentReply extends
HttpRequestBaseTask<ModelAudioBookCommentReply> {
	private String bookId;
	private String commentId;
	private String content;
	private int replyFloor;
	/**
	 * Trimmed to at most 50 characters when the body is built, and the trimmed value is written
	 * back to this field.
	 */
	private String replyContentSimple;
	private String replyUserName;
	private String replyUserId;

	/**
	 * The parameter order (bookId, content, replyFloor, commentId, replyUserId, replyUserName,
	 * replyContentSimple) differs from the field order, so callers must match positions carefully.
	 * Three of the strings sit next to each other with the same type, and a swap would not be
	 * caught by the compiler. The task is started before being returned.
	 */
	public static HttpAddAudioBookCommentReply runTask(
            String bookId, String content, int replyFloor,
			String commentId,
			String replyUserId,String replyUserName,String replyContentSimple,
			OnHttpRequestListener<ModelAudioBookCommentReply> listener) {
		HttpAddAudioBookCommentReply httpTask = new HttpAddAudioBookCommentReply();
		httpTask.setBookId(bookId);
		httpTask.setCommentId(commentId);
		httpTask.setReplyUserId(replyUserId);
		httpTask.setBackgroundRequest(true);
		httpTask.setReplyFloor(replyFloor);
		httpTask.setReplyContentSimple(replyContentSimple);
		httpTask.setReplyUserName(replyUserName);
		httpTask.setContent(content);
		httpTask.setListener(listener);
		httpTask.executeMyExecutor();
		
		return httpTask;
	}
	
	@Override
	public String getContentType() {
		return null;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
	
	@Override
	public String getStringEntryPostData() {
		// These are the values used when nobody is signed in: the device-name label as nickname,
		// no avatar, and an empty openId.
		String nickName=MethodsUtil.getDeviceName()+"机型用户";
		String headerUrl=null;
		String openId="";
		
		// A signed-in user replaces all three values. An empty or null nickname still falls back
		// to the device-name label.
		if(AccountManager.getInstance().getUserInfo()!=null){
			nickName=AccountManager.getInstance().getUserInfo().getNickName();
			if(nickName==null||nickName.length()<=0){
				nickName=MethodsUtil.getDeviceName()+"机型用户";
			}
			openId=AccountManager.getInstance().getUserInfo().getOpenId();
			headerUrl=AccountManager.getInstance().getUserInfo().getHeaderUrl();
		}
		
		String deviceid=MethodsUtil.getDeviceID();
		
		// Null is turned into an empty string so the length check below cannot fail. Because the
		// fields themselves are reassigned, the getters return "" rather than null after the body
		// has been built.
		if(replyContentSimple==null){
			replyContentSimple = "";
		}
		// Keeps the first 50 characters. For example, an 80-character quote is sent as
		// substring(0, 50), and a 30-character one is unchanged.
		if (replyContentSimple.length()>50) {
			replyContentSimple = replyContentSimple.substring(0, 50);
		}
		if(replyUserName==null){
			replyUserName = "";
		}
		// Unlike the comment task, every key is put unconditionally. Under org.json, put with a
		// null value removes the key, so userHead is absent when headerUrl is null, and the same
		// applies to replyUserId.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("device", nickName);
			jsonObject.put("bookId", bookId);
			jsonObject.put("commentId", commentId);
			jsonObject.put("content", content);
			jsonObject.put("channel", "ytaonovel");
			jsonObject.put("deviceId", deviceid);
			jsonObject.put("replyFloor", replyFloor);
			jsonObject.put("openId", openId);
			jsonObject.put("userHead", headerUrl);
			jsonObject.put("replyContentSimple", replyContentSimple);
			jsonObject.put("replyUserName", replyUserName);
			jsonObject.put("replyUserId", replyUserId);
			jsonObject.put("city", BusinessUtil.getLocation());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Cryptor.encode(jsonObject.toString());
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/addAudioBookCommentReplyV1.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// The "value" string is decoded before Gson parses it. A missing key throws JSONException
		// and the listener is not called.
		String string = jsonObject.getString("value");
		string=BusinessUtil.decodeKeyForObject(string);
		ModelAudioBookCommentReply commentReply = new Gson().fromJson(string, ModelAudioBookCommentReply.class);

		if (mListener != null) {
			mListener.responseSuccess(commentReply, this);
		}
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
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

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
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

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}


}
