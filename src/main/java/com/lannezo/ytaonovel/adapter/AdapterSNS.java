/*
 * Lists social-share entries, each shown as a title beside an icon. Both come straight from the
 * ModelSns item, and the icon is given as a drawable resource id rather than an image URL.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelSns;

import java.util.List;

public class AdapterSNS extends AdapterBaseList<ModelSns> {

    public AdapterSNS(List<ModelSns> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        // Both views must exist in item_sns_list, since setValuesForViews uses them without null
        // checks.
        holder.tvTitle = convertView.findViewById(R.id.tvTitle);
        holder.ivIcon = convertView.findViewById(R.id.ivIcon);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelSns sns = mItems.get(position);
        holder.tvTitle.setText(sns.getTitle());
        // The id must name a valid drawable. setImageResource resolves it from the app's resources
        // on each bind.
        holder.ivIcon.setImageResource(sns.getIconResId());
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_sns_list;
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvTitle;
        private ImageView ivIcon;
    }
}
