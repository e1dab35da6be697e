/*
 * List adapter for image folders. Each row shows the folder name, its image count, a cover
 * thumbnail from LocalSmallImageLoadManager and a check mark on the current folder. The
 * AdapterBaseList hooks split the work: getViewHolder and getLayResId supply the holder and row
 * layout, initViews fills the holder's views, and setValuesForViews binds one folder. The caller
 * sets curFolder and must refresh the list to move the mark.
 */
package com.lannezo.ytaonovel.imageselect;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;

import java.util.ArrayList;
import java.util.List;

public class AdapterLocalImageFilterList extends AdapterBaseList<ModelImageFolder> {
    /**
     * Returned by reference from getSelectedImages, so callers work on this same list.
     */
    private final List<String>     mSelectedImages = new ArrayList<>();
    /**
     * Compared by reference in setValuesForViews, so only this exact object is marked.
     */
    private       ModelImageFolder curFolder;

    public AdapterLocalImageFilterList(List<ModelImageFolder> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.player_item_image_filter_list;
    }

    @Override
    protected void initViews(View convertView) {
        // The cast holds because getViewHolder always supplies a MyViewHolder.
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelImageFolder modelImageFolder = mItems.get(position);
        holder.tvName.setText(modelImageFolder.getDisplayName());
        // The folder's image list must have at least one entry. The cover is entry 0, or entry 1
        // when entry 0 is null. For example [null, "/a.jpg"] shows "/a.jpg", and [null] clears the
        // icon.
        if (modelImageFolder.getImages().get(0) == null) {
            if (modelImageFolder.getImages().size() > 1) {
                LocalSmallImageLoadManager.getInstance().setImageViewImage(modelImageFolder.getImages().get(1), holder.ivIcon);
            } else {
                LocalSmallImageLoadManager.getInstance().setImageViewImage(null, holder.ivIcon);
            }
        } else {
            LocalSmallImageLoadManager.getInstance().setImageViewImage(modelImageFolder.getImages().get(0), holder.ivIcon);
        }
        holder.tvCount.setText(modelImageFolder.getImages().size() + "张");
        // Identity check: an equal but distinct folder object is not marked.
        if (curFolder == modelImageFolder) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }
    }


    public List<String> getSelectedImages() {
        return mSelectedImages;
    }

    public ModelImageFolder getCurFolder() {
        return curFolder;
    }

    public void setCurFolder(ModelImageFolder curFolder) {
        this.curFolder = curFolder;
    }

    class MyViewHolder extends ViewHolder {
        ImageView ivIcon;
        ImageView ivSelected;
        TextView  tvName;
        TextView  tvCount;
    }
}
