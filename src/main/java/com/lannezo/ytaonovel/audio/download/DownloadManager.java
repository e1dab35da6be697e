/*
 * Keeps the app-wide queue of audio chapter downloads, mirrored in memory and in the download
 * database, and treats at most one file as current, downloading it on a background thread. The
 * constructor fills the master list, the per-book map and the chapter id set from the database,
 * and add and delete keep the three in step. States are 0 waiting, 5 handed to a thread, 1
 * receiving bytes, 2 paused, 3 finished and 4 failed. A download thread stops itself once mCurFile
 * or mCurThread no longer matches it, which is how pausing, deleting and switching take effect.
 */
package com.lannezo.ytaonovel.audio.download;

import android.os.Handler;
import android.os.Looper;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.db.DownloadBookDao;
import com.lannezo.ytaonovel.audio.db.DownloadFileDao;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载管理类
 * 下载状态：0 等待，1 下载中，2 暂停，3 完成，4 失败
 */
public class DownloadManager {

    private static DownloadManager mInstance;
    /**
     * 保存图书id 对应的文件列表 key：bookId
     */
    private final HashMap<Integer, List<ModelDownloadFile>> mBookHash;
    /**
     * 所有下载文件列表
     */
    private final List<ModelDownloadFile> mDownloadFiles;
    /**
     * 下载文件对应的章节ID
     */
    private final Set<String> mDownloadChapterIds;
    /**
     * 下载监听对象
     */
    private List<OnDownloadListener> mDownloadListeners = new ArrayList<OnDownloadListener>();
    /**
     * 正在下载的文件，一次只下载一个；下载线程发现它不再是当前文件时停止
     */
    private ModelDownloadFile mCurFile;
    /**
     * 当前文件的下载线程，旧线程发现它不再是当前线程时停止
     */
    private Thread mCurThread;
    /**
     * Time of the last progress notice, shared by all files; setProgress uses it to limit notices
     * to one per 500 ms.
     */
    private long mLastNotifyTime;
    /**
     * Bound to the main looper so listener callbacks and toasts run on the main thread, even when
     * a change comes from a download thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Listeners are registered by changing the list from getDownloadListeners. onStateChanged runs
     * on the main thread, while onFileChanged runs on whichever thread added or deleted files.
     */
    public interface OnDownloadListener {
        /**
         * 文件列表改变
         */
        public void onFileChanged();

        /**
         * 下载状态改变
         */
        public void onStateChanged(ModelDownloadFile file);
    }

    /**
     * The first call builds the instance, and that reads every stored download from the database
     * on the calling thread.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }

        return mInstance;
    }

    private DownloadManager() {
        mBookHash = new HashMap<>();
        mDownloadChapterIds = new HashSet<>();
        // This list from the DAO becomes the master queue; its order decides which waiting file
        // startDownload picks next.
        mDownloadFiles = DownloadFileDao.getInstance().getAllFiles();


        List<ModelDownloadFile> needUpdateFiles = new ArrayList<>();
        //上次中断的任务（状态1、5），重置为等待状态
        for (ModelDownloadFile file : mDownloadFiles) {
            // States 1 and 5 mean a download was under way when the process ended. No thread
            // survives that, so these files go back to waiting and are written back in one batch
            // keyed by id.
            if (file.getDownloadState() == 1 || file.getDownloadState() == 5) {
                file.setDownloadState(0);
                needUpdateFiles.add(file);
            }

            // Ids are stored as strings and keyed by chapter id alone, so the same chapter id
            // under two books counts once.
            mDownloadChapterIds.add(file.getChapterId() + "");
            //分类
            final int bookId = file.getBookId();
            List<ModelDownloadFile> files = mBookHash.get(bookId);
            if (files == null) {
                files = new ArrayList<ModelDownloadFile>();
                mBookHash.put(bookId, files);
            }
            files.add(file);
        }

        if (needUpdateFiles.size() > 0) {
            DownloadFileDao.getInstance().update(needUpdateFiles, "id");
        }
    }

    /**
     * Checks only the chapter id set, so paused, failed and finished files all count as existing.
     */
    public synchronized boolean isExist(ModelAudioChapter chapter) {
        if (mDownloadChapterIds.contains(chapter.getId() + "")) {
            return true;
        }

        return false;
    }

