/*
 * Sizes and fills the image cells of a topic's picture grid. The owner sets the cell width and
 * image count, and can call setMaxHeight to derive a shared height from the images' own
 * dimensions. initViews uses these three values to size each cell, and setValuesForViews loads the
 * image at that width. Because sizing happens in initViews, the values have to be set before cells
 * are created.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelTopicImage;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterSNSTopicImageGrid extends AdapterBaseList<ModelTopicImage> {

    /**
     * Total number of images in the topic. It chooses between square cells (4 or more) and
     * height-based cells (fewer).
     */
    private int imageCount;
    private int width;
    /**
     * Tallest scaled image height found by setMaxHeight. A value of 0 means unknown and selects
     * the fallback sizing.
     */
    private int height;

    public AdapterSNSTopicImageGrid(List<ModelTopicImage> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.ivImage = convertView.findViewById(R.id.ivImage);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.ivImage.getLayoutParams();
        lp.width = width;

        // Four or more images get square, center-cropped cells; for example, a width of 200 gives
        // 200x200.
        if (imageCount >= 4) {
            lp.height = width;
            holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            if (height != 0) {
                if (imageCount == 1) {
                    // A single tall image is capped at three widths and stretched to fit, so a
                    // width of 300 and a scaled height of 1200 give a 300x900 cell. Shorter images
                    // keep their scaled height.
                    if (height > width * 3) {
                        lp.height = width * 3;
                        holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else
                        lp.height = height;
                } else {
                    lp.height = height;
                }
            } else {
                // With no known height, a single image wraps its content, while two or three
                // images fall back to square, stretched cells.
                if (imageCount == 1) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.height = width;
                    holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        }
        holder.ivImage.setLayoutParams(lp);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelTopicImage image = mItems.get(position);
        MethodsUtil.setImageViewImage(width, image.getImage(), holder.ivImage);
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Scales each image to the cell width while keeping its aspect ratio, and keeps the largest
     * result. For example, a width of 300 and a 600x400 image give 400*300/600 = 200, with integer
     * division truncating. A zero-width image stops the scan and leaves the maximum found so far.
     * height is only ever raised here, never reset.
     */
    public void setMaxHeight() {
        int tempHeight = 0;
        for (int i = 0; i < mItems.size(); i++) {
            ModelTopicImage image = mItems.get(i);
            if (image.getWidth() == 0)
                return;
            tempHeight = image.getHeight() * width / image.getWidth();
            if (tempHeight > height)
                height = tempHeight;
        }
    }

    @Override
    protected int getLayResId() {
        return R.layout.player_item_sns_topic_image_grid;
    }

    class MyViewHolder extends ViewHolder {
        ImageView ivImage;
    }
}
