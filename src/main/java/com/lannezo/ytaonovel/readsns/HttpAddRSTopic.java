/*
 * Publishes a new reading-community topic. runTask copies the type, book id, title, content, image
 * URLs and size into fields and starts a background task. getStringEntryPostData combines those
 * fields with location, device id and, when signed in, openId into a JSON object, then encodes it
 * with Cryptor before posting. When the response is parsed, the listener gets a null result
 * together with the task itself, so callers learn only that posting succeeded.
 */
package com.lannezo.ytaonovel.readsns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddRSTopic extends HttpRequestBaseTask<String>
{
    private int type;
    private int bookId;
    private String title;
    private String content;
    private List<String> images;
    private String size;
    
    /**
     * Returns the running task so the caller can keep a handle on it. Every setter runs before
     * executeMyExecutor, so the posted body reflects these arguments.
     */
    public static HttpAddRSTopic runTask(int type, int bookId, String title,
            String content, List<String> imgUrlList, String size,
            OnHttpRequestListener<String> listener)
    {
        HttpAddRSTopic task = new HttpAddRSTopic();
        task.setType(type);
        task.setBookId(bookId);
        task.setTitle(title);
        task.setContent(content);
        task.setImages(imgUrlList);
        task.setBackgroundRequest(true);
        task.setSize(size);
        task.setListener(listener);
        task.executeMyExecutor();
        return task;
    }
    
    @Override
    public String getStringEntryPostData()
    {
        
        // Images are joined into one semicolon-separated string: ["a","b"] first builds ";a;b",
        // and substring(1) drops the leading separator to give "a;b". A null or empty list leaves
        // the string empty.
        String imageStr = "";
        if (images != null && images.size() > 0)
        {
            for (String url : images)
            {
                imageStr += ";" + url;
            }
            imageStr = imageStr.substring(1);
        }
        
        String location = BusinessUtil.getLocation();
        String deviceId = MethodsUtil.getDeviceID();
        
        JSONObject _jsonObject = new JSONObject();
        try
        {
            _jsonObject.put("type", type);
            _jsonObject.put("bookId", bookId);
            _jsonObject.put("content", content);
            _jsonObject.put("images", imageStr);
            _jsonObject.put("imageSize", size);
            _jsonObject.put("deviceId", deviceId);
            _jsonObject.put("city", location);
            _jsonObject.put("title", title);
            
            // openId is added only when an account is signed in, so anonymous posts leave the key
            // out entirely.
            if (AccountManager.getInstance().getUserInfo() != null)
            {
                _jsonObject.put("openId", AccountManager.getInstance()
                        .getUserInfo().getOpenId());
            }
            
        } catch (Exception e)
        {
            // A failing put is only logged; any keys added before it are still serialized and
            // sent.
            e.printStackTrace();
        }
        
        String result = _jsonObject.toString();
        // The whole JSON text goes through Cryptor.encode, so the server receives the encoded
        // string rather than plain JSON.
        return Cryptor.encode(result);
    }
    
    @Override
    public String getContentType()
    {
        // Returns null rather than a content type for this encoded body.
        return null;
    }
    
    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE + "/BestNovel/readsns/addRSTopicV1.php";
    }
    
    @Override
    protected void parseJson(JSONObject response) throws JSONException
    {
        
        if (mListener != null)
        {
            // The response body is not read; success is signalled with a null value plus this
            // task.
            mListener.responseSuccess(null, this);
        }
        
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public List<String> getImages()
    {
        return images;
    }
    
    public void setImages(List<String> images)
    {
        this.images = images;
    }
    
    public String getSize()
    {
        return size;
    }
    
    public void setSize(String size)
    {
        this.size = size;
    }
    
    public int getBookId()
    {
        return bookId;
    }
    
    public void setBookId(int bookId)
    {
        this.bookId = bookId;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public int getType()
    {
        return type;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    @Override
    protected boolean isPost()
    {
        // Returns true, so the encoded JSON from getStringEntryPostData is posted.
        return true;
    }
    
}
