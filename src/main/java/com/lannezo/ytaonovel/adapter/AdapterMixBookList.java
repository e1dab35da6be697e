/*
 * Binds one book per row, switching between an audiobook layout and a text-book layout. Both show
 * the HTML-decoded title, a finished or serializing state with the chapter count, the cover, and a
 * brief cleaned of escaped block markup. Audiobooks show author and anchor lines and a play icon.
 * Other books show the author, a score with type names and up to four tags, with the brief limited
 * to two lines when tags appear and three when none. Each branch sets the visibility of the same
 * five views, so a reused row switches layout fully.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterMixBookList extends AdapterBaseList<ModelBook> {
    public AdapterMixBookList(List<ModelBook> list, Context context) {
        super(list, context);
    }

    /**
     * Caches the row's views; llScore is kept as a plain View because only its visibility changes.
     */
    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
        TextView tvBrief;
        ImageView ivBookCover;
        TextView tvState;
        TextView tvAuthor;
        TextView tvExt;
        TextView tvDetail;
        TextView tvTags;
        TextView tvAnchor;
        TextView tvAuthor1;
        View llScore;

        ImageView ivPlay;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_mix_book_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tvDetail = (TextView) view.findViewById(R.id.tvDetail);
        myViewHolder.tvTags = (TextView) view.findViewById(R.id.tvTags);
        myViewHolder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
        myViewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        myViewHolder.tvExt = (TextView) view.findViewById(R.id.tvExt);
        myViewHolder.tvBrief = (TextView) view.findViewById(R.id.tvBrief);
        myViewHolder.tvState = (TextView) view.findViewById(R.id.tvState);
        myViewHolder.ivBookCover = (ImageView) view.findViewById(R.id.ivBookCover);
        myViewHolder.tvAnchor = (TextView) view.findViewById(R.id.tvAnchor);
        myViewHolder.tvAuthor1 = (TextView) view.findViewById(R.id.tvAuthor1);

        myViewHolder.llScore = view.findViewById(R.id.llScore);

        myViewHolder.ivPlay = (ImageView) view.findViewById(R.id.ivPlay);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        ModelBook modelBook = mItems.get(position);
        String bookName = modelBook.getBookName();
        String author = modelBook.getAuthor();
        myViewHolder.tvTitle.setText(Html.fromHtml(bookName));

        String state = modelBook.getEnd() == 1 ? "完本" : "连载";
        myViewHolder.tvState.setText(state + "　" + modelBook.getChapterCount() + "章");

        MethodsUtil.setBookCoverImage(modelBook.getBookName(), modelBook.getBookCover(), myViewHolder.ivBookCover);

        // getAllInfo must not be null. "amp;" is removed first so double-escaped markup fully
        // decodes, e.g. "&amp;lt;p&amp;gt;Hi" gives "&lt;p&gt;Hi", then "<p>Hi", then " Hi", then
        // "Hi".
        String html = modelBook.getAllInfo();
        html = html.replace("amp;", "");
        html = html.replace("&lt;", "<");
        html = html.replace("&gt;", ">");
        // After decoding, the listed block tags become spaces so paragraphs run onto one line.
        // Only these exact lowercase forms are replaced, and other tags are left to Html.fromHtml.
        html = html.replace("<div>", " ");
        html = html.replace("</div>", " ");
        html = html.replace("<p>", " ");
        html = html.replace("</p>", " ");
        html = html.replace("<br>", " ");
        html = html.replace("</br>", " ");
        html = html.replace("<br/>", " ");
        // Full-width spaces become ASCII spaces before trim, since trim removes only characters up
        // to the ASCII space.
        html = html.replace("　", " ");
        html = html.trim();

        myViewHolder.tvBrief.setText(Html.fromHtml(html));

        // An isAudioBook value of 1 selects the audiobook layout. tvDetail and tvAuthor are not
        // written in this branch, so they keep their earlier text while their parent views are
        // hidden or unused.
        if (modelBook.getIsAudioBook() == 1) {
            myViewHolder.llScore.setVisibility(View.GONE);
            myViewHolder.tvTags.setVisibility(View.GONE);
            myViewHolder.tvAnchor.setVisibility(View.VISIBLE);
            myViewHolder.tvAuthor1.setVisibility(View.VISIBLE);
            myViewHolder.ivPlay.setVisibility(View.VISIBLE);

            myViewHolder.tvBrief.setMaxLines(2);

            myViewHolder.tvAuthor1.setText("作者：" + modelBook.getAuthor());
            // The anchor name comes from getExt.
            myViewHolder.tvAnchor.setText("主播：" + modelBook.getExt());
        } else {
            myViewHolder.llScore.setVisibility(View.VISIBLE);
            myViewHolder.tvTags.setVisibility(View.VISIBLE);
            myViewHolder.tvAnchor.setVisibility(View.GONE);
            myViewHolder.tvAuthor1.setVisibility(View.GONE);
            myViewHolder.ivPlay.setVisibility(View.GONE);
            myViewHolder.tvAuthor.setText(Html.fromHtml(author + " 著"));
            String typeNames = modelBook.getTypeName();
            typeNames = (typeNames == null) ? "" : typeNames;
            // The average score is doubled and rounded to one decimal, so 4.2 shows "8.4分"
            // followed by a full-width space and the type names. Null type names become empty so
            // "null" is not printed. String.format uses the default locale, which may write a
            // comma as the decimal mark.
            String detail = String.format("%.1f分　%s", modelBook.getAverageScore() * 2, typeNames);

            myViewHolder.tvDetail.setText(detail);

            // at most four non-blank tags
            String tagStr = "";
            if (modelBook.getTags() != null) {
                String[] tags = modelBook.getTags().split(",");
                int count = 0;

                for (String s : tags) {
                    if (count == 4) {
                        break;
                    }
                    if (s.trim().length() == 0) continue;
                    if (tagStr.length() > 0) {
                        tagStr = tagStr + "　";
                    }
                    tagStr = tagStr + ("[" + s + "]");
                    count++;
                }
            }
            // With tags showing, the brief gets two lines; without them, three, so the row height
            // stays about the same.
            if (tagStr.length() > 0) {
                myViewHolder.tvTags.setText(tagStr);
                myViewHolder.tvTags.setVisibility(View.VISIBLE);
                myViewHolder.tvBrief.setMaxLines(2);
            } else {
                myViewHolder.tvTags.setVisibility(View.GONE);
                myViewHolder.tvBrief.setMaxLines(3);
            }
        }
    }
}
