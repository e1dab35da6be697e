/*
 * Fetches the gift box list for the current user and passes the parsed ModelGiftBox items to the
 * listener together with this task. The request takes no paging parameters; openId is its only URL
 * parameter, and it is added only when AccountManager holds user info.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelGiftBox;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetGiftBox extends HttpRequestBaseTask<List<ModelGiftBox>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getGiftBox.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		Type type=new TypeToken<List<ModelGiftBox>>(){}.getType();
		
		// Acts as a fallback, so a Gson failure is printed and an empty list still reaches the
		// listener.
		List<ModelGiftBox> list=new ArrayList<ModelGiftBox>();
		Gson gson = new Gson();
		try {
			list = gson.fromJson(jsonObject.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mListener!=null){
			mListener.responseSuccess(list,this);
		}
	}
	
	public static void runTask(OnHttpRequestListener<List<ModelGiftBox>> listener){
		HttpGetGiftBox task=new HttpGetGiftBox();
		task.setListener(listener);
        // If no user is signed in, the request goes out with no URL parameters at all.
        if(AccountManager.getInstance().getUserInfo()!=null){
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.executeMyExecutor();
	}
	@Override
	protected boolean retryRequest() {
		return true;
	}

}
