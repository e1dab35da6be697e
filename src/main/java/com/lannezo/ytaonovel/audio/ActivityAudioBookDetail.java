/*
 * Shows the detail page of one audiobook and acts as the hub for playing, downloading, bookmarking
 * and browsing its comments and related books. initValues takes the book, hot comments, other
 * books and a user id from the launching intent and builds the adapters on lists it owns.
 * setValuesForViews fills the views from mBook, so initValues and initViews must have run before
 * it. initOver may show a resume-playback bar from stored history and, unless a user id was passed
 * in, starts updateBookDetail. That refresh refills the same comment and book lists the adapters
 * hold, replaces mBook and runs setValuesForViews again.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.db.PlayHistoryDao;
import com.lannezo.ytaonovel.audio.download.ActivityChapterSelectDownload;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioBookDetailById;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.audio.model.ModelPlayHistory;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.control.MyListView;
import com.lannezo.ytaonovel.control.RateControl;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.imageselect.ActivitySingleBigImagePreview;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description
 * 有声小说详情
 *
 */
public class ActivityAudioBookDetail extends ActivityFrame {

    private ProgressBar pbLoading;
    private ScrollView llScrollView;

    private View playRecord;
    private View llPlayRecord;
    private ImageView ivContinuePlay;
    private View ivClosePlayRecord;
    private ImageView ivPlay;
    private TextView tvRecordChapter;

    private ImageView ivBookCover;
    private ImageView ivVipNovelFlag;
    private TextView tvBookName;
    private TextView tvAuthor;
    private TextView tvAnchor;
    private TextView tvState;
    private RateControl rateControl;
    private TextView tvScore;
    private TextView tvLastUpdateTime;
    private TextView tvInfo;
    private TextView tvDisplay;
    private MyGridView gridViewOtherBook;
    private TextView tvGotoAuthor;
    /**
     * Adapter built on mOtherBooks itself, so clearing and refilling that list in place followed
     * by notifyDataSetChanged updates the grid.
     */
    private AdapterAudioSimilarBookGrid adapterOtherBook;
    private List<ModelAudioBook> mOtherBooks;

    private MyListView listViewComment;
    private AdapterAudioBookCommentsList adapterComment;
    /**
     * Same list instance the comment adapter displays; item clicks index into it, so it must stay
     * in step with the adapter.
     */
    private List<ModelAudioBookComment> mHotComments;

    /**
     * Intent extra keys under which callers pass preloaded data to this screen.
     */
    public static String HOT_COMMENT = "hotComment";
    public static String BOOK_USER_ID = "bookUserId";
    public static String OTHERS_BOOKS = "othersBooks";
    public static String BOOK = "book";

    private LinearLayout llMenu;
    private TextView tvMenuChapterCount;
    private TextView tvGotoAllComment;

    private TextView btnStartRead;
    private TextView btnDownload;
    private TextView btnAddToShelf;
    private TextView btnTxtBook;
    private TextView btnReward;

    /**
     * Current book; it is replaced by the refreshed model after a successful detail request.
     */
    private ModelAudioBook mBook;

