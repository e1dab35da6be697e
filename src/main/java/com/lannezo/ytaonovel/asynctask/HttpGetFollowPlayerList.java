/*
 * Fetches one page of players for a given user from the follow-player endpoint and splits the
 * reply into three lists. runTask builds the task, fills its URL parameters and starts it.
 * parseJson later reads the "value", "common" and "special" strings from the response. Only the
 * "value" list goes to the listener; the other two are stored in fields, which a listener can read
 * through the task instance it is handed.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetFollowPlayerList extends HttpRequestBaseTask<List<ModelPlayer>>{

	/**
	 * Holds the list parsed from "common" and is null until parseJson has run; specialArray below
	 * follows the same rule for "special".
	 */
	private List<ModelPlayer> commonArray;
	
	private List<ModelPlayer> specialArray;
	@Override
	public String getStringEntryPostData() {
		return null;
	}

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE+"/BestNovel/v3/getFollowPlayerList.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject)
            throws JSONException {
		Type type=new TypeToken<List<ModelPlayer>>(){}.getType();
		
		Gson gson = new Gson();
		// No try/catch here: a missing key makes getString throw JSONException, and a malformed
		// list string makes Gson throw, so the listener is not called in either case.
		List<ModelPlayer> list = gson.fromJson(jsonObject.getString("value"), type);
		
		commonArray = gson.fromJson(jsonObject.getString("common"), type);
		
		// Both fields are assigned before responseSuccess, so a listener can already read
		// getCommonArray and getSpecialArray inside the callback.
		specialArray = gson.fromJson(jsonObject.getString("special"), type);
        if(mListener!=null){
            mListener.responseSuccess(list,this);
        }
    }
    
    public static void runTask(int page,int size,int userId,OnHttpRequestListener<List<ModelPlayer>> listener){
        HttpGetFollowPlayerList task=new HttpGetFollowPlayerList();
        task.getUrlParameters().put("page", page+"");
        task.getUrlParameters().put("size", size+"");
        task.getUrlParameters().put("userId", userId+"");
        // openId is added only when AccountManager holds user info; otherwise the request goes out
        // with page, size and userId alone.
        if(AccountManager.getInstance().getUserInfo()!=null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.setListener(listener);
        // The parameters and the listener must be in place before this call, because parsing and
        // the callback happen after the task starts.
        task.executeMyExecutor();
    }

	public List<ModelPlayer> getCommonArray() {
		return commonArray;
	}

	public void setCommonArray(List<ModelPlayer> commonArray) {
		this.commonArray = commonArray;
	}

	public List<ModelPlayer> getSpecialArray() {
		return specialArray;
	}

	public void setSpecialArray(List<ModelPlayer> specialArray) {
		this.specialArray = specialArray;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
}