    public synchronized void addDownloadFile(ModelAudioBook book, ModelAudioChapter chapter) {
        List<ModelAudioChapter> chapters = new ArrayList<>();
        chapters.add(chapter);
        addDownloadFile(book, chapters);
    }

    public synchronized void addDownloadFile(ModelAudioBook book, List<ModelAudioChapter> chapters) {
        // The book record is written only when the database has none, so later calls keep the book
        // data saved first.
        if (DownloadBookDao.getInstance().getBook(book.getId()) == null) {
            DownloadBookDao.getInstance().updateBook(book);
        }
        for (ModelAudioChapter chapter : chapters) {
            // Chapters already tracked are skipped, so a repeated request adds no duplicate file.
            if (isExist(chapter)) {
                continue;
            }
            ModelDownloadFile file = new ModelDownloadFile();
            file.setBookId(book.getId());
            file.setBookName(book.getName());
            file.setChapterId(chapter.getId());
            file.setOrderId(chapter.getOrderId());
            file.setPrice(chapter.getPrice());
            file.setTitle(chapter.getTitle());
            file.setAudioUrl(chapter.getAudioUrl());
            file.setCreateTime(chapter.getCreateTime());
            // The final path is derived once and stored on the file; the temp path is later
            // derived from it.
            file.setDownloadFilePathName(getDownloadChapterLocalPath(file));
            DownloadFileDao.getInstance().updateFile(file);

            mDownloadFiles.add(file);
            mDownloadChapterIds.add(file.getChapterId() + "");
            List<ModelDownloadFile> files = mBookHash.get(file.getBookId());
            if (files == null) {
                files = new ArrayList<ModelDownloadFile>();
                mBookHash.put(file.getBookId(), files);
            }
            files.add(file);
        }
        // A single file-changed event covers the whole batch, even when every chapter was skipped.
        notifyFileChanged();
        // Starts only when nothing is current. If a download is running, the new files wait their
        // turn in list order.
        if (mCurFile == null) {
            startDownload();
        }
    }

    /**
     * Checks only the first file in that book with this chapter id, and only state 3 counts as
     * finished.
     */
    public boolean isDownloadOver(int bookId, ModelAudioChapter chapter) {
        if (!mDownloadChapterIds.contains(chapter.getId() + "")) {
            return false;
        }

        List<ModelDownloadFile> files = mBookHash.get(bookId);
        if (files == null) {
            return false;
        }

        for (ModelDownloadFile file : files) {
            if (file.getChapterId() != chapter.getId()) {
                continue;
            }

            if (file.getDownloadState() == 3) {
                return true;
            }

            break;
        }

        return false;
    }

    /**
     * 开始下载
     */
    public synchronized void startDownload() {
        // Walks the queue in list order and starts the first file in state 0, 1 or 5, starting at
        // most one file per call.
        for (ModelDownloadFile file : mDownloadFiles) {
            if (file.getDownloadState() == 3
                    || file.getDownloadState() == 2
                    || file.getDownloadState() == 4) {
                continue;
            }
            //开始第一个未完成、未暂停、未失败的下载任务
            startDownload(file);
            break;
        }
    }

