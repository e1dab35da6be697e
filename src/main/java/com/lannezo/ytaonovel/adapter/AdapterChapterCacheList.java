/*
 * Renders rows of a chapter download list, filling five TextViews from each ModelChapterDownload:
 * book name, chapter name, update time, length and price, and download status. initViews looks the
 * views up into MyViewHolder, then setValuesForViews reads the item at the given position in
 * mItems and sets text, visibility and colour on that holder.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelChapterDownload;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterChapterCacheList extends AdapterBaseList<ModelChapterDownload>
{

	public AdapterChapterCacheList(List<ModelChapterDownload> items, Context context)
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
		return R.layout.item_chapter_cache_list;
	}

	class MyViewHolder extends ViewHolder
	{
		TextView tvReadCount;
		TextView tvTime;
		TextView tvTitle;
		TextView tvBookName;
		TextView tvErrorMsg;

	}

	@Override
	protected void initViews(View view)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		holder.tvBookName = (TextView) view.findViewById(R.id.tvBookName);
		holder.tvReadCount = (TextView) view.findViewById(R.id.tvReadCount);
		holder.tvErrorMsg = (TextView) view.findViewById(R.id.tvErrorMsg);
	}

	@Override
	protected void setValuesForViews(View view, int position)
	{
		MyViewHolder holder = (MyViewHolder) this.holder;

		ModelChapterDownload item = mItems.get(position);
		// The book name is wrapped in title brackets only when it is non-null and non-empty;
		// otherwise the view is hidden so no empty brackets appear.
		if (item.getBookName() != null && item.getBookName().length() > 0)
		{
			holder.tvBookName.setText("《" + item.getBookName() + "》");
			holder.tvBookName.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tvBookName.setVisibility(View.GONE);
		}

		holder.tvTitle.setText(item.getChapterName());

		holder.tvTime.setText("更新: " + MethodsUtil.formatTimeToString(item.getUpdateTime()));

		// The label is always built, and the price part is added only for paid chapters: 3000
		// words at price 12 gives "3000字,12阅币", while 3000 words at price 0 gives "3000字".
		String readCount = "";
		if (item.getPrice() > 0)
		{
			readCount = item.getWordCount() + "字," + item.getPrice() + "阅币";
		}
		else
		{
			readCount = item.getWordCount() + "字";
		}

		// Visibility depends on the word count alone, so a paid chapter with zero words still
		// hides the label.
		if (item.getWordCount() > 0)
		{
			holder.tvReadCount.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tvReadCount.setVisibility(View.GONE);
		}

		holder.tvReadCount.setText(readCount);

		// A non-empty failure message turns the status red with that message. Any other item shows
		// the queued label in the normal detail colour, so a row reads as waiting until a failure
		// is recorded.
		if (item.getFailedMsg() != null && item.getFailedMsg().length() > 0)
		{
			holder.tvErrorMsg.setText("下载失败:" + item.getFailedMsg());
			holder.tvErrorMsg.setTextColor(Color.parseColor("#ff0000"));
		}
		else
		{
			holder.tvErrorMsg.setText("下载排队中");
			holder.tvErrorMsg.setTextColor(MyApp.mInstance.getResources().getColor(R.color.detail_text_color));
		}

	}

	private int bookId;

	public int getBookId()
	{
		return bookId;
	}

	public void setBookId(int bookId)
	{
		this.bookId = bookId;
	}

}
