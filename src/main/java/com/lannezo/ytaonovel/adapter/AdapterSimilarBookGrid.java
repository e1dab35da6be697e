/*
 * Renders book cells for a grid of similar books, four across. One shared cell width is computed
 * once from the screen size, and initViews sizes the title, the status line and a 3:4 cover to
 * that width. setValuesForViews fills in the name and the cover, and builds the status line from
 * the end flag and the word count.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterSimilarBookGrid extends AdapterBaseList<ModelBook> {

    /**
     * Cell width in pixels, shared by every instance. The static block sets it once, when the
     * class is first initialized, so later screen-width changes are not seen. For example, 1080 px
     * at density 3 gives (1080 − 105) / 4 = 243.
     */
    private static int width;

    static {
        width = MethodsUtil.getScreenWidth();
        width -= (int) (35 * MethodsUtil.getScreenDensity());
        width = width / 4;
    }

    public AdapterSimilarBookGrid(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    protected void initViews(View view) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.tvState = (TextView) view.findViewById(R.id.tvState);
        holder.tvTitle.getLayoutParams().width = width;
        holder.tvState.getLayoutParams().width = width;

        holder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
        holder.flCover = (FrameLayout) view.findViewById(R.id.flCover);
        holder.flCover.getLayoutParams().width = width;
        // Cover height is four thirds of the width; with width 243, 243 * 4 / 3 = 324.
        holder.flCover.getLayoutParams().height = width * 4 / 3;

        holder.ivImage.getLayoutParams().width = width;
        holder.ivImage.getLayoutParams().height = width * 4 / 3;
    }

    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelBook book = mItems.get(position);
        holder.tvTitle.setText(book.getBookName());
        MethodsUtil.setBookCoverImage(book.getBookName(),book.getBookCover(),holder.ivImage);
        String state;
        // An end flag of 1 selects "完本" (finished); any other value selects "连载" (ongoing).
        if (book.getEnd() == 1) {
            state = "完本";
        } else {
            state = "连载";
        }
        // The word count arrives as a string and is parsed here. Above 10000 it is shown in units
        // of ten thousand using integer division, so "2350000" becomes "235万". A value of 10000 or
        // less keeps its original string.
        int wordCount = Integer.valueOf(book.getWordCount());
        String words;
        if (wordCount > 10000) {
            words = wordCount / 10000 + "万";
        } else {
            words = book.getWordCount();
        }
        holder.tvState.setText(state + "　" + words + "字");
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_similar_book_grid;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle, tvState;
        ImageView ivImage;
        FrameLayout flCover;
    }
}
