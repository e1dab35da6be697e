/*
 * Renders the image grid on the topic publishing screens, three square thumbnails across. Each
 * non-null item is a local image path, loaded through LocalSmallImageLoadManager and shown with a
 * delete badge. A null item stands for the add slot. Tapping a badge passes that row's path to
 * deleteImage on the hosting publish activity.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityCirclePublishTopic;
import com.lannezo.ytaonovel.activity.ActivityPublishTopic;
import com.lannezo.ytaonovel.imageselect.LocalSmallImageLoadManager;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 添加图片
 */
public class AdapterSnsAddImageList extends AdapterBaseList<String> {

    private static int width;

    static {
        // Side of each square thumbnail in pixels, computed once at class initialization as
        // (screen width − 40dp) / 3. For example, (1080 − 120) / 3 = 320 at density 3.
        width = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 40) / 3);
    }

    public AdapterSnsAddImageList(List<String> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    protected void initViews(View view) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.ivImage.getLayoutParams();
        params.height = width;
        params.width = width;
        holder.ivImage.setLayoutParams(params);
        holder.ivDel = (ImageView) view.findViewById(R.id.ivDel);
        params = (FrameLayout.LayoutParams) holder.ivDel.getLayoutParams();
        // Pushes the delete badge to the thumbnail's right edge, 25dp in from it; with width 320
        // at density 3 the left margin is 320 − 75 = 245.
        params.leftMargin = (int) (width - 25 * MethodsUtil.getScreenDensity());
        holder.ivDel.setLayoutParams(params);
    }

    protected void setValuesForViews(View view, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        // A null entry marks the add slot: the tag is cleared, the add drawable is shown and the
        // delete badge is hidden.
        if (mItems.get(position) != null) {
            LocalSmallImageLoadManager.getInstance().setImageViewImage(mItems.get(position), holder.ivImage);
            holder.ivDel.setVisibility(View.VISIBLE);
        } else {
            holder.ivImage.setTag(null);
            holder.ivImage.setImageResource(R.drawable.bbs_pic_add_selector);
            holder.ivDel.setVisibility(View.GONE);
        }
        // The listener is attached on every bind, even when the badge is hidden. It captures this
        // bind's position, so it deletes whatever mItems holds at that index when clicked.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only the two publish activities are handled; in any other context the click does
                // nothing.
                if (mContext instanceof ActivityPublishTopic) {
                    ((ActivityPublishTopic) mContext).deleteImage(mItems.get(position));
                } else if (mContext instanceof ActivityCirclePublishTopic) {
                    ((ActivityCirclePublishTopic) mContext).deleteImage(mItems.get(position));
                }
            }
        });
    }

    @Override
    protected int getLayResId() {
        return R.layout.player_item_sns_add_image_list;
    }

    class MyViewHolder extends ViewHolder {
        ImageView ivImage, ivDel;
    }
}