    /**
     * 开始下载这个文件，正在下载的其它文件回到等待状态
     */
    public synchronized void startDownload(final ModelDownloadFile file) {
        // Starting the current file again does nothing, so its running thread is not replaced.
        if (file == mCurFile) {
            return;
        }
        // 设置了仅WiFi下载时，非WiFi网络下暂停
        if (PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("onlyWifiDownloadAudio", true)
                && !NetworkManager.checkNetworkWifi(MyApp.mInstance)) {
            // If the Wi-Fi-only preference is on (it defaults to true) and there is no Wi-Fi, the
            // requested file is paused instead. mCurFile and any running thread are left as they
            // are.
            file.setDownloadState(2);
            saveState(file);
            // Toasts need the main thread, and this method can run on the download thread when
            // called through finishDownload.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MethodsUtil.showToast("当前不是WiFi网络,已暂停下载,可在有声书设置中更改");
                }
            });
            return;
        }
        // The replaced file goes back to waiting rather than paused, so a later queue scan can
        // pick it again. Its thread sees the change at its next chunk and quits.
        if (mCurFile != null) {
            mCurFile.setDownloadState(0);
            saveState(mCurFile);
        }
        mCurFile = file;
        // State 5 marks a file handed to a thread before any bytes arrive; setProgress turns it
        // into 1 on the first chunk.
        file.setDownloadState(5);
        file.setFailedMessage("");
        saveState(file);
        // Each start gets a new thread, stored in mCurThread. An older thread, even one for the
        // same file, sees the mismatch and stops.
        mCurThread = new Thread() {
            @Override
            public void run() {
                downloadFile(file);
            }
        };
        mCurThread.start();
    }

    /**
     * 在下载线程中把音频下载到临时文件，完成后改名为下载路径
     */
    private void downloadFile(ModelDownloadFile file) {
        // Bytes go to the temp path first, so the final path appears only after a complete
        // download.
        String tempPath = getDownloadChapterLocalPathTemp(file);
        try {
            URLConnection connection = new URL(BusinessUtil.decodeAudioUrl(file.getAudioUrl())).openConnection();
            InputStream in = connection.getInputStream();
            new File(tempPath).getParentFile().mkdirs();
            OutputStream out;
            try {
                // If the temp file can't be opened, the input stream is closed before rethrowing,
                // because the finally below covers only the copy loop. The stream truncates the
                // file, so every attempt starts from the first byte.
                out = new FileOutputStream(tempPath);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                // getContentLength gives -1 when the server sends no length; finishDownload later
                // sets the size from the bytes actually read.
                int fileSize = connection.getContentLength();
                byte[] buffer = new byte[8192];
                int size = 0;
                int length;
                while ((length = in.read(buffer)) != -1) {
                    // The thread check and the write happen together under the manager lock. Once
                    // another call replaces mCurThread, no further bytes from this thread reach
                    // the temp file.
                    synchronized (this) {
                        if (Thread.currentThread() != mCurThread) {
                            // Returning here skips finishDownload and leaves the state to
                            // whichever call stopped the file. The finally still closes both
                            // streams, and the partial temp file stays until the file is deleted
                            // or the next attempt overwrites it.
                            return;
                        }
                        out.write(buffer, 0, length);
                    }
                    size += length;
                    if (!setProgress(file, fileSize, size)) {
                        return;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            finishDownload(file, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Appending "" turns a null message into the text null, so failedMessage is never null
            // here and finishDownload treats the result as a failure.
            finishDownload(file, e.getMessage() + "");
        }
    }

    /**
     * @return false 文件已不是当前下载的文件（暂停或删除），下载线程停止
     */
    private synchronized boolean setProgress(ModelDownloadFile file, int fileSize, int downloadedSize) {
        // Returns false once the file was paused, deleted or replaced, or a newer thread took
        // over, and that ends the copy loop.
        if (file != mCurFile || Thread.currentThread() != mCurThread) {
            return false;
        }
        // Any state other than 1 means this is the first chunk of the attempt. For example, a file
        // in state 5 is saved and notified; a later chunk 300 ms after the last notice is skipped,
        // while one 600 ms after notifies listeners without a database write.
        boolean started = file.getDownloadState() != 1;
        file.setFileSize(fileSize);
        file.setDownloadedSize(downloadedSize);
        file.setDownloadState(1);
        // 进度至多每 500 毫秒通知一次
        long now = System.currentTimeMillis();
        if (started) {
            saveState(file);
        } else if (now - mLastNotifyTime > 500) {
            notifyStateChanged(file);
        } else {
            return true;
        }
        mLastNotifyTime = now;
        return true;
    }

    private synchronized void finishDownload(ModelDownloadFile file, String failedMessage) {
        // A stopped or superseded download ends here without changes, so its state stays as the
        // stopping call set it.
        if (file != mCurFile || Thread.currentThread() != mCurThread) {
            return;
        }
        mCurFile = null;
        if (failedMessage == null) {
            // On success the temp file is renamed to the stored final path, and the size becomes
            // the byte count read, which replaces -1 when the server gave no length.
            new File(getDownloadChapterLocalPathTemp(file)).renameTo(new File(file.getDownloadFilePathName()));
            file.setFileSize(file.getDownloadedSize());
            file.setDownloadState(3);
        } else {
            file.setDownloadState(4);
            file.setFailedMessage(failedMessage);
        }
        // After saving, the next waiting file starts. This runs on the download thread, which is
        // why startDownload posts its toast.
        saveState(file);
        // 继续下载下一个
        startDownload();
    }

    /**
     * 保存状态到数据库并通知监听者
     */
    private void saveState(ModelDownloadFile file) {
        DownloadFileDao.getInstance().update(file);
        notifyStateChanged(file);
    }

    /**
     * Posted to the main looper, so listeners hear of the change later and see the file as it is
     * when the runnable runs.
     */
    private void notifyStateChanged(final ModelDownloadFile file) {
        // 下载线程中的变化在主线程通知
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDownloadListener listener : mDownloadListeners) {
                    if (listener != null) {
                        listener.onStateChanged(file);
                    }
                }
            }
        });
    }

    /**
     * 暂停下载，file 为 null 时停止正在下载的文件且不再开始下一个
     */
    public synchronized void stopDownload(ModelDownloadFile file) {
        ModelDownloadFile stopFile = file == null ? mCurFile : file;
        if (stopFile == null) {
            return;
        }
        // A named file that isn't current is only marked paused, so later queue scans skip it
        // until it is started again.
        stopFile.setDownloadState(2);
        saveState(stopFile);
        if (stopFile == mCurFile) {
            // Clearing mCurFile is what stops the running thread at its next chunk; the thread
            // itself is not interrupted.
            mCurFile = null;
            if (file != null) {
                startDownload();
            }
        }
    }

    /**
     * 停止所有下载
     */
    public synchronized void stopAll() {
        // Pauses the current file without starting another, then marks every unfinished file that
        // isn't already paused, failed ones included, as paused in one batch write. The batch
        // sends no per-file state events.
        stopDownload(null);

        List<ModelDownloadFile> needUpdateFiles = new ArrayList<>();
        for (ModelDownloadFile file : mDownloadFiles) {
            if (file.getDownloadState() == 3 || file.getDownloadState() == 2) {
                continue;
            }

            file.setDownloadState(2);
            needUpdateFiles.add(file);
        }

        if (needUpdateFiles.size() > 0) {
            DownloadFileDao.getInstance().update(needUpdateFiles, "id");
        }
    }

    /**
     * 获取图书所有文件
     */
    public List<ModelDownloadFile> getBookAllFiles(int bookId) {
        // Sorts the shared per-book list in place and returns it rather than a copy, so callers
        // see later additions and deletions. A book with no files gets a new empty list.
        List<ModelDownloadFile> files = mBookHash.get(bookId);
        if (files == null) {
            return new ArrayList<ModelDownloadFile>();
        }

        Collections.sort(files, new ComparatorDownloadFile());
        return files;
    }

    /**
     * 获取图书下载完成文件
     */
    public List<ModelDownloadFile> getBookFinishFiles(int bookId) {
        // Unlike the other book queries, a book with no files gives null here instead of an empty
        // list.
        List<ModelDownloadFile> files = mBookHash.get(bookId);
        if (files == null) {
            return null;
        }

        List<ModelDownloadFile> downList = new ArrayList<>();
        for (ModelDownloadFile file : files) {
            if (file.getDownloadState() == 3) {
                downList.add(file);
            }
        }
        // 按照章节编号排序
        Collections.sort(downList, new ComparatorDownloadFile());
        return downList;
    }

    public int getBookFinishFileCount(int bookId) {
        List<ModelDownloadFile> files = mBookHash.get(bookId);
        if (files == null) {
            return 0;
        }

        int finishCount = 0;
        for (ModelDownloadFile file : files) {
            if (file.getDownloadState() == 3) {
                finishCount++;
            }
        }

        return finishCount;
    }

    public int getBookAllFileCount(int bookId) {
        List<ModelDownloadFile> files = mBookHash.get(bookId);
        if (files == null) {
            return 0;
        }

        return files.size();
    }

    /**
     * 获取图书下面多少文件
     */
    public void getBookFileCount(int bookId, ModelDownloadBookFileCount count) {
        // Counts are added to what count already holds, so callers pass a fresh object. States 0
        // and 5 both fall into waiting, and a book without files leaves count untouched, total
        // included.
        List<ModelDownloadFile> files = mBookHash.get(bookId);
        if (files == null) {
            return;
        }
        count.setTotalCount(files.size());

        for (ModelDownloadFile file : files) {
            if (file.getDownloadState() == 3) {
                count.setFinishedCount(count.getFinishedCount() + 1);
            } else if (file.getDownloadState() == 2) {
                count.setPauseCount(count.getPauseCount() + 1);
            } else if (file.getDownloadState() == 4) {
                count.setFailedCount(count.getFailedCount() + 1);
            } else if (file.getDownloadState() == 1) {
                count.setDownloadingCount(count.getDownloadingCount() + 1);
            } else {
                count.setWaittingCount(count.getWaittingCount() + 1);
            }
        }
    }

    /**
     * 获取下载完成图书列表
     */
    public List<ModelAudioBook> getDownloadedBooks() {
        // A book is listed once it has at least one finished file; the break stops at the first
        // one so each id is added once.
        List<Integer> bookIds = new ArrayList<>();
        for (int bookId : mBookHash.keySet()) {
            List<ModelDownloadFile> files = mBookHash.get(bookId);
            for (ModelDownloadFile file : files) {
                if (file.getDownloadState() == 3) {
                    bookIds.add(file.getBookId());
                    break;
                }
            }
        }

        if (bookIds.size() == 0) {
            return new ArrayList<ModelAudioBook>();
        }

        return DownloadBookDao.getInstance().getBooks(bookIds);
    }

    /**
     * 获取所有图书列表
     */
    public List<ModelAudioBook> getAllBooks() {
        return DownloadBookDao.getInstance().getAllBooks();
    }

    /**
     * 获取图书已下载文件总大小
     */
    public int getFinishedFileSize(int bookId) {
        List<ModelDownloadFile> files = mBookHash.get(bookId);
        if (files == null) {
            return 0;
        }

        // Sums the stored sizes of finished files in an int; each size is the byte count set when
        // the file finished.
        int totalSize = 0;
        for (ModelDownloadFile file : files) {
            if (file.getDownloadState() == 3) {
                totalSize += file.getFileSize();
            }
        }

        return totalSize;
    }

    /**
     * Returns the number of finished files across all books and appends their total size to
     * totalSize as decimal text. For example, two files of 1000 and 2500 append 3500 and return 2.
     */
    public int getAllFinishedFileCount(StringBuilder totalSize) {
        int allCount = 0;
        int allSize = 0;
        for (ModelDownloadFile file : mDownloadFiles) {
            if (file.getDownloadState() == 3) {
                allCount++;
                allSize += file.getFileSize();
            }
        }

        totalSize.append(allSize);
        return allCount;
    }

    /**
     * Runs on the caller's thread, unlike notifyStateChanged, so a caller on a worker thread
     * delivers onFileChanged there.
     */
    private void notifyFileChanged() {
        for (OnDownloadListener listener : mDownloadListeners) {
            if (listener != null) {
                listener.onFileChanged();
            }
        }
    }

    /**
     * 删除下载文件：数据库记录、本地文件，书没有文件时也删除书的记录
     */
    public synchronized void deleteDownloadFile(ModelDownloadFile file) {
        // If the deleted file is current, clearing mCurFile stops its thread at the next chunk,
        // and the queue moves on at the end.
        boolean isCurFile = file == mCurFile;
        if (isCurFile) {
            mCurFile = null;
        }
        mDownloadFiles.remove(file);
        mDownloadChapterIds.remove(file.getChapterId() + "");
        List<ModelDownloadFile> files = mBookHash.get(file.getBookId());
        if (files != null) {
            files.remove(file);
            // Removing a book's last file also drops the book from the map and deletes its record
            // from the download book table.
            if (files.size() == 0) {
                mBookHash.remove(file.getBookId());
                DownloadBookDao.getInstance().deleteByBookId(file.getBookId());
            }
        }
        DownloadFileDao.getInstance().delete(file.getId());
        new File(file.getDownloadFilePathName()).delete();
        // Both the finished file and any partial temp file are removed from disk.
        new File(getDownloadChapterLocalPathTemp(file)).delete();
        notifyFileChanged();
        if (isCurFile) {
            startDownload();
        }
    }

    /**
     * 删除下载文件
     *
     * @param  book
     */
    public synchronized void deleteDownloadFile(ModelAudioBook book, ModelAudioChapter chapter) {
         // Takes the first file matching both book id and chapter id; nothing happens when none
         // matches.
         ModelDownloadFile downloadFile = null;
         for (ModelDownloadFile downloadFile1 : mDownloadFiles) {
            if (downloadFile1.getBookId() == book.getId() && downloadFile1.getChapterId() == chapter.getId()) {
                downloadFile = downloadFile1;
                break;
            }
         }

         if (downloadFile != null) {
         deleteDownloadFile(downloadFile);
         }
    }

    public synchronized void deleteDownloadFiles(List<ModelDownloadFile> files) {
        // Each file goes through the single-file delete, so one file-changed event is sent per
        // file.
        for (ModelDownloadFile file : files) {
            deleteDownloadFile(file);
        }
    }

    public synchronized void startAll() {
        // Pauses the current file without moving on, then resets every unfinished file, paused and
        // failed ones included, to waiting. It starts the first of them in list order.
        stopDownload(null);

        List<ModelDownloadFile> needUpdateFiles = new ArrayList<ModelDownloadFile>();
        for (ModelDownloadFile file : mDownloadFiles) {
            if (file.getDownloadState() == 3) {
                continue;
            }

            file.setDownloadState(0);
            needUpdateFiles.add(file);
        }

        if (needUpdateFiles.size() > 0) {
            DownloadFileDao.getInstance().update(needUpdateFiles, "id");
            // 开始下载
            startDownload();
        }
    }

    /**
     * 判断下载图书章节文件是否存在
     */
    public boolean isDownloadChapterFileExist(ModelDownloadFile file) {
        if (file == null || file.getDownloadFilePathName() == null || file.getDownloadFilePathName().length() == 0) {
            return false;
        }

        final String localPath = file.getDownloadFilePathName();
        File downLocalFile = new File(localPath);
        return downLocalFile.exists();
    }

    /**
     * 下载图书章节音频文件保存路径 "图书ID_章节ID_地址哈希.yt" 格式
     */
    public String getDownloadChapterLocalPath(ModelDownloadFile file) {
        // Returns "" when the file or its URL is null. String.hashCode can be negative, which
        // gives a name such as 12_345_-987.yt.
        String path = "";
        if (file != null && file.getAudioUrl() != null) {
            path = ConstantsUtil.DOWNLOAD_BOOK_DIR + file.getBookId() + "_" + file.getChapterId() + "_" + file.getAudioUrl().hashCode()
                    + ".yt";
        }
        return path;
    }

    public String getDownloadChapterLocalPathTemp(ModelDownloadFile file) {
        String path = "";
        if (file != null && file.getDownloadFilePathName() != null) {
            // Only the ".yt" suffix changes, so a ".yt" inside a directory name stays. For example,
            // "12_345_9.yt" becomes "12_345_9.temp".
            path = file.getDownloadFilePathName().replaceAll("\\.yt$", ".temp");
        }

        return path;
    }

    /**
     * 某图书剧集是否已下载
     *
     * @return 存在则返回下载音频文件路径
     */
    public String getDownloadedChapterAudioPath(int bookId, ModelAudioChapter chapter) {
        // Returns a path only when the chapter's first file in that book is finished and still on
        // disk. Unfinished files, and finished files gone from disk, both give "".
        if (!mDownloadChapterIds.contains(chapter.getId() + "")) {
            return "";
        }

        List<ModelDownloadFile> files = mBookHash.get(bookId);
        if (files == null || files.size() == 0) {
            return "";
        }

        String localPath = "";
        for (ModelDownloadFile file : files) {
            if (file.getChapterId() != chapter.getId()) {
                continue;
            }

            if (file.getDownloadState() == 3) {
                localPath = file.getDownloadFilePathName();

                File localFile = new File(localPath);
                if (!localFile.exists()) {
                    return "";
                }
            }

            break;
        }

        return localPath;
    }

    public List<OnDownloadListener> getDownloadListeners() {
        return mDownloadListeners;
    }

    /**
     * Returns the live master list, not a copy.
     */
    public List<ModelDownloadFile> getDownloadFiles() {
        return mDownloadFiles;
    }

    /**
     * 保存所有文件的状态和进度
     */
    public synchronized void saveAllDownloadFileState() {
        // Progress after the first chunk lives only in memory, since setProgress writes to the
        // database once per start; this batch write by id persists it.
        DownloadFileDao.getInstance().update(mDownloadFiles, "id");
    }
}
