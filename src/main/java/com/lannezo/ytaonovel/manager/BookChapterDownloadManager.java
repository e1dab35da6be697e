/*
 * Queues novel chapters for offline download, keeps the queue in a SQLite table through the
 * BaseDaoImpl mapping, and downloads the chapters one at a time. mChapters holds the queue in
 * order. mHash indexes the same entries by "chapterId_updateTime", so a chapter at a given
 * revision is queued only once. startDownload moves curIndex along mChapters: it removes chapters
 * already saved, skips failed ones, and otherwise starts one request. Each request callback
 * schedules the next step through mRunnable 500 ms later, so only one request is in flight at a
 * time. Listeners from getListeners are told of every change, and a manual pause stops the chain
 * at its next step.
 */
package com.lannezo.ytaonovel.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpDownloadChapterContent;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.db.BookDownloadDBHelper;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelChapterContentError;
import com.lannezo.ytaonovel.model.ModelChapterDownload;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookChapterDownloadManager extends BaseDaoImpl<ModelChapterDownload> {
    private static BookChapterDownloadManager instance;
    /**
     * Loaded from the table in the constructor. getChapters returns this same list, so callers see
     * removals and additions as they happen.
     */
    private List<ModelChapterDownload> mChapters;
    /**
     * Key format example: chapter 42 at updateTime 5 is stored as "42_5". Both the add and remove
     * paths build keys the same way.
     */
    private HashMap<String, ModelChapterDownload> mHash;
    private Handler mHandler;
    /**
     * Set only while a chapter request is running. It defers fail-count resets and lets
     * setManualPause abort the request.
     */
    private HttpDownloadChapterContent curRequest;//当前请求的任务


    /**
     * 当前下载的章节索引
     */
    private int curIndex;
    /**
     * addChapterToDownload starts a new chain only when this is false, which keeps two chains from
     * running together.
     */
    private boolean isDownloading;
    /**
     * Re-enters startDownload with the current pendingReset, so a reset asked for during a request
     * is applied on the next step.
     */
    private Runnable mRunnable;

    private boolean manualPause;    //用户手动暂停下载
    private boolean pendingReset;   //请求进行中时收到的重置失败请求

    private List<OnStateChangedListener> mListeners = new ArrayList<OnStateChangedListener>();

    public static BookChapterDownloadManager getInstance() {
        if (instance == null) {
            synchronized (BookChapterDownloadManager.class) {
                if (instance == null) {
                    instance = new BookChapterDownloadManager(new BookDownloadDBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    public BookChapterDownloadManager(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
        // find loads every stored row through getInstanceFromCursor, restoring the queue saved by
        // an earlier run.
        mChapters = find();
        mHash = new HashMap<String, ModelChapterDownload>();
        for (ModelChapterDownload modelChapterDownload : mChapters) {
            mHash.put(modelChapterDownload.getChapterId()+"_"+modelChapterDownload.getUpdateTime(), modelChapterDownload);
        }
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                startDownload(pendingReset);
            }
        };
    }

    @Override
    public ModelChapterDownload getInstanceFromCursor(Cursor cursor) {
        ModelChapterDownload download = new ModelChapterDownload();
        download.setId(cursor.getInt(cursor.getColumnIndex("id")));
        download.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        download.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
        download.setFailedCount(cursor.getInt(cursor.getColumnIndex("failedCount")));
        download.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));

        // getColumnIndex returns -1 for a column the table lacks. These optional fields are read
        // only when present; otherwise they keep the model's defaults.
        int updateTimeIndex = cursor.getColumnIndex("updateTime");
        if (updateTimeIndex != -1)
        {
            download.setUpdateTime(cursor.getLong(updateTimeIndex));
        }

        int bookNameIndex = cursor.getColumnIndex("bookName");
        if (bookNameIndex != -1) {
            download.setBookName(cursor.getString(bookNameIndex));
        }
        int failedMsgIndex = cursor.getColumnIndex("failedMsg");
        if (failedMsgIndex != -1) {
            download.setFailedMsg(cursor.getString(failedMsgIndex));
        }

        int priceIndex = cursor.getColumnIndex("price");
        if (priceIndex != -1) {
            download.setPrice(cursor.getInt(priceIndex));
        }

        int wordCountIndex = cursor.getColumnIndex("wordCount");
        if (wordCountIndex != -1) {
            download.setWordCount(cursor.getInt(wordCountIndex));
        }
        return download;
    }

    @Override
    public String setContentValues(ModelChapterDownload t, ContentValues values, int index, int method) throws IllegalAccessException {
        if (method == 1)
        {
            // The id column is written only when method is 1; for other values it is left out of
            // the row.
            values.put("id", t.getId());
        }
        values.put("bookId", t.getBookId());
        values.put("chapterId", t.getChapterId());
        values.put("failedCount", t.getFailedCount());
        values.put("updateTime", t.getUpdateTime());
        values.put("price", t.getPrice());
        values.put("wordCount", t.getWordCount());
        // Null strings are left out rather than stored, so an update does not overwrite these
        // columns with null.
        if (t.getChapterName() != null) {
            values.put("chapterName", t.getChapterName());
        }
        if (t.getBookName() != null) {
            values.put("bookName", t.getBookName());
        }
        if (t.getFailedMsg() != null) {
            values.put("failedMsg", t.getFailedMsg());
        }
        return "";
    }

    public synchronized void addChapterToDownload(ModelBook book, List<ModelOnlineChapter> chapterList) {
        List<ModelChapterDownload> list = new ArrayList<ModelChapterDownload>();
        for (ModelOnlineChapter chapter : chapterList) {

            //图书更新时，chapterId不变，updateTime变化，以此新章节做为判断是否下载重复的依据
            if (mHash.get(chapter.getNid() + "_" + chapter.getUpdateTime()) != null) {
                continue;
            }

            //已经下载的章节,跳过
            if (BusinessUtil.isChapterDownloaded(book.getBookId(), chapter.getNid(), chapter.getUpdateTime()))
            {
                continue;
            }

            ModelChapterDownload download = new ModelChapterDownload();
            download.setBookId(book.getBookId());
            download.setUpdateTime(chapter.getUpdateTime());
            download.setChapterName(chapter.getChapter_name());
            download.setBookName(book.getBookName());
            download.setPrice(chapter.getPrice());
            download.setWordCount(chapter.getWordCount());
            download.setChapterId(Integer.valueOf(chapter.getNid()));

            mHash.put(download.getChapterId()+"_"+download.getUpdateTime(), download);
            list.add(download);

            mChapters.add(download);
        }

        // When every chapter was skipped nothing is saved or started. Otherwise the new rows are
        // inserted, and a chain starts unless one is running.
        if (list.size() > 0) {

            notifyStateChange();

            insert(list);

            if (!isDownloading) {
                startDownload(false);
            }
        }
    }

    /**
     * With isResetFailCount true, every failed chapter has its failedCount cleared and the walk
     * restarts at index 0, so those chapters are tried again.
     */
    public void startDownload(boolean isResetFailCount) {
        if (manualPause) {
            isDownloading = false;
            notifyStateChange();
            return;
        }
        if (isResetFailCount) {
            if (curRequest != null) {
                // A reset asked for while a request is running is only recorded. mRunnable passes
                // pendingReset on the step after that request ends, and the reset happens then.
                pendingReset = true;
                return;
            }
            pendingReset = false;
            // Cancelling any scheduled step keeps it from running a second chain alongside the one
            // restarted here.
            mHandler.removeCallbacks(mRunnable);
            curIndex = 0;

            List<ModelChapterDownload> failedChapter = new ArrayList<ModelChapterDownload>();
            for (final ModelChapterDownload chapterDownload : mChapters) {
                if (chapterDownload.getFailedCount() > 0) {
                    chapterDownload.setFailedCount(0);
                    chapterDownload.setFailedMsg("");
                    failedChapter.add(chapterDownload);
                }
            }
            if(failedChapter.size()>0){
                update(failedChapter,"id");
            }
        }
        isDownloading = true;
        //获取当前网络
        if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.NULL) {
            isDownloading = false;
            notifyStateChange();
            MethodsUtil.showToast("未检测到网络,暂停下载");
            return;
        }

        // Reaching the end stops the chain. Chapters with failedCount above 0 stay in mChapters
        // until they are reset or deleted.
        if (curIndex >= mChapters.size()) {
            isDownloading = false;
            notifyStateChange();
            return;
        }

        final ModelChapterDownload chapterDownload = mChapters.get(curIndex);

        //检测是否已经下载的章节,已经下载完成的,直接删除,并通知刷新界面
        if (BusinessUtil.isChapterDownloaded(chapterDownload.getBookId(), chapterDownload.getChapterId() + "", chapterDownload.getUpdateTime())) {
            // curIndex is not advanced, because removing the entry shifts the next chapter into
            // the current index. E.g. removing index 2 of 5 moves the old index 3 to index 2.
            mChapters.remove(chapterDownload);
            mHash.remove(chapterDownload.getChapterId() + "_" + chapterDownload.getUpdateTime());
            delete(chapterDownload.getId());
            notifyStateChange();
            mHandler.postDelayed(mRunnable, 500);
            return;
        }
        //检测是否已经在下载过程中失败过,失败过的不再尝试
        if (chapterDownload.getFailedCount() > 0) {
            notifyStateChange();
            curIndex++;
            mHandler.postDelayed(mRunnable, 500);
            return;
        }
        //添加网络请求...
        curRequest = HttpDownloadChapterContent.runTask(chapterDownload.getBookId(), chapterDownload.getChapterId() + "", chapterDownload.getUpdateTime(), chapterDownload.getChapterName(), true, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                curRequest = null;
                ModelChapterContentError error = ((HttpDownloadChapterContent) task).getError();
                // The failure is saved to the table, so the chapter stays skipped after a restart
                // as well.
                chapterDownload.setFailedCount(1);
                if(error!=null){
                    chapterDownload.setFailedMsg(error.getPrompt());
                }else{
                    chapterDownload.setFailedMsg("");
                }

                update(chapterDownload);
                notifyStateChange();
                // An error code of "1" pauses the whole queue instead of moving on to the next
                // chapter. The failed chapter keeps its failedCount.
                if (error != null && error.getErrorCode()!=null && error.getErrorCode().equals("1")) {
                    setManualPause(true);
                } else {
                    curIndex++;
                    mHandler.postDelayed(mRunnable, 500);
                }
            }

            @Override
            public void responseException(Exception exception, Object task) {
                curRequest = null;

                chapterDownload.setFailedCount(1);
                // getMessage may be null for some exceptions, and a null message is then left out
                // of the stored row.
                chapterDownload.setFailedMsg(exception.getMessage());
                update(chapterDownload);
                notifyStateChange();
                curIndex++;
                mHandler.postDelayed(mRunnable, 500);
            }

            @Override
            public void responseSuccess(String data, HttpRequestBaseTask<String> successLoader) {
                curRequest = null;

                // As with chapters already saved, a success removes the entry without moving
                // curIndex, since the next chapter shifts into its place.
                mChapters.remove(chapterDownload);
                mHash.remove(chapterDownload.getChapterId() + "_" + chapterDownload.getUpdateTime());
                delete(chapterDownload.getId());
                notifyStateChange();
                mHandler.postDelayed(mRunnable, 500);
            }

            @Override
            public void responseSuccess(String data) {

            }
        });
    }

    public boolean isDownloading() {
        return this.isDownloading;
    }

    public List<ModelChapterDownload> getChapters() {
        return this.mChapters;
    }

    public void deleteChapters(List<ModelChapterDownload> deleteList) {
        for (ModelChapterDownload chapter : deleteList) {
            // Each deleted entry before curIndex moves the position back by one, so curIndex keeps
            // pointing at the same next chapter. E.g. with curIndex 3, deleting the item at index
            // 1 gives 2.
            int index = mChapters.indexOf(chapter);
            if (index >= 0 && index < curIndex) {
                curIndex--;
            }
            mChapters.remove(chapter);
            mHash.remove(chapter.getChapterId() + "_" + chapter.getUpdateTime());
        }
        // All the rows are deleted in one call, keyed by their id column.
        deleteByColumnName("id", deleteList);

        notifyStateChange();

        // curIndex is clamped to the last index, or to 0 when the queue is empty. E.g. with 2
        // chapters left and curIndex 4 it becomes 1.
        if (curIndex >= mChapters.size()) {
            int lastIndex = mChapters.size();
            if (lastIndex == 0) {
                curIndex = 0;
            } else {
                curIndex = lastIndex - 1;
            }
        }
    }

    public List<OnStateChangedListener> getListeners() {
        return mListeners;
    }

    private void notifyStateChange() {
        for (OnStateChangedListener listener : mListeners) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    public interface OnStateChangedListener {
        public void onChanged();
    }


    public boolean isManualPause() {
        return manualPause;
    }

    public void setManualPause(boolean manualPause) {
        this.manualPause = manualPause;
        // Pausing aborts the running request and clears curRequest, so its callbacks no longer
        // drive the chain. Setting false only clears the flag; a later startDownload resumes.
        if (manualPause) {
            isDownloading = false;
            if(curRequest!=null){
                curRequest.setAbortRequest(true);
                curRequest = null;
            }
        }
    }

    public boolean isExist(ModelOnlineChapter chapter) {
        // Uses the same "chapterId_updateTime" key as mHash, so a chapter that has been updated
        // counts as not yet queued.
        return mHash.get(chapter.getNid() + "_" + chapter.getUpdateTime()) != null;
    }
}
