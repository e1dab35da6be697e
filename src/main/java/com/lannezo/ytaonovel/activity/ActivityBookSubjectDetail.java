/*
 * Shows one book subject: a header with a cover image and description, then a paged list of its
 * books, 20 per page. The screen accepts either a whole ModelBookSubject under SUBJECT or just an
 * id under SUBJECT_ID. When the book-list response carries a subject, that subject replaces the
 * current one and the header is redrawn, so a screen opened by id alone still gets its title,
 * cover and text. Paging state is shared by pageIndex and the isRequesting guard. Tapping a book
 * opens ActivityBookDetail.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelSubjectBookList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookSubject;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityBookSubjectDetail extends ActivityFrame {
    
    /**
     * Intent extra keys; SUBJECT carries a Serializable ModelBookSubject and SUBJECT_ID an int id.
     */
    public static final String SUBJECT = "subject";
    public static final String SUBJECT_ID = "subjectId";
    
    private ImageView ivCover;
    private TextView tvDetail;
    private LoadMoreListView listView;
    private AdapterBookList mAdapter;
    private List<ModelBook> mBooks;
    private View header;
    
    /**
     * Null when the screen was opened by id alone, until a response supplies the subject.
     */
    private ModelBookSubject mChannel;
    /**
     * Falls back to 0 when neither extra is present.
     */
    private int mChannelId;
    
    private int pageIndex;
    private boolean isRequesting;

    @Override
    protected void setMyContentView() {
        this.setContentView(R.layout.bn_activity_novel_list);
    }

    @Override
    protected void initValues() {
        // A full subject object takes precedence over a bare id.
        mChannel = (ModelBookSubject) getIntent().getSerializableExtra(SUBJECT);
        if (mChannel != null) {
            mChannelId = mChannel.getId();
        } else {
            mChannelId = getIntent().getIntExtra(SUBJECT_ID, 0);
        }
        
        mBooks = new ArrayList<ModelBook>();
        mAdapter = new AdapterBookList(mBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        // The header is added in initViews, before setAdapters attaches the adapter, so it sits at
        // list position 0.
        header = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_novel_subject_detail_header, null);
        ivCover = (ImageView) header.findViewById(R.id.ivCover);
        tvDetail = (TextView) header.findViewById(R.id.tvDetail);
        listView.addHeaderView(header);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        // When opened by id, the title stays unset until the response provides a subject.
        if (mChannel != null && mChannel.getTitle() != null) {
            tvTitle.setText(mChannel.getTitle());
        }
        
        int width = MethodsUtil.getScreenWidth();
        LinearLayout.LayoutParams lp_cover = (LinearLayout.LayoutParams) ivCover
                .getLayoutParams();
        lp_cover.width = width;
        // The cover is sized to a 72:24 (3:1) ratio from the screen width; for example, a 1080 px
        // width gives 1080 * 24 / 72 = 360 px of height.
        lp_cover.height = width * 24 / 72;
        ivCover.setLayoutParams(lp_cover);
        
        if (mChannel != null) {
            // The computed height is passed along with the URL so the image loads at the header's
            // displayed height.
            MethodsUtil.setImageViewImage(mChannel.getImageUrl(), ivCover, lp_cover.height);
            tvDetail.setText(mChannel.getDescription());
        }
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
            
            @Override
            public void doLoadData() {
                startRequest();
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position >= 1 && position <= mBooks.size()) {
                    Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                    // The header shifts rows by one, so the row at position p holds mBooks.get(p -
                    // 1). The upper bound of mBooks.size() excludes footer taps.
                    intent.putExtra(ActivityBookDetail.BOOK, (Serializable) mBooks.get(position - 1));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        this.listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        startRequest();
    }
    
    private void startRequest() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        
        listView.setEmptyViewPbLoading();
        
        HttpGetNovelSubjectBookList.runTask(pageIndex, 20, mChannelId,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

                    @Override
                    public void responseSuccess(List<ModelBook> respnoseObject) {
                    }
                    
                    @Override
                    public void responseSuccess(List<ModelBook> respnoseObject,
                            HttpRequestBaseTask<List<ModelBook>> task) {
                        // A full page of 20 keeps the load-more footer; a shorter page removes it
                        // because the subject's list has ended.
                        if (respnoseObject.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }
                        
                        // The cast depends on runTask passing back its own
                        // HttpGetNovelSubjectBookList instance, which exposes the subject parsed
                        // from the same response.
                        HttpGetNovelSubjectBookList httpGetNovelSubjectBookList = (HttpGetNovelSubjectBookList) task;
                        if (httpGetNovelSubjectBookList.getSubject() != null) {
                            mChannel = httpGetNovelSubjectBookList.getSubject();
                            // This re-runs the whole header setup, including cover sizing and the
                            // back button, to show the newly received title, image and
                            // description.
                            setValuesForViews();
                        }
                        
                        mBooks.addAll(respnoseObject);
                        mAdapter.notifyDataSetChanged();
                        
                        // Advances only on success, so after a failure the same page is requested
                        // again.
                        pageIndex++;
                        
                        listView.setEmptyViewEmpty();
                        isRequesting = false;
                    }
                    
                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object extra) {
                        // Books already loaded stay in place; the refresh prompt lets the user
                        // retry.
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                    }
                    
                    @Override
                    public void responseException(Exception e, Object extra) {
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                    }
                });
    }
}
