/*
 * Shows the chapter list of one audio book and starts playback from a tapped chapter. initOver
 * uses the chapters already stored through AudioBookChapterManager. It fetches them through
 * requestChapterList instead when none are stored or the FORCE_UPDATE extra is true, and the
 * update button forces the same fetch behind a progress dialog. mChapters is shared by reference
 * with the adapter, and a network result replaces its contents wholesale. The screen registers as
 * a DownloadManager listener in setListeners and unregisters in onDestroy. Taps hand the book, the
 * chapter and the full chapter list to AudioPlayerManager, then open the player screen.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.download.ActivityChapterSelectDownload;
import com.lannezo.ytaonovel.audio.download.DownloadManager;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioChapterList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录列表
 */
public class ActivityAudioChapterList extends ActivityFrame implements DownloadManager.OnDownloadListener
{
    /**
     * BOOK must carry the ModelAudioBook, since initOver and every request read mBook.getId()
     * without a null check.
     */
    public static final String BOOK = "book";
    /**
     * Read with a default of false, so the stored chapters are used unless a caller sets this.
     */
    public static final String FORCE_UPDATE = "forceUpdate"; // 是否查看最新章节

    private LoadMoreListView listView;
    private Button btnUpdate;
    private ModelAudioBook mBook;
    private AdapterAudioChapterList mAdapter;
    private List<ModelAudioChapter> mChapters;
    private boolean forceUpdate; // 是否自动刷新最新章节

