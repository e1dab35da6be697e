/*
 * Fetches community-recommended books and several related blocks in one request, publishes them to
 * the GlobalManager singleton, then passes the main book list to a listener. runTask only sets
 * rBookRequest to "1" and starts the task. parseJson reads four fields in order, "value",
 * "mineBottom", "malePop" and "femalePop", with one shared Gson instance, and clears the
 * local-book flag on every book it finds before storing it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取社区推荐小说，结果保存到 GlobalManager
 */
public class HttpGetSnsRecommendBooks extends HttpRequestBaseTask<List<ModelBook>>{
	//=================================Override Methods====================================================
	@Override
	public String getStringEntryPostData() {
			return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v22/getSnsRecommendBooks.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		// Results go to GlobalManager, and the books to the listener when one is set.
		Gson gson = new Gson();
		Type t = new TypeToken<List<ModelBook>>(){}.getType();
		List<ModelBook> books = gson.fromJson(jo.getString("value"), t);
		for(ModelBook book : books)
			book.setLocalBook(false);
		// Stored before the next field is read. If "mineBottom" or a later key is missing,
		// getString throws JSONException; the books set here remain stored, and the listener is
		// never called.
		GlobalManager.getInstance().setSnsBooks(books);
		t = new TypeToken<List<ModelPaoMaDeng>>(){}.getType();
		List<ModelPaoMaDeng> pmds = gson.fromJson(jo.getString("mineBottom"), t);
		for(ModelPaoMaDeng pmd : pmds)
			pmd.getBook().setLocalBook(false);
		GlobalManager.getInstance().setPmdBooks(pmds);
		// The type switches from a list to a single ModelPaoMaDeng, and this one Type serves both
		// malePop and femalePop.
		t = new TypeToken<ModelPaoMaDeng>(){}.getType();
		ModelPaoMaDeng pmd1 = gson.fromJson(jo.getString("malePop"), t);
		// A single popular entry may come without a book, so the flag is set only when one exists.
		if(pmd1.getBook() != null)
			pmd1.getBook().setLocalBook(false);
		GlobalManager.getInstance().setMalePopBook(pmd1);
		ModelPaoMaDeng pmd2 = gson.fromJson(jo.getString("femalePop"), t);
		if(pmd2.getBook() != null)
			pmd2.getBook().setLocalBook(false);
		GlobalManager.getInstance().setFemalePopBook(pmd2);
		if(mListener != null)
			mListener.responseSuccess(books, this);
	}

	//=================================Public Methods====================================================
	public static void runTask(OnHttpRequestListener<List<ModelBook>> listener){
		HttpGetSnsRecommendBooks task = new HttpGetSnsRecommendBooks();
		task.getUrlParameters().put("rBookRequest", "1");
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