    /**
     * Set while a detail request is in flight so pull-to-refresh cannot start a second overlapping
     * request; cleared in every callback that runs while the activity is not finishing.
     */
    private boolean isRequestingBookDetail;
    /**
     * Four-line shortened overview built by checkContentLen; the expand toggle swaps between this
     * and the full overview.
     */
    private String mShortInfo = "";
    /**
     * A value of 0 or below means no user id is known yet; it is then filled from the detail
     * response.
     */
    private int bookUserId;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_audio_activity_book_detail);
    }

    @Override
    protected void initValues() {
        // The BOOK extra is required, because later methods dereference mBook without a null
        // check.
        mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
        mHotComments = (List<ModelAudioBookComment>) getIntent().getSerializableExtra(HOT_COMMENT);
        mOtherBooks = (List<ModelAudioBook>) getIntent().getSerializableExtra(OTHERS_BOOKS);
        bookUserId = getIntent().getIntExtra(BOOK_USER_ID, 0);
        // Missing extras are replaced with empty lists so the adapters and the later clear/addAll
        // calls always have a list to work on.
        if (mHotComments == null) {
            mHotComments = new ArrayList<>();
        }
        adapterComment = new AdapterAudioBookCommentsList(mHotComments, mActivityFrame);
        adapterComment.setBook(mBook);
        if (mOtherBooks == null) {
            mOtherBooks = new ArrayList<>();
        }
        adapterOtherBook = new AdapterAudioSimilarBookGrid(mOtherBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {
        ivPlay = findViewById(R.id.ivPlay);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        llScrollView = findViewById(R.id.llScrollView);
        ivVipNovelFlag = findViewById(R.id.ivVipNovelFlag);
        ivBookCover = findViewById(R.id.ivBookCover);
        tvAuthor = findViewById(R.id.tvAuthor);
        tvAnchor = findViewById(R.id.tvAnchor);
        tvState = findViewById(R.id.tvState);
        rateControl = findViewById(R.id.rateControl);
        tvScore = findViewById(R.id.tvScore);
        tvBookName = findViewById(R.id.tvBookName);
        tvLastUpdateTime = findViewById(R.id.tvLastUpdateTime);
        tvInfo = findViewById(R.id.tvInfo);
        tvDisplay = findViewById(R.id.tvDisplay);
        listViewComment = findViewById(R.id.listView);
        gridViewOtherBook = findViewById(R.id.gridViewOtherBook);
        llMenu = findViewById(R.id.llMenu);
        tvMenuChapterCount = findViewById(R.id.tvMenuChapterCount);
        tvGotoAllComment = findViewById(R.id.tvGotoAllComment);
        tvGotoAuthor = findViewById(R.id.tvGotoAuthor);
        pbLoading = findViewById(R.id.pbLoading);
        btnStartRead = findViewById(R.id.btnStartRead);
        btnDownload = findViewById(R.id.btnDownload);
        btnAddToShelf = findViewById(R.id.btnAddToShelf);
        btnTxtBook = findViewById(R.id.btnTxtBook);
        btnReward = findViewById(R.id.btnReward);
        playRecord = findViewById(R.id.playRecord);
        llPlayRecord = findViewById(R.id.llPlayRecord);
        ivContinuePlay = findViewById(R.id.ivContinuePlay);
        ivClosePlayRecord = findViewById(R.id.ivClosePlayRecord);
        tvRecordChapter = findViewById(R.id.tvRecordChapter);
    }


    @Override
    protected void setValuesForViews() {
        // The colour scheme is applied only from API level 14 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }

        MethodsUtil.setBookCoverImage(mBook.getName(), mBook.getCoverImage(), ivBookCover);
        tvBookName.setText(mBook.getName());
        tvAuthor.setText("作者: " + mBook.getAuthor());
        tvAnchor.setText("主播: " + mBook.getAnchor());

        // An end flag of 1 marks the book as finished; any other value shows it as ongoing.
        String state = mBook.getEnd() == 1 ? "完结" : "连载";
        tvState.setText(state + "　" + mBook.getChapterCount() + "章");
        tvLastUpdateTime.setText("更新于" + MethodsUtil.formatTimeToString(mBook.getUpdateTime()));

        // The overview is written only while the text view is empty, so a refresh that reruns this
        // method keeps the current collapsed or expanded text instead of resetting it.
        if (tvInfo.getText().toString().length() == 0) {
            tvInfo.setText(mBook.getOverView());
            checkContentLen();
        }

        // The average score is doubled for display. For example, 4.3 becomes 8.6: the rating
        // control gets 8 because the int cast truncates, while the label shows "8.6分".
        rateControl.setScore((int) (mBook.getAvScore() * 2));
        tvScore.setText(String.format("%.1f分", mBook.getAvScore() * 2));
        tvMenuChapterCount.setText("共" + mBook.getChapterCount() + "章");

        // Shelf membership is checked by the id of a ModelBook built from the audiobook, which is
        // the same key the shelf button adds and deletes with.
        ModelBook book = new ModelBook(mBook);
        if (BookDao.getInstance().isExist(book.getBookId())) {
            btnAddToShelf.setText("取消收藏");
        } else {
            btnAddToShelf.setText("收 藏");
        }

        // The text-edition button appears only when a linked text book id is positive.
        if (mBook.getTxtBookId() <= 0) {
            btnTxtBook.setVisibility(View.GONE);
        } else {
            btnTxtBook.setVisibility(View.VISIBLE);
        }

        // A vipFree value of 1 or 2 picks one of two flag icons; any other value hides the flag.
        if (mBook.getVipFree() == 1) {
            ivVipNovelFlag.setVisibility(View.VISIBLE);
            ivVipNovelFlag.setImageResource(R.drawable.icon_vip_novel_flag);
        } else if (mBook.getVipFree() == 2) {
            ivVipNovelFlag.setVisibility(View.VISIBLE);
            ivVipNovelFlag.setImageResource(R.drawable.icon_buy_novel_flag);
        } else {
            ivVipNovelFlag.setVisibility(View.GONE);
        }

        // A background alpha of 50 out of 255 makes the play-record bar mostly transparent.
        llPlayRecord.getBackground().setAlpha(50);
    }

    @Override
    protected void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateBookDetail();
            }
        });

        tvDisplay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's own label serves as the expand state. When it shows the expand
                // text, the full overview goes in; otherwise the shortened copy is restored.
                if (tvDisplay.getText().equals("展开全部")) {
                    tvInfo.setText(mBook.getOverView());
                    tvDisplay.setText("收 起");
                } else {
                    tvInfo.setText("" + mShortInfo);
                    tvDisplay.setText("展开全部");
                }
            }
        });

        listViewComment.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions outside the hot-comment list are ignored, so a click on a non-data row
                // cannot index past the list.
                if (position >= mHotComments.size() || position < 0) {
                    return;
                }
                ModelAudioBookComment comment = mHotComments.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityAudioCommentReply.class);
                intent.putExtra("book", mBook);
                intent.putExtra("comment", comment);
                startActivity(intent);
            }
        });

        gridViewOtherBook.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Another copy of this activity is opened for the chosen book, with only BOOK set,
                // so that screen fetches its own details in initOver.
                if (position >= mOtherBooks.size()) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                intent.putExtra(BOOK, mOtherBooks.get(position));
                startActivity(intent);
            }
        });

        tvGotoAllComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityAudioBookComments.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });

        tvGotoAuthor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The author page can only be requested once a positive user id is known, either
                // from the intent or from a finished detail request.
                if (bookUserId > 0) {
                    BusinessUtil.requestPlayerInfo(mActivityFrame, bookUserId);
                }
            }
        });

        llMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityAudioChapterList.class);
                intent.putExtra("book", mBook);
                // forceUpdate is passed as true so the chapter list screen gets a flag asking it
                // to refresh.
                intent.putExtra("forceUpdate", true);
                startActivity(intent);
            }
        });

        ivBookCover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preview opens only when there is a non-empty cover URL to show.
                if (mBook == null || mBook.getCoverImage() == null
                        || mBook.getCoverImage().length() == 0) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivitySingleBigImagePreview.class);
                intent.putExtra("imageUrl", mBook.getCoverImage());
                startActivity(intent);
            }
        });

        btnStartRead.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BusinessUtil.playAudioBook(mBook, mActivityFrame);
            }
        });

        btnDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityChapterSelectDownload.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });

        btnAddToShelf.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ModelBook book = new ModelBook(mBook);
                // The label is the only record of the shelf state here. It flips before the
                // existence check, so a book already on the shelf is not added twice.
                if (btnAddToShelf.getText().toString().equals("收 藏")) {
                    btnAddToShelf.setText("取消收藏");
                    if (BookDao.getInstance().isExist(book.getBookId())) {
                        return;
                    }
                    // The last-read time is stamped with the current time when the book is added.
                    book.setLastReadTime(System.currentTimeMillis());
                    BookDao.getInstance().addBook(book);
                } else {
                    btnAddToShelf.setText("收 藏");
                    // Removal uses the same book id that the add path and the startup check use.
                    BookDao.getInstance().deleteHistory(book.getBookId());
                }
            }
        });

        btnTxtBook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BusinessUtil.requestBookInfo(mActivityFrame, mBook.getTxtBookId());
            }
        });

        ivPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BusinessUtil.playAudioBook(mBook, mActivityFrame);
            }
        });

        // Consumes clicks so they do not fall through to views beneath the play record bar
        playRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Resuming playback also dismisses the play-record bar, since it has served its purpose.
        ivContinuePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.playAudioBook(mBook, mActivityFrame);
                playRecord.setVisibility(View.GONE);
            }
        });

        ivClosePlayRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecord.setVisibility(View.GONE);
            }
        });

        btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.showAudioRewardDialog(mActivityFrame, mBook, true);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewComment.setAdapter(adapterComment);
        gridViewOtherBook.setAdapter(adapterOtherBook);
    }

    @Override
    protected void initOver() {
        // The resume bar is considered only when the player holds no book or a different one. If
        // this book is already loaded in the player, no prompt is needed.
        if (AudioPlayerManager.getInstance().getBook() == null
                || AudioPlayerManager.getInstance().getBook().getId() != mBook.getId()) {
            getHistory();
            // The hide runs after 20000 ms (20 seconds) whether or not getHistory actually made
            // the bar visible.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecord.setVisibility(View.GONE);
                }
            }, 20000);
        }

        // A positive user id means the caller already supplied the detail data, so no request is
        // made and only the spinner is hidden.
        if (bookUserId <= 0) {
            updateBookDetail();
        } else {
            pbLoading.setVisibility(View.GONE);
        }
    }

    private void getHistory() {
        // The bar is shown only when a stored history exists for this book id. Its text is the
        // chapter title, "--", and the formatted last position.
        ModelPlayHistory history = PlayHistoryDao.getInstance().getHistory(mBook.getId());
        if (history != null) {
            String showSecondString = history.getLastPlayChapterTitle() + "--" + StringUtil.formatSongTime(history.getLastPlayPos());
            tvRecordChapter.setText(showSecondString);
            playRecord.setVisibility(View.VISIBLE);
        }
    }

    //更新一次数据
    private void updateBookDetail() {
        // A pull-to-refresh during an outstanding request is dropped here.
        if (isRequestingBookDetail) {
            return;
        }

        isRequestingBookDetail = true;
        HttpGetAudioBookDetailById.runTask("" + mBook.getId(), false, new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBook>() {
            @Override
            public void responseSuccess(ModelAudioBook model, HttpRequestBaseTask<ModelAudioBook> task) {
                // Results that arrive after the activity has started finishing are discarded, so
                // views are not touched. The in-flight flag is then left set.
                if (ActivityAudioBookDetail.this.isFinishing()) {
                    return;
                }
                // The extra data (user id, hot comments, other books) is read from the task
                // object, so the task passed in must be this request type.
                HttpGetAudioBookDetailById detailTask = (HttpGetAudioBookDetailById) task;
                bookUserId = detailTask.getBookUserId();

                // The lists are refilled in place rather than reassigned, because the adapters and
                // the click handlers hold these same instances.
                mHotComments.clear();
                mHotComments.addAll(detailTask.getHotComment());
                adapterComment.notifyDataSetChanged();

                mOtherBooks.clear();
                mOtherBooks.addAll(detailTask.getOtherBooks());
                adapterOtherBook.notifyDataSetChanged();

                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;

                // The scroll is posted so it runs after the refilled lists have laid out,
                // returning the page to its top.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        llScrollView.scrollTo(0, 0);
                    }
                });
                // A null model keeps the current book and its views. Otherwise the new book is
                // shown by rerunning setValuesForViews, which leaves the overview text as it is
                // because tvInfo is already filled.
                if (model != null) {
                    mBook = model;
                    setValuesForViews();
                }
            }

            // This overload does nothing here; results are handled in the two-argument callback
            // above.
            @Override
            public void responseSuccess(ModelAudioBook model) {
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object extraData) {
                if (ActivityAudioBookDetail.this.isFinishing()) {
                    return;
                }
                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;
            }

            @Override
            public void responseException(Exception exception, Object extraData) {
                if (ActivityAudioBookDetail.this.isFinishing()) {
                    return;
                }
                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;
            }
        });
    }

    // Shortens the overview to its first four lines when it is longer
    private void checkContentLen() {
        // Posted so it runs after tvInfo has been laid out; before that, the line count and layout
        // are not yet available.
        tvInfo.post(new Runnable() {
            @Override
            public void run() {
                // Reset first so a stale shortened text is not reused when the overview is short.
                mShortInfo = "";
                // An overview of fewer than 5 lines is left in full. The expand button is not made
                // visible here, and mShortInfo stays empty.
                if (5 > tvInfo.getLineCount()) {
                    return;
                }
                String str;
                // The first four laid-out lines are copied using the layout's start and end
                // offsets, so the cut follows the visual wrapping.
                for (int i = 0; i < 4; i++) {
                    int lineStart = tvInfo.getLayout().getLineStart(i);
                    int lineEnd = tvInfo.getLayout().getLineEnd(i);
                    String s = tvInfo.getText().toString().substring(lineStart,
                            lineEnd);
                    // The fourth line loses a trailing newline. If it is longer than 14
                    // characters, its last 7 are replaced by "...". For example, a 20-character
                    // line becomes 13 characters plus "...".
                    if (i == 3) {
                        if (s.endsWith("\n")) {
                            s = s.substring(0, s.length() - 1);
                        }
                        if (s.length() > 14) {
                            s = s.substring(0, s.length() - 7) + "...";
                        }
                    }
                    str = s;
                    mShortInfo += str;
                }
                // The shortened text replaces the full overview and the expand button is shown,
                // matching the toggle's initial expand label.
                tvInfo.setText(mShortInfo);
                tvDisplay.setVisibility(View.VISIBLE);
            }
        });
    }
}
