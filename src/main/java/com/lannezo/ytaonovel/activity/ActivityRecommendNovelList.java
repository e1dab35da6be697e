/*
 * Lists novels for one channel, either the channel's recommended books or its new books depending
 * on the intent extras, loading 20 at a time as the list scrolls and opening a book's detail page
 * on tap. For recommendation lists whose channel has a male/female counterpart, two buttons swap
 * mChannelId to the counterpart, restart paging and reload. Both loaders share mBooksRecommend,
 * pageIndexRecommend and the isRecommendRequesting guard. recommendRequestSeq lets recommendation
 * responses that began before a switch be dropped. A banner ad is added to llBannerAd right after
 * the first request starts.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetNewNovelList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelListByChannelId;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.GdtUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityRecommendNovelList extends ActivityFrame {

    public static final String CHANNEL_NAME = "channelName";
    public static final String CHANNEL_ID = "channelId";
    public static final String NEW_BOOK = "newBook";
    private LoadMoreListView listViewRecommend;
    private List<ModelBook> mBooksRecommend;
    private AdapterBookList bookListAdapterRecommend;
    private int pageIndexRecommend;
    /**
     * This guard is shared by both request methods, so only one page load runs at a time. Every
     * callback path of the current request clears it, and a channel switch clears it too, so it
     * never stays set after a response.
     */
    private boolean isRecommendRequesting;
    /**
     * Generation counter for recommendation requests: each request captures it and
     * changeLikeFemale increments it. Example: a page request captures 0, the user switches, the
     * counter becomes 1, and when the old response arrives its callbacks see 0 != 1 and return
     * without touching the list or the guard.
     */
    private int recommendRequestSeq;

    private String mChannelName;
    private String mChannelId;
    private boolean newBooks;


    private Button btnFemale;
    private Button btnMale;
    private LinearLayout llBannerAd;
    /**
     * Counterpart table filled by initChannelIds; a channel id present as a key is one that can be
     * toggled between the male and the female side.
     */
    private HashMap<String, String> mChannelIds;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_recommend_novel_list);
    }

    @Override
    protected void initValues() {
        mChannelName = getIntent().getStringExtra(CHANNEL_NAME);
        mChannelId = getIntent().getStringExtra(CHANNEL_ID);
        // newBooks decides which loader runs for the whole life of the activity; only the
        // recommendation path offers channel switching.
        newBooks = getIntent().getBooleanExtra(NEW_BOOK, false);

        mBooksRecommend = new ArrayList<>();
        bookListAdapterRecommend = new AdapterBookList(mBooksRecommend, mActivityFrame);
        bookListAdapterRecommend.setNewBooks(newBooks);

        mChannelIds = new HashMap<>();
        initChannelIds();
    }

    @Override
    protected void initViews() {
        btnFemale = findViewById(R.id.btnFemale);
        btnMale = findViewById(R.id.btnMale);
        llBannerAd = findViewById(R.id.llAd);
        listViewRecommend = findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText(mChannelName);
        // The gender buttons appear only for recommendation lists whose channel has a counterpart;
        // a null or unmapped channel id hides them, which also keeps likeFemale from running on
        // such ids.
        if (!newBooks && mChannelIds.get(mChannelId) != null) {
            setLikeFemale();
        } else {
            btnFemale.setVisibility(View.GONE);
            btnMale.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        listViewRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An index at or past the book count is the load-more footer row, which has no
                // book.
                if (i >= mBooksRecommend.size())//有可能是加载更多的footer
                {
                    return;
                }

                ModelBook model = mBooksRecommend.get(i);
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, model);
                startActivity(intent);
            }
        });

        listViewRecommend.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }

            @Override
            public void doLoadData() {
                // Scrolling loads the next page with whichever loader the activity started with.
                if (newBooks) {
                    requestNewBooks();
                } else {
                    requestRecommendBooks();
                }
            }
        });

        btnMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the side that is already selected does nothing; only a tap on the other
                // side triggers a switch.
                if (!likeFemale()) {
                    return;
                }
                changeLikeFemale();
            }
        });

        btnFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (likeFemale()) {
                    return;
                }
                changeLikeFemale();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewRecommend.setAdapter(bookListAdapterRecommend);
    }

    @Override
    protected void initOver() {
        if (newBooks) {
            requestNewBooks();
        } else {
            requestRecommendBooks();
        }
        GdtUtil.addBanner(mActivityFrame,llBannerAd,null,null,false);
    }


    private void requestRecommendBooks() {
        // Drops a load-more that comes while a page is already in flight, so the same page is not
        // requested twice.
        if (isRecommendRequesting) {
            return;
        }
        isRecommendRequesting = true;
        listViewRecommend.setEmptyViewPbLoading();
        // Captured so each callback can tell whether a channel switch happened while this request
        // was running.
        final int seq = recommendRequestSeq;
        // Requests page pageIndexRecommend of 20 books from mChannelId; 20 is also the footer
        // threshold in responseSuccess.
        HttpGetNovelListByChannelId.runTask("", "", pageIndexRecommend, 20, mChannelId,-1, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> models) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object object) {
                // A stale response returns before clearing isRecommendRequesting, because after a
                // switch the guard belongs to the newer request.
                if (seq != recommendRequestSeq) {
                    return;
                }
                listViewRecommend.setEmptyViewRefresh();
                listViewRecommend.showRefresh();
                isRecommendRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object object) {
                if (seq != recommendRequestSeq) {
                    return;
                }
                listViewRecommend.setEmptyViewRefresh();
                listViewRecommend.showRefresh();
                isRecommendRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBook> models, HttpRequestBaseTask<List<ModelBook>> task) {
                if (seq != recommendRequestSeq) {
                    return;
                }
                listViewRecommend.setVisibility(View.VISIBLE);
                //若返回的结果个数达到请求个数，则显示LoadMore，否则不显示
                if (models.size() >= 20) {
                    listViewRecommend.addFooterLoadMore();
                } else {
                    listViewRecommend.removeFooterLoadMore();
                }

                mBooksRecommend.addAll(models);

                bookListAdapterRecommend.notifyDataSetChanged();
                // Advanced only on success, so after a failure the next load asks for the same
                // page again.
                pageIndexRecommend++;
                listViewRecommend.setEmptyViewEmpty();
                isRecommendRequesting = false;
            }
        });
    }

    private void requestNewBooks() {
        if (isRecommendRequesting) {
            return;
        }
        isRecommendRequesting = true;
        listViewRecommend.setEmptyViewPbLoading();
        // New-book loading captures no sequence number; on this path the buttons are hidden, so
        // changeLikeFemale cannot run while it is in flight.
        HttpGetNewNovelList.runTask(pageIndexRecommend, 20, mChannelId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> models) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object object) {
                listViewRecommend.setEmptyViewRefresh();
                listViewRecommend.showRefresh();
                isRecommendRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object object) {
                listViewRecommend.setEmptyViewRefresh();
                listViewRecommend.showRefresh();
                isRecommendRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBook> models, HttpRequestBaseTask<List<ModelBook>> task) {
                listViewRecommend.setVisibility(View.VISIBLE);
                //若返回的结果个数达到请求个数，则显示LoadMore，否则不显示
                if (models.size() >= 20) {
                    listViewRecommend.addFooterLoadMore();
                } else {
                    listViewRecommend.removeFooterLoadMore();
                }

                mBooksRecommend.addAll(models);

                bookListAdapterRecommend.notifyDataSetChanged();
                pageIndexRecommend++;
                listViewRecommend.setEmptyViewEmpty();
                isRecommendRequesting = false;
            }
        });
    }

    public String getChannelId() {
        return mChannelId;
    }

    private void initChannelIds(){
        // Each pair is entered in both directions so the lookup in changeLikeFemale toggles: "12"
        // maps to "8" and "8" maps back to "12". The values of the first five entries are exactly
        // the ids that likeFemale treats as the female side.
        mChannelIds.put("12","8");
        mChannelIds.put("13","9");
        mChannelIds.put("20","19");
        mChannelIds.put("1007","2007");
        mChannelIds.put("1202","2202");

        mChannelIds.put("8","12");
        mChannelIds.put("9","13");
        mChannelIds.put("19","20");
        mChannelIds.put("2007","1007");
        mChannelIds.put("2202","1202");
    }

    private void setLikeFemale(){
        if(likeFemale()){//爱看女的书
            // The selected side is shown at 16sp and the other at 14sp; for example, channel "9"
            // counts as female, so btnFemale gets 16sp.
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }else{//爱看男的书
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }
    }

    //改变爱阅读男或者女
    private void changeLikeFemale(){
        // The lookup yields the counterpart id, for example "13" becomes "9"; it is reached only
        // from the buttons, which are shown only when mChannelId has an entry, so the result is
        // non-null.
        mChannelId = mChannelIds.get(mChannelId);
        setLikeFemale();
        BusinessUtil.setLikeFemale(likeFemale());
        // Paging restarts at page 0, the incremented counter makes any in-flight response stale,
        // and the guard is cleared so the old request cannot block the new one.
        pageIndexRecommend = 0;
        recommendRequestSeq++;
        isRecommendRequesting = false;
        requestRecommendBooks();
        // The old channel's books are removed from the shared list so that the new channel's pages
        // do not follow them.
        mBooksRecommend.clear();
        bookListAdapterRecommend.notifyDataSetChanged();
    }

    private boolean likeFemale(){
        // Needs a non-null mChannelId; the five ids are the female-side values of initChannelIds,
        // so every mapped male id returns false.
        return mChannelId.equals("8") || mChannelId.equals("9") || mChannelId.equals("19")
                || mChannelId.equals("2007") || mChannelId.equals("2202");
    }
}
