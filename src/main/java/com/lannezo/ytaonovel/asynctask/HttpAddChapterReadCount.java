/*
 * Tells the server that a chapter was read, at most once per chapter on this device, with
 * ChapterReadRecordDao holding the chapters already reported. runTask skips any chapter that
 * already has a local record and otherwise sends the chapter id as a URL parameter. parseJson
 * stores the record only after a reply parses, so a failed request leaves the chapter eligible to
 * be reported again.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.db.ChapterReadRecordDao;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求，用于添加章节阅读次数
 *
 */
public class HttpAddChapterReadCount extends HttpRequestBaseTask<String> {

    /**
     * Kept on the task so that parseJson can record this same chapter once the server answers.
     */
    private int chapterId;

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/addChapterReadCount.php";
    }


    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        ChapterReadRecordDao.getInstance().insertRecord(chapterId);
        if (mListener != null) {
            mListener.responseSuccess(null);
        }
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }


    public static void runTask(int chapterId,  final HttpRequestBaseTask.OnHttpRequestListener<String> listener) {
        // 每个章节只上报一次, 已有本地记录的不再上报
        if (ChapterReadRecordDao.getInstance().isExist(chapterId)) {
            return;
        }
        HttpAddChapterReadCount task = new HttpAddChapterReadCount();
        task.setChapterId(chapterId);
        task.getUrlParameters().put("chapterId", chapterId + "");
        task.setBackgroundRequest(true);
        task.setListener(listener);
        task.executeMyExecutor();
    }


}
