/*
 * Uploads play records to the server as a plain-text list. For first uploads, it also marks those
 * records as uploaded in the local PlayCountDao once the response is parsed. One runTask overload
 * takes a batch and always sets first to true. The other wraps a single record and lets the caller
 * choose the flag. The body lists "bookId,chapterId" pairs joined by "#" and is encoded with
 * Cryptor. Uploads that are not first get a leading "." and skip the local update.
 */
package com.lannezo.ytaonovel.audio.http;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.db.PlayCountDao;
import com.lannezo.ytaonovel.audio.model.ModelPlayCount;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.util.ArrayList;
import java.util.List;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传播放次数
 */
public class HttpAddPlayCount extends
		HttpRequestBaseTask<String> {
	/**
	 * The caller's list is stored as given, and parseJson changes the elements of that same list.
	 */
	private List<ModelPlayCount> mArray;
	private boolean first;

	public static HttpAddPlayCount runTask(List<ModelPlayCount> array,
			OnHttpRequestListener<String> listener){
		HttpAddPlayCount httpTask = new HttpAddPlayCount();
		httpTask.setListener(listener);
		httpTask.setFirst(true);
		httpTask.setBackgroundRequest(true);
		httpTask.setArray(array);
		httpTask.executeMyExecutor();
		
		return httpTask;
	}

	public static HttpAddPlayCount runTask(
			ModelPlayCount playCount, boolean first,
			OnHttpRequestListener<String> listener) {
		List<ModelPlayCount> array = new ArrayList<ModelPlayCount>();
		array.add(playCount);
		HttpAddPlayCount httpTask = new HttpAddPlayCount();
		httpTask.setListener(listener);
		httpTask.setFirst(first);
		httpTask.setBackgroundRequest(true);
		httpTask.setArray(array);
		httpTask.executeMyExecutor();
		
		return httpTask;
	}
	
	@Override
	public String getContentType() {
		return null;
	}

	@Override
	protected boolean isPost() {
		return true;
	}
	
	@Override
	public String getStringEntryPostData() {
		// Worked example. With first=true and records (12,3),(12,4), the body is "12,3#12,4". With
		// first=false, data starts as ".", which is not empty, so a single record (12,3) gives
		// ".#12,3". An empty list with first=true sends an empty string.
		String data = "";
		if (first == false) {
			data += ".";
		}
		
		for (ModelPlayCount playCount : mArray) {
			if (data.length() == 0) {
				data = playCount.getBookId()+","+playCount.getChapterId();
			} else {
				data+="#"+playCount.getBookId()+","+playCount.getChapterId();
			}
		}
		return Cryptor.encode(data);
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/addPlayCount.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// Records sent as non-first uploads are left untouched locally.
		if(first==false){
			return;
		}
		// Each record gets upload=1, and the whole list is then written back through PlayCountDao,
		// matched on its "id" column.
		for(ModelPlayCount playCount:mArray){
			playCount.setUpload(1);
		}
		PlayCountDao.getInstance().update(mArray, "id");
	}

	public List<ModelPlayCount> getArray() {
		return mArray;
	}

	public void setArray(List<ModelPlayCount> mArray) {
		this.mArray = mArray;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

}
