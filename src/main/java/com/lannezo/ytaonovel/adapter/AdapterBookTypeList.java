/*
 * Lists top-level categories, where each row shows its name and a nested grid of its
 * subcategories, three per row. Tapping a subcategory opens the category books screen with that
 * subcategory passed as the "cate" extra.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityCateBooksList;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.model.ModelBookType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类
 */
public class AdapterBookTypeList extends AdapterBaseList<ModelBookType> {

    public AdapterBookTypeList(List<ModelBookType> items, Context context) {
        super(items, context);
    }

    @Override
    protected AdapterBaseList.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_book_type_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelBookType item = mItems.get(position);
        holder.tvTitle.setText(item.getName());

        // Copies into a new list so the padding nulls added below never reach the model's own
        // list. addAll needs getSubTypes to be non-null.
        final List<ModelBookType> types = new ArrayList<>();
        types.addAll(item.getSubTypes());

        // Pads to a multiple of three: 7 subtypes leave 1, so two nulls make 9. 8 leave 2, so one
        // null makes 9, and 6 need none.
        if (types.size() % 3 == 1) { // 最后一个单独占一行,需要添加两个空的item在后面
            types.add(null);
            types.add(null);
        } else if (types.size() % 3 == 2) { // 最后一行有两个item,需要添加一个空的
            types.add(null);
        }

        // A fresh grid adapter is built on every bind, so a reused row always shows the current
        // item's subtypes.
        AdapterBookTypeGrid adapter = new AdapterBookTypeGrid(types, mContext);
        holder.gridView.setAdapter(adapter);

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Padding cells are null and ignored, so tapping a blank spot does nothing.
                if (types.get(position) == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ActivityCateBooksList.class);
                // The cast needs ModelBookType to implement Serializable, or this throws
                // ClassCastException.
                intent.putExtra("cate", (Serializable) types.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
        MyGridView gridView;
    }
}
