/*
 * Lists stored search keywords, each with a delete icon that removes the entry from both
 * SearchHistoryDao and the in-memory list, then refreshes the rows.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.db.SearchHistoryDao;
import com.lannezo.ytaonovel.model.ModelSearchHistory;

import java.util.List;

public class AdapterSearchHistoryList extends AdapterBaseList<ModelSearchHistory> {
    public AdapterSearchHistoryList(List<ModelSearchHistory> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder vh = (MyViewHolder) holder;
        vh.ivDel = (ImageView) v.findViewById(R.id.ivDel);
        vh.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
    }

    @Override
    protected void setValuesForViews(View v, final int position) {
        MyViewHolder vh = (MyViewHolder) holder;
        vh.tvTitle.setText(mItems.get(position).getKeyword());
        vh.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at click time by the position captured at bind. The
                // database row is deleted by id before the list entry is removed, and
                // notifyDataSetChanged then rebinds the remaining rows.
                ModelSearchHistory modelSearchHistory = mItems.get(position);
                SearchHistoryDao.getInstance().delete(modelSearchHistory.getId());
                mItems.remove(modelSearchHistory);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_history_list;
    }

    class MyViewHolder extends ViewHolder {
        ImageView ivDel;
        TextView tvTitle;
    }
}
