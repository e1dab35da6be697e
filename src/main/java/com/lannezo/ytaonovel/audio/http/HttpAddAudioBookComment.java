/*
 * Posts a new audio-book comment and hands the comment the server sends back to the caller.
 * runTask fills the fields, marks the request as a background request and starts it. The overrides
 * give the base task a POST body, the endpoint and the response parsing. The body is a JSON object
 * encoded with Cryptor. It carries the book, an optional chapter and score, the text, the
 * location, the device id, and either the signed-in user's identity or a label built from the
 * device name. Before Gson maps the reply to a ModelAudioBookComment, its "value" string is
 * decoded by BusinessUtil.decodeKeyForObject.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加有声书评论
 */
public class HttpAddAudioBookComment extends
        HttpRequestBaseTask<ModelAudioBookComment> {
	private String bookid;
	private int chapterId;//评论的章节ID
	private int score;//评论的评分
	private String comment;
	/**
	 * Every field is set before executeMyExecutor, so the body built from them reflects these
	 * arguments. The started task is returned.
	 */
	public static HttpAddAudioBookComment runTask(
            String bookid,int chapterId, String comment,int score,
			OnHttpRequestListener<ModelAudioBookComment> listener) {
		HttpAddAudioBookComment httpTask = new HttpAddAudioBookComment();
		httpTask.setBookid(bookid);
		httpTask.setChapterId(chapterId);
		httpTask.setBackgroundRequest(true);
		httpTask.setComment(comment);
		httpTask.setListener(listener);
		httpTask.setScore(score);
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
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("channel", "ytaonovel");
			jsonObject.put("bookId", bookid);
			// A chapterId of 0 or below leaves the key out entirely. For example, chapterId 0
			// produces a body with bookId but no chapterId.
			if(chapterId>0){
				jsonObject.put("chapterId", chapterId);
			}
			jsonObject.put("comment", comment);
			
			// A score of 0 or below is likewise omitted, so callers pass 0 when no rating was
			// given.
			if(score>0)
			jsonObject.put("score", score);
			
			jsonObject.put("city", BusinessUtil.getLocation());
			
			//获取设备信息
			jsonObject.put("deviceId", MethodsUtil.getDeviceID());
			
			// For a signed-in user the nickname becomes the "device" value, with openId attached.
			// An empty or null nickname falls back to the device name plus the fixed suffix.
			// userHead is added only when a header URL exists.
			if(AccountManager.getInstance().getUserInfo()!=null){
				String device=AccountManager.getInstance().getUserInfo().getNickName();
				if(device==null||device.length()<=0){
					device=MethodsUtil.getDeviceName()+"机型用户";
				}
				jsonObject.put("device",device);
				jsonObject.put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
				
				String headerUrl=AccountManager.getInstance().getUserInfo().getHeaderUrl();
				if(headerUrl!=null){
					jsonObject.put("userHead",headerUrl);
				}
			}else{
				jsonObject.put("device",MethodsUtil.getDeviceName()+"机型用户");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Cryptor.encode(jsonObject.toString());
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/addAudioBookCommentV1.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// A missing "value" key throws JSONException out of parseJson before the listener is
		// reached. The string must be decoded before Gson can read it.
		String string = jsonObject.getString("value");
		string=BusinessUtil.decodeKeyForObject(string);
		ModelAudioBookComment bookComment = new Gson().fromJson(string, ModelAudioBookComment.class);
		// Without a listener the parsed comment is simply dropped.
		if (mListener != null) {
			mListener.responseSuccess(bookComment,this);
		}
	}

	
	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	
}
