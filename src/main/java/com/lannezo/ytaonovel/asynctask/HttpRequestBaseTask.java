/*
 * Runs one HTTP GET or POST on a background thread and delivers the JSON reply to an
 * OnHttpRequestListener on the main thread. The constructor fills a shared map of common URL
 * parameters, and subclasses may add their own entries before execution. doInBackground calls
 * getRequestUrl to append those parameters and a signature, then getHttpData, retrying once on a
 * 403 page, an unknown host or a reset connection. onPostExecute sorts the result into timeout,
 * exception, SUCCESS or FAILED. Only a SUCCESS reply reaches the subclass, through parseJson.
 */
package com.lannezo.ytaonovel.asynctask;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.LogUtil;
import com.lannezo.ytaonovel.util.MD5;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PackageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequestBaseTask<T> extends AsyncTask<Object, Object, Object> {
    /**
     * Both timeouts are in milliseconds and are read only once, in the constructor, so changing
     * them later does not affect the client that was already built.
     */
    protected int mTimeoutConnection = 20000;
    protected int mTimeoutSocket = 120000;
    private String mSource = "WZ1hnbld3ZulGdlVXe==AdzVmYzl";
    /**
     * Built in the constructor and shut down at the end of doInBackground, so each instance can
     * make requests during only one execution.
     */
    private HttpClient mHttpClient;
    private BasicHttpParams mHttpParameters = new BasicHttpParams();
    /**
     * Shared with subclasses through getUrlParameters. Entries must be added before execution,
     * because getRequestUrl reads this map on the worker thread.
     */
    private HashMap<String, String> mUrlParameters;

    @Override
    protected void onPostExecute(Object result) {
        // When the abort flag is set, the listener gets no callback and no toast is shown,
        // whatever the result.
        if (abortRequest) {
            return;
        }
        // Timeouts get a fixed message sent through responseFailed, not responseException. The
        // toast is shown only when a listener is set and the request is not a background request.
        if (result instanceof SocketTimeoutException || result instanceof ConnectTimeoutException) {
            if (mListener != null) {
                ModelHttpFailed failed = new ModelHttpFailed();
                failed.setValue("\n网络超时,请稍后再试或者换个网络再试!\n");
                mListener.responseFailed(failed, this);
                //网络超时 每次提示
                if (!isBackgroundRequest) {
                    MethodsUtil.showToast(failed.getValue());
                }
            }

        } else if (result instanceof Exception) {
            Exception e;
            if (mListener != null) {
                e = (Exception) result;
                mListener.responseException(e, this);
                if (!isBackgroundRequest) {
                    // Adding "" turns a null message into the text "null", not an empty toast.
                    MethodsUtil.showToast(e.getMessage() + "");
                }
            }
        } else {
            try {
                // Any result that is not an exception is treated as a JSON string. Bad JSON or a
                // missing "status" throws here and goes to responseException below. A status other
                // than SUCCESS or FAILED produces no callback at all.
                JSONObject json = new JSONObject((String) result);
                String status = json.getString("status");
                if (status.equals("SUCCESS")) {
                    // The subclass is responsible for calling the listener on success.
                    parseJson(json);
                } else if (status.equals("FAILED")) {
                    Gson gson = new Gson();
                    ModelHttpFailed modelHttpFailed = null;
                    try {
                        // This first tries to map "value" as an object. If "value" is plain text,
                        // such as the offline reply from getHttpData, Gson throws and the code
                        // below wraps the text instead.
                        modelHttpFailed = gson.fromJson(json.getString("value"), ModelHttpFailed.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (modelHttpFailed == null) {
                        modelHttpFailed = new ModelHttpFailed();
                        if (json.has("value")) {
                            modelHttpFailed.setValue(json.getString("value"));
                        } else {
                            // If there is no "value" key, the raw response text becomes the
                            // failure message.
                            modelHttpFailed.setValue((String) result);
                        }
                    }
                    if (mListener != null) {
                        mListener.responseFailed(modelHttpFailed, this);
                    }
                    if (!isBackgroundRequest && modelHttpFailed.getValue() != null) {
                        MethodsUtil.showToast(modelHttpFailed.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.responseException(e, this);
                    if (!isBackgroundRequest) {
                        MethodsUtil.showToast(e.getMessage() + "");
                    }
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The arguments are kept for subclasses. The request itself takes its inputs from fields
        // and the URL map.
        this.params = params;
        try {
            return doRequest();
        } finally {
            // This runs after every retry in doRequest, because all retries happen inside this
            // call.
            mHttpClient.getConnectionManager().shutdown();
        }
    }

    private Object doRequest() {
        String url = getRequestUrl();
        Object ret;

        try {
            LogUtil.writeLog("http ", "start reuqest url=" + url);
            ret = getHttpData(url);
            LogUtil.writeLog("http ", "url=" + url + "\nret=" + ret);
            //备用服务器
            if (ret instanceof String && ((String) ret).contains("<head><title>403 Forbidden</title></head>")) {
                String backUpUrl = ConstantsUtil.useBackUpServer(url);
                if (backUpUrl != null) {
                    try {
                        LogUtil.writeLog("http ", "retry start reuqest url=" + backUpUrl);
                        ret = getHttpData(backUpUrl);
                        LogUtil.writeLog("http ", "url=" + backUpUrl + "\nret=" + ret);
                        return ret;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        ret = e2;
                        LogUtil.writeLog("http ", "url=" + backUpUrl + "\nret=" + e2.getMessage());
                        return ret;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = e;
            LogUtil.writeLog("http ", "url=" + url + "\nret=" + e.getMessage());
        }
        if (ret instanceof SocketException) {
            // A same-URL retry happens only when a subclass enables retryRequest and the message
            // is exactly "connection reset", compared without regard to case.
            if (retryRequest() && ((SocketException) ret).getMessage() != null && ((SocketException) ret).getMessage().toLowerCase().equals("connection reset")) {
                try {
                    LogUtil.writeLog("http ", "retry start reuqest url=" + url);
                    ret = getHttpData(url);
                    LogUtil.writeLog("http ", "url=" + url + "\nret=" + ret);
                    return ret;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    ret = e2;
                    LogUtil.writeLog("http ", "url=" + url + "\nret=" + e2.getMessage());
                }
            }
        } else if (ret instanceof UnknownHostException) {
            String backUpUrl = ConstantsUtil.useBackUpServer(url);
            if (backUpUrl != null) {
                try {
                    LogUtil.writeLog("http ", "retry start reuqest url=" + backUpUrl);
                    ret = getHttpData(backUpUrl);
                    LogUtil.writeLog("http ", "url=" + backUpUrl + "\nret=" + ret);
                    return ret;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    ret = e2;
                    LogUtil.writeLog("http ", "url=" + backUpUrl + "\nret=" + e2.getMessage());
                }
            }
        }
        return ret;
    }

    protected boolean retryRequest() {
        return false;
    }

    protected String getHttpData(String url) throws ClientProtocolException, IOException {
        // When there is no network, the server is never contacted and this returns a made-up
        // FAILED reply. That reply then goes through the normal responseFailed path.
        if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.NULL) {
            return "{\"status\":\"FAILED\",\"value\":\"网络错误\"}";
        }
        if (isPost()) {
            return executePost(url);
        } else {
            return executeGet(url);
        }
    }

    protected StringBuilder appendBaseParam() {
        return new StringBuilder();
    }

    public void executeMyExecutor(Object... params) {
        // Above API 10, plain execute() runs tasks one after another. The thread pool lets several
        // requests run at the same time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

    /**
     * When true, callbacks still fire, but no toasts are shown.
     */
    protected boolean isBackgroundRequest;

    public boolean isBackgroundRequest() {
        return isBackgroundRequest;
    }

    public void setBackgroundRequest(boolean backgroundRequest) {
        isBackgroundRequest = backgroundRequest;
    }

    protected OnHttpRequestListener<T> mListener;
    protected boolean abortRequest;
    protected Object[] params;

    public OnHttpRequestListener<T> getListener() {
        return mListener;
    }

    public void setListener(OnHttpRequestListener<T> l) {
        this.mListener = l;
    }

    /**
     * This is the base URL without query parameters. getRequestUrl adds them with "?" or "&",
     * depending on whether a "?" is already present.
     */
    protected abstract String getUrl();

    /**
     * This is called only for replies whose status is SUCCESS. A JSONException thrown here is
     * reported through responseException.
     */
    protected abstract void parseJson(JSONObject json) throws JSONException;

    protected boolean isPost() {
        return false;
    }

    public HttpRequestBaseTask() {
        HttpConnectionParams.setConnectionTimeout(mHttpParameters, mTimeoutConnection);
        HttpConnectionParams.setSoTimeout(mHttpParameters, mTimeoutSocket);
        mHttpClient = new DefaultHttpClient(mHttpParameters);
        mUrlParameters = new HashMap<String, String>();
        // Each of these values is set once per task. ts is the construction time, not the send
        // time.
        mUrlParameters.put("app", "ytaonovel");
        mUrlParameters.put("version", "" + PackageUtil.getVerCode(MyApp.mInstance));
        mUrlParameters.put("channel", GlobalManager.getInstance().getChannelId());
        mUrlParameters.put("ts", "" + System.currentTimeMillis());
        mUrlParameters.put("system", "android");
        // This is called from the constructor, so an override runs before the subclass's own field
        // initialisers.
        if (uploadDeviceInfo()) {
            mUrlParameters.put("deviceId", MethodsUtil.getDeviceID());
            mUrlParameters.put("osVersion", Build.VERSION.RELEASE);
            mUrlParameters.put("brand", Build.BRAND);
            mUrlParameters.put("model", Build.MODEL);
        }
    }

    private String executeGet(String url) throws ClientProtocolException, IOException {
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("Accept-Encoding", "gzip");
        // The response is unzipped only when its Content-Encoding header contains "gzip".
        // Otherwise the body is read as is.
        httpGet.addHeader("Content-Encoding", "gzip");

        HttpResponse httpResponse = mHttpClient.execute(httpGet);
        InputStream inputStream = httpResponse.getEntity().getContent();
        try {
            boolean gzip = httpResponse.getEntity().getContentEncoding() != null
                    && httpResponse.getEntity().getContentEncoding().getValue().contains("gzip");
            if (gzip) {
                inputStream = new GZIPInputStream(inputStream);
            }
            return encodeConvert(inputStream, "UTF-8");
        } finally {
            // Closing the outer stream also closes the raw entity stream wrapped inside a
            // GZIPInputStream.
            inputStream.close();
        }
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    public abstract String getStringEntryPostData();

    private String executePost(String url) throws ClientProtocolException, IOException {
        String result = null;
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("Accept-Encoding", "gzip");
        httpPost.addHeader("Content-Encoding", "gzip");
        // Returning null skips the header entirely. HttpRewardCoin does this.
        if (getContentType() != null) {
            httpPost.addHeader("Content-Type", getContentType());
        }

        String parms = getStringEntryPostData();
        // A null body sends the POST with no entity.
        if (parms != null) {
            StringEntity entity = new StringEntity(parms, "UTF-8");
            httpPost.setEntity(entity);
        }

        HttpResponse httpResponse = mHttpClient.execute(httpPost);

        InputStream inputStream = httpResponse.getEntity().getContent();

        try {
            boolean gzip = httpResponse.getEntity().getContentEncoding() != null
                    && httpResponse.getEntity().getContentEncoding().getValue().contains("gzip");
            if (gzip) {
                inputStream = new GZIPInputStream(inputStream);
            }
            result = encodeConvert(inputStream, "UTF-8");
        } finally {
            inputStream.close();
        }

        return result;
    }

    private String encodeConvert(InputStream in, String encode) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        // read returns -1 at end of stream, which ends the loop.
        while ((len = in.read(buf, 0, 1024)) > 0) {
            out.write(buf, 0, len);
        }
        byte[] beforeByte = out.toByteArray();

        String after = "";
        // The whole body is decoded at once, so UTF-8 characters split across the 1024-byte chunks
        // still decode correctly.
        after = new String(beforeByte, encode);

        return after;
    }

    private String getRequestUrl() {
        if (mUrlParameters == null || mUrlParameters.size() == 0) {
            return getUrl();
        }
        String paramsStr = "";
        String url = getUrl();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Set<Map.Entry<String, String>> entrys = mUrlParameters.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            String value = entry.getValue();
            // Entries with null values, such as a missing channel or openId, are left out of the
            // query and are not sent as empty parameters.
            if (value != null) {
                BasicNameValuePair param = new BasicNameValuePair(entry.getKey(), value);
                params.add(param);
            }
        }

        paramsStr = URLEncodedUtils.format(params, "UTF-8");

        if (url.indexOf("?") < 0) {
            url = url + "?" + paramsStr;
        } else {
            url = url + "&" + paramsStr;
        }

        // The signing key comes from mSource through BusinessUtil.encodeKey and then Base64
        // decoding. If decoding throws, the encoded form is used as the key.
        String values = BusinessUtil.encodeKey(mSource, 10);

        try {
            values = new String(Base64.decode(values, Base64.DEFAULT), "utf-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        String signParams = values;

        // Only these five fields are signed, in this fixed order. Parameters added by subclasses
        // are not signed. A field missing from the map, such as deviceId when uploadDeviceInfo
        // returns false, is appended as the text "null". Example: key K, version 12, app
        // ytaonovel, channel c, ts 1000, deviceId d gives
        // "Kversion12appytaonovelchannelcts1000deviceIdd".
        signParams = signParams + "version" + mUrlParameters.get("version");
        signParams = signParams + "app" + mUrlParameters.get("app");
        signParams = signParams + "channel" + mUrlParameters.get("channel");
        signParams = signParams + "ts" + mUrlParameters.get("ts");
        signParams = signParams + "deviceId" + mUrlParameters.get("deviceId");
        String hex = MD5.getMessageDigest(signParams.getBytes());
        hex = hex.toLowerCase();
        // The signature is the ten lowercase hex characters at indices 5 through 14 of the digest.
        String sign = hex.substring(5, 15);
        url += "&sign=" + sign;

        return url;
    }

    /**
     * This returns the live map, not a copy, so callers change the query directly.
     */
    public HashMap<String, String> getUrlParameters() {
        return mUrlParameters;
    }

    public boolean isAbortRequest() {
        return abortRequest;
    }

    public void setAbortRequest(boolean abortRequest) {
        this.abortRequest = abortRequest;
    }

    /**
     * There are two responseSuccess overloads. Each subclass's parseJson chooses which one it
     * calls, so a listener must implement both.
     */
    public interface OnHttpRequestListener<T> {
        void responseSuccess(T t);

        void responseFailed(ModelHttpFailed failed, Object object);

        void responseException(Exception e, Object object);

        void responseSuccess(T t, HttpRequestBaseTask<T> httpRequestBaseTask);
    }

    public boolean uploadDeviceInfo() {
        return true;
    }
}
