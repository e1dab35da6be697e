/*
 * Shows ranking-list books with their 1-based rank in the title, a cleaned-up description, score
 * and category, up to three tags, status, cover, and a ranking-specific line in the author view.
 * setValuesForViews binds one ModelBook into the views that initViews stored on the holder from
 * getViewHolder. The author view shows the book's own ranking text first; only when that is empty
 * does it depend on rankingType, which callers set through setRankingType. The adapter also keeps
 * three views that callers set and read through their accessors.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 排行榜书籍适配器
 */

public class AdapterRankingBookList extends AdapterBaseList<ModelBook> {

    private String rankingType;

    private View ttAdView;
    private View ttAdView1;
    private View ttAdView2;

    public AdapterRankingBookList(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        ((MyViewHolder) holder).tvDetail = view.findViewById(R.id.tvDetail);
        ((MyViewHolder) holder).tvTags = view.findViewById(R.id.tvTags);
        ((MyViewHolder) holder).tvAuthor = view.findViewById(R.id.tvAuthor);
        ((MyViewHolder) holder).tvTitle = view.findViewById(R.id.tvTitle);
        ((MyViewHolder) holder).tvExt = view.findViewById(R.id.tvExt);
        ((MyViewHolder) holder).tvBrief = view.findViewById(R.id.tvBrief);
        ((MyViewHolder) holder).tvState = view.findViewById(R.id.tvState);
        ((MyViewHolder) holder).ivBookCover = view.findViewById(R.id.ivBookCover);
        ((MyViewHolder) holder).llAd = view.findViewById(R.id.llAd);   //广告区域
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        ModelBook book = mItems.get(position);
        // The adapter position is 0-based, so position 0 shows "1，" before the name. The two ints
        // are added before the string is joined, so the result is a rank number and never "01".
        String bookName = position + 1 + "，" + book.getBookName();
        String author = book.getAuthor();
        ((MyViewHolder) holder).tvTitle.setText(bookName);

        String brief = book.getAllInfo();
        // Same cleanup order as the purchase list. "amp;" is removed before "&lt;" and "&gt;" are
        // decoded, so doubly escaped tags become real tags that the next lines turn into spaces.
        brief = brief.replace("amp;", "");
        brief = brief.replace("&lt;", "<").replace("&gt;", ">");
        brief = brief.replace("<div>", " ").replace("</div>", " ");
        brief = brief.replace("<p>", " ").replace("</p>", " ");
        brief = brief.replace("<br>", " ").replace("</br>", " ").replace("<br/>", " ");
        // Full-width spaces become ASCII spaces so that the following trim can remove them at both
        // ends.
        brief = brief.replace("　", " ");
        brief = brief.trim();
        ((MyViewHolder) holder).tvBrief.setText(Html.fromHtml(brief));

        String typeName = book.getTypeName();
        if (typeName == null)
            typeName = "";
        // The score shown is twice the stored average with one decimal, so 3.5 gives "7.0分".
        String detail = String.format("%.1f分　%s", book.getAverageScore() * 2, typeName);
        ((MyViewHolder) holder).tvDetail.setText(detail);

        if (book.getTags() != null) {
            String tagsStr = "";
            String[] tags = book.getTags().split(",");
            // at most 3 non-blank tags are shown
            int count = 0;
            for (int i = 0; i < tags.length; i++) {
                if (count >= 3) break;
                String tag = tags[i];
                if (tag.trim().length() != 0) {
                    if (tagsStr.length() > 0) {
                        tagsStr += "　";
                    }
                    tagsStr += "[" + tag + "]";
                    count++;
                }
            }
            // Tags take one line from the description: two lines with tags, three without,
            // including the case where every tag entry was blank.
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

        // A non-empty ranking text from the book takes priority over anything the ranking type
        // would show.
        if (book.getRankingExt() != null && book.getRankingExt().length() > 0) {
            ((MyViewHolder) holder).tvAuthor.setText("" + book.getRankingExt());
        } else {
            // rankingType is compared here, so it must be set before binding any row whose book
            // has no ranking text.
            if (rankingType.equals("rankingContinue")) {
                ((MyViewHolder) holder).tvAuthor.setText("连更 " + book.getCuDay() + "天");
            } else if (rankingType.equals("rankingWord")) {
                int words = book.getMuWord();//一月字数
                String tmp = words + "";
                // Monthly word counts are shortened to units of ten thousand (万). Above 100000
                // there is no decimal, so 123456 gives "12万". Above 10000 there is one decimal, so
                // 56789 gives "5.7万". Anything else stays as the plain number. Exactly 100000
                // falls in the second branch and shows "10.0万".
                if (words > 100000) {
                    tmp = String.format("%.0f万", words / 10000d);
                } else if (words > 10000) {
                    tmp = String.format("%.1f万", words / 10000d);
                }
                ((MyViewHolder) holder).tvAuthor.setText("月更新 " + tmp);
            } else {
                ((MyViewHolder) holder).tvAuthor.setText(author + " 著");
            }
        }
    }

    public String getRankingType() {
        return rankingType;
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public View getTtAdView() {
        return ttAdView;
    }

    public void setTtAdView(View ttAdView) {
        this.ttAdView = ttAdView;
    }

    public View getTtAdView1() {
        return ttAdView1;
    }

    public void setTtAdView1(View ttAdView1) {
        this.ttAdView1 = ttAdView1;
    }

    public View getTtAdView2() {
        return ttAdView2;
    }

    public void setTtAdView2(View ttAdView2) {
        this.ttAdView2 = ttAdView2;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvDetail, tvTitle, tvAuthor, tvExt, tvState, tvBrief, tvTags;
        ImageView ivBookCover;
        LinearLayout llAd;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_ranking_book_list;
    }
}
