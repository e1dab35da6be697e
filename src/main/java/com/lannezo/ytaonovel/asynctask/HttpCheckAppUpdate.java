/*
 * Asks the server whether a newer app build exists. It sends the app name, distribution channel
 * and current version code as URL parameters. The "value" string is parsed with Gson into a
 * ModelAppUpdate for the listener. The caller decides whether the request is flagged as
 * background.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelAppUpdate;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCheckAppUpdate extends HttpRequestBaseTask<ModelAppUpdate> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/textreader/checkAppUpate.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		// The parsing happens before the listener check, so Gson runs even without a listener. A
		// missing "value" key throws JSONException.
		String result = obj.getString("value");
		ModelAppUpdate update = new Gson().fromJson(result, ModelAppUpdate.class);
		if (mListener != null) {
			mListener.responseSuccess(update, this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(boolean background, OnHttpRequestListener<ModelAppUpdate> listener) {
		HttpCheckAppUpdate task = new HttpCheckAppUpdate();
		task.getUrlParameters().put("app", "ytaonovel");
		task.getUrlParameters().put("channel", GlobalManager.getInstance().getChannelId());
		// The version code is read from the running package through the application instance, and
		// turned into a string by concatenation.
		task.getUrlParameters().put("versionCode", PackageUtil.getVerCode(MyApp.mInstance) + "");
		task.setBackgroundRequest(background);
		task.setListener(listener);
		task.executeMyExecutor();
	}

}
