/*
 * Lists purchased chapters, one row each, showing the title, the time and the price in 阅币 (reading
 * coins), using the views that initViews stores on the holder from getViewHolder. Besides binding
 * rows, it carries a book, a current chapter index and a fromWriteNovel flag that callers set and
 * read through the accessors.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelPurchasedChapter;

import java.util.List;

public class AdapterPurchasedChapterList extends AdapterBaseList<ModelPurchasedChapter> {
    /**
     * Holds -1 until setCurChapterIndex stores another value.
     */
    private int curChapterIndex = -1;
    private ModelBook mBook;
    private boolean fromWriteNovel;

    public AdapterPurchasedChapterList(List<ModelPurchasedChapter> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        ((MyViewHolder) holder).tvTime = view.findViewById(R.id.tvTime);
        ((MyViewHolder) holder).tvTitle = view.findViewById(R.id.tvTitle);
        ((MyViewHolder) holder).tvPrice = view.findViewById(R.id.tvPrice);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        // Title and time are shown as the model returns them. The price is followed by the 阅币
        // unit, so a price of 20 shows "20阅币".
        ModelPurchasedChapter chapter = mItems.get(position);
        ((MyViewHolder) holder).tvTitle.setText(chapter.getTitle());
        ((MyViewHolder) holder).tvTime.setText(chapter.getTime());
        ((MyViewHolder) holder).tvPrice.setText(chapter.getPrice() + "阅币");
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTime, tvTitle, tvPrice;
    }

    public ModelBook getBook() {
        return mBook;
    }

    public void setBook(ModelBook mBook) {
        this.mBook = mBook;
    }

    public int getCurChapterIndex() {
        return curChapterIndex;
    }

    public void setCurChapterIndex(int curChapterIndex) {
        this.curChapterIndex = curChapterIndex;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_purchased_chapter_list;
    }

    public boolean isFromWriteNovel() {
        return fromWriteNovel;
    }

    public void setFromWriteNovel(boolean fromWriteNovel) {
        this.fromWriteNovel = fromWriteNovel;
    }
}
