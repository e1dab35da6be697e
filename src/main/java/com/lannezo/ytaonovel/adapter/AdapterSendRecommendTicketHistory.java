/*
 * Shows the user's recommendation-ticket history, one row per ticket, with the book name in title
 * brackets and the vote time on a second line.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelSendRecommendTicketHistory;

import java.util.List;

public class AdapterSendRecommendTicketHistory extends AdapterBaseList<ModelSendRecommendTicketHistory> {
    public AdapterSendRecommendTicketHistory(List<ModelSendRecommendTicketHistory> items,
                                             Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
    }

    @Override
    protected void setValuesForViews(View v, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ModelSendRecommendTicketHistory history = mItems.get(position);
        // Example: name "X" and send time "t" render as 《X》, then a newline, then 投票时间: t. The
        // time is shown exactly as getSendTime returns it, with no formatting.
        viewHolder.tvTitle.setText("《" + history.getName() + "》\n投票时间: " + history.getSendTime());
    }

    @Override
    protected int getLayResId() {
        // Reuses the square list row layout, of which only tvTitle is filled here.
        return R.layout.item_guangchang_list;
    }

    public class MyViewHolder extends ViewHolder {
        public TextView tvTitle;
    }
}
