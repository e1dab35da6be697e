/*
 * Binds audiobooks into list rows showing the title, author, narrator, brief, serial state with
 * chapter count, cover, a VIP badge and a marker for one recommended book. An optional search
 * keyword is highlighted in red in the title, author and narrator through HTML markup that
 * Html.fromHtml renders. Both the keyword and the recommended book are plain fields read on each
 * bind.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterAudioBookList extends AdapterBaseList<ModelAudioBook> {

	class MyViewHolder extends ViewHolder {

		LinearLayout llAd;
		TextView tvTitle;
		TextView tvBrief;
		TextView tvAd;
		TextView tvAuthor;
		TextView tvState;
		TextView tvAnchor;
		ImageView ivBookCover;
		ImageView ivVipNovelFlag;
	}

	/**
	 * Book whose row shows the tvAd marker; it is matched by reference, not by equal content.
	 */
	private ModelAudioBook recommend;
	/**
	 * When non-null, every literal occurrence is highlighted on bind; null turns highlighting off.
	 */
	private String searchKeyword;
	private View mLastFlowAdView;
	private int mLastFlowAdPosition;

	public AdapterAudioBookList(List<ModelAudioBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvAuthor = (TextView) v.findViewById(R.id.tvAuthor);
		holder.tvAnchor = (TextView) v.findViewById(R.id.tvAnchor);
		holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		holder.tvBrief = (TextView) v.findViewById(R.id.tvBrief);
		holder.tvAd = (TextView) v.findViewById(R.id.tvAd);
		holder.tvState = (TextView) v.findViewById(R.id.tvState);
		holder.ivBookCover = (ImageView) v.findViewById(R.id.ivBookCover);
		holder.ivVipNovelFlag = (ImageView) v.findViewById(R.id.ivVipNovelFlag);
		holder.llAd = (LinearLayout) v.findViewById(R.id.llAd);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelAudioBook book = mItems.get(position);

		String title = book.getName();
		String author = book.getAuthor();
		String anchor = book.getAnchor();
		// Each match is wrapped in a red font tag before rendering, e.g. title 天下 with keyword 天
		// becomes <font color="#ff0000">天</font>下. Matching is literal and case-sensitive.
		if (searchKeyword != null) {
			title = title.replace(searchKeyword, "<font color=\"#ff0000\">"
					+ searchKeyword + "</font>");
			author = author.replace(searchKeyword, "<font color=\"#ff0000\">"
					+ searchKeyword + "</font>");
			anchor = anchor.replace(searchKeyword, "<font color=\"#ff0000\">"
					+ searchKeyword + "</font>");
		}
		holder.tvTitle.setText(Html.fromHtml(title));
		holder.tvAuthor.setText(Html.fromHtml("作者：" + author));
		holder.tvAnchor.setText(Html.fromHtml("主播：" + anchor));
		holder.tvBrief.setText(book.getOverView());

		String bookState = "连载";
		if (book.getEnd() == 1) {
			bookState = "完本";
		}
		holder.tvState.setText(bookState + "　" + book.getChapterCount() + "章");

		MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(),
				holder.ivBookCover);
		if (OnlineConfigManager
				.getConfigParams(MyApp.mInstance, "vipIcon")
				.equals("1") && book.getVipFree() == 1) {
			holder.ivVipNovelFlag.setVisibility(View.VISIBLE);
		} else {
			holder.ivVipNovelFlag.setVisibility(View.GONE);
		}

		// Uses ==, so only the exact instance passed to setRecommend gets the marker, and a null
		// recommend marks no row.
		if (book == recommend) {
			holder.tvAd.setVisibility(View.VISIBLE);
		} else {
			holder.tvAd.setVisibility(View.GONE);
		}
	}

	public ModelAudioBook getRecommend() {
		return recommend;
	}

	public void setRecommend(ModelAudioBook recommend) {
		this.recommend = recommend;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	/**
	 * Only stores the keyword; rows change once the list is bound again.
	 */
	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

	@Override
	protected int getLayResId() {
		return R.layout.bn_audio_item_book_list;
	}
}
