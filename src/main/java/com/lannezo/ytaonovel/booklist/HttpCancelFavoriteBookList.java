/*
 * Asks the server to remove a book list from the user's favorites and passes the "value" string
 * from the reply to the listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelFavoriteBookList extends HttpRequestBaseTask<String>
{

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/cancelFavoriteBooklist.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException
	{
		if (mListener != null)
		{
			mListener.responseSuccess(jsonObject.getString("value"), this);
		}
	}

	@Override
	public String getStringEntryPostData()
	{
		// Returns null because blId and openId travel as URL parameters, which runTask puts into
		// the base task's parameter map.
		return null;
	}

	/**
	 * Returns nothing, so callers cannot keep a handle on the started task.
	 */
	public static void runTask(int blId, OnHttpRequestListener<String> listener)
	{
		HttpCancelFavoriteBookList t = new HttpCancelFavoriteBookList();
		t.getUrlParameters().put("blId", blId + "");
		// Without a signed-in user only blId is sent.
		if (AccountManager.getInstance().getUserInfo() != null)
		{
			t.getUrlParameters().put("openId",
					AccountManager.getInstance().getUserInfo().getOpenId());
		}
		t.setListener(listener);
		t.executeMyExecutor();
	}

}
