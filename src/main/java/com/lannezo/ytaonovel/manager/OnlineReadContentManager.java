/*
 * Drives the online novel reader as one shared instance that holds the open book, its chapter list
 * and the current chapter. Chapter text comes from a cache file, a download file or a network
 * request, and is written to a private temporary file in GBK and memory-mapped so that pages can
 * be cut by byte offsets. loadCurPage lays out a page forward from mBufEnd into mLineCount lines
 * measured with the TextView's Paint. pageUp walks backward from mBufBegin, and prePage/nextPage
 * cross chapter boundaries by reloading through loadChapterContent. Each page keeps its paragraphs
 * with their line spans, so PlayerEngineManager speech reads paragraph by paragraph, highlights
 * the current paragraph and turns the page after the last one. setTextView must run before any
 * page is laid out, and state changes reach registered OnReadStateListener objects.
 */
package com.lannezo.ytaonovel.manager;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityOnlineBookReader;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpAddChapterAdShow;
import com.lannezo.ytaonovel.asynctask.HttpAddChapterReadCount;
import com.lannezo.ytaonovel.asynctask.HttpGetChapterContent;
import com.lannezo.ytaonovel.asynctask.HttpGetChapterContentByA;
import com.lannezo.ytaonovel.asynctask.HttpGetChapterContentByFr;
import com.lannezo.ytaonovel.asynctask.HttpGetChapterList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.db.BookMarkDao;
import com.lannezo.ytaonovel.db.OnlineBookChapterDao;
import com.lannezo.ytaonovel.db.OnlineBookChapterManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookMark;
import com.lannezo.ytaonovel.model.ModelChapterContent;
import com.lannezo.ytaonovel.model.ModelChapterContentError;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.model.ModelParagraph;
import com.lannezo.ytaonovel.receiver.NotificationClickReceiver;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementing OnPlayStateListener lets startSpeakCurPage and resumeSpeak register this instance
 * with PlayerEngineManager, so that PLAY_OVER events come back here and move reading to the next
 * paragraph or page.
 */
public class OnlineReadContentManager implements PlayerEngineManager.OnPlayStateListener {
    /**
     * Created lazily by getInstance; every caller shares this one object, so book, page and
     * playback state persist across screens.
     */
    private static OnlineReadContentManager instance;

    /**
     * Book being read; it must be non-null before any chapter-loading path runs, because those
     * paths dereference it without checking, and loadCurPage writes reading progress into it.
     */
    private ModelBook mBook;
    /**
     * Current chapter; it is always taken from mChapters, and its sort value is the key that
     * checkCurChapterIndex, changeChapter and the bookmark code use to match chapters.
     */
    private ModelOnlineChapter mChapter;
    /**
     * Chapter list from the per-book DAO, replaced in place by the network list callbacks; prePage
     * and nextPage index it with curChapterIndex to step between chapters.
     */
    private List<ModelOnlineChapter> mChapters;

    /**
     * Per-book chapter DAO set in startReadBook; the chapter-list callbacks rewrite its rows on a
     * background thread.
     */
    private OnlineBookChapterDao mDao;

    // 当前章节在章节列表中的索引
    private int curChapterIndex;

    /**
     * Set to true only when prePage or nextPage finds the chapter buffer already at its start or
     * end; reset() clears both flags.
     */
    private boolean mIsFirstPage, mIsLastPage;

    // 缓冲区内当前的一页内容
    private int mLineCount; // 行数
    /**
     * Width in pixels given to breakText, which is the TextView width minus two density units; for
     * example, 1080 px at density 3 gives 1074.
     */
    private int mTvWidth;
    private int mTvHeight;
    /**
     * Larger of the stored calLineHeight preference and the TextView's own line height, chosen in
     * updateLineCount so that mLineCount never overestimates how many lines fit.
     */
    private int mTvLineHeight;
    private TextView mTvContent;
    private Paint mPaint;

    // 阅读状态
    private ReadState readState;
    /**
     * Error detail for the *_FAILED read states, carrying the book id as a string; listeners read
     * it through getChapterContentError after a failure notification.
     */
    private ModelChapterContentError chapterContentError;

    // 播放状态
    private int mCurPlayParagraph;

    /**
     * Built once in showNotification and reused on each later call; only its content intent and
     * custom view are replaced.
     */
    private Notification notification;
    private RemoteViews contentView;
    /**
     * Fixed id passed to startForeground, so each call updates the same notification instead of
     * adding another.
     */
    private static final int START_PLAY_NOTIFICATION_ID = 1;

    // 当前章节是否从后面开始读
    private boolean gotoChapterLastPageFlag;

    // 距上次显示广告已翻过的页数
    private int mNoAdPages;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private OnlineReadContentManager() {

    }

