/*
 * Fills a grid of book covers with four equal columns sized once from the screen width, each with
 * a title, a type line and an optional VIP badge. The type line shows the audio text for audio
 * books, otherwise the author or the type name depending on setDisplayAuthor. When a recommend
 * channel is set and maps to a position, every binding of a row records one showing of that book
 * for statistics.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBookGrid extends AdapterBaseList<ModelBook> {
	private boolean hideType;
	private boolean displayAuthor;
	private ModelRecommendChannel channel;// 给推荐使用

	/**
	 * Shared by all instances and worked out once at class load: (screen width − 31 × density) / 4
	 * with integer division, so 1080 px at density 3 gives (1080 − 93) / 4 = 246.
	 */
	private static int width;
	static {
		width = MethodsUtil.getScreenWidth();
		width = width - (int) (31 * MethodsUtil.getScreenDensity());
		width = width / 4;
	}

	public AdapterBookGrid(List<ModelBook> mItems, Context context) {
		super(mItems, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		TextView tvType;
		ImageView ivImage;
		FrameLayout flCover;
		ImageView ivVipNovelFlag;
	}

	@Override
	protected void initViews(View contentView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
		holder.tvType = (TextView) contentView.findViewById(R.id.tvType);
		holder.ivImage = (ImageView) contentView.findViewById(R.id.ivImage);
		holder.ivVipNovelFlag = (ImageView) contentView
				.findViewById(R.id.ivVipNovelFlag);
		holder.flCover = (FrameLayout) contentView.findViewById(R.id.flCover);

		holder.tvTitle.getLayoutParams().width = width;
		holder.tvType.getLayoutParams().width = width;
		holder.flCover.getLayoutParams().width = width;
		// The cover is 3 wide by 4 high, so a width of 246 gives a height of 328 after integer
		// division.
		holder.flCover.getLayoutParams().height = width * 4 / 3;
		holder.ivImage.getLayoutParams().width = width;
		holder.ivImage.getLayoutParams().height = width * 4 / 3;
	}

	@Override
	protected void setValuesForViews(View contentView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelBook book = mItems.get(position);

		holder.tvTitle.setText(book.getBookName());
		// An audio book always shows its extra text, ahead of the author or type name.
		if (book.getIsAudioBook() == 1) {
			holder.tvType.setText(book.getExt());
		} else if (displayAuthor) {
			holder.tvType.setText(book.getAuthor());
		} else {
			holder.tvType.setText(book.getTypeName());
		}
		if (hideType) {
			holder.tvType.setVisibility(View.GONE);
		}

		MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(),
				holder.ivImage);
		// The badge shows only when the online config "vipIcon" is exactly "1" and the book's
		// vipFree is 1; getConfigParams must not return null here.
		if (OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon")
				.equals("1")
				&& book.getVipFree() == 1) {
			holder.ivVipNovelFlag.setVisibility(View.VISIBLE);
		} else {
			holder.ivVipNovelFlag.setVisibility(View.GONE);
		}

		// 判断是否是推荐位,如果是,就留下统计数据
		String pos = RecommendDataManager.getRecommendPos(channel);
		if (pos != null) {
			RecommendDataManager.getInstance().addRecommendDataShow(
					book.getBookId(), pos);
		}
	}

	public boolean isHideType() {
		return hideType;
	}

	public void setHideType(boolean hideType) {
		this.hideType = hideType;
	}

	public boolean isDisplayAuthor() {
		return displayAuthor;
	}

	public void setDisplayAuthor(boolean displayAuthor) {
		this.displayAuthor = displayAuthor;
	}

	public ModelRecommendChannel getChannel() {
		return channel;
	}

	public void setChannel(ModelRecommendChannel channel) {
		this.channel = channel;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_grid;
	}
}
