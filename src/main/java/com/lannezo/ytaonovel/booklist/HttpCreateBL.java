/*
 * Creates a book list through a POST and passes the server's "value" string to the listener.
 * runTask stores the title, description, keywords, visibility flag and an optional book id, marks
 * the request as background and starts it. The form body is built later, when the base task calls
 * getStringEntryPostData.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

// 用于创建书单
public class HttpCreateBL extends HttpRequestBaseTask<String>
{
	private String title;
	private String descp;
	private String keywords;
	private int bookId; // 所属书籍的Id
	private int open; // 公开或不公开

	public static HttpCreateBL runTask(int open, String title, String descp, String keywords,
			int bookId, OnHttpRequestListener<String> listener)
	{
		HttpCreateBL t = new HttpCreateBL();
		t.setBackgroundRequest(true);
		t.setTitle(title);
		t.setDescp(descp);
		t.setKeywords(keywords);
		t.setOpen(open);
		t.setBookId(bookId);
		t.setListener(listener);
		t.executeMyExecutor();
		return t;
	}

	@Override
	public String getStringEntryPostData()
	{
		// title, descp and keywords are each replaced by their UTF-8 URL-encoded form, so the
		// getters return encoded text after this runs and a second call would encode them again.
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
		// Requires a signed-in user, as getUserInfo is used without a null check.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		String s = "open=" + open + "&openId=" + openId + "&title=" + title + "&descp=" + descp
				+ "&keywords=" + keywords;
		// A book id is sent only when it is positive; with bookId 0 the body ends after keywords.
		if (bookId > 0)
		{
			s += "&bookId=" + bookId;
		}
		return s;
	}

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/createBL.php";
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

	public int getBookId()
	{
		return bookId;
	}

	public void setBookId(int bookId)
	{
		this.bookId = bookId;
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
