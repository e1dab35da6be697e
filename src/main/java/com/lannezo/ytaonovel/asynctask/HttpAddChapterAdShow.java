/*
 * Reports one ad display for a chapter to the server as a background POST. runTask copies the
 * chapter, ad union, ad type and ad id onto a new task and starts it. getStringEntryPostData packs
 * those four values, a fixed app name and the device id into a JSON object and passes its text
 * through Cryptor.encode. On reply, parseJson reads the "value" string and hands it to the
 * listener together with the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告需求方添加广告显示的次数
 *
 */
public class HttpAddChapterAdShow extends  HttpRequestBaseTask<String> {

    private String chapterId;
    // 广告联盟
    private  String adUnion;
    // 广告类型
    private String  adType;
    private String adId;
    @Override
    public String getContentType(){
        // Returns null instead of a content type for this Cryptor-encoded body, as
        // HttpAddCollectCount and HttpAddCommentReply also do.
        return null;
    }
    @Override
    public String getStringEntryPostData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chapterId", chapterId);
            jsonObject.put("adUnion", adUnion);
            jsonObject.put("adType", adType);
            jsonObject.put("adId", adId);
            jsonObject.put("app", "ytaonovel");
            jsonObject.put("deviceId", MethodsUtil.getDeviceID());
        } catch (JSONException e) {
            // A put failure is only logged, and the body is still built from the keys added before
            // it.
            e.printStackTrace();
        }
        return  Cryptor.encode(jsonObject.toString());
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/vv/addChapterAdShowV1.php";
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        if (mListener != null) {
            // getString throws JSONException when "value" is absent, so in that case the listener
            // is not called from here.
            String jsonValue = response.getString("value");
            mListener.responseSuccess(jsonValue, this);
        }
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getAdUnion() {
        return adUnion;
    }

    public void setAdUnion(String adUnion) {
        this.adUnion = adUnion;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public static void runTask(String chapterId, String adUnion, String adType, String adId, final HttpRequestBaseTask.OnHttpRequestListener<String> listener) {
        HttpAddChapterAdShow task = new HttpAddChapterAdShow();
        // Every field is filled in before executeMyExecutor is called, because
        // getStringEntryPostData builds the body from these fields.
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.setChapterId(chapterId);
        task.setAdId(adId);
        task.setAdUnion(adUnion);
        task.setAdType(adType);
        task.executeMyExecutor();
    }


}
