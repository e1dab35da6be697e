/*
 * Posts a new topic to a circle as a form-style body of key=value pairs joined by '&'. runTask
 * fills in the fields and starts a background POST. getStringEntryPostData URL-encodes the text
 * values in UTF-8 and adds the user's openId, location and device id; it appends vote items only
 * when they are given. parseJson ignores the reply body and only signals success to the listener,
 * passing the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加一个话题
 */
public class HttpAddCircleTopic extends HttpRequestBaseTask<String> {

	/**
	 * Holds the raw text on input; getStringEntryPostData replaces it with its URL-encoded form.
	 */
	private String content;
	private List<String> images;
	/**
	 * Sent under the key "type", not "typeId".
	 */
	private int typeId;
	private String size;
	private String voteItems;
	private int circleId;
	private int canCopy;

	@Override
	public String getStringEntryPostData() {
		try {
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Image paths are joined into one value with ';'. For example, [a.jpg, b.jpg] first builds
		// ";a.jpg;b.jpg", and substring(1) drops the leading separator to give "a.jpg;b.jpg",
		// which is then encoded as a whole. With a null or empty list the images value is sent
		// empty.
		String img = "";
		if (images != null && images.size() > 0) {
			for (String item : images) {
				img = img + ";" + item;
			}
			img = img.substring(1);
			try {
				img = URLEncoder.encode(img, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		try {
			// size, like content, is overwritten in place with its encoded form.
			size = URLEncoder.encode(size, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String city = BusinessUtil.getLocation();
		try {
			city = URLEncoder.encode(city, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String deviceId = MethodsUtil.getDeviceID();
		try {
			deviceId = URLEncoder.encode(deviceId, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// openId is appended as it is, without URL encoding.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		String entry = "circleId=" + circleId + "&type=" + typeId + "&content="
				+ content + "&openId=" + openId + "&images=" + img
				+ "&imageSize=" + size + "&deviceId=" + deviceId + "&city="
				+ city + "&canCopy=" + canCopy;
		// When no vote items are given, the voteItems key is left out of the body entirely rather
		// than sent empty.
		if (voteItems != null) {
			try {
				voteItems = URLEncoder.encode(voteItems, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			entry += "&voteItems=" + voteItems;
		}

		return entry;

	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/addTopic.php";
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {

		if (mListener != null) {
			// No reply data is passed on; success carries null together with the task.
			mListener.responseSuccess(null, this);
		}
	}

	/**
	 * Returns the started task, so the caller keeps a reference to it.
	 */
	public static HttpAddCircleTopic runTask(int canCopy, int circleId,
			String content, List<String> images, String size, int typeId,
			String voteItems,
			final HttpRequestBaseTask.OnHttpRequestListener<String> listener) {
		HttpAddCircleTopic task = new HttpAddCircleTopic();
		task.setContent(content);
		task.setCanCopy(canCopy);
		task.setCircleId(circleId);
		task.setImages(images);
		task.setVoteItems(voteItems);
		task.setTypeId(typeId);
		task.setSize(size);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the images
	 */
	public List<String> getImages() {
		return images;
	}

	/**
	 * @param images
	 *            the images to set
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}

	/**
	 * @return the typeId
	 */
	public int getTypeId() {
		return typeId;
	}

	/**
	 * @param typeId
	 *            the typeId to set
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * @return the voteItems
	 */
	public String getVoteItems() {
		return voteItems;
	}

	/**
	 * @param voteItems
	 *            the voteItems to set
	 */
	public void setVoteItems(String voteItems) {
		this.voteItems = voteItems;
	}

	/**
	 * @return the circleId
	 */
	public int getCircleId() {
		return circleId;
	}

	/**
	 * @param circleId
	 *            the circleId to set
	 */
	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	/**
	 * @return the canCopy
	 */
	public int getCanCopy() {
		return canCopy;
	}

	/**
	 * @param canCopy
	 *            the canCopy to set
	 */
	public void setCanCopy(int canCopy) {
		this.canCopy = canCopy;
	}

}
