/*
 * Updates an existing book list's title, description, keywords and visibility flag through a POST
 * and passes the server's "value" string to the listener. runTask stores the values and starts the
 * task, and the form body is built later in getStringEntryPostData. Unlike HttpCreateBL, it does
 * not set the background flag, and it always sends the list id.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEditBL extends HttpRequestBaseTask<String>
{
	private String title;
	private String descp;
	private String keywords;
	private int blId;
	private int open;

	public static HttpEditBL runTask(int open, String title, String descp, String keywords,
			int blId, OnHttpRequestListener<String> listener)
	{
		HttpEditBL t = new HttpEditBL();
		t.setTitle(title);
		t.setDescp(descp);
		t.setOpen(open);
		t.setKeywords(keywords);
		t.setBlId(blId);
		t.setListener(listener);
		t.executeMyExecutor();
		return t;
	}

	@Override
	public String getStringEntryPostData()
	{
		// Each text field is replaced by its UTF-8 URL-encoded form, e.g. "a b" becomes "a+b", so
		// the getters return encoded text afterwards and a second call would encode it again.
		try
		{
			title = URLEncoder.encode(title, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		try
		{
			descp = URLEncoder.encode(descp, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		try
		{
			keywords = URLEncoder.encode(keywords, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Requires a signed-in user; getUserInfo is used without a null check.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		// blId is always appended, with no positive check like the one HttpCreateBL applies to
		// bookId.
		String postData = "open=" + open + "&openId=" + openId + "&title=" + title + "&descp="
				+ descp + "&keywords=" + keywords + "&blId=" + blId;
		return postData;
	}

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/editBL.php";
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
	protected boolean isPost()
	{
		return true;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescp()
	{
		return descp;
	}

	public void setDescp(String descp)
	{
		this.descp = descp;
	}

	public String getKeywords()
	{
		return keywords;
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}

	public int getBlId()
	{
		return blId;
	}

	public void setBlId(int blId)
	{
		this.blId = blId;
	}

	public int getOpen()
	{
		return open;
	}

	public void setOpen(int open)
	{
		this.open = open;
	}

}
