/*
 * Renders a list of circles, each row showing name, owner, brief, member count and creation time.
 * Every twentieth row, starting at position 2, also fills a horizontal strip with up to four book
 * covers drawn from mBooks, which the owner supplies through setBooks. Tapping a cover opens the
 * book detail screen. Show and click events for those covers are reported to RecommendDataManager
 * under the circle source label.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookDetail;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterCircleList extends AdapterBaseList<ModelCircle>
{

	public AdapterCircleList(List<ModelCircle> items, Context context)
	{
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder()
	{
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId()
	{
		return R.layout.item_circle_list;
	}

	class MyViewHolder extends ViewHolder
	{
		private TextView tvTitle;
		private TextView tvCreatorName;
		private TextView tvBrief;
		private TextView tvUserCount;
		private TextView tvCreateTime;
		private View scBooks;
		private LinearLayout llBooks;
		private View viewBookLine;
	}

	@Override
	protected void initViews(View view)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		holder.tvCreatorName = (TextView) view.findViewById(R.id.tvCreatorName);
		holder.tvBrief = (TextView) view.findViewById(R.id.tvBrief);
		holder.tvUserCount = (TextView) view.findViewById(R.id.tvUserCount);
		holder.tvCreateTime = (TextView) view.findViewById(R.id.tvCreateTime);
		holder.scBooks = view.findViewById(R.id.scBooks);
		holder.llBooks = (LinearLayout) view.findViewById(R.id.llBooks);
		holder.viewBookLine = view.findViewById(R.id.viewBookLine);
	}

	@Override
	protected void setValuesForViews(View view, int position)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelCircle item = mItems.get(position);
		holder.tvTitle.setText(item.getName());
		holder.tvCreatorName.setText("圈主: " + item.getCreatorUserName());
		holder.tvBrief.setText("简介: " + item.getBrief());
		holder.tvUserCount.setText("成员: " + item.getUserCount() + "人");
		holder.tvCreateTime.setText("创建时间: " + MethodsUtil.formatTimeToString(item.getCreateTime()));

		// Sizes come from screen density and width. At density 3 and width 1080 the gap is 15px
		// and the margin 105px, so each cover is (1080 - 105) / 4 = 243px wide and 243 * 4 / 3 =
		// 324px tall.
		int bookGap = (int) (MethodsUtil.getScreenDensity() * 5);
		int margin = (int) (MethodsUtil.getScreenDensity() * 35);
		final int coverWidth = (MethodsUtil.getScreenWidth() - margin) / 4;
		// every 20 rows, the third row shows a strip of random recommended books
		if (position % 20 == 2 && mBooks != null && mBooks.size() > 0)
		{
			holder.scBooks.setVisibility(View.VISIBLE);
			// Old book views are cleared first so that binding this row again does not stack a
			// second set of covers.
			holder.llBooks.removeAllViews();
			holder.viewBookLine.setVisibility(View.VISIBLE);
			// The loop uses however many books come back, so it copes with fewer than four.
			List<ModelBook> books = BusinessUtil.getRandBooks(mBooks, 4);
			for (int i = 0; i < books.size(); i++)
			{
				final ModelBook book = books.get(i);
				View bookView = LayoutInflater.from(MyApp.mInstance)
						.inflate(R.layout.item_book_grid, null);
				TextView tvTitle = (TextView) bookView.findViewById(R.id.tvTitle);
				TextView tvType = (TextView) bookView.findViewById(R.id.tvType);
				FrameLayout flCover = (FrameLayout) bookView.findViewById(R.id.flCover);
				ImageView ivImage = (ImageView) bookView.findViewById(R.id.ivImage);
				ImageView ivVipFlag = (ImageView) bookView.findViewById(R.id.ivVipNovelFlag);

				// A show event is recorded each time a cover is bound, so the same book can be
				// counted again when the row is bound again.
				RecommendDataManager.getInstance().addRecommendDataShow(book.getBookId(), "兴趣圈子");
				tvTitle.getLayoutParams().width = coverWidth;
				tvType.getLayoutParams().width = coverWidth;
				flCover.getLayoutParams().width = coverWidth;
				flCover.getLayoutParams().height = coverWidth * 4 / 3;
				ivImage.getLayoutParams().width = coverWidth;
				ivImage.getLayoutParams().height = coverWidth * 4 / 3;
				LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The gap goes only between covers, not before the first one.
				if (i != 0)
				{
					lpp.leftMargin = bookGap;
				}
				holder.llBooks.addView(bookView, lpp);
				tvTitle.setText(book.getBookName());
				tvType.setText(book.getTypeName());
				MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), ivImage);
				// The VIP badge needs both the online config value "vipIcon" set to "1" and the
				// book's vipFree equal to 1.
				if (OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon").equals("1")
						&& book.getVipFree() == 1)
				{
					ivVipFlag.setVisibility(View.VISIBLE);
				}
				else
				{
					ivVipFlag.setVisibility(View.GONE);
				}
				bookView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mContext, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, book);
						mContext.startActivity(intent);
						RecommendDataManager.getInstance().addRecommendData(book.getBookId(), "兴趣圈子", 1, 0, 0);
					}
				});
			}
			// The return skips the hiding steps below, which are meant only for rows without a
			// strip.
			return;
		}

		// Rows without a strip hide it and its divider and drop any covers left from an earlier
		// bind.
		holder.scBooks.setVisibility(View.GONE);
		holder.viewBookLine.setVisibility(View.GONE);
		holder.llBooks.removeAllViews();
	}

	/**
	 * The pool of books for the strip; while null or empty, no row shows one.
	 */
	private List<ModelBook> mBooks;

	public List<ModelBook> getBooks()
	{
		return mBooks;
	}

	public void setBooks(List<ModelBook> books)
	{
		mBooks = books;
	}
}
