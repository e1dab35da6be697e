/*
 * Binds audiobooks into three-column grid cells showing the title, type name, cover and an
 * optional VIP badge. A cell width is derived once from the screen size. It is written into the
 * title, type and cover layout params when the row views are looked up, and the values are filled
 * per position afterwards.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 网格显示听书书籍列表
 * 
 */
public class AdapterAudioBookGrid extends AdapterBaseList<ModelAudioBook> {

	/**
	 * Shared cell width in pixels, computed once at class load and used by every instance, so it
	 * does not follow later screen changes.
	 */
	private static int width;

	static {
		// Screen width minus 90 density-scaled pixels, split into three columns; e.g. 1080 px at
		// density 3 gives (1080 - 270) / 3 = 270.
		width = MethodsUtil.getScreenWidth();
		int space = (int) (MethodsUtil.getScreenDensity() * 90);
		width -= space;
		width = width / 3;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		TextView tvType;
		ImageView ivImage;
		ImageView ivVipNovelFlag;
		FrameLayout flCover;
	}

	public AdapterAudioBookGrid(List<ModelAudioBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		holder.tvType = (TextView) v.findViewById(R.id.tvType);
		holder.tvTitle.getLayoutParams().width = width;
		holder.tvType.getLayoutParams().width = width;
		holder.ivImage = (ImageView) v.findViewById(R.id.ivImage);
		holder.ivVipNovelFlag = (ImageView) v.findViewById(R.id.ivVipNovelFlag);
		holder.flCover = (FrameLayout) v.findViewById(R.id.flCover);
		holder.flCover.getLayoutParams().width = width;
		// The cover keeps a 3:4 ratio, so a 270 px wide cell gets a 360 px tall cover.
		holder.flCover.getLayoutParams().height = width * 4 / 3;
		holder.ivImage.getLayoutParams().width = width;
		holder.ivImage.getLayoutParams().height = width * 4 / 3;
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelAudioBook book = mItems.get(position);
		holder.tvTitle.setText(book.getName());
		holder.tvType.setText(book.getTypeName());

		MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(),
				holder.ivImage);
		// The badge shows only when the online "vipIcon" parameter is "1" and the book's vipFree
		// is 1. The else branch hides it explicitly so a reused view keeps no badge from another
		// book.
		if (OnlineConfigManager
				.getConfigParams(MyApp.mInstance, "vipIcon")
				.equals("1") && book.getVipFree() == 1) {
			holder.ivVipNovelFlag.setVisibility(View.VISIBLE);
		} else {
			holder.ivVipNovelFlag.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_grid;
	}

}
