/*
 * Downloads a word list at most about once a day and caches it through PreferencesUtil. runTask
 * reads the stored last-fetch time and returns early if it is under 24 hours old; otherwise it
 * starts a request that carries that time. parseJson transforms the "value" field with
 * BusinessUtil.encodeKey and a Base64 decode, stores the text under "sexWords", and records the
 * current time under "lastGetSexWordsTime".
 */
package com.lannezo.ytaonovel.asynctask;

import android.util.Base64;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取敏感词列表并保存到本地，距上次获取不足一天时不再请求
 */
public class HttpGetSexWords extends HttpRequestBaseTask<String>{
	//=================================Override Methods====================================================
	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/getSexWordsV1.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String str = jo.getString("value");
		Calendar cal = Calendar.getInstance();
		str = BusinessUtil.encodeKey(str, 10);
		try {
			str = new String(Base64.decode(str, Base64.DEFAULT), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A result of one character or less is not saved, so the earlier list stays. The fetch
		// time below is still updated, which holds off the next request for a day.
		if(str.length() > 1)
			PreferencesUtil.getInstance(MyApp.mInstance).putString("sexWords", str);
		str = MethodsUtil.formatTime(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
		PreferencesUtil.getInstance(MyApp.mInstance).putString("lastGetSexWordsTime", str);
	}

	//=================================Public Methods====================================================
	public static void runTask(){
		String time = PreferencesUtil.getInstance(MyApp.mInstance).getString("lastGetSexWordsTime");
		// An empty stored time means there was no earlier fetch. A time that parses to null also
		// lets the request go ahead.
		if(time.length() > 0){
			Date dt = MethodsUtil.formatStringToDate(time, "yyyy-MM-dd HH:mm:ss");
			if(dt != null){
				Calendar cal = Calendar.getInstance();
				// 24*3600*1000 is 86,400,000 ms. A fetch stored at 08:00 blocks calls until 08:00
				// the next day.
				if(cal.getTimeInMillis() - dt.getTime() < 24*3600*1000) return;
			}
		}
		HttpGetSexWords task = new HttpGetSexWords();
		// Sends the stored time, which may be empty on the first fetch.
		task.getUrlParameters().put("time", time);
		task.executeMyExecutor();
	}
}
