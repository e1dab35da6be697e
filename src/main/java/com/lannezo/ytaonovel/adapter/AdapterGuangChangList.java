/*
 * Binds a list of function entries to rows that show only each entry's name, using the
 * item_guangchang_list layout; getViewHolder supplies the holder that initViews fills and
 * setValuesForViews later reads back through the inherited holder field.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelFunction;

import java.util.List;

/**
 * Describe:广场功能列表
 */

public class AdapterGuangChangList extends AdapterBaseList<ModelFunction> {

    public AdapterGuangChangList(List<ModelFunction> items, Context mContext) {
        super(items, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
    }

    @Override
    protected void setValuesForViews(View convertView, final int i) {
        // Relies on initViews having already set tvTitle on this same holder; the cast holds
        // because getViewHolder always returns a MyViewHolder.
        MyViewHolder myHolder = (MyViewHolder) holder;
        ModelFunction info = mItems.get(i);
        myHolder.tvTitle.setText(info.getName());
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_guangchang_list;
    }

    public class MyViewHolder extends ViewHolder {
        public TextView tvTitle;
    }

}
