/*
 * Posts a new comment on a book list and returns the stored comment to the caller. runTask sets
 * the list id and text, marks the request as background and starts it. The base task reads the
 * form body from getStringEntryPostData. On reply, parseJson turns the "value" field into a
 * ModelBLComment with Gson and hands it to the listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddBLComment extends HttpRequestBaseTask<ModelBLComment>
{
	private String comment;
	private int blId;

	public static HttpAddBLComment runTask(int blId, String comment,
			OnHttpRequestListener<ModelBLComment> listener)
	{
		HttpAddBLComment t = new HttpAddBLComment();
		t.setBackgroundRequest(true);
		t.setComment(comment);
		t.setBlId(blId);
		t.setListener(listener);
		t.executeMyExecutor();
		return t;
	}

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/addBLComment.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException
	{
		Gson gson = new Gson();
		// getString throws JSONException when "value" is absent, so the listener is not called in
		// that case.
		String valueStr = jsonObject.getString("value");
		ModelBLComment m = gson.fromJson(valueStr, ModelBLComment.class);

		if (mListener != null)
		{
			mListener.responseSuccess(m, this);
		}
	}

	@Override
	public String getStringEntryPostData()
	{
		// Each text value is URL-encoded as UTF-8 before it is joined, e.g. "a b&c" becomes
		// "a+b%26c", so spaces and ampersands cannot split the key=value pairs.
		String postData = "channel=writenovel" + "&blId=" + blId;

		try
		{
			// The encoded text replaces the comment field, so getComment returns the encoded form
			// afterwards and a second call would encode it again.
			comment = URLEncoder.encode(comment, "utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		postData += "&comment=" + comment;

		String deviceId = MethodsUtil.getDeviceID();
		try
		{
			deviceId = URLEncoder.encode(deviceId, "utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		postData += "&deviceId=" + deviceId;

		// Nickname, openId and avatar URL are sent only when a user is signed in; the nickname
		// goes under the device key, and userHead is left out when there is no avatar URL.
		if (AccountManager.getInstance().getUserInfo() != null)
		{
			String device = AccountManager.getInstance().getUserInfo().getNickName();
			try
			{
				device = URLEncoder.encode(device, "utf-8");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			postData += "&device=" + device;
			String openId = AccountManager.getInstance().getUserInfo().getOpenId();
			try
			{
				openId = URLEncoder.encode(openId, "utf-8");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			postData += "&openId=" + openId;

			String headerUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
			if (headerUrl != null)
			{
				try
				{
					headerUrl = URLEncoder.encode(headerUrl, "utf-8");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				postData += "&userHead=" + headerUrl;
			}
		}

		return postData;
	}

	@Override
	protected boolean isPost()
	{
		return true;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setBlId(int blId)
	{
		this.blId = blId;
	}

}
