/*
 * Adds a book with a description to a book list through a POST and passes the server's "value"
 * string to the listener. runTask fills the book id, list id and description and starts the task
 * at once, without the background flag that HttpAddBLComment and HttpCreateBL set.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddBook extends HttpRequestBaseTask<String>
{
	private int bookId;
	private int blId;
	private String descp;

	public static HttpAddBook runTask(int bookId, int blId, String descp,
			OnHttpRequestListener<String> listener)
	{
		HttpAddBook t = new HttpAddBook();
		t.setDescp(descp);
		t.setBlId(blId);
		t.setBookId(bookId);
		t.setListener(listener);
		t.executeMyExecutor();
		return t;
	}

	@Override
	public String getStringEntryPostData()
	{
		// A signed-in user is required, since getUserInfo is dereferenced without a check. The
		// description is encoded in place, so getDescp returns the encoded text afterwards.
		try
		{
			descp = URLEncoder.encode(descp, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return "openId=" + AccountManager.getInstance().getUserInfo().getOpenId() + "&blId=" + blId
				+ "&descp=" + descp + "&bookId=" + bookId;
	}

	@Override
	protected String getUrl()
	{
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/addBook.php";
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

	public String getDescp()
	{
		return descp;
	}

	public void setDescp(String descp)
	{
		this.descp = descp;
	}

	public int getBlId()
	{
		return blId;
	}

	public void setBlId(int blId)
	{
		this.blId = blId;
	}

	public int getBookId()
	{
		return bookId;
	}

	public void setBookId(int bookId)
	{
		this.bookId = bookId;
	}

}
