/*
 * Shows the detail screen for one online book and lets the user start reading it, add it to or
 * remove it from the shelf, comment on it, reward it and browse related books. The book arrives as
 * an intent extra, optionally with its hot comments, the author's other books and similar books.
 * initValues wraps those in lists and adapters that stay bound for the whole activity, and it must
 * run before setAdapters. initOver then either fetches fresh detail from the server or, when a
 * book owner id was passed in, keeps the passed data. A successful fetch refills the three lists
 * in place, notifies their adapters and swaps in the returned book before calling
 * setValuesForViews again. Shelf membership is read from the local book store and mirrored in the
 * collect button's label, and an adaptive banner ad is placed in a container at the end of setup.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookCommentsList;
import com.lannezo.ytaonovel.adapter.AdapterSimilarBookGrid;
import com.lannezo.ytaonovel.asynctask.HttpAddCollectCount;
import com.lannezo.ytaonovel.asynctask.HttpCancelCollectCount;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelDetailById1;
import com.lannezo.ytaonovel.asynctask.HttpGetPlayerById;
import com.lannezo.ytaonovel.asynctask.HttpGetSimilarBooks;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.booklist.ActivityBLHasBook;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.control.MyListView;
import com.lannezo.ytaonovel.control.RateControl;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.db.OnlineBookChapterManager;
import com.lannezo.ytaonovel.imageselect.ActivitySingleBigImagePreview;
import com.lannezo.ytaonovel.manager.OnlineReadContentManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookComment;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen built on ActivityFrame's setup hooks; mActivityFrame, used as the context
 * throughout, comes from that base class.
 */
public class ActivityBookDetail extends ActivityFrame {
    /**
     * Intent extra keys read in initValues; BOOK must hold a ModelBook, because initValues calls
     * getBookId on it without a null check.
     */
    public static String BOOK = "book";
    public static String HOT_COMMENT = "hotComment";
    public static String OTHERS_BOOKS = "othersBooks";
    public static String SIMILAR_BOOKS = "similarBooks";
    public static String FROM_RECOMMEND_POS = "fromRecommendPos";
    public static String FROM_READER = "fromReader";
    public static String FROM_WRITE_NOVEL = "fromWriteNovel";
    public static String FROM_REMOTE_CALL = "fromRemoteCall";
    public static String BOOK_USER_ID = "bookUserId";

    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView llScrollView;
    private LinearLayout llSubDetail;
    private ImageView ivBookCover;
    private ImageView ivShare;
    private ImageView ivMore;
    private ImageView ivSignFlag;
    private MyGridView gridViewSimilarBook;
    private TextView tvBookName;
    private TextView tvAuthor;
    private TextView tvType;
    private RateControl rateControl;
    private TextView tvScore;
    private TextView tvWordCount;
    private LinearLayout llTags;
    private MyGridView gridViewOtherBook;
    private TextView tvRecommendTicket;
    private TextView tvReadCount;
    private TextView tvCollectCount;
    private TextView tvInfo;
    private TextView tvDisplay;
    private LinearLayout llMenu;
    private ProgressBar pbLoading;
    private TextView tvStartRead;
    private TextView tvAddToShelf;
    private TextView btnReward;
    private TextView btnComment;
    private LinearLayout llBookList;
    private MyListView listViewComment;
    private LinearLayout llFanPop;
    private TextView tvRewardCoin;
    private TextView tvMenuChapterCount;
    private TextView tvChangeSimilarBook;
    private TextView tvGotoAuthor;
    private TextView tvGotoAllComment;
    private ProgressBar pbLoadingSimilarBook;
    private View llRecommendTicket;
    private View llRewardCoin;
    private TextView btnAudio;

