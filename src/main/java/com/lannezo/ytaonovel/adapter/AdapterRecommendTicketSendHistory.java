/*
 * Shows each recommend-ticket gift record as one three-line text block: the ticket count and
 * recharge amount with their units, then the send time.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelRecommendTicketSendHistory;

import java.util.List;

public class AdapterRecommendTicketSendHistory extends AdapterBaseList<ModelRecommendTicketSendHistory> {

    public AdapterRecommendTicketSendHistory(List<ModelRecommendTicketSendHistory> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        // The next-arrow icon in the shared row layout is hidden once, when the views are looked
        // up, because this adapter binds only the title text.
        holder.tvTitle = convertView.findViewById(R.id.tvTitle);
        convertView.findViewById(R.id.ivNextTag).setVisibility(View.GONE);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelRecommendTicketSendHistory item = mItems.get(position);
        // Embedded newlines split the record into three lines, and values are joined as they are.
        // For example, 5 tickets and 50 yuan produce 赠送张数: 5 张, then 充值金额: 50 元, then the time.
        holder.tvTitle.setText("赠送张数: " + item.getSendCount() + " 张\n充值金额: " + item.getMoney() + " 元\n赠送时间: " + item.getTime());
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_guangchang_list;
    }

    public class MyViewHolder extends ViewHolder {
        public TextView tvTitle;
    }
}
