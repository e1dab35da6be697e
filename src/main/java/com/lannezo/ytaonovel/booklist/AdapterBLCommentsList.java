/*
 * Binds each book-list comment to a row of the booklist_item_bl_comment_list layout. initViews
 * looks up the row's views into MyViewHolder, then setValuesForViews fills them from the
 * ModelBLComment at that position. Each bind sets the avatar, the text, the formatted publish
 * time, the user badge and a colored name line with a sex icon. Tapping the avatar asks for the
 * poster's player info.
 */
package com.lannezo.ytaonovel.booklist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBLCommentsList extends AdapterBaseList<ModelBLComment>
{

	public AdapterBLCommentsList(List<ModelBLComment> src, Context cxt)
	{
		super(src, cxt);
	}

	@Override
	protected ViewHolder getViewHolder()
	{
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view)
	{
		// The cast needs the base class's holder to be a MyViewHolder, the type getViewHolder
		// returns.
		MyViewHolder h = (MyViewHolder) holder;
		h.tvComment = (TextView) view.findViewById(R.id.tvComment);
		h.tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
		h.tvDevice = (TextView) view.findViewById(R.id.tvDevice);
		h.ivHead = (ImageView) view.findViewById(R.id.ivHead);
		h.ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
		h.llAd = (LinearLayout) view.findViewById(R.id.llAd);
	}

	@Override
	protected void setValuesForViews(View view, int position)
	{
		MyViewHolder h = (MyViewHolder) holder;

		final ModelBLComment comment = mItems.get(position);
		MethodsUtil.setImageViewImageRound(comment.getUserHead(), h.ivHead);
		// The comment text must be non-null, since trim is called on it; leading and trailing
		// whitespace is dropped before display.
		h.tvComment.setText(comment.getComment().trim());
		h.tvPublishTime.setText(MethodsUtil.formatTimeToString(comment.getPublishTime()));
		BusinessUtil.setUserFlagView(comment.getUserIsSigned(), comment.getUserSignLevel(), comment.isUserIsVip(),
				h.ivUserFlag);

		// VIP and non-VIP posters get different name colors; both branches set one, so no color
		// carries over from an earlier bind of the same TextView.
		if (comment.isUserIsVip())
		{
			h.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
		}
		else
		{
			h.tvDevice.setTextColor(Color.parseColor("#888888"));
		}
		h.tvDevice.setText(BusinessUtil.getUserRemarkName(comment.getUserId(), comment.getDevice()));

		// Sex code 0 shows the male icon and 1 the female icon, at the right end of the name line;
		// any other value passes 0 for every side, which removes an icon left by an earlier bind.
		if (comment.getUserSex() == 0)
		{
			h.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}
		else if (comment.getUserSex() == 1)
		{
			h.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		else
		{
			h.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		h.ivHead.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The adapter's context must be an ActivityFrame, or this cast fails when the
				// avatar is tapped; comment is final, so the listener reads the row it was bound
				// with.
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, comment.getUserId());
			}
		});
	}

	@Override
	protected int getLayResId()
	{
		return R.layout.booklist_item_bl_comment_list;
	}

	class MyViewHolder extends AdapterBaseList<ModelBLComment>.ViewHolder
	{
		private TextView tvComment;
		private ImageView ivHead;
		private TextView tvPublishTime;
		private TextView tvDevice;
		private ImageView ivUserFlag;
		private LinearLayout llAd;
	}

}
