/*
 * Submits a new background music topic as a form-encoded POST and, on success, builds the
 * resulting ModelBgMusicTopic locally. runTask stores the name, download link and music URL in
 * fields. getStringEntryPostData encodes them with the device label into the body. parseJson
 * combines the server-assigned id with the same fields to give the listener a complete topic.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.model.ModelBgMusicTopic;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddBgMusicTopic extends HttpRequestBaseTask<ModelBgMusicTopic>
{
    private String name;
    private String downloadApp;
    private String url;

    @Override
    public String getStringEntryPostData()
    {
        // Each field is URL-encoded as UTF-8 on its own, and if encoding throws, the raw value is
        // sent instead. Example: name "a b&c" becomes "a+b%26c", so it cannot split the form into
        // extra fields.
        String nick = name;
        try
        {
            nick = URLEncoder.encode(nick, "utf-8");
        } catch (Exception e)
        {

        }

        String apkUrl = downloadApp;
        try
        {
            apkUrl = URLEncoder.encode(apkUrl, "utf-8");
        } catch (Exception e)
        {

        }

        String musicUrl = url;
        try
        {
            musicUrl = URLEncoder.encode(musicUrl, "utf-8");
        } catch (Exception e)
        {

        }

        // The device label is the device name plus a fixed suffix; parseJson rebuilds it the same
        // way, so the local model matches what was sent.
        String device = MethodsUtil.getDeviceName() + "机型听友";
        try
        {
            device = URLEncoder.encode(device, "utf-8");
        } catch (Exception e)
        {

        }
        // Pairs are joined with & in the order name, downloadApp, url, deviceName.
        return "name=" + nick + "&downloadApp=" + apkUrl + "&url=" + musicUrl + "&deviceName=" + device;
    }

    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE + "/TxtBook/addBgMusicTopic.php";
    }

    @Override
    protected void parseJson(JSONObject jo) throws JSONException
    {
        if (mListener != null)
        {
            // The server returns only the new topic's id in "value"; every other field comes from
            // this task's own state.
            int id = jo.getInt("value");
            ModelBgMusicTopic datum = new ModelBgMusicTopic();
            datum.setId(id);
            datum.setName(name);
            datum.setDownloadApp(downloadApp);

            String device = MethodsUtil.getDeviceName() + "机型听友";
            datum.setDeviceName(device);
            // A new topic starts with zero praises.
            datum.setPraiseCount(0);
            datum.setUrl(url);

            // The creation time is the device clock when the response is parsed, in yyyy-MM-dd
            // HH:mm:ss, not a server time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(Calendar.getInstance().getTime());
            datum.setCreateTime(time);

            mListener.responseSuccess(datum, this);
        }
    }

    @Override
    protected boolean isPost()
    {
        return true;
    }

    public static HttpAddBgMusicTopic runTask(String name, String downloadApp, String url, OnHttpRequestListener<ModelBgMusicTopic> listener)
    {
        HttpAddBgMusicTopic task = new HttpAddBgMusicTopic();
        task.setListener(listener);
        task.setName(name);
        task.setDownloadApp(downloadApp);
        task.setUrl(url);
        // No background flag is set here, so the base class default applies.
        task.executeMyExecutor();
        return task;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDownloadApp()
    {
        return downloadApp;
    }

    public void setDownloadApp(String downloadApp)
    {
        this.downloadApp = downloadApp;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
