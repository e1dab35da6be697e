/*
 * Posts a reply to a circle topic and returns the created reply as a ModelTopicReply. runTask
 * stores the reply text, the floor and user being answered, and a snippet of the answered text,
 * then starts a background POST. getStringEntryPostData builds an '&'-joined form body. It takes
 * the display name and avatar from the signed-in user when there is one, URL-encodes text values
 * in UTF-8 and cuts the snippet to 50 characters. parseJson reads the "value" string and maps it
 * with Gson before handing it to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加话题评论
 */
public class HttpAddCircleTopicReply extends
		HttpRequestBaseTask<ModelTopicReply> {

	private String content;
	private int replyFloor;
	// 话题id，通过setCommentId设置
	private String topicId;
	private String replyUserName;
	private int replyUserId;
	private String replyContentSimple;

	@Override
	public String getStringEntryPostData() {
		// Without a signed-in user or a nickname, the name sent is the device model followed by a
		// fixed suffix; openId stays empty and no avatar is sent.
		String device = MethodsUtil.getDeviceName() + "机型用户";
		String avatarUrl = null;
		String openId = "";
		if (AccountManager.getInstance().getUserInfo() != null) {
			String nickName = AccountManager.getInstance().getUserInfo()
					.getNickName();
			// An empty nickname counts as missing, so the device-based name is kept.
			if (nickName != null && nickName.length() > 0) {
				device = nickName;
			}
			openId = AccountManager.getInstance().getUserInfo().getOpenId();
			avatarUrl = AccountManager.getInstance().getUserInfo()
					.getHeaderUrl();
		}
		String deviceId = MethodsUtil.getDeviceID();
		try {
			// Each encoding failure is only logged, and the value is then sent unencoded.
			deviceId = URLEncoder.encode(deviceId, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			device = URLEncoder.encode(device, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			content = URLEncoder.encode(content, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String entry = "userName=" + device + "&topicId=" + topicId
				+ "&content=" + content + "&channel=booknovel" + "&deviceId="
				+ deviceId + "&replyFloor=" + replyFloor + "&openId=" + openId;
		// userHead is added only when the user has an avatar URL.
		if (avatarUrl != null) {
			try {
				avatarUrl = URLEncoder.encode(avatarUrl, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			entry += "&userHead=" + avatarUrl;
		}
		// A null snippet becomes empty, and a longer one keeps its first 50 characters before
		// encoding; for example, 80 characters are cut to 50. The limit therefore applies to the
		// raw text, not to the encoded length.
		if (replyContentSimple == null) {
			replyContentSimple = "";
		}
		if (replyContentSimple.length() > 50) {
			replyContentSimple = replyContentSimple.substring(0, 50);
		}
		try {
			replyContentSimple = URLEncoder.encode(replyContentSimple, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null name is sent as an empty value rather than as the text "null" that string
		// concatenation would produce.
		if (replyUserName == null) {
			replyUserName = "";
		}
		try {
			replyUserName = URLEncoder.encode(replyUserName, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String city = BusinessUtil.getLocation();
		try {
			city = URLEncoder.encode(city, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// replyUserId is a plain int, so it is appended unencoded.
		entry += "&replyContentSimple=" + replyContentSimple + "&replyUserName="
				+ replyUserName + "&replyUserId=" + replyUserId + "&city="
				+ city;
		return entry;

	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/addTopicReply.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		// getString throws when "value" is missing, and in that case the listener is not called
		// here.
		String jsonContent = response.getString("value");
		ModelTopicReply model = new Gson().fromJson(jsonContent,
				ModelTopicReply.class);
		if (mListener != null) {
			mListener.responseSuccess(model, this);
		}
	}

	public static HttpAddCircleTopicReply runTask(String content,
			int replyFloor, String topicId, int replyUserId,
			String replyUserName, String replyContentSimple,
			final HttpRequestBaseTask.OnHttpRequestListener<ModelTopicReply> listener) {
		HttpAddCircleTopicReply task = new HttpAddCircleTopicReply();
		// The topic id goes in through setCommentId, which writes the topicId field.
		task.setCommentId(topicId);
		task.setReplyFloor(replyFloor);
		task.setReplyUserId(replyUserId);
		task.setReplyContentSimple(replyContentSimple);
		task.setReplyUserName(replyUserName);
		task.setContent(content);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the replyFloor
	 */
	public int getReplyFloor() {
		return replyFloor;
	}

	/**
	 * @param replyFloor
	 *            the replyFloor to set
	 */
	public void setReplyFloor(int replyFloor) {
		this.replyFloor = replyFloor;
	}

	/**
	 * @return the topicId
	 */
	public String getCommentId() {
		return topicId;
	}

	/**
	 * @param topicId
	 *            the topicId to set
	 */
	public void setCommentId(String topicId) {
		this.topicId = topicId;
	}

	/**
	 * @return the replyUserName
	 */
	public String getReplyUserName() {
		return replyUserName;
	}

	/**
	 * @param replyUserName
	 *            the replyUserName to set
	 */
	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	/**
	 * @return the replyContentSimple
	 */
	public String getReplyContentSimple() {
		return replyContentSimple;
	}

	/**
	 * @param replyContentSimple
	 *            the replyContentSimple to set
	 */
	public void setReplyContentSimple(String replyContentSimple) {
		this.replyContentSimple = replyContentSimple;
	}

	/**
	 * @return the replyUserId
	 */
	public int getReplyUserId() {
		return replyUserId;
	}

	/**
	 * @param replyUserId
	 *            the replyUserId to set
	 */
	public void setReplyUserId(int replyUserId) {
		this.replyUserId = replyUserId;
	}

}
