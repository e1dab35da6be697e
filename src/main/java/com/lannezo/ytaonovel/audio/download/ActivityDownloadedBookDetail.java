/*
 * Shows one audiobook's finished downloads as a playable list, with a summary of file count and
 * disk use and an optional bar that offers to resume the book's last play position. initValues
 * fills mChapterList from DownloadManager and hands it to the adapter, so later refreshes clear
 * and refill that same list and then notify the adapter. The activity registers itself as a
 * DownloadManager listener in setListeners and unregisters in onDestroy; finished-download events
 * for this book and any file-change event reload the list and summary. Tapping a finished chapter
 * first checks its file on disk, then either starts the player with the book's full chapter list
 * or offers to re-download or remove the chapter.
 */
package com.lannezo.ytaonovel.audio.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.audio.ActivityAudioBookDetail;
import com.lannezo.ytaonovel.audio.AudioBookChapterManager;
import com.lannezo.ytaonovel.audio.db.PlayHistoryDao;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.audio.model.ModelPlayHistory;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDownloadedBookDetail extends ActivityFrame implements DownloadManager.OnDownloadListener
{
    /**
     * Intent extra key under which the caller passes the ModelAudioBook as a Serializable;
     * initValues reads it.
     */
    public static final String BOOK = "book";

    /**
     * Backing list shared with mChapterAdapter; refreshChapterList clears and refills it in place,
     * so the adapter keeps seeing the same object.
     */
    private List<ModelDownloadFile>   mChapterList;
    private AdapterChapterDownload    mChapterAdapter;

    private LoadMoreListView          listView;

    private ModelAudioBook            mBook;

    private Button                    btnDownload;
    private Button                    btnEdit;
    private Button                    btnDetail;

    private TextView                  tvInfo;

    /**
     * Resume-from-history bar: only getHistory shows it, and its buttons or the 20-second timer in
     * initOver hide it.
     */
    private View                      playRecord;
    private View                      llPlayRecord;
    private ImageView                 ivContinuePlay;
    private View                      ivClosePlayRecord;
    private TextView                  tvRecordChapter;


    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_audio_activity_downloaded_book_detail);
    }


    @Override
    protected void initViews()
    {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        listView.setEmptyViewEmpty();

        btnDownload = (Button) findViewById(R.id.btnDownload);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnDetail = (Button) findViewById(R.id.btnDetail);
        btnDetail.setVisibility(View.VISIBLE);

        tvInfo = (TextView) findViewById(R.id.tvInfo);

        playRecord = findViewById(R.id.playRecord);
        llPlayRecord = findViewById(R.id.llPlayRecord);
        ivContinuePlay = (ImageView) findViewById(R.id.ivContinuePlay);
        ivClosePlayRecord = findViewById(R.id.ivClosePlayRecord);
        tvRecordChapter = (TextView) findViewById(R.id.tvRecordChapter);
    }


    @Override
    protected void setValuesForViews()
    {
        btnBack.setVisibility(View.VISIBLE);

        // Relies on mBook having already been read from the intent in initValues; a null book
        // would throw here.
        tvTitle.setText(mBook.getName());

        listView.getTvEmpty().setText(Html.fromHtml("没有下载的章节"));

        // Drawable alpha runs from 0 to 255, so 50 leaves the bar's background about 20% opaque
        // while its child views stay fully drawn.
        llPlayRecord.getBackground().setAlpha(50);

        refreshInfo();
    }


    @Override
    protected void setListeners()
    {
        btnDownload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent it = new Intent(mActivityFrame, ActivityChapterSelectDownload.class);
                it.putExtra("book", mBook);
                startActivity(it);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions at or past the end of mChapterList are ignored, so the get below
                // cannot throw.
                if (position >= mChapterList.size())
                    return;

                ModelDownloadFile file = mChapterList.get(position);

                // 3: download finished
                if (file.getDownloadState() == 3)
                {
                    // Only rows in that state start playback; taps on rows in any other state do
                    // nothing.
                    startPlay(file);
                }
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent it = new Intent(mActivityFrame, ActivityDownloadedChapterEditor.class);
                it.putExtra(ActivityDownloadedChapterEditor.BOOK, mBook);
                startActivity(it);
            }
        });

        // Setting a listener makes the bar clickable, so taps on its empty area are consumed by
        // the bar.
        playRecord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        ivContinuePlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resumes the whole book through BusinessUtil rather than a chosen row, then hides
                // the bar.
                BusinessUtil.playAudioBook(mBook, mActivityFrame);
                playRecord.setVisibility(View.GONE);
            }
        });

        ivClosePlayRecord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playRecord.setVisibility(View.GONE);
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent it = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                it.putExtra(ActivityAudioBookDetail.BOOK, mBook);
                startActivity(it);
            }
        });

        // Paired with the removal in onDestroy; without that removal the manager's listener list
        // would still hold this activity after it is destroyed.
        DownloadManager.getInstance().getDownloadListeners().add(this);
    }


    @Override
    protected void setAdapters()
    {
        listView.setAdapter(mChapterAdapter);
    }


    @Override
    protected void initValues()
    {
        // Read first because creating the adapter, refreshChapterList and every later step use
        // mBook.getId().
        mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);

        mChapterList = new ArrayList<ModelDownloadFile>();
        mChapterAdapter = new AdapterChapterDownload(mChapterList, mActivityFrame);

        refreshChapterList();
    }


    @Override
    protected void initOver()
    {
        // If the player already holds this same book (ids compared), no history bar is shown and
        // no hide timer is posted.
        if (AudioPlayerManager.getInstance().getBook() != null)
        {
            if (AudioPlayerManager.getInstance().getBook().getId() == mBook.getId())
                return;
        }
        
        getHistory();
        // Hides the bar 20 seconds (1000 * 20 ms) later whether or not getHistory showed it;
        // hiding a view that is already gone has no effect.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                playRecord.setVisibility(View.GONE);
            }
        }, 1000 * 20);
    }


    /**
     * 更新
     */
    private void refreshChapterList()
    {
        // Loads only finished files; a null result leaves the list empty rather than throwing.
        List<ModelDownloadFile> list = DownloadManager.getInstance().getBookFinishFiles(mBook.getId());
        mChapterList.clear();

        if (list != null)
        {
            mChapterList.addAll(list);
        }
    }


    /**
     * 刷新
     */
    private void refreshInfo()
    {
        ModelDownloadBookFileCount count = new ModelDownloadBookFileCount();

        DownloadManager.getInstance().getBookFileCount(mBook.getId(), count);

        tvInfo.setVisibility(View.VISIBLE);
        // The count is the size of mChapterList as of its last refresh, and the size is divided by
        // 1024 twice to go from bytes to MB, e.g. 3,145,728 bytes shows 3 MB; Html.fromHtml
        // applies the font colour tags.
        tvInfo.setText(Html.fromHtml("共 <font color=\"#ff8400\">" + mChapterList.size()
                + "</font> 个文件" + "<br>占用空间 <font color=\"#ff8400\">" + DownloadManager.getInstance().getFinishedFileSize(mBook.getId())
                / 1024 / 1024 + "</font> MB"));
    }


    /**
     * 播放
     */
    private void startPlay(final ModelDownloadFile file)
    {
        // A row can outlive its file on disk, so a missing file leads to the re-download/remove
        // prompt and playback is not started.
        if (!DownloadManager.getInstance().isDownloadChapterFileExist(file))
        {
            promptDownloadChapterFileNotExist(file);
            return;
        }
        // Passes the book's whole chapter list from the chapter DAO along with this row's chapter
        // as the starting one, PlayType.BOOK and 0 as the last argument.
        List<ModelAudioChapter> chapters = AudioBookChapterManager.getInstance().getBookChapterDao(mBook.getId()).getBookChapters();
        AudioPlayerManager.getInstance()
                .startPlay(mBook, file.getChapter(), chapters, AudioPlayerManager.PlayType.BOOK, 0);

        // Opens the player screen only after playback has been requested.
        BusinessUtil.gotoAudioPlayer(mActivityFrame);

        mChapterAdapter.notifyDataSetChanged();
    }


    /**
     * 提示下载文件不存在
     */
    private void promptDownloadChapterFileNotExist(final ModelDownloadFile file)
    {
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", file.getTitle() + "下载文件不存在，可能已被删除.",
                "重新下载", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Both choices delete the stale record and drop the row, because this list
                        // holds only finished files; addDownloadFile then queues the chapter
                        // again, and it can return through onStateChanged once it reaches state 3.
                        DownloadManager.getInstance().deleteDownloadFile(file);
                        
                        DownloadManager.getInstance().addDownloadFile(mBook, file.getChapter());

                        mChapterList.remove(file);
                        
                        mChapterAdapter.notifyDataSetChanged();
                        
                        MethodsUtil.showToast("已重新加入下载");
                    }
                }, "移除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Removal deletes the record without queueing the chapter again.
                        DownloadManager.getInstance().deleteDownloadFile(file);
                        
                        mChapterList.remove(file);
                        
                        mChapterAdapter.notifyDataSetChanged();
                        
                        MethodsUtil.showToast("移除成功");
                        
                    }
                }, true);

    }


    /**
     * 获取播放记录
     */
    private void getHistory()
    {
        // Looks up this book's saved play position; when there is no history nothing is changed.
        ModelPlayHistory playHistory = PlayHistoryDao.getInstance().getHistory(mBook.getId());
        if (playHistory != null)
        {
            // Text takes the form "chapter title--time", with the position formatted by
            // StringUtil.formatSongTime.
            String strTemp = playHistory.getLastPlayChapterTitle() + "--" + StringUtil.formatSongTime(playHistory.getLastPlayPos());
            tvRecordChapter.setText(strTemp);

            playRecord.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        DownloadManager.getInstance().getDownloadListeners().remove(this);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Only redraws the existing rows; reloading the list is left to the download callbacks.
        mChapterAdapter.notifyDataSetChanged();
    }


    @Override
    public void onStateChanged(ModelDownloadFile file)
    {
        // Events for files not yet in state 3 (finished) are ignored, as are finished files of
        // other books.
        if (file.getDownloadState() != 3)
            return;

        if (file.getBookId() == mBook.getId())
        {
            refreshChapterList();
            mChapterAdapter.notifyDataSetChanged();
            refreshInfo();
        }
    }


    @Override
    public void onFileChanged()
    {
        // Unlike onStateChanged, any file change reloads the list and summary with no filter by
        // book.
        refreshChapterList();
        mChapterAdapter.notifyDataSetChanged();
        refreshInfo();
    }
}
