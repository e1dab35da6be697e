/*
 * Deletes a forum topic by id as a background request and returns the started task so the caller
 * can keep a handle on it. The endpoint depends on the account. getUrl switches to a path under
 * /admin/api when a bound account's openId equals one fixed value, and otherwise uses the v3 path.
 * The reply's "value" string goes to the listener together with this task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteTopic extends HttpRequestBaseTask<String> {
    
    @Override
    protected String getUrl() {
    	// getOpenId is reached only when isBindAccount returns true, because && stops at the first
    	// false operand.
    	if (BusinessUtil.isBindAccount() && AccountManager.getInstance().getUserInfo().getOpenId().equals("32e72565804228410ccde330c4c500bf")) {
    		return ConstantsUtil.URL_BASE + "/admin/api/deleteTopic.php";
    	} else {
    		return ConstantsUtil.URL_BASE + "/BestNovel/v3//deleteTopic.php";
    	}
    }
    
    @Override
    public String getStringEntryPostData() {
    	 return null;
    }

	@Override
	protected void parseJson(JSONObject mJsonObject) throws JSONException {
		if (mListener != null) mListener.responseSuccess(mJsonObject.getString("value"), HttpDeleteTopic.this);
	}

	public static HttpDeleteTopic runTask(int topicId, OnHttpRequestListener<String> listener) {
		HttpDeleteTopic task = new HttpDeleteTopic();
		task.getUrlParameters().put("topicId", topicId + "");
		if (AccountManager.getInstance().getUserInfo()!= null) task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

}
