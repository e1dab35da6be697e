/*
 * Removes one entry from the topic blacklist with a POST whose form body carries the blacklist id
 * and the user's openId. runTask stores the id on the task before starting it, because
 * getStringEntryPostData reads that field when the body is built.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteTopicBlackList extends HttpRequestBaseTask<String> {
   
    private int blackListId;
    
	@Override
	public String getStringEntryPostData() {
		// With no signed-in user openId is an empty string, so the body still ends in "openId=",
		// e.g. blackListId=7&openId=.
		String openId = AccountManager.getInstance().getUserInfo() != null ? AccountManager.getInstance().getUserInfo().getOpenId() : "";
        return "blackListId=" + blackListId + "&openId=" + openId;
	}

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/deleteTopicBlackList.php";
    }

	@Override
	protected void parseJson(JSONObject mJsonObject) throws JSONException {
		if (mListener != null) mListener.responseSuccess(mJsonObject.getString("value"));
	}

	public static void runTask(int blackListId, OnHttpRequestListener<String> listener) {
        HttpDeleteTopicBlackList task = new HttpDeleteTopicBlackList();
        task.setListener(listener);
        task.setBlackListId(blackListId);
        task.executeMyExecutor();
    }

	public int getBlackListId() {
		return blackListId;
	}

	public void setBlackListId(int blackListId) {
		this.blackListId = blackListId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
	
}
