/*
 * Lists the chapters that matched an in-book search, showing each chapter name with the keyword in
 * red. When the book's total length is known, it also shows how far into the book the chapter
 * begins, as a percentage.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelChapter;

import java.util.List;

public class AdapterSearchBookContentList extends AdapterBaseList<ModelChapter> {
    /**
     * Must be set before binding, because String.replace throws on a null target.
     */
    private String keyword;
    private int totalWord;

    public AdapterSearchBookContentList(List<ModelChapter> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvDetail = convertView.findViewById(R.id.tvDetail);
        holder.tvTime = convertView.findViewById(R.id.tvTime);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelChapter item = mItems.get(position);
        // Replaces every literal occurrence of the keyword. Unlike the scan lists, the chapter
        // name is not HTML-escaped before it is parsed.
        String detail = item.getChapterName().replace(keyword, "<font color=\"#ff0000\">" + keyword + "</font>");
        final Spanned detailHtml = Html.fromHtml(detail);
        holder.tvDetail.setText(detailHtml);
        // Progress is the start position divided by the total word count, so 2500 of 10000 shows
        // 进度:25.00%. When totalWord is 0 or below, the text is left unset, which avoids dividing
        // by zero.
        if (totalWord > 0)
            holder.tvTime.setText(String.format("进度:%.02f", item.getStartPos() * 100.00 / totalWord) + "%");
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getTotalWord() {
        return totalWord;
    }

    public void setTotalWord(int totalWord) {
        this.totalWord = totalWord;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_book_content_list;
    }

    public class MyViewHolder extends ViewHolder {
        TextView tvDetail;
        TextView tvTime;
    }

}
