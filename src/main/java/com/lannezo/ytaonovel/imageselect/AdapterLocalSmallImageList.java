/*
 * Grid adapter for local image paths with two special string entries, "拍照" and "查看图库", which draw
 * fixed icons. Every other entry gets a thumbnail from LocalSmallImageLoadManager and a selected
 * or unselected badge. Membership in mSelectedImages decides the badge, so callers change the
 * selection through getSelectedImages and then refresh the grid.
 */
package com.lannezo.ytaonovel.imageselect;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterLocalSmallImageList extends AdapterBaseList<String> {

    /**
     * Paths currently chosen. Membership is tested with equals, and callers edit this list
     * directly.
     */
    private List<String> mSelectedImages = new ArrayList<>();

    public AdapterLocalSmallImageList(List<String> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.player_item_image_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
        // The cast needs the icon's parent in the row layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.ivIcon.getLayoutParams();
        // Makes a square cell a third of the screen width less 10dp. For example, width 1080 and
        // density 3 give (1080 − 30) / 3 = 350 pixels.
        layoutParams.height = (int) (MethodsUtil.getScreenWidth() - 10 * MethodsUtil.getScreenDensity()) / 3;
        layoutParams.width = layoutParams.height;
        holder.ivIcon.setLayoutParams(layoutParams);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        String imageUrl = mItems.get(position);
        if (imageUrl.equals("拍照")) {
            holder.ivIcon.setImageResource(R.drawable.icon_take_pic);
            // Clears any path tag left on this view by an earlier bind to a real image.
            holder.ivIcon.setTag(null);
            holder.tvState.setVisibility(View.GONE);
        } else if (imageUrl.equals("查看图库")) {
            holder.ivIcon.setImageResource(R.drawable.icon_view_image_library);
            holder.ivIcon.setTag(null);
            holder.tvState.setVisibility(View.GONE);
        } else {
            // The badge shows only for real images. The two special entries hide it above.
            holder.tvState.setVisibility(View.VISIBLE);
            LocalSmallImageLoadManager.getInstance().setImageViewImage(imageUrl, holder.ivIcon);
        }
        // Special entries skip the badge background, since their badge is hidden.
        if (!imageUrl.equals("拍照") && !imageUrl.equals("查看图库")) {
            if (mSelectedImages.contains(mItems.get(position))) {
                holder.tvState.setBackgroundResource(R.drawable.icon_selected);
            } else {
                holder.tvState.setBackgroundResource(R.drawable.icon_unselected);
            }
        }
    }

    public List<String> getSelectedImages() {
        return mSelectedImages;
    }

    class MyViewHolder extends ViewHolder {
        ImageView ivIcon;
        TextView  tvState;
    }
}
