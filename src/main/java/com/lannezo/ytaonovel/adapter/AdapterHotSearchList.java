/*
 * Shows hot search keywords two per row, each rendered as underlined, clickable text. A row's
 * model carries two optional slots; binding fills each TextView from its slot and wires a click
 * that opens the search result screen with that keyword under the extra key "keyword". Empty slots
 * are blanked so a recycled row keeps no stale text or click.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivitySearchResult;
import com.lannezo.ytaonovel.model.ModelHotSearch2;

import java.util.List;

/**
 * 热门搜索
 */
public class AdapterHotSearchList extends AdapterBaseList<ModelHotSearch2> {
    public AdapterHotSearchList(List<ModelHotSearch2> mItems, Context mContext) {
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

        // Underlining is set on the paint once, when the views are created, so it stays in place
        // across every later rebinding of the row.
        holder.tvTitle1.getPaint().setUnderlineText(true);
        holder.tvTitle2.getPaint().setUnderlineText(true);
    }

    @Override
    protected void setValuesForViews(View convertView, final int i) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelHotSearch2 info = mItems.get(i);
        // Each slot is handled on its own; the listener captures the final info, so a click reads
        // the keyword from the item bound here.
        if (info.getSearch1() != null) {
            holder.tvTitle1.setText(info.getSearch1().getKeyword());
            holder.tvTitle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivitySearchResult.class);
                    intent.putExtra("keyword", info.getSearch1().getKeyword());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Clearing both text and listener matters because rows are reused: without it a
            // recycled row would still show and launch the previous keyword.
            holder.tvTitle1.setText("");
            holder.tvTitle1.setOnClickListener(null);
        }

        if (info.getSearch2() != null) {
            holder.tvTitle2.setText(info.getSearch2().getKeyword());
            holder.tvTitle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivitySearchResult.class);
                    intent.putExtra("keyword", info.getSearch2().getKeyword());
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
        return R.layout.item_hot_search_list;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle1, tvTitle2;
    }
}
