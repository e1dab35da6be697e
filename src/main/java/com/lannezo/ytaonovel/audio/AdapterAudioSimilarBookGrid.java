/*
 * Binds audio book models into fixed-size grid cells for a list of similar books. A static block
 * sizes every cell once, from the screen width and density. initViews applies that width to the
 * title, status, cover frame and cover image, and setValuesForViews fills each cell from mItems.
 * Both methods read the current holder from the base class field this.holder.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 听书详情页面与相似图书The adapter. 列表显示图书列表
 * 
 */
public class AdapterAudioSimilarBookGrid extends
		AdapterBaseList<ModelAudioBook> {

	/**
	 * Cell width in pixels, shared by every instance and computed only once, when the class is
	 * first loaded, so it reflects the screen at that moment.
	 */
	private static int width = 0;
	
	static {
		// Example: width 1080 px at density 3 gives 1080 - 105 = 975, and integer division by 4
		// gives 243 px per cell.
		width = MethodsUtil.getScreenWidth();
		// 显示的宽度为屏幕的宽度减去35dp的边距
		width = width - (int) (35 * MethodsUtil.getScreenDensity());
		// 每行显示4张图片
		width  = width / 4;
	}

	public AdapterAudioSimilarBookGrid(List<ModelAudioBook> list,
			Context context) {
		super(list, context);
	}

	@Override
	protected AdapterBaseList<ModelAudioBook>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		holder.tvState = (TextView) v.findViewById(R.id.tvState);
		// Title and status are held to the cover width so that long text cannot widen a cell
		// beyond its grid slot.
		holder.tvTitle.getLayoutParams().width = width;
		holder.tvState.getLayoutParams().width = width;

		holder.ivImage = (ImageView) v.findViewById(R.id.ivImage);

		holder.flCover = (FrameLayout) v.findViewById(R.id.flCover);
		holder.flCover.getLayoutParams().width = width;
		// The cover uses a 3:4 aspect ratio, so a 243 px cell gets a height of 243 * 4 / 3 = 324
		// px, with integer rounding down.
		holder.flCover.getLayoutParams().height = width * 4 / 3;
		
		holder.ivImage.getLayoutParams().width = width;
		holder.ivImage.getLayoutParams().height = width * 4 / 3;
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelAudioBook bookInfo = mItems.get(position);

		holder.tvTitle.setText(bookInfo.getName());
		MethodsUtil.setBookCoverImage(bookInfo.getName(),
				bookInfo.getCoverImage(), holder.ivImage);

		// Only an end flag of exactly 1 shows the finished label; 0 and any other value show the
		// serialising label.
		String state = bookInfo.getEnd() == 1 ? "完本" : "连载";
		// The separator is a full-width space, followed by the chapter count and the chapter unit.
		holder.tvState.setText(state + "　" + bookInfo.getChapterCount() + "章");
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_similar_book_grid;
	}

	/**
	 * Holds the four views that initViews looks up, so setValuesForViews can fill them without
	 * searching the layout again.
	 */
	class MyViewHolder extends AdapterBaseList<ModelAudioBook>.ViewHolder {
		ImageView ivImage;
		FrameLayout flCover;
		TextView tvTitle;
		TextView tvState;
	}
}
