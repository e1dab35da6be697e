/*
 * Grid of category names in which null entries are allowed and render as blank cells, so a caller
 * can pad out the last row.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBookType;

import java.util.List;

/**
 * 全部分类
 */
public class AdapterBookTypeGrid extends AdapterBaseList<ModelBookType> {

    public AdapterBookTypeGrid(List<ModelBookType> items, Context context) {
        super(items, context);
    }

    @Override
    protected AdapterBaseList.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_book_type_grid;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        // Null is checked first so a padding cell gets an empty title instead of throwing on
        // getName. Setting the empty text also clears any name left in a reused view.
        if (mItems.get(position) == null) {
            holder.tvTitle.setText("");
        } else {
            holder.tvTitle.setText(mItems.get(position).getName());
        }
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
    }
}
