/*
 * Fetches one page of a user's books. The book list goes to the listener, and an audio-book list
 * from the same response is kept on the task for getAudioBooks. runTask adds userId and openId
 * only when usable, and parseJson marks every returned book as not local before delivering it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUserNovels extends HttpRequestBaseTask<List<ModelBook>> {
    private List<ModelAudioBook> audioBooks;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getUserNovelsV1.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // value is required: a missing key throws JSONException before any book reaches the
        // listener.
        String encodeValue = json.getString("value");
        Type listType = new TypeToken<List<ModelBook>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelBook> valueList = gson.fromJson(encodeValue, listType);
        // Every book from this response is flagged as not local.
        for (ModelBook bookItem : valueList) {
            bookItem.setLocalBook(false);
        }
        // audioBooks is optional: a missing or malformed key is caught and printed, leaving the
        // field at its earlier value (null on a new task) while the book list is still delivered.
        try {
            String audioBookJson = json.getString("audioBooks");
            Type audioBookListType = new TypeToken<List<ModelAudioBook>>() {}.getType();
            audioBooks = gson.fromJson(audioBookJson, audioBookListType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.responseSuccess(valueList, this);
        }
    }

    public static void runTask(int page, int size, int userId, String openId, OnHttpRequestListener<List<ModelBook>> listener) {
        HttpGetUserNovels task = new HttpGetUserNovels();
        Map<String, String> params = task.getUrlParameters();
        params.put("page", page + "");
        params.put("size", size + "");
        // A userId of 0 or less is omitted and so is a null openId, so the query may carry either
        // identifier, both, or neither besides page and size.
        if (userId > 0) {
            params.put("userId", userId + "");
        }
        if (openId != null) {
            params.put("openId", openId);
        }
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public List<ModelAudioBook> getAudioBooks() {
        return audioBooks;
    }
}
