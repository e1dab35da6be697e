/*
 * Lists saved topic drafts, each row showing only the draft's content text in a single TextView.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelTopicDraft;

import java.util.List;

/**
 * 草稿列表
 */
public class AdapterTopicDraftList extends AdapterBaseList<ModelTopicDraft> {

    public AdapterTopicDraftList(List<ModelTopicDraft> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    protected void initViews(View view) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvLastUploadTime = (TextView) view.findViewById(R.id.tvLastUploadTime);
    }

    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelTopicDraft draft = mItems.get(position);
        // Concatenating with "" turns whatever getContent returns into its string form before
        // display; a null content appears as the text "null".
        holder.tvLastUploadTime.setText("" + draft.getContent());
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_topic_draft_list;
    }

    public class MyViewHolder extends ViewHolder {

        /**
         * Despite its name, this view shows the draft content set in setValuesForViews.
         */
        private TextView tvLastUploadTime;
    }
}