    /**
     * Book being shown; replaced by the server's copy after a successful detail fetch, so
     * listeners always read the latest instance.
     */
    private ModelBook mBook;
    /**
     * These lists are created once and only ever cleared and refilled, because the adapters built
     * in initValues keep references to these exact instances.
     */
    private List<ModelBook> mOtherBooks;
    private List<ModelBook> mSimilarBooks;
    private String fromRecommendPos;
    private boolean fromReader;
    private boolean fromWriteNovel;
    private boolean fromRemoteCall;
    /**
     * Hot comments shown in listViewComment; refilled the same way as the book lists.
     */
    private List<ModelBookComment> mHotComments;
    /**
     * Id copied once from the incoming book and never reassigned, so detail requests, cache
     * clearing and sharing keep using it after mBook is replaced.
     */
    private int mBookId;
    /**
     * Guard so a swipe refresh cannot start a second detail request while one is running; cleared
     * on success, failure and exception.
     */
    private boolean isRequestingBookDetail;
    private boolean bottomAdLoaded;

    private AdapterSimilarBookGrid adapterOtherBook;
    private AdapterSimilarBookGrid adapterSimilarBook;
    private AdapterBookCommentsList adapterComment;

    /**
     * Player request currently awaited; callbacks compare against it so a response that arrives
     * after the progress dialog is cancelled, or after a newer request replaced it, is ignored.
     */
    private HttpGetPlayerById mHttpGetPlayerById;
    /**
     * Owner id of the book; when above zero at start, initOver skips the detail fetch, and the
     * fetch's result overwrites it.
     */
    private int bookUserId;
    /**
     * Remaining free time in seconds as reported by the detail fetch; formatted by getTimeFreeStr
     * and never allowed below zero by the runnable.
     */
    private int timeFree;
    /**
     * Counts timeFree down by one and redraws the views when run.
     */
    private Runnable mTimeFreeRunnable;
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_book_detail);
    }

    @Override
    protected void initValues() {
        // The BOOK extra is required; a missing one throws a NullPointerException on the next
        // line.
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        mBookId = mBook.getBookId();
        // Defaults to an empty string so recommend records and the reader intent never receive
        // null.
        fromRecommendPos = getIntent().getStringExtra(FROM_RECOMMEND_POS);
        if (fromRecommendPos == null) {
            fromRecommendPos = "";
        }
        fromReader = getIntent().getBooleanExtra(FROM_READER, false);
        fromWriteNovel = getIntent().getBooleanExtra(FROM_WRITE_NOVEL, false);
        fromRemoteCall = getIntent().getBooleanExtra(FROM_REMOTE_CALL, false);
        bookUserId = getIntent().getIntExtra(BOOK_USER_ID, 0);
        // Unchecked casts: the extras are expected to be serializable lists of the named model
        // types.
        mHotComments = (List<ModelBookComment>) getIntent().getSerializableExtra(HOT_COMMENT);
        mOtherBooks = (List<ModelBook>) getIntent().getSerializableExtra(OTHERS_BOOKS);
        mSimilarBooks = (List<ModelBook>) getIntent().getSerializableExtra(SIMILAR_BOOKS);
        // Missing lists become empty ones so the adapters and the later clear-and-refill steps
        // always have a list to work on.
        if (mHotComments == null) {
            mHotComments = new ArrayList<>();
        }
        adapterComment = new AdapterBookCommentsList(mHotComments, mActivityFrame);
        // The comment adapter needs the book as well as the list; it is given the book again after
        // each fetch.
        adapterComment.setBook(mBook);
        if (mOtherBooks == null) {
            mOtherBooks = new ArrayList<>();
        }
        adapterOtherBook = new AdapterSimilarBookGrid(mOtherBooks, mActivityFrame);
        if (mSimilarBooks == null) {
            mSimilarBooks = new ArrayList<>();
        }
        adapterSimilarBook = new AdapterSimilarBookGrid(mSimilarBooks, mActivityFrame);
        mTimeFreeRunnable = new Runnable() {
            @Override
            public void run() {
                // Decrements by one second per run and clamps at zero, then redraws every field,
                // not only the time text.
                timeFree--;
                if (timeFree < 0) timeFree = 0;
                setValuesForViews();
            }
        };
    }

    @Override
    protected void initViews() {
        ivShare = findViewById(R.id.ivShare);
        ivMore = findViewById(R.id.ivMore);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        llScrollView = findViewById(R.id.llScrollView);
        llSubDetail = findViewById(R.id.llSubDetail);
        ivSignFlag = findViewById(R.id.ivSignFlag);
        ivBookCover = findViewById(R.id.ivBookCover);
        tvAuthor = findViewById(R.id.tvAuthor);
        tvType = findViewById(R.id.tvType);
        rateControl = findViewById(R.id.rateControl);
        tvScore = findViewById(R.id.tvScore);
        tvBookName = findViewById(R.id.tvBookName);
        tvWordCount = findViewById(R.id.tvWordCount);
        llRecommendTicket = findViewById(R.id.llRecommendTicket);
        llRewardCoin = findViewById(R.id.llRewardCoin);
        tvRecommendTicket = findViewById(R.id.tvRecommendTicket);
        tvReadCount = findViewById(R.id.tvReadCount);
        tvRewardCoin = findViewById(R.id.tvRewardCoin);
        tvCollectCount = findViewById(R.id.tvCollectCount);
        tvInfo = findViewById(R.id.tvInfo);
        tvDisplay = findViewById(R.id.tvDisplay);
        llTags = findViewById(R.id.llTags);
        listViewComment = findViewById(R.id.listView);
        gridViewOtherBook = findViewById(R.id.gridViewOtherBook);
        gridViewSimilarBook = findViewById(R.id.gridViewSimilarBook);
        llFanPop = findViewById(R.id.llFanPop);
        llBookList = findViewById(R.id.llBookList);
        llMenu = findViewById(R.id.llMenu);
        tvMenuChapterCount = findViewById(R.id.tvMenuChapterCount);
        pbLoadingSimilarBook = findViewById(R.id.pbLoadingSimilarBook);
        tvChangeSimilarBook = findViewById(R.id.tvChangeSimilarBook);
        tvGotoAuthor = findViewById(R.id.tvGotoAuthor);
        tvGotoAllComment = findViewById(R.id.tvGotoAllComment);
        pbLoading = findViewById(R.id.pbLoading);
        tvStartRead = findViewById(R.id.btnStartRead);
        tvAddToShelf = findViewById(R.id.btnAddToShelf);
        btnReward = findViewById(R.id.btnReward);
        btnComment = findViewById(R.id.btnComment);
        btnAudio = findViewById(R.id.btnAudio);
    }

    @Override
    protected void setValuesForViews() {
        // Runs on every redraw, so the refresh colours are set again each time; this does no harm.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        MethodsUtil.setBookCoverImage(mBook.getBookName(), mBook.getBookCover(), ivBookCover);
        tvBookName.setText(mBook.getBookName());
        tvAuthor.setText(mBook.getAuthor());
        tvType.setText(mBook.getTypeName());

        String endState;
        // An end flag of 1 selects the completed label; any other value selects the ongoing label.
        if (mBook.getEnd() == 1) {
            endState = "已完本";
        } else {
            endState = "连载中";
        }
        int wordCount = Integer.valueOf(mBook.getWordCount());
        // Below 100000 the full count is shown; from there it is shown in units of ten thousand
        // with integer division, so 234567 becomes 23 with the 万 suffix and the remainder is
        // dropped.
        if (wordCount < 100000) {
            tvWordCount.setText(endState + " • " +  "共" + wordCount + "字");
        } else {
            tvWordCount.setText(endState + " • " +  "共" + wordCount / 10000 + "万字");
        }

        // The signed badge is only ever made visible here, never hidden, and books opened through
        // a remote call never show it.
        if (mBook.getSigned() == 1 && !fromRemoteCall) {
            ivSignFlag.setVisibility(View.VISIBLE);
        }

        // Counts below 10000 are shown as they are; larger ones are divided by 10000.0 and given
        // one decimal, so 12345 shows as 1.2 with the 万 suffix.
        if (mBook.getRecommendTicket() < 10000) {
            tvRecommendTicket.setText(mBook.getRecommendTicket() + "");
        } else {
            tvRecommendTicket.setText(String.format("%.1f万", mBook.getRecommendTicket() / 10000.0D));
        }
        if (mBook.getReadCount() < 10000) {
            tvReadCount.setText(mBook.getReadCount() + "");
        } else {
            tvReadCount.setText(String.format("%.1f万", mBook.getReadCount() / 10000.0D));
        }
        if (mBook.getCollectCount() < 10000) {
            tvCollectCount.setText(mBook.getCollectCount() + "");
        } else {
            tvCollectCount.setText(String.format("%.1f万", mBook.getCollectCount() / 10000.0D));
        }
        if (mBook.getTotalRewardCoin() < 10000) {
            tvRewardCoin.setText(mBook.getTotalRewardCoin() + "");
        } else {
            tvRewardCoin.setText(String.format("%.1f万", mBook.getTotalRewardCoin() / 10000.0D));
        }

        // The intro is filled only while the text view is still empty, so later redraws neither
        // undo the four-line truncation nor reset the expand toggle.
        if (tvInfo.getText().toString().length() == 0) {
            tvInfo.setText(mBook.getAllInfo());
            // Must follow setText, because the check needs the layout of the new text.
            checkContentLen();
        }

        setTags();
        // The average score is doubled onto a ten-point scale; for an average of 4.3 the rating
        // bar gets (int) 8.6, which is 8, while the text shows 8.6.
        rateControl.setScore((int) (mBook.getAverageScore() * 2));
        tvScore.setText(String.format("%.1f分　%d人评分", mBook.getAverageScore() * 2, mBook.getScoreCount()));
        String s = MethodsUtil.formatTimeToString(mBook.getUpdateTime());
        s += "更新";
        s += " • " + "共" + mBook.getChapterCount() + "章";
        tvMenuChapterCount.setText(s);

        // The collect button's label holds the shelf state that its click listener reads back, so
        // it must match the local store here.
        if (BookDao.getInstance().isExist(mBook.getBookId())) {
            tvAddToShelf.setText("取消收藏");
        } else {
            tvAddToShelf.setText("收 藏");
        }
    }

    @Override
    protected void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-fetches the detail; the in-flight guard makes repeated pulls harmless.
                updateBookDetail();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBook();
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOpDialog();
            }
        });
        tvDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label itself records whether the intro is expanded: the expand label swaps
                // in the full text, and any other label restores the truncated text saved by
                // checkContentLen.
                if (tvDisplay.getText().equals("展开全部")) {
                    tvInfo.setText(mBook.getAllInfo());
                    tvDisplay.setText("收 起");
                } else {
                    tvInfo.setText(mShortInfo + "");
                    tvDisplay.setText("展开全部");
                }
            }
        });
        listViewComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against item clicks whose position falls outside the comment list, such
                // as extra rows the adapter may add.
                if (position >= mHotComments.size()) return;
                ModelBookComment comment = mHotComments.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class);
                intent.putExtra("book", mBook);
                intent.putExtra("comment", comment);
                intent.putExtra("bookUserId", bookUserId);
                startActivity(intent);
            }
        });
        tvGotoAllComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBookComments.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBookComments.class);
                intent.putExtra("book", mBook);
                intent.putExtra(ActivityBookComments.SHOW_COMMENT_DIALOG, true);
                startActivity(intent);
            }
        });
        tvAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both author views request the author's profile by the book's id, not by a player
                // id.
                requestPlayerInfo(mBook.getBookId());
            }
        });
        tvGotoAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPlayerInfo(mBook.getBookId());
            }
        });
        llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityOnlineChapterList.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });
        llFanPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed books open a fan screen that also gets the owner id; unsigned books open
                // a different fan screen with only the book.
                if (mBook.getSigned() == 1) {
                    Intent intent = new Intent(mActivityFrame, ActivityBookFanPopSign.class);
                    intent.putExtra("book", mBook);
                    intent.putExtra("bookUserId", bookUserId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame, ActivityBookFanPop.class);
                    intent.putExtra("book", mBook);
                    startActivity(intent);
                }
            }
        });
        llBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBLHasBook.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });
        gridViewOtherBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens another instance of this screen for the tapped book, passing only the
                // book, so its lists start empty and initOver fetches them.
                if (position >= mOtherBooks.size()) return;
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(BOOK, mOtherBooks.get(position));
                startActivity(intent);
            }
        });
        llRewardCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBookRewardList.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });
        llRecommendTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBookRecommendTicketList.class);
                intent.putExtra("bookId", mBook.getBookId());
                startActivity(intent);
            }
        });
        ivBookCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when there is no cover URL, so the preview screen never gets an
                // empty address.
                if (mBook == null || mBook.getBookCover() == null || mBook.getBookCover().length() == 0) return;
                Intent intent = new Intent(mActivityFrame, ActivitySingleBigImagePreview.class);
                intent.putExtra("imageUrl", mBook.getBookCover());
                startActivity(intent);
            }
        });
        tvChangeSimilarBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSimilarBooks();
            }
        });
        tvStartRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
                // If the book is already on the shelf, the stored copy is passed with
                // fromBookShelf set; otherwise the copy shown on this screen is passed.
                ModelBook curBook = BookDao.getInstance().getBook(mBook.getBookId());
                if (curBook != null) {
                    intent.putExtra("book", curBook);
                    intent.putExtra("fromBookShelf", true);
                    intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, fromRecommendPos);
                    startActivity(intent);
                } else {
                    intent.putExtra("book", mBook);
                    intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, fromRecommendPos);
                    startActivity(intent);
                }
                // Logs a read for the recommend slot; this call and the one in the collect
                // listener differ only in which of the last two flags is 1.
                RecommendDataManager.getInstance().addRecommendData(mBook.getBookId(),
                        fromRecommendPos, 0, 1, 0);
            }
        });
        tvAddToShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label decides the direction; the add label means the book is
                // not yet shelved.
                if (tvAddToShelf.getText().toString().equals("收 藏")) {
                    // The label flips before the existence check, so a book that is already stored
                    // still shows the cancel label and nothing else happens.
                    tvAddToShelf.setText("取消收藏");
                    if (BookDao.getInstance().isExist(mBook.getBookId())) return;
                    ModelBook curBook = OnlineReadContentManager.getInstance().getCurBook();
                    // When the reader is currently on this same book, its instance is stored
                    // instead; otherwise the shown book gets the current time as its last read
                    // time and is stored.
                    if (curBook == null || curBook.getBookId() != mBook.getBookId())
                        mBook.setLastReadTime(System.currentTimeMillis());
                    if (curBook == null || curBook.getBookId() != mBook.getBookId())
                        BookDao.getInstance().addBook(mBook);
                    else
                        BookDao.getInstance().addBook(curBook);
                    // Tells the server to raise the collect count; the null listener means its
                    // result is not handled here.
                    HttpAddCollectCount.runTask(mBook.getBookId(), null);
                    RecommendDataManager.getInstance().addRecommendData(mBook.getBookId(),
                            fromRecommendPos, 0, 0, 1);
                } else {
                    tvAddToShelf.setText("收 藏");
                    // Removing from the shelf deletes the stored entry and tells the server to
                    // lower the collect count.
                    BookDao.getInstance().deleteHistory(mBook.getBookId());
                    HttpCancelCollectCount.runTask(mBook.getBookId(), null);
                }
            }
        });
        btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.showRewardDialog(mActivityFrame, mBook, true);
            }
        });
        gridViewSimilarBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                // Unlike the other-books grid, this handler has no position check before reading
                // mSimilarBooks.
                intent.putExtra(BOOK, mSimilarBooks.get(position));
                startActivity(intent);
            }
        });
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.requestAudioBookInfo(mActivityFrame, mBook.getAudioBookId());
            }
        });
    }

    @Override
    protected void setAdapters() {
        // Adapters were created in initValues, so that hook must run before this one.
        listViewComment.setAdapter(adapterComment);
        gridViewOtherBook.setAdapter(adapterOtherBook);
        gridViewSimilarBook.setAdapter(adapterSimilarBook);
    }

    @Override
    protected void initOver() {
        // A positive owner id passed in the intent means the caller already supplied the detail,
        // so only the spinner is hidden; otherwise the detail is fetched.
        if (bookUserId <= 0) {
            updateBookDetail();
        } else {
            pbLoading.setVisibility(View.GONE);
        }
        // The banner is loaded in both cases, after the views are in place.
        loadBanner();
    }

    private void updateBookDetail() {
        // Skips the call while a request is running; the flag is cleared by every callback except
        // when the activity is finishing.
        if (isRequestingBookDetail) return;
        isRequestingBookDetail = true;
        HttpGetNovelDetailById1.runTask(mBookId, 1, false, new HttpRequestBaseTask.OnHttpRequestListener<ModelBook>() {
            @Override
            public void responseSuccess(ModelBook data, HttpRequestBaseTask<ModelBook> task) {
                // Drops the result once the activity is finishing, so no views of a closing screen
                // are touched.
                if (isFinishing()) return;
                HttpGetNovelDetailById1 task1 = (HttpGetNovelDetailById1) task;
                // The owner id, hot comments, other books, similar books and free time come from
                // extra fields on the task, not from the returned book.
                bookUserId = task1.getBookUserId();
                // Lists are cleared and refilled in place so the adapters keep pointing at the
                // same instances.
                mHotComments.clear();
                mHotComments.addAll(task1.getHotComment());
                adapterComment.setBook(mBook);
                adapterComment.setBookUserId(bookUserId);
                adapterComment.notifyDataSetChanged();

                mOtherBooks.clear();
                mOtherBooks.addAll(task1.getOthersBooks());
                adapterOtherBook.notifyDataSetChanged();

                mSimilarBooks.clear();
                mSimilarBooks.addAll(task1.getSimilarBooks());
                adapterSimilarBook.notifyDataSetChanged();

                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;
                timeFree = task1.getTimeFree();
                // The book and its fields are redrawn only when the server returned one; the lists
                // are refreshed either way.
                if (data != null) {
                    mBook = data;
                    setValuesForViews();
                }
            }

            @Override
            public void responseSuccess(ModelBook data) {

            }

            @Override
            public void responseFailed(ModelHttpFailed error, Object obj) {
                // Failure and exception both just stop the spinners and release the guard, so the
                // user can pull to retry.
                if (isFinishing()) return;
                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;
            }

            @Override
            public void responseException(Exception e, Object obj) {
                if (isFinishing()) return;
                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;
            }
        });
    }

    public void requestPlayerInfo(int bookId) {
        // Cancelling the progress dialog clears the awaited task, which makes the callbacks below
        // ignore any late response.
        showProgressDialog("正在获取数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetPlayerById = null;
            }
        });
        mHttpGetPlayerById = HttpGetPlayerById.runTask(0, bookId, true,
                new HttpRequestBaseTask.OnHttpRequestListener<ModelPlayer>() {
                    @Override
                    public void responseSuccess(final ModelPlayer data, HttpRequestBaseTask<ModelPlayer> task) {
                        // Proceeds only if this task is still the awaited one and the screen is
                        // open.
                        if (isFinishing() || mHttpGetPlayerById != task) return;
                        dismissProgressDialog();
                        Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
                        intent.putExtra("player", data);
                        // Relationship flags and topic counts come from the task's extra fields
                        // and are passed to the profile screen as extras.
                        HttpGetPlayerById task1 = (HttpGetPlayerById) task;
                        intent.putExtra("ship", task1.getRelationship());
                        intent.putExtra("specialFollow", task1.getSpecialFollow());
                        intent.putExtra("rsTopicCount", task1.getRsTopicCount());
                        intent.putExtra("wsTopicCount", task1.getWsTopicCount());
                        intent.putExtra("wsEssenceTopicCount", task1.getWsEssenceTopicCount());
                        intent.putExtra("wsTopicReplyCount", task1.getWsTopicReplyCount());
                        startActivity(intent);
                    }

                    @Override
                    public void responseSuccess(ModelPlayer data) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed error, Object obj) {
                        // Here the task is compared with the second callback argument, which must
                        // be the task itself for the check to pass.
                        if (isFinishing() || mHttpGetPlayerById != obj) return;
                        dismissProgressDialog();
                        // When the server says the current user is on the author's blacklist and
                        // an owner id is known, the dialog offers to blacklist the owner in
                        // return; any other error just shows its message.
                        if (error != null && error.getValue() != null && error.getValue().contains("你已被TA拉入黑名单") && bookUserId > 0) {
                            DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "" + error.getValue(),
                                    "拉黑TA", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BusinessUtil.startAddBlacklistRequest(mActivityFrame, bookUserId);
                                        }
                                    }, "取 消", null, true);
                        } else if (error != null){
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + error.getValue(),
                                    "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object obj) {
                        // Exceptions show their message in a one-button dialog; a null message
                        // shows as the text null.
                        if (isFinishing() || mHttpGetPlayerById != obj) return;
                        dismissProgressDialog();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + e.getMessage(), "知道了", null, true);
                    }
                });
    }

    /**
     * Truncated intro built by checkContentLen; empty until the intro needs more than four lines.
     */
    private String mShortInfo = "";
    private void checkContentLen() {
        // Posted to the text view so the work runs after layout, when line counts and line offsets
        // exist.
        tvInfo.post(new Runnable() {
            @Override
            public void run() {
                // Reset first so a second run does not append onto an earlier result.
                mShortInfo = "";
                // Intros of four lines or fewer stay as they are and the expand toggle stays in
                // its layout state.
                if (tvInfo.getLineCount() > 4) {
                    for (int i = 0; i < 4; i++) {
                        int start = tvInfo.getLayout().getLineStart(i);//获取该行开头的index,从0开始
                        int end = tvInfo.getLayout().getLineEnd(i); //获取改行结尾的index
                        String line = tvInfo.getText().toString().substring(start, end);
                        // Only the fourth line is trimmed: its trailing newline is dropped and, if
                        // still longer than 14 characters, its last seven are replaced with an
                        // ellipsis, so a 20-character line keeps 13 characters.
                        if (i == 3) {
                            if (line.endsWith("\n")) line = line.substring(0, line.length() - 1);
                            if (line.length() > 14) {
                                line = line.substring(0, line.length() - 7) + "...";
                            }
                        }
                        mShortInfo += line;
                    }
                    // Shows the shortened text and reveals the toggle that switches between it and
                    // the full intro.
                    tvInfo.setText(mShortInfo);
                    tvDisplay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setTags() {
        // Old chips are removed first so repeated redraws do not duplicate tags.
        llTags.removeAllViews();
        // A null or empty tag string hides the whole row.
        if (mBook.getTags() == null || mBook.getTags().length() <= 0) {
            llTags.setVisibility(View.GONE);
            return;
        } else {
            llTags.setVisibility(View.VISIBLE);
        }
        // Tags are comma separated; entries are trimmed and blank ones skipped, so a value of a,
        // ,b yields two chips.
        String[] tags = mBook.getTags().split(",");
        for (String tag : tags) {
            tag = tag.trim();
            if (tag.length() == 0) continue;
            TextView tv = new TextView(mActivityFrame);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(Color.parseColor("#888888"));
            tv.setText(tag);
            tv.setBackgroundResource(R.drawable.label_bg);
            // Padding and margin are given in dp and scaled by screen density; at density 3 that
            // is 30 px left and right, 21 px top and bottom and a 15 px right margin.
            int paddingLR = (int) (MethodsUtil.getScreenDensity() * 10);
            int paddingTB = (int) (MethodsUtil.getScreenDensity() * 7);
            tv.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (MethodsUtil.getScreenDensity() * 5);
            llTags.addView(tv, params);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivityFrame, ActivityTagBooksList.class);
                    // The tag text is read back from the clicked view, so each listener needs no
                    // captured variable.
                    intent.putExtra("tag", ((TextView)v).getText().toString());
                    startActivity(intent);
                }
            });
        }
    }

    private void showMoreOpDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_book_detail_more_op, null);
        // The dialog is the screen width minus 40 dp; on a 1080 px screen at density 3 that is
        // 1080 minus 120, so 960 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
                - (int)(MethodsUtil.getScreenDensity() * 40), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv = view.findViewById(R.id.tvClear);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要清理本书缓存的数据吗?\n",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing removes both the book's chapter database and its cache
                                // directory, keyed by the fixed mBookId.
                                OnlineBookChapterManager.getInstance().removeChapterDb(mBookId);
                                FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR + mBookId);
                                MethodsUtil.showToast("已清理");
                            }
                        }, "取消", null, true);
            }
        });

        tv = view.findViewById(R.id.tvReport);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The report dialog receives the current book and no callback.
                BusinessUtil.showReportBookDialog(mBook, mActivityFrame, null);
            }
        });

        tv = view.findViewById(R.id.tvCancel);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void shareBook() {
        // The share text holds a web link built from the book id, followed by the name, author and
        // full intro.
        String url = "https://www.books.example/book/list.php?id=" + mBookId;
        String str = "今天看了一本非常好看的小说,链接:" + url + " " +
                "\n《" + mBook.getBookName() + "》\n作者:" + mBook.getAuthor() + "\n" + mBook.getAllInfo();
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, str);
        // The send intent carries the new-task flag, and it is wrapped in a chooser so the user
        // picks the target app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //可以在弹窗的标题加一个标题
        startActivity(Intent.createChooser(intent, "分享"));
    }

    private void changeSimilarBooks() {
        // The change button is hidden while loading so it cannot be pressed again until a callback
        // restores it.
        tvChangeSimilarBook.setVisibility(View.GONE);
        pbLoadingSimilarBook.setVisibility(View.VISIBLE);
        HttpGetSimilarBooks.runTask(mBook.getBookId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> task) {
                if (isFinishing()) return;
                // On success the similar list is replaced in place; on failure or exception it is
                // kept and only the button returns.
                mSimilarBooks.clear();
                mSimilarBooks.addAll(data);
                adapterSimilarBook.notifyDataSetChanged();
                tvChangeSimilarBook.setVisibility(View.VISIBLE);
                pbLoadingSimilarBook.setVisibility(View.GONE);
            }

            @Override
            public void responseSuccess(List<ModelBook> data) {

            }

            @Override
            public void responseFailed(ModelHttpFailed error, Object obj) {
                if (isFinishing()) return;
                tvChangeSimilarBook.setVisibility(View.VISIBLE);
                pbLoadingSimilarBook.setVisibility(View.GONE);
            }

            @Override
            public void responseException(Exception e, Object obj) {
                if (isFinishing()) return;
                tvChangeSimilarBook.setVisibility(View.VISIBLE);
                pbLoadingSimilarBook.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving a book that is not on the shelf deletes its cached chapters and files, unless
        // the screen was opened from the reader or the writing screen.
        if (!fromReader && !fromWriteNovel &&!BookDao.getInstance().isExist(mBook.getBookId())) {
            OnlineBookChapterManager.getInstance().removeChapterDb(mBook.getBookId());
            FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR + mBook.getBookId());
        }
    }

    /**
     * Splits the free time in seconds into hours, minutes and seconds; 3725 gives 1, 2 and 5.
     */
    public String getTimeFreeStr() {
        int h = timeFree / 3600;
        int m = timeFree % 3600 / 60;
        int s = timeFree % 60;
        return h + "时" + m + "分" + s + "秒";
    }

    private AdSize getAdSize() {
        // Screen metrics, for the density and the fallback ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The ad container's current width in pixels; it is zero until the container has been laid
        // out.
        LinearLayout llAd = findViewById(R.id.llAd);
        float adWidthPixels = llAd.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels are converted to dp, as the adaptive size needs; 1080 px at density 2.75 gives
        // 392.
        int adWidth = (int) (adWidthPixels / density);

        // Get Ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        // Create a new ad view.
        final AdView adView = new AdView(this);
        // The size is worked out before the view is attached, so it follows the rules of
        // getAdSize.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Every ad event is received and ignored, so a failed load leaves the container with an
        // empty view.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        LinearLayout llAd = findViewById(R.id.llAd);
        // Clears the container so each call leaves exactly one banner in it.
        llAd.removeAllViews();
        llAd.addView(adView);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
