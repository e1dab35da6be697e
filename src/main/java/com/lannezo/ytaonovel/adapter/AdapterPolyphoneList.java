/*
 * Binds a list of plain strings into rows of the item_guangchang_list layout, putting each string
 * into the row's single title view. getViewHolder supplies the holder type, initViews looks up its
 * title view, and setValuesForViews writes the item at the given position.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;

import java.util.List;

public class AdapterPolyphoneList extends AdapterBaseList<String> {

    public AdapterPolyphoneList(List<String> items, Context context) {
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
        String key = mItems.get(position);
        ((MyViewHolder)holder).tvTitle.setText(key);
    }

    public class MyViewHolder extends ViewHolder {
        public TextView tvTitle;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_guangchang_list;
    }
}