    /**
     * Returns the shared manager, creating it on the first call.
     */
    public static OnlineReadContentManager getInstance() {
        if (instance == null) {
            synchronized (OnlineReadContentManager.class) {
                instance = new OnlineReadContentManager();
            }
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 数据相关
    // 文件相关
    private File mBookFile = null;
    /**
     * Read-only mapping of the current chapter's temporary file, accessed by absolute index with
     * get(i), so its position does not matter; null until openbook succeeds.
     */
    private MappedByteBuffer mBuf = null;
    /**
     * mBufLen is the mapped length in bytes, and mBufBegin to mBufEnd is the byte range of the
     * page now shown, with the end exclusive.
     */
    private int mBufLen = 0;
    private int mBufBegin = 0;
    private int mBufEnd = 0;
    /**
     * Charset used to decode paragraphs and to re-encode leftover text; it matches the GBK used
     * when the temporary file is written, so byte offsets and decoded characters agree.
     */
    private String mCharsetName = "GBK";
    /**
     * Lines of the current page, each short enough to fit mTvWidth; it holds at most mLineCount
     * lines.
     */
    private List<String> mLines = new ArrayList<>();
    /**
     * One entry per paragraph on the page, holding the first and last index into mLines; it runs
     * parallel, index for index, with mParagraphList because loadCurPage adds to both once per
     * paragraph.
     */
    private List<ModelParagraph> mParagraphPosList = new ArrayList<>();
    /**
     * Text of each paragraph part visible on the page, without its line terminator; this is what
     * speech reads and what the start-content snippet is taken from.
     */
    private List<String> mParagraphList = new ArrayList<>();
    /**
     * Exposed through getListeners so that screens can add and remove themselves; the notify
     * methods skip null entries.
     */
    private List<OnReadStateListener> mListeners = new ArrayList<>();
    /**
     * Chapter ids whose free-mode content response had getA() equal to 1; the page-turn ad gate in
     * prePage and nextPage looks up mChapter.getNid() here.
     */
    private Set<String> mChapterA = new HashSet<>();
    /**
     * Book ids updated in step with mChapterA by the free-mode content callback.
     */
    private Set<String> mBookA = new HashSet<>();

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 数据访问类

    public String getDisplayStr() {
        List<String> displayStr = mLines;
        ModelParagraph currentPlayParagraph = null;
        // mCurPlayParagraph can equal the list size after the last paragraph finishes, because
        // playStateChanged increments it before checking, so the guard leaves nothing highlighted
        // in that case.
        if (mCurPlayParagraph < mParagraphPosList.size()) {
            currentPlayParagraph = mParagraphPosList.get(mCurPlayParagraph);
        }
        String content = "";
        boolean readingHighlight = GlobalManager.getInstance().isReadingHighlight();
        for (int i = 0; i < displayStr.size(); i++) {
            // 用字体颜色高亮正在读的段落
            PlayerEngineManager.PlayState playState = PlayerEngineManager.getInstance().getPlayState();
            if (playState == PlayerEngineManager.PlayState.PLAYING
                    && readingHighlight
                    && currentPlayParagraph != null
                    && i == currentPlayParagraph.getStartLine()) {
                content += "<font color=\"" + BusinessUtil.getHighlightTextColor() + "\">";
            }

            String line = displayStr.get(i);
            // An empty line becomes a single space so that the <br> still produces a visible blank
            // row between paragraphs.
            if (line.length() == 0) {
                line = " ";
            }
            content += TextUtils.htmlEncode(line) + "<br>";

            if (playState == PlayerEngineManager.PlayState.PLAYING
                    && readingHighlight
                    && currentPlayParagraph != null
                    && i == currentPlayParagraph.getEndLine()) {
                content += "</font>";
            }
        }

        return content;
    }

    public ModelBook getCurBook() {
        return mBook;
    }

    /**
     * Stores a bookmark at the start of the current page. autoCreate is stored as given, and
     * startReadBook passes 1 when it switches books. The method does nothing without a book,
     * mapped text (mBufLen 0) or a chapter.
     */
    public void saveBookMark(int autoCreate) {
        if (mBook == null) {
            return;
        }

        if (mBufLen == 0 || mChapter == null) {
            return;
        }

        ModelBookMark bookMark = new ModelBookMark();
        bookMark.setStartPos(mBufBegin);
        bookMark.setBookId(mBook.getBookId());
        bookMark.setAutoCreate(autoCreate);
        bookMark.setTime(System.currentTimeMillis());
        bookMark.setLastReadChapter(mChapter.getSort());

        // Keeps only the first paragraph whose trimmed text is non-empty, because the loop breaks
        // once something has been appended; for example, ["", "  Hello"] gives "Hello". The result
        // is then cut to 60 characters.
        String startContent = "";
        for (int i = 0; i < mParagraphList.size(); i++) {
            if (startContent.length() != 0) {
                break;
            }
            startContent +=  mParagraphList.get(i).trim();
        }
        if (startContent.length() > 60) {
            startContent = startContent.substring(0, 60);
        }
        bookMark.setStartContent(startContent);

        // Percentage of the page start within the chapter, with two decimals; for example,
        // mBufBegin 1500 of mBufLen 6000 gives "25.00%".
        double per = 100 / (mBufLen * 1.0);
        String percent = String.format("%.2f", mBufBegin * per) + "%";
        bookMark.setPercent(percent);
        BookMarkDao.getInstance().insert(bookMark);
    }

    /**
     * 重置所有数据
     */
    public void resetAllData() {
        // Clears book, chapter, chapter list, play position and paragraph data, then paging state
        // through reset(); readState returns to IDLE, but no listener is notified.
        mCurPlayParagraph = 0;

        mBook = null;
        mChapter = null;
        mChapters = null;

        mParagraphPosList.clear();
        mParagraphList.clear();

        readState = ReadState.IDLE;

        reset();
    }

    /**
     * 重置必须重置的数据
     */
    public void reset() {
        // Clears only paging state and the mapped buffer, keeping the book, chapter, chapter list
        // and paragraph lists; loadChapterContent calls it before mapping each new chapter.
        mIsFirstPage = false;
        mIsLastPage = false;

        mBookFile = null;
        mBufBegin = 0;
        mBufEnd = 0;
        mBufLen = 0;

        mLines.clear();

        // clear() only resets the buffer's position and limit; dropping the reference releases the
        // mapping for collection.
        if (mBuf != null) {
            mBuf.clear();
            mBuf = null;
        }
    }

    /**
     * 打开一本书籍
     * @param strFilePath 书籍路径
     */
    public void openbook(String strFilePath) {
        // Maps the whole file read-only and sets mBufLen from its length, truncated to int. On an
        // exception the stack trace is printed and mBuf stays as reset() left it.
        try {
            mBookFile = new File(strFilePath);
            long lLen = mBookFile.length();
            mBufLen = (int) lLen;
            RandomAccessFile raf = new RandomAccessFile(mBookFile, "r");
            try {
                // Closing the RandomAccessFile right after mapping is allowed, because a
                // MappedByteBuffer stays valid after its channel is closed.
                mBuf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, lLen);
            } finally {
                raf.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置TextView
     */
    public void setTextView(TextView tvContent) {
        // Captures the TextView's Paint and size and recomputes mLineCount. The view must already
        // be laid out, because getWidth and getHeight are read directly; any exception is printed
        // and the remaining fields keep their old values.
        try {
            mTvContent = tvContent;
            mPaint = mTvContent.getPaint();

            // Two density units are subtracted from the width; for example, a 1080 px view at
            // density 3 leaves 1074 px for breakText.
            mTvWidth = (int) (mTvContent.getWidth() - 2 * MethodsUtil.getScreenDensity());
            mTvHeight = mTvContent.getHeight();

            updateLineCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the usable line height and the line count per page; it depends on mTvContent and
     * mTvHeight from setTextView.
     */
    public void updateLineCount() {
        int lineHeightCal = PreferencesUtil.getInstance(MyApp.mInstance).getInt("calLineHeight");
        int lineHeightReal = mTvContent.getLineHeight();
        if (lineHeightCal > lineHeightReal) {
            mTvLineHeight = lineHeightCal;
        } else {
            mTvLineHeight = lineHeightReal;
        }

        // For example, a stored calLineHeight of 60 against a real line height of 54 picks 60, and
        // a 1800 px view then holds 1800 / 60 = 30 lines.
        mLineCount = mTvHeight / mTvLineHeight; // 可显示的行数
    }

    /**
     * 读取上一段落
     */
    protected byte[] readParagraphBack(int curPos) {
        // Returns the bytes from the start of the paragraph that ends at curPos up to curPos. The
        // newline just before curPos, which ends that same paragraph, is skipped by the i !=
        // curPos - unit check. The scan stops at the newline before it and steps past that
        // newline. For example, with "ab\ncd\n" and curPos 6, index 5 is skipped, index 2 matches,
        // i becomes 3 and the three bytes "cd\n" are returned. The UTF-16 branches do the same
        // thing in two-byte units.
        byte b0, b1;
        int i = 0;
        if (mCharsetName.equals("UTF-16LE")) {
            i = curPos - 2;
            while (i > 0) {
                b0 = mBuf.get(i);
                b1 = mBuf.get(i + 1);
                if (b0 == 0x0a && b1 == 0x00 && i != curPos - 2) {
                    i += 2;
                    break;
                }
                i--;
            }

        } else if (mCharsetName.equals("UTF-16BE")) {
            i = curPos - 2;
            while (i > 0) {
                b0 = mBuf.get(i);
                b1 = mBuf.get(i + 1);
                if (b0 == 0x00 && b1 == 0x0a && i != curPos - 2) {
                    i += 2;
                    break;
                }
                i--;
            }
        } else {
            i = curPos - 1;
            while (i > 0) {
                b0 = mBuf.get(i);
                if (b0 == 0x0a && i != curPos - 1) {
                    i++;
                    break;
                }
                i--;
            }
        }
        // When curPos is below one unit, i starts negative; for example, curPos 0 in UTF-16 gives
        // -2, which is clamped to 0 and yields an empty array.
        if (i < 0)
            i = 0;
        // If the scan reaches index 0 without finding a newline, the paragraph is taken to start
        // at byte 0, so the first paragraph of a chapter is returned in full.
        int nParaSize = curPos - i;
        byte[] buf = new byte[nParaSize];
        for (int j = 0; j < nParaSize; j++) {
            buf[j] = mBuf.get(i + j);
        }

        return buf;
    }

    /**
     * 读取下一段落
     */
    protected byte[] readParagraphForward(int curPos) {
        // Returns the bytes from curPos through the next newline, inclusive, or to the end of the
        // buffer. For example, "ab\ncd\n" read from 0 gives "ab\n" and from 3 gives "cd\n"; at
        // curPos equal to mBufLen the array is empty.
        int i = curPos;
        byte b0, b1;
        if (mCharsetName.equals("UTF-16LE")) {
            while (i < mBufLen - 1) {
                b0 = mBuf.get(i++);
                b1 = mBuf.get(i++);
                if (b0 == 0x0a && b1 == 0x00) {
                    break;
                }
            }
        } else if (mCharsetName.equals("UTF-16BE")) {
            while (i < mBufLen - 1) {
                b0 = mBuf.get(i++);
                b1 = mBuf.get(i++);
                if (b0 == 0x00 && b1 == 0x0a) {
                    break;
                }
            }
        } else {
            while (i < mBufLen) {
                b0 = mBuf.get(i++);
                if (b0 == 0x0a) {
                    break;
                }
            }
        }
        int nParaSize = i - curPos;
        byte[] buf = new byte[nParaSize];
        for (int j = 0; j < nParaSize; j++) {
            buf[j] = mBuf.get(curPos + j);
        }
        return buf;
    }

    /**
     * 加载目前需要显示的字符
     */
    public void loadCurPage() {
        // Lays out one page forward from mBufEnd, so callers first set mBufEnd to the page start
        // (setBeginPos, nextPage or pageUp do this). The method advances mBufEnd past the bytes
        // consumed, builds the new lines and paragraphs in local lists, and commits them to the
        // fields only at the end.
        List<ModelParagraph> paragraphPosList = new ArrayList<>();
        List<String> paragraphList = new ArrayList<>();

        // The page start before advancing; it is saved as the book's reading position and
        // percentage below.
        int oldBufEnd = mBufEnd;

        List<String> lines = new ArrayList<>();
        String strParagraph = "";
        // Stops when the page holds mLineCount lines or the chapter bytes run out, so the last
        // page of a chapter can be short.
        while (lines.size() < mLineCount && mBufEnd < mBufLen) {
            byte[] paraBuf = readParagraphForward(mBufEnd); // 读取一个段落
            mBufEnd += paraBuf.length;

            try {
                strParagraph = new String(paraBuf, mCharsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 段落去掉换行符
            String strReturn = "";
            // Records which terminator was removed so that the leftover byte count can include it.
            // "\r\n" is tested first so that a CRLF paragraph does not keep a stray '\r'.
            if (strParagraph.indexOf("\r\n") != -1) {
                strReturn = "\r\n";
                strParagraph = strParagraph.replaceAll("\r\n", "");
            } else if (strParagraph.indexOf("\n") != -1) {
                strReturn = "\n";
                strParagraph = strParagraph.replaceAll("\n", "");
            }

            ModelParagraph modelParagraph = new ModelParagraph();
            paragraphPosList.add(modelParagraph);

            // A blank paragraph still takes one empty line, which keeps the visual gap between
            // paragraphs.
            modelParagraph.setStartLine(lines.size());
            if (strParagraph.length() == 0) {
                lines.add(strParagraph);
            }

            String strRemain = strParagraph;
            while (strRemain.length() > 0) {
                // breakText returns how many leading characters fit mTvWidth; the min guard keeps
                // substring within bounds.
                int nSize = mPaint.breakText(strRemain, true, mTvWidth, null);
                if (nSize > strRemain.length()) {
                    nSize = strRemain.length();
                }
                lines.add(strRemain.substring(0, nSize));
                strRemain = strRemain.substring(nSize);
                // Once the page is full, the rest of this paragraph stays in strRemain and is
                // handled below.
                if (lines.size() >= mLineCount) {
                    break;
                }
            }

            // For a blank paragraph the start and end line are the same single empty line.
            modelParagraph.setEndLine(lines.size() - 1);

            int remainLength = strRemain.length();
            // Keeps only the displayed part; for example, a 100-character paragraph with 30
            // characters left over stores its first 70 characters, so speech and snippets match
            // the screen.
            paragraphList.add(strParagraph.substring(0, strParagraph.length() - remainLength));

            // 本页未显示完的部分留给下一页
            if (remainLength != 0) {
                // Moves mBufEnd back by the encoded size of the leftover text plus its terminator,
                // so the next page starts mid-paragraph. For example, 30 GBK Chinese characters at
                // two bytes each plus "\r\n" move it back 62 bytes.
                try {
                    mBufEnd -= (strRemain + strReturn).getBytes(mCharsetName).length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            strParagraph = strRemain;
        }

        // Same first-non-blank-paragraph snippet, cut to 60 characters, as in saveBookMark.
        String startContent = "";
        for (int i = 0; i < paragraphList.size(); i++) {
            if (startContent.length() != 0) {
                break;
            }
            startContent +=  paragraphList.get(i).trim();
        }
        if (startContent.length() > 60) {
            startContent = startContent.substring(0, 60);
        }

        // Each page load writes progress into the book and updates it through BookDao on the
        // calling thread: percentage and position of the page start, snippet, chapter sort and
        // name, and time.
        if (mChapter != null) {
            double per = 100 / (mBufLen * 1.0);
            String percent = String.format("%.2f", oldBufEnd * per) + "%";
            mBook.setPercent(percent);
            mBook.setStartContent(startContent);
            mBook.setStartPos(oldBufEnd);
            mBook.setLastReadChapter(mChapter.getSort());
            mBook.setLastReadChapterName(mChapter.getChapter_name());
            mBook.setLastReadTime(System.currentTimeMillis());
            mBook.setPreFavorite(0);
            BookDao.getInstance().updateBook(mBook);
        }

        // Fields are replaced only after layout, so getDisplayStr and speech never see a
        // half-built page.
        mLines.clear();
        mLines.addAll(lines);

        mParagraphPosList.clear();
        mParagraphPosList.addAll(paragraphPosList);

        mParagraphList.clear();
        mParagraphList.addAll(paragraphList);
    }

    /***
     * 获取向前显示的字符
     */
    protected void pageUp() {
        // Walks backward from mBufBegin, reading whole paragraphs until at least mLineCount lines
        // are collected or byte 0 is reached. It then drops surplus lines from the top, advancing
        // mBufBegin by each dropped line's encoded length. Finally it sets mBufEnd to mBufBegin so
        // that loadCurPage can lay out forward from the new start.
        if (mBufBegin < 0) {
            mBufBegin = 0;
        }
        List<String> lines = new ArrayList<>();
        String strParagraph = "";
        while (lines.size() < mLineCount && mBufBegin > 0) {
            List<String> paragraphLines = new ArrayList<>();
            byte[] paraBuf = readParagraphBack(mBufBegin); // 读取上一个段落
            mBufBegin -= paraBuf.length;
            try {
                strParagraph = new String(paraBuf, mCharsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Both terminator forms are stripped here, because a backward read does not need to
            // restore leftover bytes the way loadCurPage does.
            strParagraph = strParagraph.replaceAll("\r\n", "");
            strParagraph = strParagraph.replaceAll("\n", "");

            if (strParagraph.length() == 0) {
                paragraphLines.add(strParagraph);
            }
            while (strParagraph.length() > 0) {
                int nSize = mPaint.breakText(strParagraph, true, mTvWidth, null);
                if (nSize > strParagraph.length()) {
                    nSize = strParagraph.length();
                }
                paragraphLines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
            }
            // Each earlier paragraph is inserted in front, which keeps the lines in reading order
            // while the scan moves backward.
            lines.addAll(0, paragraphLines);
        }
        // For example, with mLineCount 10 and 13 lines collected, the first 3 lines are removed
        // and their encoded byte lengths are added to mBufBegin.
        while (lines.size() > mLineCount) {
            try {
                mBufBegin += lines.get(0).getBytes(mCharsetName).length;
                lines.remove(0);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The page is rebuilt forward by loadCurPage, so only the new start offset from this
        // method is used.
        mBufEnd = mBufBegin;
    }

    // 是否在观看视频后的免广告时间内
    private boolean checkInVideoFreeTime() {
        // Returns true only while a stored video reward is still within its window. The "vrTime"
        // preference is Base64-decoded as UTF-8, passed through BusinessUtil.encodeKey with 5, and
        // split on ';' into exactly three fields: ad type, ad id and record time in milliseconds.
        // Any missing value or parse failure returns false.
        String encodeTime = PreferencesUtil.getInstance(MyApp.mInstance).getString("vrTime");
        if (encodeTime.length() == 0) {
            return false;
        }
        String decode = "";
        try {
            decode = new String(Base64.decode(encodeTime, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        String encode = BusinessUtil.encodeKey(decode, 5);
        String[] strings = encode.split(";");
        if (strings.length != 3) {
            return false;
        }
        int adType;
        try {
            adType = Integer.valueOf(strings[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        String adId = strings[1];
        long recordTime;
        try {
            recordTime = Long.valueOf(strings[2]);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The window length in minutes comes from the online config; a missing or non-numeric
        // value returns false.
        String videoFreeMinuteStr = OnlineConfigManager.getConfigParams(MyApp.mInstance, "videoFreeMinute");
        int videoFreeMinute;
        try {
            videoFreeMinute = Integer.valueOf(videoFreeMinuteStr);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // A negative interval, meaning the record lies in the future, fails the check; for
        // example, 30 minutes gives a window of 1,800,000 ms.
        long interval = Calendar.getInstance().getTimeInMillis() - recordTime;
        if (interval < 0 || interval > videoFreeMinute * 60 * 1000) {
            return false;
        }
        // The ad type picks a fixed label for the report: 1, 2 and 3 map to their own labels, and
        // any other value keeps the default "TT".
        String a2s = "TT";
        if (adType == 1) {
            a2s = "GDT";
        } else if (adType == 2) {
            a2s = "TM";
        } else if (adType == 3) {
            a2s = "BD";
        }

        // Each true result also reports a video ad show for the current chapter; callers check
        // mChapter before calling.
        HttpAddChapterAdShow.runTask(mChapter.getNid(), a2s, "video", adId, null);
        return true;
    }

    /**
     * Turns back one page. bringInCategory true skips the ad gate, as curPage does. autoPlay true
     * restarts speech on the new page.
     */
    public void prePage(boolean autoPlay, boolean bringInCategory) {
        // 免费模式下，翻页达到一定数量显示广告，观看视频后的免广告时间内除外
        if (!GlobalManager.getInstance().isAppAudit() && !bringInCategory && mNoAdPages >= BusinessUtil.getPagesPerReaderAd() && BusinessUtil.isFreeMode()) {
            if (mChapter != null && mChapter.getNid() != null && mChapterA.contains(mChapter.getNid())) {
                if (!checkInVideoFreeTime()) {
                    readState = ReadState.SHOW_AD;
                    mNoAdPages = 0;
                    notifyReadStateChanged();
                    return;
                }
            }
        }

        // At the chapter start, the previous chapter is loaded with gotoChapterLastPageFlag set,
        // so loadChapterContent jumps to its last page; on the first chapter only a toast is
        // shown.
        if (mBufBegin <= 0) {
            mBufBegin = 0;
            mIsFirstPage = true;
            if (mChapters != null && curChapterIndex > 0) {
                mChapter = mChapters.get(--curChapterIndex);
                gotoChapterLastPageFlag = true;
                loadChapterContent(null);
            } else {
                MethodsUtil.showToast("没有了");
            }
            return;
        }
        mIsFirstPage = false;
        // mLines is emptied first because pageUp builds its lines locally and loadCurPage refills
        // the field.
        mLines.clear();

        // pageUp moves the start back and sets mBufEnd to it; loadCurPage then lays out the page
        // forward from there.
        pageUp();
        loadCurPage();
        mNoAdPages++;
        if (autoPlay) {
            startSpeakCurPage();
        }
        readState = ReadState.LOAD_CHAPTER_CONTENT_SUCCESS;
        notifyReadStateChanged();
    }

    /**
     * Turns forward one page, with the same ad gate and autoPlay behaviour as prePage.
     */
    public void nextPage(boolean autoPlay, boolean bringInCategory) {
        // 免费模式下，翻页达到一定数量显示广告，观看视频后的免广告时间内除外
        if (!GlobalManager.getInstance().isAppAudit() && !bringInCategory && mNoAdPages >= BusinessUtil.getPagesPerReaderAd() && BusinessUtil.isFreeMode()) {
            if (mChapter != null && mChapter.getNid() != null && mChapterA.contains(mChapter.getNid())) {
                if (!checkInVideoFreeTime()) {
                    readState = ReadState.SHOW_AD;
                    mNoAdPages = 0;
                    notifyReadStateChanged();
                    return;
                }
            }
        }

        // At the end of the chapter, the next chapter loads from its saved position or from 0,
        // because the last-page flag is not set. At the end of the book, background music is
        // released and a toast is shown.
        if (mBufEnd >= mBufLen) {
            mIsLastPage = true;
            if (mChapters != null && curChapterIndex < mChapters.size() - 1) {
                mChapter = mChapters.get(++curChapterIndex);
                loadChapterContent(null);
            } else {
                GlobalManager.getInstance().releaseBgMusic();
                MethodsUtil.showToast("没有了");
            }
            return;
        }
        mIsLastPage = false;
        // The new page starts where the previous page ended.
        mBufBegin = mBufEnd;
        loadCurPage();
        mNoAdPages++;
        if (autoPlay) {
            startSpeakCurPage();
        }
        readState = ReadState.LOAD_CHAPTER_CONTENT_SUCCESS;
        notifyReadStateChanged();
    }

    public boolean isfirstPage() {
        return mIsFirstPage;
    }

    public void setIslastPage(boolean isLast) {
        mIsLastPage = isLast;
    }

    public boolean islastPage() {
        return mIsLastPage;
    }

    /**
     * Returns the end of the current page, not its start; curPage compares the target position
     * against it.
     */
    public int getCurPostion() {
        return mBufEnd;
    }

    public int getCurPostionBeg() {
        return mBufBegin;
    }

    /**
     * Collapses the page to an empty range at pos, so the next loadCurPage starts exactly there.
     */
    public void setBeginPos(int pos) {
        mBufBegin = mBufEnd = pos;
    }

    public int getBufLen() {
        return mBufLen;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 网络请求类

    /**
     * 静默更新数据库的章节列表，不通知UI
     */
    public void updateChapterList() {
        // Refreshes the chapter list silently: with refresh true, a successful response replaces
        // mChapters in place and rewrites the DAO on a background thread. Failures are ignored,
        // listeners are not notified, and curChapterIndex is left unchanged. Only the two-argument
        // responseSuccess does any work.
        HttpGetChapterList.runTask(
                mBook.getBookId(),
                true,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineChapter>>() {
                    @Override
                    public void responseSuccess(List<ModelOnlineChapter> object) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object object) {

                    }

                    @Override
                    public void responseSuccess(List<ModelOnlineChapter> object, HttpRequestBaseTask<List<ModelOnlineChapter>> task) {
                        // Requires mChapters to be non-null, which startReadBook guarantees by
                        // loading it from the DAO.
                        mChapters.clear();
                        mChapters.addAll(object);

                        // A snapshot is taken so that a later clear() on mChapters cannot change
                        // what the background write sees.
                        final List<ModelOnlineChapter> chapters = new ArrayList<>(mChapters);
                        new Thread() {
                            @Override
                            public void run() {
                                mDao.resetChapters(chapters);
                            }
                        }.start();
                    }

                    @Override
                    public void responseException(Exception e, Object object) {

                    }
                }
        );
    }

    /**
     * 请求章节列表，成功后加载章节内容
     */
    private void requestChapterList(final boolean refresh) {
        // Each callback casts the task back to HttpGetChapterList and compares book ids, so a
        // response for a book that is no longer open is dropped.
        HttpGetChapterList.runTask(
                mBook.getBookId(),
                refresh,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineChapter>>() {
                    @Override
                    public void responseSuccess(List<ModelOnlineChapter> object) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed error, Object task) {
                        // The task object identifies which book's list this response belongs to.
                        HttpGetChapterList chapterList = (HttpGetChapterList) task;
                        // 判断是否是当前章节列表
                        if (mBook == null || mBook.getBookId() != chapterList.getBookId()) {
                            return;
                        }

                        // On a failure, listeners see GET_CHAPTER_LIST_FAILED with the server's
                        // message in chapterContentError.
                        readState = ReadState.GET_CHAPTER_LIST_FAILED;
                        chapterContentError = new ModelChapterContentError(error.getValue());
                        chapterContentError.setBookId(chapterList.getBookId() + "");
                        notifyReadStateChanged();
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        HttpGetChapterList chapterList = (HttpGetChapterList) task;
                        // 判断是否是当前章节列表
                        if (mBook == null || mBook.getBookId() != chapterList.getBookId()) {
                            return;
                        }

                        readState = ReadState.GET_CHAPTER_LIST_FAILED;
                        chapterContentError = new ModelChapterContentError(e.getMessage());
                        chapterContentError.setBookId(chapterList.getBookId() + "");
                        notifyReadStateChanged();
                    }

                    @Override
                    public void responseSuccess(List<ModelOnlineChapter> object, HttpRequestBaseTask<List<ModelOnlineChapter>> task) {
                        HttpGetChapterList chapterList = (HttpGetChapterList) task;

                        // 判断是否是当前章节列表
                        if (mBook == null || mBook.getBookId() != chapterList.getBookId()) {
                            return;
                        }

                        // 当前书没有章节
                        if (object == null || object.size() == 0) {
                            // An empty list is reported as a list failure rather than loading a
                            // chapter.
                            readState = ReadState.GET_CHAPTER_LIST_FAILED;
                            chapterContentError = new ModelChapterContentError("本书没有章节");
                            chapterContentError.setBookId(mBook.getBookId() + "");
                            notifyReadStateChanged();
                            return;
                        }

                        // Replaces the list contents in place, so references already returned by
                        // getChapters see the new chapters.
                        mChapters.clear();
                        mChapters.addAll(object);

                        // The DB copy of the chapter list is rewritten off the UI thread from a
                        // copy of the mChapters list.
                        final List<ModelOnlineChapter> chapters = new ArrayList<>(mChapters);
                        new Thread() {
                            @Override
                            public void run() {
                                mDao.resetChapters(chapters);
                            }
                        }.start();

                        // 如果是最开始请求
                        if (mChapter == null) {
                            // 第一章
                            mChapter = mChapters.get(0);
                        }

                        // The position is found by sort, because mChapter may be a chapter object
                        // from before the refresh.
                        checkCurChapterIndex();

                        // 请求章节内容
                        loadChapterContent(null);
                    }
                }
        );
    }

    /**
     * Loads a chapter into the page buffer. Non-empty content, fresh from a request, is used
     * directly; otherwise the cache file and then the download file are read as GBK. If neither
     * exists, requestChapterContent runs, and its success calls back here with the text. The text
     * is written to one temporary file, shared by all chapters, and mapped.
     */
    private void loadChapterContent(String content) {
        reset();

        // 判断是否有缓存或下载
        if ((content != null && content.length() > 0) || BusinessUtil.isChapterCached(mBook.getBookId(), mChapter.getNid(), mChapter.getUpdateTime()) || BusinessUtil.isChapterDownloaded(mBook.getBookId(), mChapter.getNid(), mChapter.getUpdateTime())) {
            // For books whose getFrom() is 2, a read count is reported; a non-numeric nid only
            // prints the exception.
            if (mBook.getFrom() == 2) {
                try {
                    HttpAddChapterReadCount.runTask(Integer.valueOf(mChapter.getNid()), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // LOAD_CHAPTER_CONTENT is announced before the synchronous file reads and layout.
            readState = ReadState.LOAD_CHAPTER_CONTENT;
            notifyReadStateChanged();
            if (content == null || content.length() == 0) {
                // 先尝试去缓存读取文件
                content = FileUtil.readFile(BusinessUtil.getChapterCachePath(mBook.getBookId(), mChapter.getNid(), mChapter.getUpdateTime()), "GBK");
            }

            if (content == null || content.length() == 0) {
                // 再尝试去下载读取文件
                content = FileUtil.readFile(BusinessUtil.getChapterDownloadPath(mBook.getBookId(), mChapter.getNid(), mChapter.getUpdateTime()), "GBK");
            }


            if (content == null || content.length() == 0) {
                // 都读取失败
                content = "未知错误";
            }

            // The temporary file lives in the app-private "readingChapterContent" directory and is
            // overwritten, not appended, for each chapter.
            File file = MyApp.mInstance.getDir("readingChapterContent", Context.MODE_PRIVATE);
            String tempPath = file.getAbsolutePath() + File.separator + "temp.txt";
            try {
                // Written as GBK to match mCharsetName, so the byte offsets used for paging and
                // bookmarks line up with the decoded text.
                FileUtil.writeToFile(tempPath, content, false, "GBK");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 读取文件写入缓冲区
            openbook(tempPath);

            // A saved position is reused only if this chapter is the book's last-read chapter. It
            // is cleared in the model here, and loadCurPage writes the new page start right after.
            int startPos = 0;
            if (mBook.getLastReadChapter() == mChapter.getSort()) {
                // 历史阅读的章节
                startPos = mBook.getStartPos();

                mBook.setStartPos(0);
            } else {
                startPos = 0;
            }
            // A saved position beyond the new text length, for example after the chapter text
            // changed, falls back to the chapter start.
            if (startPos >= mBufLen) {
                startPos = 0;
            }

            // goFront false makes curPage show the page that contains startPos, not one that
            // begins there.
            curPage(startPos, false);

            // The flag is set by prePage when it steps back into this chapter; it is cleared first
            // so later loads start normally.
            if (gotoChapterLastPageFlag) {
                gotoChapterLastPageFlag = false;
                gotoChapterLastPage();
            }

            // Prefetching runs only outside free mode.
            if (!BusinessUtil.isFreeMode()) {
                // 付费模式下才缓存后面的章节
                cacheNext1Chapters(curChapterIndex + 1);
            }
        } else {
            // 缓存和下载都没有，需要请求当前章节内容
            requestChapterContent();
        }
    }

    /**
     * Lays out pages from the current one until mBufEnd reaches mBufLen, leaving the last page
     * loaded. Each loadCurPage also writes progress to the database, so a chapter of N pages
     * causes N book updates.
     */
    private void gotoChapterLastPage() {
        while (mBufEnd < mBufLen) {
            mBufBegin = mBufEnd;
            loadCurPage();
        }

        // 加载后才有数据
        startSpeakCurPage();
        notifyReadStateChanged();
    }

    /**
     * Requests the current chapter through HttpGetChapterContentByA, passing the two caller
     * strings through unchanged. Success goes through the same loadChapterContent path, and a
     * failure publishes the task's own error object with the book id set.
     */
    public void requestChapterContentByAd(String alibcTrade, String alibcFail) {
        readState = ReadState.GET_CHAPTER_CONTENT;
        notifyReadStateChanged();

        HttpGetChapterContentByA.runTask(
                mBook,
                mChapter.getNid(),
                alibcTrade,
                alibcFail,
                mChapter.getUpdateTime(),
                mChapter.getChapter_name(),
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String object) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object object) {
                        // The book id is taken from the task's book, so a response for another
                        // book is ignored.
                        HttpGetChapterContentByA chapterContent = (HttpGetChapterContentByA) object;
                        // 判断是否是正在请求章节
                        if (mBook == null || mBook.getBookId() != chapterContent.getBook().getBookId()) {
                            return;
                        }

                        readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                        chapterContentError = chapterContent.getError();
                        chapterContentError.setBookId(chapterContent.getBook().getBookId() + "");
                        notifyReadStateChanged();
                    }

                    @Override
                    public void responseSuccess(String object, HttpRequestBaseTask<String> task) {
                        HttpGetChapterContentByA chapterContent = (HttpGetChapterContentByA) task;
                        // 判断是否是正在请求章节
                        if (mBook == null || mBook.getBookId() != chapterContent.getBook().getBookId()) {
                            return;
                        }
                        loadChapterContent(object);
                    }

                    @Override
                    public void responseException(Exception e, Object object) {
                        HttpGetChapterContentByA chapterContent = (HttpGetChapterContentByA) object;
                        // 判断是否是正在请求章节
                        if (mBook == null || mBook.getBookId() != chapterContent.getBook().getBookId()) {
                            return;
                        }

                        readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                        chapterContentError = new ModelChapterContentError(e.getMessage());
                        chapterContentError.setBookId(chapterContent.getBook().getBookId() + "");
                        notifyReadStateChanged();
                    }
                }
        );
    }

    /**
     * Fetches the current chapter from the network after announcing GET_CHAPTER_CONTENT. Free mode
     * and paid mode use different tasks and response shapes, but both guard by book id and both
     * finish in loadChapterContent or a GET_CHAPTER_CONTENT_FAILED notification.
     */
    private void requestChapterContent() {
        readState = ReadState.GET_CHAPTER_CONTENT;
        notifyReadStateChanged();

        // Free mode returns a list of content records; paid mode returns the chapter text as a
        // string.
        if (BusinessUtil.isFreeMode()) {
            HttpGetChapterContentByFr.runTask(
                    mBook.getBookId(),
                    mChapter.getNid(),
                    new HttpRequestBaseTask.OnHttpRequestListener<List<ModelChapterContent>>() {
                        @Override
                        public void responseSuccess(List<ModelChapterContent> object) {

                        }

                        @Override
                        public void responseFailed(ModelHttpFailed modelHttpFailed, Object object) {
                            HttpGetChapterContentByFr chapterContent = (HttpGetChapterContentByFr) object;
                            // 判断是否是正在请求章节
                            if (mBook == null || mBook.getBookId() != chapterContent.getBookId()) {
                                return;
                            }

                            readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                            chapterContentError = new ModelChapterContentError(modelHttpFailed.getValue());
                            chapterContentError.setBookId(mBook.getBookId() + "");
                            notifyReadStateChanged();
                        }

                        @Override
                        public void responseSuccess(List<ModelChapterContent> object, HttpRequestBaseTask<List<ModelChapterContent>> task) {
                            HttpGetChapterContentByFr chapterContent = (HttpGetChapterContentByFr) task;
                            // 判断是否是正在请求章节
                            if (mBook == null || mBook.getBookId() != chapterContent.getBookId()) {
                                return;
                            }

                            if (object == null || object.size() == 0) {
                                readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                                chapterContentError = new ModelChapterContentError("本章没有内容");
                                chapterContentError.setBookId(mBook.getBookId() + "");
                                notifyReadStateChanged();
                                return;
                            }

                            // Only the first record is used; for example, a title "Ch 1" gives "Ch
                            // 1\n\n" followed by the body, which lays out as a title paragraph, a
                            // blank line and the text.
                            String finalContent = "";
                            if (object.size() > 0) {
                                finalContent = object.get(0).getTitle() + "\n\n" + object.get(0).getContent();
                                // The chapter id is stored as a string because the ad gate looks
                                // up mChapter.getNid() strings in this set; a value other than 1
                                // removes both entries.
                                if (object.get(0).getA() == 1) {
                                    // 加入A表
                                    mChapterA.add(object.get(0).getChapterId() + "");
                                    mBookA.add(chapterContent.getBookId() + "");
                                } else {
                                    // 去除A表
                                    mChapterA.remove(object.get(0).getChapterId() + "");
                                    mBookA.remove(chapterContent.getBookId() + "");
                                }
                            }
                            loadChapterContent(finalContent);
                        }

                        @Override
                        public void responseException(Exception e, Object object) {
                            HttpGetChapterContentByFr chapterContent = (HttpGetChapterContentByFr) object;
                            // 判断是否是正在请求章节
                            if (mBook == null || mBook.getBookId() != chapterContent.getBookId()) {
                                return;
                            }

                            readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                            chapterContentError = new ModelChapterContentError(e.getMessage());
                            chapterContentError.setBookId(mBook.getBookId() + "");
                            notifyReadStateChanged();
                        }
                    }
            );
        } else {
            // The paid request passes false for its fifth argument, while cacheNext1Chapters
            // passes true for the same parameter.
            HttpGetChapterContent.runTask(
                    mBook.getBookId(),
                    mChapter.getNid(),
                    mChapter.getUpdateTime(),
                    mChapter.getChapter_name(),
                    false,
                    new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                        @Override
                        public void responseSuccess(String object) {

                        }

                        @Override
                        public void responseFailed(ModelHttpFailed error, Object task) {
                            HttpGetChapterContent chapterContent = (HttpGetChapterContent) task;
                            // 判断是否是正在请求章节
                            if (mBook == null || mBook.getBookId() != chapterContent.getBookId()) {
                                return;
                            }

                            // 记录当前章节为最后阅读的章节
                            mBook.setPercent("0%");
                            mBook.setStartContent("");
                            mBook.setStartPos(0);
                            mBook.setLastReadChapter(mChapter.getSort());
                            mBook.setLastReadChapterName(mChapter.getChapter_name());
                            mBook.setLastReadTime(System.currentTimeMillis());
                            mBook.setPreFavorite(0);
                            // The chapter is saved as last read at position 0 and "0%", so
                            // reopening the book returns to the top of this chapter.
                            BookDao.getInstance().updateBook(mBook);

                            // 更新为请求错误
                            readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                            chapterContentError = chapterContent.getError();
                            chapterContentError.setBookId(chapterContent.getBookId() + "");

                            // When the error carries a remaining coin amount and a user is signed
                            // in, the local balance is updated; an unparsable amount only prints
                            // the exception.
                            if (chapterContentError.getLeftCoin() != null && AccountManager.getInstance().getUserInfo() != null) {
                                try {
                                    double leftCoin = Double.valueOf(chapterContentError.getLeftCoin());
                                    AccountManager.getInstance().getUserInfo().setCoin(leftCoin);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            notifyReadStateChanged();
                        }

                        @Override
                        public void responseException(Exception e, Object task) {
                            HttpGetChapterContent chapterContent = (HttpGetChapterContent) task;
                            // 判断是否是正在请求章节
                            if (mBook == null || mBook.getBookId() != chapterContent.getBookId()) {
                                return;
                            }

                            readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                            chapterContentError = new ModelChapterContentError(e.getMessage());
                            chapterContentError.setBookId(chapterContent.getBookId() + "");
                            notifyReadStateChanged();
                        }

                        @Override
                        public void responseSuccess(String object, HttpRequestBaseTask<String> task) {
                            HttpGetChapterContent chapterContent = (HttpGetChapterContent) task;
                            // 判断是否是正在请求章节
                            if (mBook == null || mBook.getBookId() != chapterContent.getBookId()) {
                                return;
                            }
                            loadChapterContent(object);
                        }
                    }
            );
        }
    }

    /**
     * Prefetches the chapter after the current one. Chapters already cached or downloaded are
     * skipped by recursing to the next index, and a successful fetch recurses as well. The chain
     * stops past the end of the list or once the index is more than one beyond curChapterIndex,
     * which is read again at each step.
     */
    private void cacheNext1Chapters(final int chapterIndex) {
        // 创建文件夹
        File file = new File(ConstantsUtil.CACHE_BOOK_DIR);
        // If the cache directory cannot be created, nothing is prefetched.
        file.mkdirs();
        if (!file.exists()) {
            return;
        }

        // 没有书或章节列表
        if (mBook == null || mChapters == null) {
            return;
        }

        // 越界不再下
        if (chapterIndex >= mChapters.size()) {
            return;
        }

        // 只缓存当前章节的下一章
        if (chapterIndex - curChapterIndex > 1) {
            return;
        }

        // For example, with curChapterIndex 5 and a call for 6: if chapter 6 is cached, the
        // recursion to 7 stops at the distance check, so at most chapter 6 is fetched.
        ModelOnlineChapter onlineChapter = mChapters.get(chapterIndex);
        // 已经下载了这章不再下
        if (BusinessUtil.isChapterCached(mBook.getBookId(), onlineChapter.getNid(), onlineChapter.getUpdateTime())) {
            cacheNext1Chapters(chapterIndex + 1);
            return;
        }

        if (BusinessUtil.isChapterDownloaded(mBook.getBookId(), onlineChapter.getNid(), onlineChapter.getUpdateTime())) {
            cacheNext1Chapters(chapterIndex + 1);
            return;
        }

        // 开始下载章节
        HttpGetChapterContent.runTask(
                mBook.getBookId(),
                onlineChapter.getNid(),
                onlineChapter.getUpdateTime(),
                onlineChapter.getChapter_name(),
                true,
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String object) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed error, Object task) {

                    }

                    @Override
                    public void responseSuccess(String object, HttpRequestBaseTask<String> task) {
                        // After a successful fetch the recursion runs once more, and with the
                        // distance check this normally ends the chain.
                        cacheNext1Chapters(chapterIndex + 1);
                    }

                    @Override
                    public void responseException(Exception e, Object task) {

                    }
                }
        );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 操作类

    public void changeChapter(int targetChapter, int targetStartPos) {
        // Finds the chapter by sort, falling back to the first chapter if none matches, then loads
        // it so the page containing targetStartPos is shown. For example, sort 12 with position
        // 3400 opens chapter 12 at the page holding byte 3400. mChapters must be non-empty.
        ModelOnlineChapter targetChapterModel = null;
        int index = 0;
        for (ModelOnlineChapter chapter: mChapters) {
            if (chapter.getSort() == targetChapter) {
                targetChapterModel = chapter;
                curChapterIndex = index;
                break;
            }
            index++;
        }

        if (targetChapterModel != null) {
            mChapter = targetChapterModel;
        } else {
            mChapter = mChapters.get(0);
            curChapterIndex = 0;
        }

        // 记录当前阅读章节
        mBook.setStartPos(targetStartPos);
        // Setting the start position and last-read chapter makes loadChapterContent treat this
        // chapter as the history chapter and resume at targetStartPos.
        mBook.setLastReadChapter(mChapter.getSort());
        loadChapterContent(null);
    }

    /**
     * 开始看一本书
     */
    public void startReadBook(ModelBook book, final ModelOnlineChapter chapter) {
        // Opens a book for reading. The previous book gets an automatic bookmark if it differs,
        // paging is reset, and the chapter list comes from the book's DAO. An empty list starts a
        // network request; otherwise a chapter is chosen and its content loaded.
        if (book == null) {
            MethodsUtil.showToast("系统错误,请重启应用再试");
            return;
        }

        // 不是当前这本书就进行保存记录
        if (mBook != null && mBook.getBookId() != book.getBookId()) {
            // autoCreate 1 marks this bookmark as created on a book switch.
            saveBookMark(1);
        }

        reset();

        mBook = book;
        mChapter = chapter;

        mDao = OnlineBookChapterManager.getInstance().getBookChapterDao(mBook.getBookId());
        // The previous list is emptied before the reference is replaced with the DAO's list.
        if (mChapters != null) {
            mChapters.clear();
        }
        mChapters = mDao.getBookChapters();

        // With no stored chapters, the content load waits for requestChapterList, which picks the
        // first chapter if none was given.
        if (mChapters.size() == 0) {
            // 先请求章节，再请求内容
            readState = ReadState.GET_CHAPTER_LIST;
            notifyReadStateChanged();

            requestChapterList(false);
        } else {
            // 有章节，直接请求内容
            // 如果没有指定当前章节，则根据上次阅读章节获取章节实体
            if (mChapter == null) {
                // Without an explicit chapter, the book's last-read chapter sort is matched
                // against the stored list.
                int sort = mBook.getLastReadChapter();
                for (ModelOnlineChapter item: mChapters) {
                    if (item.getSort() == sort) {
                        mChapter = item;
                        break;
                    }
                }
            }

            // Falls back to the first chapter when neither an explicit chapter nor a matching
            // last-read chapter exists.
            if (mChapter == null) {
                mChapter = mChapters.get(0);
            }

            checkCurChapterIndex();

            loadChapterContent(null);
        }
    }

    /**
     * 跳转到当前图书的某个字节
     * @param position 字节位置
     * @param goFront 是否直接从该位置加载当前页
     */
    public void curPage(int position, boolean goFront) {
        // Shows the page for a byte position. goFront true, or a position of 0 or less, lays out a
        // page starting exactly at position. Otherwise prePage builds the page that ends at
        // position, and if its end is not past position, nextPage moves to the page starting
        // there. For example, target 3000: prePage lays out 2100 to 3000, and since 3000 >= 3000,
        // nextPage shows the page from 3000.
        boolean doPreNext = !goFront;
        if (position <= 0) {
            doPreNext = false; // 起始页不需要前一页、后一页
        }

        // Both paths begin from an empty range at position, which prePage uses as the point to
        // walk back from.
        setBeginPos(position);
        if (!doPreNext) {
            loadCurPage();
        } else {
            // bringInCategory true skips the ad gate; each call still increments mNoAdPages and
            // notifies listeners.
            prePage(false, true);
            // getCurPostion is the end of the page prePage just built.
            if (position >= getCurPostion()) nextPage(false, true);
        }

        readState = ReadState.LOAD_CHAPTER_CONTENT_SUCCESS;

        // 加载后才有数据
        startSpeakCurPage();
        notifyReadStateChanged();
    }

    /**
     * Sets curChapterIndex to the position of the chapter with mChapter's sort; if none matches,
     * the index keeps its old value.
     */
    private void checkCurChapterIndex() {
        if (mChapter == null || mChapters.size() == 0) {
            return;
        }

        for (int i = 0; i < mChapters.size(); i++) {
            if (mChapter.getSort() == mChapters.get(i).getSort()) {
                curChapterIndex = i;
                break;
            }
        }
    }

    public ModelOnlineChapter getCurChapter() {
        return mChapter;
    }

    public List<ModelOnlineChapter> getChapters() {
        return mChapters;
    }

    public List<OnReadStateListener> getListeners() {
        return mListeners;
    }

    public ReadState getReadState() {
        return readState;
    }

    /**
     * Builds text such as "5/120章, 25%" from curChapterIndex 4, a list of 120 chapters and
     * mBufBegin 1500 of 6000, with the percentage rounded to whole numbers. With mBufLen 0 the
     * percentage is left empty.
     */
    public String getChapterPercent() {
        double per = 0;
        String strPer = "";
        if (mBufLen > 0) {
            per = 100 / (mBufLen * 1.0);
            per = mBufBegin * per;
            strPer = String.format("%.0f", per);
        }
        return (curChapterIndex + 1) + "/" + mChapters.size() + "章" + ", " + strPer + "%";
    }

    public ModelChapterContentError getChapterContentError() {
        return chapterContentError;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 朗读类

    public void startSpeakCurPage() {
        // Restarts speech at the first paragraph of the current page; an empty page hands an empty
        // string to speakPage.
        mCurPlayParagraph = 0;

        // Registering here routes play-state events to playStateChanged, which advances through
        // the paragraphs.
        PlayerEngineManager.getInstance().setListener(this);

        String currentParagraph = "";
        if (mParagraphList.size() > 0) {
            currentParagraph = mParagraphList.get(mCurPlayParagraph);
        }

        PlayerEngineManager.getInstance().speakPage(currentParagraph);
    }

    public void resumeSpeak() {
        // Pauses the AudioPlayerManager playback, then continues speech at mCurPlayParagraph.
        AudioPlayerManager.getInstance().pause();
        PlayerEngineManager.getInstance().setListener(this);

        // The index wraps to 0 when it is past the end, for example after the last paragraph
        // finished or a shorter page was loaded.
        if (mCurPlayParagraph >= mParagraphList.size()) {
            mCurPlayParagraph = 0;
        }

        String currentParagraph = "";
        if (mCurPlayParagraph < mParagraphList.size()) {
            currentParagraph = mParagraphList.get(mCurPlayParagraph);
        }

        PlayerEngineManager.getInstance().speakPage(currentParagraph);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 阅读状态相关

    // 对外状态类
    public enum ReadState {
        IDLE,
        GET_CHAPTER_LIST,   // 正在请求章节列表
        GET_CHAPTER_LIST_FAILED,  // 请求章节列表失败
        GET_CHAPTER_CONTENT,    // 正在请求章节内容
        GET_CHAPTER_CONTENT_FAILED,  // 请求章节内容失败
        LOAD_CHAPTER_CONTENT,     // 正在加载章节内容
        LOAD_CHAPTER_CONTENT_SUCCESS,   // 加载章节内容成功
        /**
         * Set by prePage and nextPage when a page-turn ad is due; the page is not turned.
         */
        SHOW_AD
    }

    // 对外状态监听接口
    public interface OnReadStateListener {
        /**
         * readStateChanged receives the manager's ReadState after loads, failures and page turns;
         * playStateChanged receives each speech state forwarded from PlayerEngineManager.
         */
        void readStateChanged(ReadState readState);
        void playStateChanged(PlayerEngineManager.PlayState playState);
    }

    /**
     * Listeners are called in registration order on the calling thread, which can be a request
     * callback.
     */
    private void notifyReadStateChanged() {
        for (OnReadStateListener listener: mListeners) {
            if (listener != null)
                listener.readStateChanged(readState);
        }
    }

    private void notifyPlayStateChanged(PlayerEngineManager.PlayState playState) {
        for (OnReadStateListener listener: mListeners) {
            if (listener != null)
                listener.playStateChanged(playState);
        }
    }

    @Override
    public void playStateChanged(PlayerEngineManager.PlayState playState) {
        // Forwards each play state and refreshes the notification. On PLAY_OVER it speaks the next
        // paragraph and notifies the read state so the highlight moves. After the last paragraph,
        // nextPage(true, false) turns the page and restarts speech; that call can still hit the ad
        // gate or move into the next chapter.
        notifyPlayStateChanged(playState);
        showNotification();
        if (playState == PlayerEngineManager.PlayState.PLAY_OVER) {
            // 读一个段落
            mCurPlayParagraph++;
            if (mCurPlayParagraph < mParagraphList.size()) {
                PlayerEngineManager.getInstance().speakPage(mParagraphList.get(mCurPlayParagraph));
                notifyReadStateChanged();
            } else {
                // Across a chapter boundary, nextPage goes through loadChapterContent and curPage,
                // which call startSpeakCurPage, so reading continues into the new chapter.
                nextPage(true, false);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 播放通知栏方法

    public void showNotification() {
        // Updates the playback notification and keeps PlayService in the foreground. It does
        // nothing below Honeycomb or without a book. The content intent reopens
        // ActivityOnlineBookReader, and the custom view is rebuilt on every call to reflect the
        // current play state.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        if (mBook == null) {
            return;
        }

        // The Notification object is built only once and then mutated through its fields on each
        // call.
        if (notification == null) {
            Notification.Builder builder;
            if (sdk >= Build.VERSION_CODES.O) {
                // From Android O a channel id is required; the "txtControl" channel is used here.
                builder = new Notification.Builder(MyApp.mInstance, "txtControl");
            } else {
                builder = new Notification.Builder(MyApp.mInstance);
            }
            builder.setSmallIcon(R.drawable.logo_small);
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
        }

        // 点击响应
        Intent contentIntent = new Intent(MyApp.mInstance, ActivityOnlineBookReader.class);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentPIntent;
        // From Android 12 (S) a PendingIntent must declare its mutability, so that branch passes
        // FLAG_MUTABLE; earlier versions use FLAG_UPDATE_CURRENT.
        if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.S) {
            contentPIntent = PendingIntent.getActivity(MyApp.mInstance, R.string.app_name,
                    contentIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            contentPIntent = PendingIntent.getActivity(MyApp.mInstance, R.string.app_name,
                    contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notification.contentIntent = contentPIntent;
        setNotificationSmall(notification);

        // The service is started when it has no instance, or when more than 5000 ms have passed
        // since the last start; for example, calls 3 s apart with a running service start it only
        // once.
        if (PlayService.mInstance == null || System.currentTimeMillis() - PlayService.lastStartTime > 5000) {
            PlayService.lastStartTime = System.currentTimeMillis();
            MethodsUtil.startPlayService();
        }

        // 启动前台服务
        if (PlayService.mInstance != null) {
            // From Android 14 (UPSIDE_DOWN_CAKE) the foreground service type is passed explicitly
            // as media playback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                PlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                PlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Builds a fresh RemoteViews showing the book name, the app name, the icon and a pause or play
     * button that broadcasts to NotificationClickReceiver. Both broadcast PendingIntents use
     * request code 0 but carry different actions, so Android keeps them as separate intents.
     */
    private void setNotificationSmall(Notification notification) {
        if (mBook == null) {
            return;
        }

        String text = "正在阅读:" + mBook.getBookName();

        // 指定自定义视图
        contentView = new RemoteViews(MyApp.mInstance.getPackageName(),
                R.layout.view_notification);

        // The pause action is wired to btnPause, and the play action below to btnPlay.
        Intent intent = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        intent.setAction("notificationClickPause");
        PendingIntent pendPauseService;
        if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.S) {
            pendPauseService = PendingIntent.getBroadcast(MyApp.mInstance,
                    0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendPauseService = PendingIntent.getBroadcast(MyApp.mInstance,
                    0, intent, 0);
        }

        contentView.setOnClickPendingIntent(R.id.btnPause, pendPauseService);

        intent = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        intent.setAction("notificationClickPlay");
        PendingIntent pendPlayService;
        if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.S) {
            pendPlayService = PendingIntent.getBroadcast(MyApp.mInstance,
                    0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendPlayService = PendingIntent.getBroadcast(MyApp.mInstance,
                    0, intent, 0);
        }
        contentView.setOnClickPendingIntent(R.id.btnPlay, pendPlayService);

        contentView.setTextViewText(R.id.text, text);
        contentView.setTextViewText(R.id.title, MyApp.mInstance.getString(R.string.app_name));

        Bitmap iconTemp = BitmapFactory.decodeResource(
                MyApp.mInstance.getResources(), R.drawable.logo_small);
        contentView.setImageViewBitmap(R.id.ivImage, iconTemp);

        // PLAYING shows only pause, PAUSED shows only play, and any other state hides both
        // buttons.
        if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
            contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
        } else if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PAUSED) {
            contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            contentView.setViewVisibility(R.id.btnPause, View.GONE);
        } else {
            // 其他状态不显示播放和暂停按钮
            contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            contentView.setViewVisibility(R.id.btnPause, View.GONE);
        }

        notification.contentView = contentView;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 界面类

    public int getTotalTextHeight() {
        // Height of the laid-out page, for example 28 lines × 60 px = 1680 px, for comparison with
        // getTextViewHeight.
        return mLines.size() * mTvLineHeight;
    }
    public int getTextViewHeight() {
        return mTvHeight;
    }

    /**
     * Shows a chapter-purchase prompt over the top activity for error codes "1" to "4" only. The
     * error code decides which buttons are hidden. The first two buttons store a preference flag
     * and call startReadBook on the same chapter so the content request runs again; the third
     * opens the coin purchase dialog and the fourth closes the prompt.
     */
    private void showBuyChapterDialog(final ModelHttpFailed error) {
        final ActivityFrame activity = BusinessUtil.getTopActivity();
        if (activity == null) {
            return;
        }

        if (error.getErrorCode() == null) {
            return;
        }

        String errorCode = error.getErrorCode();
        // A missing top activity or any other error code returns without showing anything.
        if (!(errorCode.equals("1") || errorCode.equals("2") || errorCode.equals("3") || errorCode.equals("4"))) {
            // 其他错误码不弹窗
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.view_dialog_buy_chapter_prompt, null);

        // The dialog width is the screen width minus 40 density units; for example, 1080 px at
        // density 3 gives 960 px.
        int realWidth = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new LinearLayout.LayoutParams(
                realWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        final TextView tvAutoBuy = (TextView) view.findViewById(R.id.tvAutoBuy);
        String chapterPrice = OnlineConfigManager.getConfigParams(MyApp.mInstance, "chapterPrice");
        tvAutoBuy.setText("自动购买后面付费章节,每千字" + chapterPrice + "阅币");

        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
        Button buttonThree = (Button) view.findViewById(R.id.buttonThree);
        Button buttonFour = (Button) view.findViewById(R.id.buttonFour);

        ImageView ivLine2 = (ImageView) view.findViewById(R.id.ivLine2);
        ImageView ivLine3 = (ImageView) view.findViewById(R.id.ivLine3);

        tvMessage.setText(error.getValue());

        tvAutoBuy.setSelected(BusinessUtil.isAutoBuy(mBook.getBookId()));
        tvAutoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAutoBuy.setSelected(!tvAutoBuy.isSelected());
                BusinessUtil.setAutoBuy(mBook, tvAutoBuy.isSelected());
            }
        });

        // 按错误码隐藏部分按钮
        if (errorCode.equals("1")) {
            // Code "1" hides button two; "2" hides buttons two and three; "3" hides button four
            // and allows dismissal by touching outside; "4" hides button three. Each hidden button
            // also hides its divider.
            buttonTwo.setVisibility(View.GONE);
            ivLine2.setVisibility(View.GONE);
        } else if (errorCode.equals("2")) {
            buttonTwo.setVisibility(View.GONE);
            ivLine2.setVisibility(View.GONE);
            buttonThree.setVisibility(View.GONE);
            ivLine3.setVisibility(View.GONE);
        } else if (errorCode.equals("3")) {
            buttonFour.setVisibility(View.GONE);
            ivLine3.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(true);
        } else if (errorCode.equals("4")) {
            buttonThree.setVisibility(View.GONE);
            ivLine3.setVisibility(View.GONE);
        }

        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyChapterOnce", true);
                startReadBook(mBook, mChapter);
            }
        });

        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyWholeBookOnce", true);
                startReadBook(mBook, mChapter);
            }
        });

        buttonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.showBuyCoinDialog(activity);
            }
        });

        buttonFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Paging back is possible on any chapter after the first, or when the page does not start at
     * byte 0.
     */
    public boolean canPageUp() {
        return curChapterIndex > 0 || mBufBegin > 0;
    }

    /**
     * Paging forward is possible before the last chapter, or when the page is full. A short page
     * means the chapter text ran out; a full final page still reports true, and nextPage then
     * takes its end-of-buffer branch.
     */
    public boolean canPageNext() {
        return curChapterIndex < mChapters.size() - 1 || mLines.size() >= mLineCount;
    }
}
