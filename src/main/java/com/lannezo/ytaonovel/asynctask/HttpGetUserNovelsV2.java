/*
 * Fetches one page of an author's books together with an audio-book list from the same response.
 * Books go to the listener after each is flagged as not local, and the audio books stay on the
 * task for getAudioBooks. Unlike the user-based variant, the query filters by authorId.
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

public class HttpGetUserNovelsV2 extends HttpRequestBaseTask<List<ModelBook>> {
    private List<ModelAudioBook> audioBooks;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getUserNovelsV2.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // A missing value key throws JSONException and stops parsing before the listener is
        // called.
        String encodeValue = json.getString("value");
        Type listType = new TypeToken<List<ModelBook>>() {
        }.getType();
        Gson gson = new Gson();
        List<ModelBook> valueList = gson.fromJson(encodeValue, listType);
        for (ModelBook bookItem : valueList) {
            bookItem.setLocalBook(false);
        }
        // audioBooks failures are caught separately, so the book list is still delivered with
        // audioBooks left as before, null on a new task.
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

    public static void runTask(int page, int size, int authorId, String openId, OnHttpRequestListener<List<ModelBook>> listener) {
        HttpGetUserNovelsV2 task = new HttpGetUserNovelsV2();
        Map<String, String> params = task.getUrlParameters();
        params.put("page", page + "");
        params.put("size", size + "");
        // authorId is sent only when positive; openId only when non-null.
        if (authorId > 0) {
            params.put("authorId", authorId + "");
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
