/*
 * Lists signed-novel records with title, author, word count, signing date and reward amount in
 * yuan, each value prefixed by its label. The cover image is loaded from the book name and cover
 * URL, and tapping the cover passes the book's id to BusinessUtil.requestBookInfo with the
 * adapter's context.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelInviteSignNovel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterInviteSignNovelList extends AdapterBaseList<ModelInviteSignNovel> {
    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
        holder.tvSignDate = (TextView) convertView.findViewById(R.id.tvSignDate);
        holder.tvWordCount = (TextView) convertView.findViewById(R.id.tvWordCount);
        holder.tvReward = (TextView) convertView.findViewById(R.id.tvReward);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
    }

    @Override

    protected void setValuesForViews(View convertView, final int i) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        // Captured as final so the cover listener below reads the book id of the item bound at
        // this position.
        final ModelInviteSignNovel book = mItems.get(i);

        String name = book.getBookName();
        String author = book.getAuthor();

        holder.tvTitle.setText(name);
        // String concatenation turns a null author, word count or date into the text null instead
        // of failing.
        holder.tvAuthor.setText("作者：" + author);
        holder.tvWordCount.setText("字数：" + book.getWordCount());
        holder.tvSignDate.setText("签约日期：" + book.getSignDate());
        holder.tvReward.setText("奖励：" + book.getRewardMoney() + " 人民币");
        //图片
        MethodsUtil.setBookCoverImage(book.getBookName(), book.getCoverUrl(), holder.ivBookCover);
        // The listener is replaced on every bind, so a reused row always requests the book it
        // currently shows.
        holder.ivBookCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.requestBookInfo(mContext, book.getBookId());
            }
        });
    }

    /**
     * Only forwards the list and context to the base adapter, which supplies the mItems and
     * mContext used above.
     */
    public AdapterInviteSignNovelList(List<ModelInviteSignNovel> items, Context context) {
        super(items, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_invite_sign_novel_list;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvSignDate;
        ImageView ivBookCover;
        TextView tvWordCount;
        TextView tvReward;
    }
}
