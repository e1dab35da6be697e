/*
 * Shows audiobooks as list rows with title, author and anchor lines, the overview text, a status
 * line and a cover image. getViewHolder makes the holder that initViews fills with the row's
 * views, and setValuesForViews then writes one ModelAudioBook into those same views. The casts to
 * MyViewHolder hold only while getViewHolder returns this type.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterPurchaseAudioBookList extends AdapterBaseList<ModelAudioBook> {

    public AdapterPurchaseAudioBookList(List<ModelAudioBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        ((MyViewHolder) holder).tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
        ((MyViewHolder) holder).tvAnchor = (TextView) view.findViewById(R.id.tvAnchor);
        ((MyViewHolder) holder).tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ((MyViewHolder) holder).tvBrief = (TextView) view.findViewById(R.id.tvBrief);
        ((MyViewHolder) holder).tvState = (TextView) view.findViewById(R.id.tvState);
        ((MyViewHolder) holder).ivBookCover = (ImageView) view.findViewById(R.id.ivBookCover);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        ModelAudioBook book = mItems.get(position);
        String bookName = book.getName();
        String author = book.getAuthor();
        ((MyViewHolder) holder).tvTitle.setText(bookName);
        ((MyViewHolder) holder).tvAuthor.setText("作者：" + author);
        ((MyViewHolder) holder).tvAnchor.setText("主播：" + book.getAnchor());

        String brief = book.getOverView();
        ((MyViewHolder) holder).tvBrief.setText(brief);

        String state = book.getEnd() == 1 ? "完本" : "连载";
        ((MyViewHolder) holder).tvState.setText(state + "　" + book.getChapterCount() + "章");

        // Cover loading is handed to MethodsUtil, which receives the book name alongside the image
        // reference.
        MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(), ((MyViewHolder) holder).ivBookCover);
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle, tvAuthor, tvState, tvBrief, tvAnchor;
        ImageView ivBookCover;
    }

    @Override
    protected int getLayResId() {
        return R.layout.bn_audio_item_book_list;
    }
}
