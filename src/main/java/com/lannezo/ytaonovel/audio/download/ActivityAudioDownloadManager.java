/*
 * Screen with two swipeable pages, one for finished audiobooks and one for chapter downloads that
 * are not yet finished, both filled from the DownloadManager singleton. initValues builds the two
 * lists, their adapters and the empty views list, which initViews then fills with the inflated
 * pages; setListeners uses views and buttons found in initViews, so the hooks depend on that
 * order. setValuesForViews recomputes the summary text, empty-list texts and tab colours, and it
 * runs again on each resume. Registered as a download listener until onDestroy, the activity keeps
 * both lists current from the manager's callbacks.
 */
package com.lannezo.ytaonovel.audio.download;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.audio.ActivityAudioSetting;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 语音下载管理
 *
 */
public class ActivityAudioDownloadManager extends ActivityFrame implements
        DownloadManager.OnDownloadListener {
    private LoadMoreListView lvDownloadedBook;
    private LoadMoreListView lvDownloadChapter;
    private Button btnEdit;
    private View ivIndicator;
    private ViewPager vpPager;
    private TextView tvDownloaded;
    private TextView tvDownloading;
    private View llDownloaded;
    private View llDownloading;
    private Button btnStartAll;
    private Button btnStopAll;
    /**
     * Holds the two pages in pager order, downloaded books at 0 and downloading chapters at 1;
     * currIndex uses the same numbering.
     */
    private List<View> views;
    private ViewPagerUtil viewPagerUtil;
    private int currIndex = 0;// 当前选中项
    /** 已下载书 */
    private List<ModelAudioBook> mBooks;
    /** 下载章节 */
    private List<ModelDownloadFile> mDownloadingFile;
    /** 已下载列表适配器 */
    private AdapterBookDownloaded mDownloadedListAdapter;
    /** 下载列表适配器 */
    private AdapterChapterDownload mDownloadingListAdapter;

    private View llOp;

    private TextView tvInfo;

    private Button btnSetting;
    /**
     * Time of the last downloading-list refresh for state changes other than completion; it stays
     * null until the first such callback.
     */
    private Date lastRefreshTime;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_audio_activity_download_manager);
    }

    @Override
    protected void initValues() {
        mDownloadingFile = new ArrayList<ModelDownloadFile>();
        // The adapter wraps mDownloadingFile itself, so later refreshes must change that list's
        // contents rather than assign a new list.
        mDownloadingListAdapter = new AdapterChapterDownload(mDownloadingFile,
                mActivityFrame);
        refreshDownloadingFile();

        mBooks = new ArrayList<ModelAudioBook>();
        // mBooks is filled before its adapter is created over the same list object, so the first
        // draw already shows the downloaded books.
        refreshDownloadedBooks();
        mDownloadedListAdapter = new AdapterBookDownloaded(mBooks,
                mActivityFrame);

        views = new ArrayList<View>();
    }
    /**
     * Collects every file whose state is not 3 into a temporary list, then swaps the contents of
     * mDownloadingFile in place so the adapter keeps seeing the same list.
     */
    private void refreshDownloadingFile() {
        List<ModelDownloadFile> downloadingFile = DownloadManager.getInstance().getDownloadFiles();

        List<ModelDownloadFile> list = new ArrayList<>();
        for (ModelDownloadFile modelDownloadFile : downloadingFile) {
            // 状态 3 为下载完成
            if (modelDownloadFile.getDownloadState() != 3) {
                list.add(modelDownloadFile);
            }
        }
        mDownloadingFile.clear();
        mDownloadingFile.addAll(list);
    }

    /**
     * Replaces the contents of mBooks in place with the manager's downloaded books, keeping the
     * adapter's reference valid.
     */
    private void refreshDownloadedBooks() {
        List<ModelAudioBook> downloadedBooks = DownloadManager.getInstance()
                .getDownloadedBooks();
        mBooks.clear();
        mBooks.addAll(downloadedBooks);
    }

    @Override
    protected void initViews() {
        btnEdit = (Button) findViewById(R.id.btnEdit);
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        ivIndicator = findViewById(R.id.ivIndicator);
        tvDownloaded = (TextView) findViewById(R.id.tvDownloaded);
        tvDownloading = (TextView) findViewById(R.id.tvDownloading);

        llDownloaded = LayoutInflater.from(mActivityFrame)
                .inflate(R.layout.bn_audio_pager_downloaded_layout, null);
        llDownloading = LayoutInflater
                .from(mActivityFrame)
                .inflate(R.layout.bn_audio_pager_downloading_layout, null);
        views.add(llDownloaded);
        views.add(llDownloading);

        // 已下载书列表
        lvDownloadedBook = (LoadMoreListView) llDownloaded
                .findViewById(R.id.lvDownloadedBook);
        lvDownloadedBook.setEmptyViewEmpty();
        tvInfo = (TextView) llDownloaded
                .findViewById(R.id.tvInfo);
        btnSetting = (Button) llDownloaded
                .findViewById(R.id.btnSetting);
        btnSetting.setVisibility(View.VISIBLE);
        // 下载中章节列表
        btnStartAll = (Button) llDownloading.findViewById(R.id.btnStartAll);
        btnStopAll = (Button) llDownloading.findViewById(R.id.btnStopAll);
        llOp = llDownloading.findViewById(R.id.llOp);
        lvDownloadChapter = (LoadMoreListView) llDownloading
                .findViewById(R.id.lvDownloadingChapter);
        lvDownloadChapter.setEmptyViewEmpty();
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("有声书下载管理");
        btnBack.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lvDownloadedBook.getLayoutParams();
        lvDownloadedBook.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lvDownloadChapter.getLayoutParams();
        lvDownloadChapter.setLayoutParams(lp2);

        int bookCount = mBooks.size();// 书的数量

        StringBuilder chapterTotalFileSize = new StringBuilder();// 全部章节的总字节数
        // The call returns the finished chapter count and fills the builder with the total size,
        // which is then parsed as a number of bytes.
        int chapterCount = DownloadManager.getInstance().getAllFinishedFileCount(chapterTotalFileSize);// 全部章节数量
        DecimalFormat df = new DecimalFormat("#.#");
        DecimalFormat df2 = new DecimalFormat("#.##");
        double totalSize = Double.valueOf(chapterTotalFileSize.toString());
        // Bytes become megabytes shown with at most one decimal; for example, 15728640 bytes gives
        // 15.0 and prints as 15.
        double downloadSize = totalSize / 1024.0 / 1024.0;
        // Free bytes in the download directory become gigabytes shown with up to two decimals; for
        // example, 2684354560 gives 2.5.
        double freeSize = FileUtil.getAvailableStorage(ConstantsUtil.DOWNLOAD_BOOK_DIR) / 1024.0 / 1024.0 / 1024.0;

        // Html.fromHtml renders each number in an orange font tag inside a single line of text.
        tvInfo.setText(Html.fromHtml(
                "已下载 <font color=\"#ff8400\">" + bookCount + "</font> 本书，"
                        + "<font color=\"#ff8400\">" + chapterCount + "</font> 章节，"
                        + "占用空间 <font color=\"#ff8400\">" + df.format(downloadSize) + "</font> M, "
                        + "剩余空间 <font color=\"#ff8400\">" + df2.format(freeSize) + "</font> G"
        ));

        // INVISIBLE hides the start-all and stop-all bar while keeping its space in the layout
        // when no download is pending.
        if (mDownloadingFile.size() <= 0) {
            llOp.setVisibility(View.INVISIBLE);
        } else {
            llOp.setVisibility(View.VISIBLE);
        }

        lvDownloadedBook.getTvEmpty().setText("没有下载完成的书籍");
        lvDownloadChapter.getTvEmpty().setText("没有正在下载的内容");

        lvDownloadedBook.setEmptyViewEmpty();
        lvDownloadChapter.setEmptyViewEmpty();

        setTextColor();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator is half the screen wide, one tab's width, matching the two pages.
        params.width = MethodsUtil.getScreenWidth() / 2;
        ivIndicator.setLayoutParams(params);
    }

    @Override
    protected void setListeners() {
        viewPagerUtil = new ViewPagerUtil(vpPager, views,
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // currIndex also decides which editor btnEdit opens and which tab
                        // setTextColor highlights.
                        currIndex = position;
                        setTextColor();
                    }

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {
                        // 根据滑动位置移动指示器 ivIndicator
                        int padding = (positionOffsetPixels / 2)
                                + (MethodsUtil
                                .getScreenWidth(mActivityFrame) * position)
                                / 2;
                        // View.setX does not exist before Honeycomb, so on older systems the
                        // indicator is moved through its left margin.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivIndicator
                                    .getLayoutParams();
                            lp.leftMargin = padding;
                            ivIndicator.setLayoutParams(lp);
                        } else {
                            ivIndicator.setX(padding);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        // 正在下载
        tvDownloading.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });
        tvDownloaded.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });
        btnStartAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.getInstance().startAll();
                // The adapter is notified so the rows redraw with the states set by startAll; the
                // stop-all button does the same after stopAll.
                mDownloadingListAdapter.notifyDataSetChanged();
            }
        });
        btnStopAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.getInstance().stopAll();
                mDownloadingListAdapter.notifyDataSetChanged();
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor follows the page on screen: the book editor on page 0, and the
                // chapter editor otherwise.
                if(currIndex == 0){
                    Intent intent = new Intent(mActivityFrame,
                            ActivityDownloadedBookEditor.class);
                    mActivityFrame.startActivity(intent);
                }else{
                    Intent intent = new Intent(mActivityFrame,
                            ActivityDownloadingChapterEditor.class);
                    mActivityFrame.startActivity(intent);
                }
            }
        });
        // 已下载书籍列表，点击某本书，跳转到详情
        lvDownloadedBook
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // A position past the end of mBooks has no book behind it and is ignored.
                        if (position >= mBooks.size()) {
                            return;
                        }
                        Intent intent = new Intent(mActivityFrame,
                                ActivityDownloadedBookDetail.class);
                        // The book is sent as a Serializable extra under the key "book".
                        intent.putExtra("book", (Serializable) mBooks.get(position));
                        startActivity(intent);
                    }
                });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(mActivityFrame,
                    ActivityAudioSetting.class);
              startActivity(intent);
            }
        });
        // The manager keeps this activity in its listener list until onDestroy removes it.
        DownloadManager.getInstance().getDownloadListeners().add(this);
    }

    @Override
    protected void setAdapters() {
        lvDownloadChapter.setAdapter(mDownloadingListAdapter);
        lvDownloadedBook.setAdapter(mDownloadedListAdapter);
    }

    @Override
    protected void initOver() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputing on resume refreshes the counts, used space and free space after returning
        // from the editor, detail or settings screens.
        setValuesForViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().getDownloadListeners().remove(this);
    }

    /**
     * 设置字体颜色
     */
    private void setTextColor() {
        // Only indexes 0 and 1 change the colours; any other value leaves them as they are.
        if (currIndex == 0) {
            tvDownloaded.setTextColor(getResources().getColor(
                    R.color.selected_color));
            tvDownloading.setTextColor(getResources().getColor(
                    R.color.un_selected_color));
        } else if (currIndex == 1) {
            tvDownloading.setTextColor(getResources().getColor(
                    R.color.selected_color));
            tvDownloaded.setTextColor(getResources().getColor(
                    R.color.un_selected_color));
        }
    }

    @Override
    public void onStateChanged(ModelDownloadFile file) {
        // State 3 means finished: the book list is reloaded, the file leaves the downloading list
        // and the summary is redrawn at once.
        if (file.getDownloadState() == 3) {
            refreshDownloadedBooks();
            mDownloadedListAdapter.notifyDataSetChanged();
            // Removal relies on the ModelDownloadFile equality, or the same object, matching the
            // entry that is in the list.
            mDownloadingFile.remove(file);
            mDownloadingListAdapter.notifyDataSetChanged();
            setValuesForViews();
        } else {
            Date now = Calendar.getInstance().getTime();
            if (lastRefreshTime == null) {
                lastRefreshTime = now;
            }
            // 状态 4 以外的变化至多每 2 秒刷新一次
            if (file.getDownloadState() != 4) {
                long pass = now.getTime() - lastRefreshTime.getTime();
                if (pass < 2000) {
                    return;
                }
            }
            lastRefreshTime = now;
            // The contains check avoids duplicate rows and adds files that started downloading
            // after this screen was opened.
            if (!mDownloadingFile.contains(file)) {
                mDownloadingFile.add(file);
            }
            mDownloadingListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFileChanged() {
        // A general file change reloads both lists from the manager and redraws the summary,
        // rather than patching a single entry.
        refreshDownloadedBooks();
        mDownloadedListAdapter.notifyDataSetChanged();
        refreshDownloadingFile();
        mDownloadingListAdapter.notifyDataSetChanged();
        setValuesForViews();
    }
}