    /**
     * Prevents overlapping chapter requests from startup, load-more and the update button; cleared
     * on each callback path that gets past the isFinishing check.
     */
    private boolean isRequesting;

    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_audio_activity_chapter_list);
    }

    @Override
    protected void initValues()
    {
        mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
        forceUpdate = getIntent().getBooleanExtra(FORCE_UPDATE, false);

        mChapters = new ArrayList<>();
        mAdapter = new AdapterAudioChapterList(mChapters, mActivityFrame);
        // The adapter gets the book as well as the shared chapter list.
        mAdapter.setBook(mBook);
    }

    @Override
    protected void initViews()
    {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
    }

    @Override
    protected void setValuesForViews()
    {
        tvTitle.setText("目录列表");

        btnBack.setVisibility(View.VISIBLE);

        tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        listView.getTvEmpty().setText("此作品没有目录");

        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond mChapters.size() belong to the load-more footer, not to a
                // chapter.
                if (position >= mChapters.size()) {
                    // 加载更多的footer
                    return;
                }

                startPlay(position);
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestChapterList(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        // Opens chapter selection for download, passing the book under the literal key "book".
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityChapterSelectDownload.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChapterList(true);
            }
        });

        // Paired with the removal in onDestroy, so the singleton manager stops calling back into a
        // destroyed screen.
        DownloadManager.getInstance().getDownloadListeners().add(this);
    }

    @Override
    protected void setAdapters()
    {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver()
    {
        if (forceUpdate)
        {
            requestChapterList(false);
        } else
        {
            // Stored chapters for this book id; an empty list falls through to a network fetch.
            List<ModelAudioChapter> chapters =
                    AudioBookChapterManager.getInstance().getBookChapterDao(
                            mBook.getId()).getBookChapters();
            if (chapters.size() == 0)
            {
                // 数据库无目录
                requestChapterList(false);
            } else
            {
                // Stored chapters go into the shared list without any network request.
                mChapters.addAll(chapters);

                // Selecting the current chapter is posted to mHandler, so it runs after this setup
                // step returns rather than immediately.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToCurChapter();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().getDownloadListeners().remove(this);
    }

    /**
     * userClick chooses the feedback: a progress dialog for the update button, or the list's own
     * loading view for startup and load-more.
     */
    private void requestChapterList(final boolean userClick)
    {
        if (isRequesting)
        {
            return;
        }

        isRequesting = true;

        if (userClick)
        {
            showProgressDialog("正在刷新目录...", null);
        } else
        {
            listView.setEmptyViewPbLoading();
        }

        // The book id is the only argument that differs per screen; the other values are fixed for
        // every call.
        HttpGetAudioChapterList.runTask(0, 10000, mBook.getId(), 0,
                false,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioChapter> result,
                            HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                        // The response may arrive after the screen has started finishing;
                        // returning here skips touching its views and dialog.
                        if (isFinishing())
                        {
                            return;
                        }

                        if (userClick)
                        {
                            dismissProgressDialog();
                        }

                        // Clearing first makes the result replace the list, so refreshing twice
                        // does not duplicate chapters.
                        mChapters.clear();
                        mChapters.addAll(result);
                        mAdapter.notifyDataSetChanged();
                        listView.setEmptyViewEmpty();

                        // The title gains the chapter count; for example, 120 chapters gives
                        // 目录列表(共120章).
                        tvTitle.setText("目录列表" + "(共" + result.size() + "章)");

                        scrollToCurChapter();

                        isRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failedResult, Object cookie) {
                        if (isFinishing())
                        {
                            return;
                        }

                        if (userClick)
                        {
                            dismissProgressDialog();
                        }

                        // Failure and exception both leave the current chapters in place and show
                        // the refresh state.
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object cookie) {
                        if (isFinishing())
                        {
                            return;
                        }

                        if (userClick)
                        {
                            dismissProgressDialog();
                        }

                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }

                    // Left empty; success is handled by the overload that also receives the task.
                    @Override
                    public void responseSuccess(List<ModelAudioChapter> result) {

                    }
                });
    }

    /**
     * Selects the row of the chapter the player is on, but only when the player holds this same
     * book and its state is not IDLE.
     */
    private void scrollToCurChapter()
    {
        if (AudioPlayerManager.getInstance().getBook() != null && AudioPlayerManager.getInstance().getBook().getId() == mBook.getId())
        {
            if (AudioPlayerManager.getInstance().getState() != AudioPlayerManager.PlayState.IDLE)
            {
                int curChapterId = AudioPlayerManager.getInstance().getChapter().getId();
                int index = 0;
                // Linear search by chapter id, with index tracking the row; a match on the third
                // chapter selects row 2, and no match leaves the selection unchanged.
                for (ModelAudioChapter chapter :
                        mChapters) {
                    if (chapter.getId() == curChapterId)
                    {
                        // 找到当前播放章节，选定该章节
                        listView.setSelection(index);
                        break;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * A tap on the chapter the player already holds for this book restarts it only when the player
     * is IDLE. Any other chapter starts playback there, with the whole chapter list passed along.
     * Both branches then open the player screen.
     */
    private void startPlay(int index)
    {
        if (AudioPlayerManager.getInstance().getBook() != null && AudioPlayerManager.getInstance().getChapter() != null
                && AudioPlayerManager.getInstance().getBook().getId() == mBook.getId()
                && AudioPlayerManager.getInstance().getChapter().getId() == mChapters.get(index).getId())
        {
            // 同一章节
            if (AudioPlayerManager.getInstance().getState() == AudioPlayerManager.PlayState.IDLE)
            {
                // 开始播放
                ModelAudioChapter chapter = mChapters.get(index);
                AudioPlayerManager.getInstance().startPlay(mBook, chapter, mChapters, AudioPlayerManager.PlayType.BOOK, 0);
            }
            BusinessUtil.gotoAudioPlayer(mActivityFrame);
        } else
        {
            ModelAudioChapter chapter = mChapters.get(index);
            AudioPlayerManager.getInstance().startPlay(mBook, chapter, mChapters, AudioPlayerManager.PlayType.BOOK, 0);
            BusinessUtil.gotoAudioPlayer(mActivityFrame);
        }
    }

    /**
     * Download state changes need no action here; only file changes redraw the list.
     */
    @Override
    public void onStateChanged(ModelDownloadFile downloadFile) {

    }

    @Override
    public void onFileChanged() {
        // Redraws the rows so they reflect the current download files.
        mAdapter.notifyDataSetChanged();
    }
}
