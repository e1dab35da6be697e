/*
 * Binds rows of ModelPaoMaDeng entries, each a banner image with its book's title, author and a
 * one-line detail. initViews sizes the image to the full screen width at a 72:24 ratio and keeps
 * the height in a field that setValuesForViews passes to MethodsUtil.setImageViewImage. The detail
 * line joins category, up to two non-blank tags, serial status, word count in units of ten
 * thousand and the doubled average score.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterPmdList extends AdapterBaseList<ModelPaoMaDeng>{
	/**
	 * Shared by all rows: written in initViews and read in setValuesForViews, and it stays 0 until
	 * some row's views have been initialized.
	 */
	private int height;
	public AdapterPmdList(List<ModelPaoMaDeng> items, Context ctx) {
		super(items, ctx);
	}
	
	@Override
	protected AdapterBaseList<ModelPaoMaDeng>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		holder.tvAuthor = (TextView)view.findViewById(R.id.tvAuthor);
		holder.tvDetail = (TextView)view.findViewById(R.id.tvDetail);
		holder.ivBookCover = (ImageView)view.findViewById(R.id.ivBookCover);
		
		//设置图片大小（宽为屏幕宽度，宽高比72:24）
		int width = MethodsUtil.getScreenWidth();
		// The cast requires the image's parent in item_pmd_list to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.ivBookCover.getLayoutParams();
		params.width = width;
		// Multiplying before dividing keeps integer precision: a screen width of 1080 gives 1080 *
		// 24 / 72 = 360.
		height = params.height = width * 24 / 72;
		holder.ivBookCover.setLayoutParams(params);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		ModelPaoMaDeng pmd = mItems.get(position);
		//设置图片
		MethodsUtil.setImageViewImage(pmd.getImageUrl(), holder.ivBookCover, height);
		//设置title
		holder.tvTitle.setText(pmd.getBook().getBookName());
		//设置作者
		holder.tvAuthor.setText(pmd.getBook().getAuthor() + " 著");
		// 显示分类和标签
		String detailStr = "[" + pmd.getBook().getTypeName() + "]";
		if (pmd.getBook().getTags() != null) {
			// Blank tags are skipped and do not count, and the rest are appended untrimmed: "a,
			// ,b,c" adds [a] and [b] and drops c.
			String[] tags = pmd.getBook().getTags().split(",");
			int count = 0;
			for (String tag : tags) {
				if (count >= 2)
					break;
				if (tag.trim().length() == 0)
					continue;
				detailStr += "　[" + tag + "]";
				count++;
			}
		}
		//显示是否完结
		detailStr += "　[" + (pmd.getBook().getEnd() == 0 ? "连载" : "完本") + "]";
		// 显示字数
		detailStr += "　[" + Integer.valueOf(pmd.getBook().getWordCount()) / 10000 + "万字]";
		// 显示评分
		detailStr = String.format("%s　%.1f分", detailStr, pmd.getBook().getAverageScore()
				* 2);
		// An end flag of 0 reads 连载 and any other value 完本; word count is integer-divided, so
		// 153000 gives 15万字; the score is doubled and shown to one decimal, so 4.25 gives 8.5分.
		holder.tvDetail.setText(detailStr);
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.item_pmd_list;
	}
	
	class MyViewHolder extends AdapterBaseList<ModelPaoMaDeng>.ViewHolder{
		private TextView tvTitle;
		private TextView tvAuthor;
		private TextView tvDetail;
		private ImageView ivBookCover;
	}
}
