/*
 * Binds each book row on a management list: title, cover, a progress line chosen by book kind, a
 * play icon for audio books, and a checkbox that reflects whether the book is in the selected
 * list. initViews looks up the row's views into MyViewHolder, and setValuesForViews fills them for
 * a position. Callers read or replace the selection through getSelectedBooks and setSelectedBooks.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterBookManagerList extends AdapterBaseList<ModelBook> {

    /**
     * Selection is tested with contains, so it relies on ModelBook's equals. The list starts
     * empty.
     */
    private List<ModelBook> mSelectedBooks = new ArrayList<>();

    public AdapterBookManagerList(List<ModelBook> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected AdapterBaseList.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_book_manager_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvBookName = (TextView) convertView.findViewById(R.id.tvBookName);
        holder.tvLastChapter = (TextView) convertView.findViewById(R.id.tvLastChapter);
        holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
        holder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
        holder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
        holder.ivCheckBox = (ImageView) convertView.findViewById(R.id.ivCheckBox);
        // The selector drawable lets setSelected switch the checkbox image on each bind.
        holder.ivCheckBox.setImageResource(R.drawable.checkbox_selector);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelBook item = mItems.get(position);

        holder.tvBookName.setText(item.getBookName());
        // Local books show their percent and a "local file" label. Online books show the latest
        // chapter and a progress line that differs for audio and text books.
        if (item.isLocalBook()) {
            holder.tvProgress.setText(item.getPercent());
            holder.tvLastChapter.setText("本地文件");
        } else {
            holder.tvLastChapter.setText("最新章节:" + item.getLastChapterName());
            if (item.getIsAudioBook() == 1) {
                if (item.getLastReadChapterName() == null) {
                    holder.tvProgress.setText("还没开始收听");
                } else {
                    holder.tvProgress.setText("听到:" + item.getLastReadChapterName());
                }
            } else {
                // With no last-read chapter name, the chapter number is shown instead. With a
                // name, a number of 0 or less means not started: chapter 5 prints the name, while
                // chapter 0 prints the not-started text.
                if (item.getLastReadChapterName() == null) {
                    holder.tvProgress.setText("读到:第" + item.getLastReadChapter() + "章");
                } else {
                    if (item.getLastReadChapter() > 0) {
                        holder.tvProgress.setText("读到:" + item.getLastReadChapterName());
                    } else {
                        holder.tvProgress.setText("还没开始阅读");
                    }
                }
            }
        }

        MethodsUtil.setBookCoverImage(item.getBookName(), item.getBookCover(), holder.ivBookCover);
        // Both states are set because a reused row view must not keep the previous book's check.
        if (mSelectedBooks.contains(mItems.get(position))) {
            holder.ivCheckBox.setSelected(true);
        } else {
            holder.ivCheckBox.setSelected(false);
        }
        if (item.getIsAudioBook() == 1) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live list, so a caller's adds or removes change which rows show checked on the
     * next bind.
     */
    public List<ModelBook> getSelectedBooks() {
        return mSelectedBooks;
    }

    /**
     * Keeps the caller's list itself, so later changes made through that reference are seen here.
     */
    public void setSelectedBooks(List<ModelBook> selectedBooks) {
        mSelectedBooks = selectedBooks;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvBookName;
        TextView tvLastChapter;
        TextView tvProgress;
        ImageView ivCheckBox;
        ImageView ivBookCover;
        ImageView ivPlay;
    }
}
