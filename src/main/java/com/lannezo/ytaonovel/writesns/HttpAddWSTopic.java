/*
 * Posts a new topic to addWSTopic.php as a form-encoded body. runTask fills the fields and starts
 * the request as a background task. getStringEntryPostData then URL-encodes the text fields and
 * builds the body, and parseJson reports success to the listener with a null result.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddWSTopic extends HttpRequestBaseTask<String> {
    private String content;
    private List<String> images;
    private int type;
    private int canCopy;
    private String size;
    private int isHtml;

    public HttpAddWSTopic() {
    }

    /**
     * Arguments are stored as given; null or empty images sends an empty images value.
     */
    public static HttpAddWSTopic runTask(int canCopy,int type, String content, List<String> images, String size, int isHtml,OnHttpRequestListener<String> listener) {
        HttpAddWSTopic httpTopicWriteTopic = new HttpAddWSTopic();
        httpTopicWriteTopic.setContent(content);
        httpTopicWriteTopic.setIsHtml(isHtml);
        httpTopicWriteTopic.setCanCopy(canCopy);
        httpTopicWriteTopic.setImages(images);
        httpTopicWriteTopic.setType(type);
        // Marked as a background request before execution, like the reply and praise-cancel tasks.
        httpTopicWriteTopic.setBackgroundRequest(true);
        httpTopicWriteTopic.setSize(size);
        httpTopicWriteTopic.setListener(listener);
        httpTopicWriteTopic.executeMyExecutor();
        return httpTopicWriteTopic;
    }

    @Override
    public String getStringEntryPostData() {
        try {
            // The field itself is replaced by its UTF-8 URL-encoded form; if encoding throws, the
            // raw text stays.
            content = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String imageList = "";
        // Paths are joined with ';', the leading separator is dropped, and the joined string is
        // encoded: ["a.jpg","b.jpg"] gives "a.jpg;b.jpg", which is sent as "a.jpg%3Bb.jpg".
        if (images != null && images.size() > 0) {
            for (String image : images) {
                imageList += ";" + image;
            }
            imageList = imageList.substring(1);
            try {
                imageList = URLEncoder.encode(imageList, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        try {
            size = URLEncoder.encode(size, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // City and device id come from the current device and are encoded the same way.
        String cityName=BusinessUtil.getLocation();
    	try {
    		cityName = URLEncoder.encode(cityName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    	
    	String deviceIdStr = MethodsUtil.getDeviceID();
    	try {
    		deviceIdStr = URLEncoder.encode(deviceIdStr, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
        String openId;
        // openId is read from the account's user info and sent unencoded.
        openId = AccountManager.getInstance().getUserInfo().getOpenId();
        return "type="+type+"&isHtml="+isHtml+"&content=" + content + "&openId=" + openId + "&images=" + imageList + "&imageSize=" + size+"&deviceId="+ deviceIdStr+"&city="+cityName+"&canCopy="+canCopy;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/writesns/addWSTopic.php";
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    /**
     * Success goes through the two-argument callback with a null result; the JSON body is not
     * read.
     */
    @Override
    protected void parseJson(JSONObject jo) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(null, this);
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIsHtml() {
        return isHtml;
    }

    public void setIsHtml(int isHtml) {
        this.isHtml = isHtml;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

	public int getCanCopy() {
		return canCopy;
	}

	public void setCanCopy(int canCopy) {
		this.canCopy = canCopy;
	}
}
