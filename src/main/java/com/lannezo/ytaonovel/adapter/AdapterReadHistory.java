/*
 * Lists reading-history entries in the item_guangchang_list layout, packing book name, author and
 * last read time into the single title view. initViews stores that view on the holder made by
 * getViewHolder, and setValuesForViews fills it per position.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBookReadHistory;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterReadHistory extends AdapterBaseList<ModelBookReadHistory> {

    public AdapterReadHistory(List<ModelBookReadHistory> items, Context context) {
        super(items, context);
    }

    @Override
     protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        ((MyViewHolder)holder).tvTitle = (TextView) view.findViewById(R.id.tvTitle);
    }

    @Override
     protected void setValuesForViews(View view, int position) {
        // The labelled fields are joined with newlines so one TextView shows all three on separate
        // lines. The last-read time is formatted by MethodsUtil.formatTimeToString.
        ModelBookReadHistory history = mItems.get(position);
        ((MyViewHolder)holder).tvTitle.setText("书名: " + history.getBookName() + "\n作者: " + history.getAuthor() + "\n时间: " + MethodsUtil.formatTimeToString(history.getLastTime()));
    }

    public class MyViewHolder extends ViewHolder {
        public TextView tvTitle;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_guangchang_list;
    }
}
