/*
 * Lays out the bookshelf as a grid of three books per row, with each cell sized from the screen
 * width. Each cell shows the book's cover and title, an update badge when the stored chapter
 * counts grew, and a play icon for audio books. Books marked pre-favorite also report a
 * recommendation show when bound.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilNewChapterCount;
import com.lannezo.ytaonovel.util.PreferencesUtilOldChapterCount;

import java.util.List;

/**
 * 书架
 */
public class AdapterBookShelfGrid extends AdapterBaseList<ModelBook> {

    // 每列宽度,一行三本书
    private static int width = (MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 10)) / 3;

    public AdapterBookShelfGrid(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected AdapterBaseList.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_book_shelf_grid;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.flImage = convertView.findViewById(R.id.flImage);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        // The title and the image frame share the column width, so titles line up under their
        // covers.
        holder.tvTitle.getLayoutParams().width = width;

        holder.ivUpdateFlag = (ImageView) convertView.findViewById(R.id.ivUpdateFlag);
        holder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
        holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);

        holder.flImage.getLayoutParams().width = width;
        // Worked example: a 1080px screen at density 3 gives width (1080-30)/3 = 350. The image is
        // then 350-30 = 320 wide and 320*4/3 = 426 tall, and the frame takes the same height.
        // width is static and computed once when the class loads.
        int w = (int) (width - MethodsUtil.getScreenDensity() * 10);
        holder.ivImage.getLayoutParams().width = w;
        w = w * 4 / 3;
        holder.ivImage.getLayoutParams().height = w;
        holder.flImage.getLayoutParams().height = w;

    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        ModelBook item = mItems.get(position);

        holder.tvTitle.setText(item.getBookName());

        MethodsUtil.setBookCoverImage(item.getBookName(), item.getBookCover(), holder.ivImage);

        // Both counts come from separate preference stores keyed by the book id as a string.
        int oldChapterCount = PreferencesUtilOldChapterCount.getInstance(MyApp.mInstance).getInt("" + item.getBookId());
        int newChapterCount = PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance).getInt("" + item.getBookId());
        // The badge shows only when both counts are positive and the new one is larger. Old 120
        // with new 125 shows it, while old 0 hides it whatever the new count is.
        if (oldChapterCount > 0 & newChapterCount > 0 & newChapterCount > oldChapterCount) {
            holder.ivUpdateFlag.setVisibility(View.VISIBLE);
        } else {
            holder.ivUpdateFlag.setVisibility(View.GONE);
        }

        if (item.getIsAudioBook() == 1) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }

        // This runs on every bind of the row, so scrolling the same book back into view calls it
        // again.
        if (item.getPreFavorite() == 1) {
            RecommendDataManager recommendDataManager = RecommendDataManager.getInstance();
            recommendDataManager.addRecommendDataShow(item.getBookId(), "加入书架");
        }
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
        ImageView ivImage;
        View flImage;
        ImageView ivUpdateFlag;
        ImageView ivPlay;
    }
}
