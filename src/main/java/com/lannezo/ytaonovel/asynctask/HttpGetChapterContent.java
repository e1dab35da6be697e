/*
 * Downloads one chapter's text, saves it to a per-chapter cache file and reports the content to a
 * listener. runTask blocks duplicate concurrent requests with a static list of in-flight chapter
 * ids, works out the purchase flags, and starts the task. The response is handled in onPostExecute
 * rather than parseJson: it frees the chapter id, then takes one of three branches. These are an
 * exception, a FAILED status that fills a ModelChapterContentError, or success, which decodes the
 * text, updates the coin balance and writes the cache. setAbortRequest also frees the id, so an
 * aborted chapter can be requested again.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelChapterContentError;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetChapterContent extends HttpRequestBaseTask<String> {
    private int bookId;
    private String chapterTitle;
    private long updateTime;
    /**
     * Static, so every instance shares it; all access is synchronized on the class. An id stays in
     * the list from runTask until onPostExecute or an abort removes it.
     */
    private static List<String> mChapterIdArray = new ArrayList<>();
    /**
     * Set only when the server answers with status FAILED. After responseFailed, which is passed
     * null as its first argument, listeners read the error through getError.
     */
    private ModelChapterContentError mError;

    private String chapterId;

    public static HttpGetChapterContent runTask(int bookId, String chapterId, long updateTime,
                                                String chapterTitle, boolean backgroundRequest,
                                                OnHttpRequestListener<String> listener) {
        HttpGetChapterContent task = new HttpGetChapterContent();
        task.setChapterId(chapterId);
        // The check and the add happen under one lock, so two threads asking for the same chapter
        // cannot both pass. The second caller gets null instead of a task and must handle that.
        synchronized (HttpGetChapterContent.class) {
            if (mChapterIdArray.contains(chapterId)) {
                return null;
            } else {
                mChapterIdArray.add(chapterId);
            }
        }
        // One-shot flags take priority. buyWholeBookOnce sends autoBay 0 with bayWholeBook 1, and
        // buyChapterOnce sends autoBay 1; each flag is cleared right after use, so only one
        // request sees it. Otherwise autoBay follows BusinessUtil.isAutoBuy for the book.
        if (PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("buyWholeBookOnce")) {
            task.getUrlParameters().put("autoBay", "0");
            task.getUrlParameters().put("bayWholeBook", "1");
            PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyWholeBookOnce", false);
        } else if (PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("buyChapterOnce")) {
            task.getUrlParameters().put("autoBay", "1");
            PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyChapterOnce", false);
        } else {
            if (BusinessUtil.isAutoBuy(bookId)) {
                task.getUrlParameters().put("autoBay", "1");
            } else {
                task.getUrlParameters().put("autoBay", "0");
            }
        }
        task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
        task.getUrlParameters().put("chapterId", chapterId);
        ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            task.getUrlParameters().put("openId", userInfo.getOpenId());
        }
        // Title, update time and bookId are kept on the task because onPostExecute needs them to
        // build the cache path and the saved text.
        task.setChapterTitle(chapterTitle);
        task.setUpdateTime(updateTime);
        task.setBookId(bookId);
        task.setListener(listener);
        task.setBackgroundRequest(backgroundRequest);
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getChapterContent.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
    }

    @Override
    protected void onPostExecute(Object result) {
        // The id is released before the abort check, so a finished request, including an aborted
        // or failed one, no longer blocks later requests for the same chapter.
        if (chapterId != null && chapterId.length() > 0) {
            synchronized (HttpGetChapterContent.class) {
                mChapterIdArray.remove(chapterId);
            }
        }

        if (abortRequest) {
            return;
        }

        if (result instanceof Exception) {
            if (mListener != null) {
                mListener.responseException((Exception) result, this);
                // Background requests still report the exception to the listener but show no
                // toast.
                if (!isBackgroundRequest) {
                    MethodsUtil.showToast(((Exception) result).getMessage());
                }
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                String status = null;
                try {
                    // A missing status is tolerated: status stays null and the response follows
                    // the success path.
                    status = jsonObject.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                if (status != null && status.equals("FAILED")) {
                    mError = new ModelChapterContentError();
                    try {
                        // a non-object value is taken as a plain prompt text
                        jsonObject.getJSONObject("value");
                        mError = gson.fromJson(jsonObject.getString("value"), ModelChapterContentError.class);
                    } catch (Exception e) {
                        // A Gson failure on an object value also lands here, leaving the fresh
                        // error object whose prompt becomes the raw "value" text.
                        mError.setPrompt(jsonObject.getString("value"));
                    }

                    if (mListener != null) {
                        mListener.responseFailed(null, this);
                    }
                    // Returning here skips decoding and caching, so a FAILED response never writes
                    // a cache file.
                    return;
                }

                // The "value" field is decoded the same way as the novel list. Gson then reads the
                // decoded text as a single JSON string literal.
                String jsonString = BusinessUtil.decodeKeyForObject(jsonObject.getString("value"));

                String content = gson.fromJson(jsonString, String.class);

                // leftCoin is optional. When present, it overwrites the stored user's coin
                // balance; it is ignored when no user is signed in.
                if (jsonObject.has("leftCoin")) {
                    Double coin = jsonObject.getDouble("leftCoin");
                    if (AccountManager.getInstance().getUserInfo() != null) {
                        AccountManager.getInstance().getUserInfo().setCoin(coin);
                    }
                }

                String cachePath = BusinessUtil.getChapterCachePath(bookId, chapterId, updateTime);
                File cacheFile = new File(cachePath);
                // The title and a blank line are prepended, so the cache file and the listener get
                // the same text, e.g. "Title\n\nbody".
                content = chapterTitle + "\n\n" + content;
                cacheFile.getParentFile().mkdirs();
                try {
                    // Written in GBK, replacing any existing file. A write failure is printed, and
                    // the content is still reported as a success.
                    FileUtil.writeToFile(cachePath, content, false, "GBK");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mListener != null) {
                    mListener.responseSuccess(content, this);
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (mListener != null) {
                    mListener.responseException(e, this);
                    if (!isBackgroundRequest) {
                        MethodsUtil.showToast(e.getMessage());
                    }
                }
            }
        }
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public void setAbortRequest(boolean abortRequest) {
        super.setAbortRequest(abortRequest);
        // Removing the id on abort lets the same chapter be requested again at once, without
        // waiting for onPostExecute.
        if (abortRequest) {
            if (chapterId != null && chapterId.length() > 0) {
                synchronized (HttpGetChapterContent.class) {
                    try {
                        mChapterIdArray.remove(chapterId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public ModelChapterContentError getError() {
        return mError;
    }

    public void setError(ModelChapterContentError mError) {
        this.mError = mError;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
