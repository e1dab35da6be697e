/*
 * Renders the search page's channel rows: a title, a right-hand action link and a grid of keywords
 * that BusinessUtil.getRandStrings draws from the channel's key list, asking for six. The grid is
 * rebuilt only when the row is bound to a different channel object or forceReload is set, so
 * rebinding the same channel keeps its keywords. A keyword may carry a book id after a "###"
 * separator. For the channel titled "人气好书", those ids are reported as exposures when shown, and a
 * tap runs requestBookInfo, which opens ActivityBookDetail when the request succeeds. Label
 * channels open the tag book list, and other channels open a keyword search.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookDetail;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivitySearchHistory;
import com.lannezo.ytaonovel.activity.ActivitySearchResult;
import com.lannezo.ytaonovel.activity.ActivityTagBooksList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelDetailById1;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelSearchChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.io.Serializable;
import java.util.List;

public class AdapterSearchChannelList extends AdapterBaseList<ModelSearchChannel> {
    /**
     * One-shot flag: when true, the next bind rebuilds the grid even for the same channel, and
     * that bind clears it, so only the first row bound after setting it is forced.
     */
    private boolean forceReload;

    public AdapterSearchChannelList(List<ModelSearchChannel> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder vh = (MyViewHolder) holder;
        vh.tvRightMore = (TextView) v.findViewById(R.id.tvRightMore);
        vh.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        vh.gridView = (MyGridView) v.findViewById(R.id.gridView);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setValuesForViews(View v, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final ModelSearchChannel channel = mItems.get(position);
        viewHolder.tvTitle.setText(channel.getTitle());
        // The first row links to search history; every other row offers a reshuffle of its
        // keywords.
        viewHolder.tvRightMore.setText(position == 0 ? "更多" : "换一批");
        //重新设置适配器
        if (viewHolder.gridView.getTag() != channel || forceReload) {
            forceReload = false;
            viewHolder.gridView.setTag(channel);
            // The mode argument is 0 for the first row and 1 otherwise; the reshuffle below always
            // passes 1 with the same count of six.
            final List<String> strings = BusinessUtil.getRandStrings(channel.getKeys(), 6, position == 0 ? 0 : 1);
            final AdapterSearchKeyGrid adapter = new AdapterSearchKeyGrid(strings, mContext);
            viewHolder.gridView.setAdapter(adapter);
            // Exposures are counted only for this channel; entries that don't split into exactly
            // two parts are skipped, and a non-numeric id only prints its error. Example:
            // "Title###123" splits into ["Title", "123"] and reports book 123.
            if (channel.getTitle().equals("人气好书")) {
                for (String s : strings) {
                    String[] split = s.split("###");
                    if (split.length == 2) {
                        try {
                            int bookId = Integer.valueOf(split[1]);
                            //给人气好书打曝光点
                            RecommendDataManager.getInstance().addRecommendDataShow(bookId, "搜索推荐");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (channel.isLabel()) {
                        // The item is read from the grid's current adapter at tap time, so a
                        // reshuffle that refilled the list is reflected.
                        AdapterSearchKeyGrid adapterSearchKeyGrid = (AdapterSearchKeyGrid) viewHolder.gridView.getAdapter();
                        Intent resultIntent = new Intent(mContext, ActivityTagBooksList.class);
                        // The whole raw string is passed as the tag, including any "###" suffix.
                        resultIntent.putExtra("tag", adapterSearchKeyGrid.getItems().get(pos));
                        mContext.startActivity(resultIntent);
                    } else {
                        String str = ((AdapterSearchKeyGrid) viewHolder.gridView.getAdapter()).getItems().get(pos);
                        final String[] split = str.split("###");
                        // Entries of this channel that carry an id fetch book details; everything
                        // else, including entries of this channel without an id, searches by the
                        // text before "###".
                        if (channel.getTitle().equals("人气好书") && split.length == 2) {
                            try {
                                int bookId = Integer.valueOf(split[1]);
                                requestBookInfo(bookId);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(mContext, ActivitySearchResult.class);
                            intent.putExtra("keyword", split[0]);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            viewHolder.tvRightMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This position is the one captured when the listener was attached during the
                    // last rebuild.
                    if (position == 0) {
                        Intent resultIntent = new Intent(mContext, ActivitySearchHistory.class);
                        mContext.startActivity(resultIntent);
                    } else {
                        // Refills the same list the grid adapter holds and notifies it instead of
                        // creating a new adapter; the grid tag stays unchanged, so the next bind
                        // of this channel keeps the reshuffled keywords.
                        List<String> randStrings = BusinessUtil.getRandStrings(channel.getKeys(), 6, 1);
                        strings.clear();
                        strings.addAll(randStrings);
                        adapter.notifyDataSetChanged();
                        // Newly shown ids are reported as exposures, just as on the first build.
                        if (channel.getTitle().equals("人气好书")) {
                            for (String s : randStrings) {
                                String[] split = s.split("###");
                                if (split.length == 2) {
                                    try {
                                        int bookId = Integer.valueOf(split[1]);
                                        //给人气好书打曝光点
                                        RecommendDataManager.getInstance().addRecommendDataShow(bookId, "搜索推荐");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public boolean isForceReload() {
        return forceReload;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    /**
     * Casts mContext to ActivityFrame and shows a progress dialog. The two-argument success
     * callback, the failure callback and the exception callback each dismiss the dialog unless the
     * activity is finishing.
     */
    private void requestBookInfo(final int bookId) {
        ActivityFrame activity = (ActivityFrame) mContext;
        activity.showProgressDialog("正在请求数据...", null);
        HttpGetNovelDetailById1.runTask(bookId, 1, false,
                new HttpRequestBaseTask.OnHttpRequestListener<ModelBook>() {
                    // Left empty; the results are handled in the overload that also receives the
                    // task.
                    @Override
                    public void responseSuccess(ModelBook book) {

                    }

                    @Override
                    public void responseSuccess(ModelBook book, HttpRequestBaseTask<ModelBook> task) {
                        // Returning early when the activity is finishing skips both dismissing the
                        // dialog and navigating.
                        final ActivityFrame activity1 = (ActivityFrame) mContext;
                        if (activity1.isFinishing()) {
                            return;
                        }
                        activity1.dismissProgressDialog();
                        //成功获取到数据
                        HttpGetNovelDetailById1 t = (HttpGetNovelDetailById1) task;
                        Intent intent = new Intent(activity1, ActivityBookDetail.class);
                        intent.putExtra(ActivityBookDetail.BOOK, book);
                        intent.putExtra(ActivityBookDetail.BOOK_USER_ID, t.getBookUserId());
                        intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "搜索推荐");
                        intent.putExtra(ActivityBookDetail.HOT_COMMENT, (Serializable) t.getHotComment());
                        intent.putExtra(ActivityBookDetail.OTHERS_BOOKS, (Serializable) t.getOthersBooks());
                        intent.putExtra(ActivityBookDetail.SIMILAR_BOOKS, (Serializable) t.getSimilarBooks());
                        activity1.startActivity(intent);
                        // Records the click-through under the same "搜索推荐" source tag used for the
                        // exposures.
                        RecommendDataManager.getInstance().addRecommendData(bookId, "搜索推荐", 1, 0, 0);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object that) {
                        final ActivityFrame activity1 = (ActivityFrame) mContext;
                        if (activity1.isFinishing()) {
                            return;
                        }
                        activity1.dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception ex, Object that) {
                        final ActivityFrame activity1 = (ActivityFrame) mContext;
                        if (activity1.isFinishing()) {
                            return;
                        }
                        activity1.dismissProgressDialog();
                    }
                });
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_channel_list;
    }

    /**
     * Fields are filled by initViews and read by setValuesForViews.
     */
    class MyViewHolder extends ViewHolder {
        TextView tvRightMore;
        TextView tvTitle;
        MyGridView gridView;
    }
}
