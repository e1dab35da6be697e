/*
 * Saves edits to a circle (name, brief text and three open settings) as a url-encoded POST form
 * with the user's openId. runTask copies its arguments into fields, marks the request as
 * background and starts it. getStringEntryPostData then builds the form from those fields. The
 * server's "value" string goes to the listener with this task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEditCircleDetail extends HttpRequestBaseTask<String> {
    
    /**
     * Holds the text passed to runTask as detail; after the body is built it holds the url-encoded
     * form instead.
     */
    private String brief;
    /**
     * Set and read through setOpen/getOpen; sent as openView.
     */
    private int openView;
    private int circleId;
    private String name;
    private int openPublish, openReply;
    
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/editCircleDetail.php";
    }
	
    @Override
    public String getStringEntryPostData() {
    	// Encoding writes back into the fields, so each call encodes the current field text again.
    	// brief and name must be non-null, since URLEncoder.encode throws NullPointerException on
    	// null.
    	try {
			brief = URLEncoder.encode(brief, "utf-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
    	try {
            name = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
    	// Needs a signed-in user, because getUserInfo is used here without a null check.
    	String openId = AccountManager.getInstance().getUserInfo().getOpenId();
    	// Example: name "Club", openView 1, openPublish 0, openReply 1, circleId 5 and brief "Hi!"
    	// give name=Club&openId=abc&openView=1&openPublish=0&openReply=1&circleId=5&brief=Hi%21.
    	return "name=" + name + "&openId=" + openId + "&openView=" + openView + "&openPublish=" + openPublish + "&openReply=" + openReply + "&circleId=" + circleId + "&brief=" + brief;
    }
	
	@Override
	protected void parseJson(JSONObject mJsonObject) throws JSONException {
		if (mListener != null) mListener.responseSuccess(mJsonObject.getString("value"), HttpEditCircleDetail.this);
	}

	/**
	 * Argument order is openView, openReply, then openPublish, which differs from the order of
	 * fields in the body.
	 */
	public static HttpEditCircleDetail runTask(int circleId, String name, String detail, int openView, int openReply, int openPublish, OnHttpRequestListener<String> listener) {
		HttpEditCircleDetail task = new HttpEditCircleDetail();
		task.setListener(listener);
		task.setBrief(detail);
		task.setName(name);
		task.setCircleId(circleId);
		task.setOpen(openView);
		task.setOpenPublish(openPublish);
		task.setOpenReply(openReply);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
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

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
