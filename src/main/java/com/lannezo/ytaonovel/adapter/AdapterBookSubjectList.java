/*
 * Shows subject banners: a full-width image whose height is a third of the screen width, with a
 * title under it.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBookSubject;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBookSubjectList extends AdapterBaseList<ModelBookSubject> {

    /**
     * Set in initViews and read by every later bind. It depends only on screen width, so every row
     * shares the same value.
     */
    private int height;

    public AdapterBookSubjectList(List<ModelBookSubject> items, Context context) {
        super(items, context);
    }

    @Override
    protected AdapterBaseList.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_book_subject_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
        int screenWidth = MethodsUtil.getScreenWidth();

        //让图片高度和宽度显示成3:1的比例
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.ivBookCover.getLayoutParams();
        // The cast above requires the cover's parent to be a LinearLayout.
        lp.width = screenWidth;
        // For example, a 1080px-wide screen gives 1080*24/72 = 360px tall.
        height = lp.height = screenWidth * 24 / 72;
        holder.ivBookCover.setLayoutParams(lp);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        MethodsUtil.setImageViewImage(mItems.get(position).getImageUrl(), holder.ivBookCover, height);
        // The empty-string prefix makes a null title show as "null" instead of throwing.
        String title = "" + mItems.get(position).getTitle();
        holder.tvTitle.setText(title);
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvTitle;
        private ImageView ivBookCover;
    }
}
