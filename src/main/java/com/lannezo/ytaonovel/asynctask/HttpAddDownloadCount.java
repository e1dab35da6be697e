/*
 * Reports a book download to the server at most once per book on this device, with
 * BookDownloadRecordDao holding the books already reported. runTask returns early for a known
 * book; otherwise it sends the id, a fixed channel and the device id as URL parameters in the
 * background. parseJson records the book only after a reply parses, so a failed request can be
 * retried later.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.db.BookDownloadRecordDao;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求，用于添加下载次数，已记录过的书不再重复提交
 *
 */
public class HttpAddDownloadCount extends HttpRequestBaseTask<String> {

    /**
     * Kept so that parseJson can store the record for this same book.
     */
    private int bookId;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/addDownloadCount.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        BookDownloadRecordDao.getInstance().insertRecord(bookId);
        if (mListener != null) {
            mListener.responseSuccess(null);
        }
    }

    public static void runTask(int bookId,
                               final HttpRequestBaseTask.OnHttpRequestListener<String> listener) {
        if (BookDownloadRecordDao.getInstance().isExist(bookId)) {
            return;
        }
        HttpAddDownloadCount task = new HttpAddDownloadCount();
        task.getUrlParameters().put("id", bookId + "");
        task.getUrlParameters().put("channel", "ytaonovel");
        task.getUrlParameters().put("clientId", MethodsUtil.getDeviceID());
        task.setBackgroundRequest(true);
        task.setBookId(bookId);
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }


}
