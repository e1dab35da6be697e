/*
 * Shows hot category tags two per row, reusing the hot search row layout. Each non-null tag string
 * becomes underlined, clickable text that opens the tag book list screen with the tag under the
 * extra key "tag"; a null tag blanks its TextView and drops its listener so recycled rows carry
 * nothing over.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityTagBooksList;
import com.lannezo.ytaonovel.model.ModelHotTag2;

import java.util.List;

/**
 * 热门分类
 */
public class AdapterHotTagList extends AdapterBaseList<ModelHotTag2> {
    public AdapterHotTagList(List<ModelHotTag2> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tvTitle1);
        holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);

        // Set once at view creation; the paint flag stays for all later bindings of this row.
        holder.tvTitle1.getPaint().setUnderlineText(true);
        holder.tvTitle2.getPaint().setUnderlineText(true);
    }

    @Override
    protected void setValuesForViews(View convertView, final int i) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelHotTag2 info = mItems.get(i);
        if (info.getTag1() != null) {
            // Here the slot is the tag string itself, unlike the search list, where the keyword is
            // read from a nested object.
            holder.tvTitle1.setText(info.getTag1());
            holder.tvTitle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityTagBooksList.class);
                    intent.putExtra("tag", info.getTag1());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Without resetting the listener, a reused row would still open the tag from whatever
            // item it showed before.
            holder.tvTitle1.setText("");
            holder.tvTitle1.setOnClickListener(null);
        }

        if (info.getTag2() != null) {
            holder.tvTitle2.setText(info.getTag2());
            holder.tvTitle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityTagBooksList.class);
                    intent.putExtra("tag", info.getTag2());
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.tvTitle2.setText("");
            holder.tvTitle2.setOnClickListener(null);
        }


    }

    @Override
    protected int getLayResId() {
        // Same layout as the hot search list, which is why the view ids tvTitle1 and tvTitle2
        // match.
        return R.layout.item_hot_search_list;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle1, tvTitle2;
    }
}
