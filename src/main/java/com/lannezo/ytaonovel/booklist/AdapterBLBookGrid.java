/*
 * Binds book-list entries to grid cells that show a cover and a title, sized so four cells fit
 * across the screen. The cell width is computed once when the class loads. initViews applies it to
 * the title and to the cover frame and image, whose height is four thirds of the width.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 显示书单中的图书列表的adapter
 * 
 */
public class AdapterBLBookGrid extends AdapterBaseList<ModelBLBook> {

	/**
	 * Screen width minus 50dp of spacing, split over four columns. Example: a 1080px screen at
	 * density 3 gives (1080 - 150) / 4 = 232px per cell.
	 */
	private static int width = MethodsUtil.getScreenWidth();
	static {
		width = width - ((int) (50 * MethodsUtil.getScreenDensity()));
		width = width / 4;
	}

	public AdapterBLBookGrid(List<ModelBLBook> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected AdapterBaseList<ModelBLBook>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		// getViewHolder returns a MyViewHolder, which is why this cast is expected to hold.
		MyViewHolder holder2 = (MyViewHolder) holder;
		holder2.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		holder2.tvTitle.getLayoutParams().width = width;

		holder2.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		holder2.flCover = (FrameLayout) convertView.findViewById(R.id.flCover);
		holder2.flCover.getLayoutParams().width = width;
		// Gives a 3:4 cover. With a width of 232px the height is 232 * 4 / 3 = 309px, because
		// integer division drops the remainder.
		holder2.flCover.getLayoutParams().height = width * 4 / 3;
		holder2.ivImage.getLayoutParams().width = width;
		holder2.ivImage.getLayoutParams().height = width * 4 / 3;
	}

	class MyViewHolder extends AdapterBaseList<ModelBLBook>.ViewHolder {
		TextView tvTitle;
		FrameLayout flCover;
		ImageView ivImage;
	}

	@Override
	protected void setValuesForViews(View convertView, int pos) {
		MyViewHolder holder2 = (MyViewHolder) holder;
		ModelBook book = mItems.get(pos).getBook();
		holder2.tvTitle.setText(book.getBookName());
		MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(),
				holder2.ivImage);
	}

	@Override
	protected int getLayResId() {
		return R.layout.booklist_item_bl_book_grid;
	}

}
