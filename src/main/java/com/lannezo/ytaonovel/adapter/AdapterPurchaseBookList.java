/*
 * Shows books as list rows: title and author rendered through Html.fromHtml, a cleaned-up
 * description, a score and category line, up to four tags, a status line and a cover.
 * setValuesForViews reads one ModelBook per position and writes into the views that initViews
 * stored on the holder from getViewHolder. The tag line and the description share space: when tags
 * are shown the description is limited to two lines, otherwise to three.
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

public class AdapterPurchaseBookList extends AdapterBaseList<ModelBook> {

    public AdapterPurchaseBookList(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        ((MyViewHolder) holder).tvDetail = (TextView) view.findViewById(R.id.tvDetail);
        ((MyViewHolder) holder).tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ((MyViewHolder) holder).tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
        ((MyViewHolder) holder).tvExt = (TextView) view.findViewById(R.id.tvExt);
        ((MyViewHolder) holder).tvBrief = (TextView) view.findViewById(R.id.tvBrief);
        ((MyViewHolder) holder).tvState = (TextView) view.findViewById(R.id.tvState);
        ((MyViewHolder) holder).tvTags = (TextView) view.findViewById(R.id.tvTags);
        ((MyViewHolder) holder).ivBookCover = (ImageView) view.findViewById(R.id.ivBookCover);
        ((MyViewHolder) holder).ivSignFlag = (ImageView) view.findViewById(R.id.ivSignFlag);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        ModelBook book = mItems.get(position);
        String bookName = book.getBookName();
        String author = book.getAuthor();
        ((MyViewHolder) holder).tvTitle.setText(Html.fromHtml(bookName));
        ((MyViewHolder) holder).tvAuthor.setText(Html.fromHtml(author + " 著"));

        String brief = book.getAllInfo();
        // Order matters. Stripping "amp;" first turns "&amp;lt;" into "&lt;", which the next line
        // decodes to "<", so doubly escaped markup becomes real tags before the block tags are
        // replaced.
        brief = brief.replace("amp;", "");
        brief = brief.replace("&lt;", "<").replace("&gt;", ">");
        // Block and line-break tags become single spaces so the description reads as one run of
        // text. Any markup left after this is rendered by Html.fromHtml.
        brief = brief.replace("<div>", " ").replace("</div>", " ");
        brief = brief.replace("<p>", " ").replace("</p>", " ");
        brief = brief.replace("<br>", " ").replace("</br>", " ").replace("<br/>", " ");
        // The full-width space is changed to an ASCII space first because String.trim only removes
        // characters up to U+0020, and would otherwise leave leading full-width indentation in
        // place.
        brief = brief.replace("　", " ");
        brief = brief.trim();
        ((MyViewHolder) holder).tvBrief.setText(Html.fromHtml(brief));

        String typeName = book.getTypeName();
        if (typeName == null)
            typeName = "";
        // The stored average is doubled and shown with one decimal, so 4.5 becomes "9.0分". A
        // missing type name leaves only the score.
        String detail = String.format("%.1f分　%s", book.getAverageScore() * 2, typeName);
        ((MyViewHolder) holder).tvDetail.setText(detail);

        if (book.getTags() != null) {
            String tagsStr = "";
            String[] tags = book.getTags().split(",");
            // at most 4 non-blank tags are shown
            int count = 0;
            for (int i = 0; i < tags.length; i++) {
                if (count >= 4) break;
                String tag = tags[i];
                if (tag.trim().length() != 0) {
                    if (tagsStr.length() > 0) {
                        tagsStr += "　";
                    }
                    tagsStr += "[" + tag + "]";
                    count++;
                }
            }
            // If every entry was blank, the tag view is hidden just as when there are no tags, and
            // the description gets its third line back.
            if (tagsStr.length() > 0) {
                ((MyViewHolder) holder).tvTags.setText(tagsStr);
                ((MyViewHolder) holder).tvTags.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tvBrief.setMaxLines(2);
            } else {
                ((MyViewHolder) holder).tvTags.setVisibility(View.GONE);
                ((MyViewHolder) holder).tvBrief.setMaxLines(3);
            }
        } else {
            ((MyViewHolder) holder).tvTags.setVisibility(View.GONE);
            ((MyViewHolder) holder).tvBrief.setMaxLines(3);
        }

        String state = book.getEnd() == 1 ? "完本" : "连载";
        ((MyViewHolder) holder).tvState.setText(state + "　" + book.getChapterCount() + "章");

        MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), ((MyViewHolder) holder).ivBookCover);
    }

    class MyViewHolder extends ViewHolder {
        TextView tvDetail, tvTitle, tvAuthor, tvExt, tvState, tvBrief, tvTags;
        ImageView ivBookCover;
        ImageView ivSignFlag;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_online_book_list;
    }
}
