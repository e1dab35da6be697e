/*
 * Submits a request to create a circle with a name, a brief and three visibility flags, and passes
 * the server's "value" string to the listener. runTask copies its arguments into the fields; its
 * open parameter lands in openView. It then starts a background task. getStringEntryPostData
 * URL-encodes the name and brief as UTF-8 and joins everything with the user's openId into a
 * form-style body.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 用户申请创建圈子
 */
public class HttpCreateCircle extends HttpRequestBaseTask<String> {
	private String name;						// 圈子名称
	private String brief;						// 圈子简介
	private int openView;						// 圈子是否公开：0不公开，1公开
	private int openPublish;					// 圈子是否公开发表话题：0不公开，1公开
	private int openReply;						// 圈子是否公开回复话题：0不公开，1公开

	@Override
	public String getStringEntryPostData() {
		try {
			// The encoded text is written back into the field. After this, getName returns the
			// encoded form rather than the caller's input.
			name = URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			// If encoding failed, the unencoded value would stay in the field and be sent as is.
			e1.printStackTrace();
		}
		
		try {
			brief = URLEncoder.encode(brief, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// This needs a logged-in user, because getUserInfo is dereferenced directly here.
		String text = "openId=" + AccountManager.getInstance().getUserInfo().getOpenId() +
				"&openView=" + openView + "&openPublish=" + openPublish + "&openReply=" + openReply + "&name=" + name + 
				"&brief=" + brief;
		
		return text;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/createCircle.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			String isSuccess = jo.getString("value");
			mListener.responseSuccess(isSuccess, this);
		}
	}

	/**
	 * The parameter order is open, openReply, openPublish, which differs from the field order. For
	 * example, runTask("A", "b", 1, 0, 1, l) sets openView 1, openReply 0 and openPublish 1.
	 */
	public static HttpCreateCircle runTask(String name, String brief, int open, int openReply, int openPublish, OnHttpRequestListener<String> listener){
		HttpCreateCircle task = new HttpCreateCircle();
		task.setListener(listener);
		task.setName(name);
		task.setBrief(brief);
		task.setOpen(open);
		task.setOpenPublish(openPublish);
		task.setOpenReply(openReply);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public int getOpen() {
		return openView;
	}

	public void setOpen(int open) {
		this.openView = open;
	}

	public int getOpenPublish() {
		return openPublish;
	}

	public void setOpenPublish(int openPublish) {
		this.openPublish = openPublish;
	}

	public int getOpenReply() {
		return openReply;
	}

	public void setOpenReply(int openReply) {
		this.openReply = openReply;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
