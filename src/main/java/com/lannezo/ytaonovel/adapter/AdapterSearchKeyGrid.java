/*
 * Fills the keyword grid used by AdapterSearchChannelList, showing only the part of each entry
 * before "###", in one of six fixed text colors picked at random on every bind.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;

import java.util.List;
import java.util.Random;

public class AdapterSearchKeyGrid extends AdapterBaseList<String> {
    public AdapterSearchKeyGrid(List<String> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder vh = (MyViewHolder) holder;
        vh.tvName = (TextView) v.findViewById(R.id.tvName);
    }

    @Override
    protected void setValuesForViews(View v, int position) {
        MyViewHolder vh = (MyViewHolder) holder;
        String searchKey = mItems.get(position);
        // An entry without a separator is displayed whole; "Name###42" is displayed as "Name".
        String[] split = searchKey.split("###");
        vh.tvName.setText(split[0]);
        // A new Random on each bind means a cell's color changes whenever it is rebound.
        // nextInt(6) yields 0 to 5, so exactly one branch always matches.
        int randGridColor = new Random().nextInt(6);
        if (randGridColor == 0) {
            vh.tvName.setTextColor(Color.parseColor("#ff0024"));
        } else if (randGridColor == 1) {
            vh.tvName.setTextColor(Color.parseColor("#a09bff"));
        } else if (randGridColor == 2) {
            vh.tvName.setTextColor(Color.parseColor("#ffcc00"));
        } else if (randGridColor == 3) {
            vh.tvName.setTextColor(Color.parseColor("#fd63df"));
        } else if (randGridColor == 4) {
            vh.tvName.setTextColor(Color.parseColor("#59ca94"));
        } else if (randGridColor == 5) {
            vh.tvName.setTextColor(Color.parseColor("#ffc804"));
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller that clears and refills it, as the
     * channel reshuffle does, changes what this adapter shows after notifyDataSetChanged.
     */
    public List<String> getItems() {
        return mItems;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_key_grid;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvName;
    }
}
