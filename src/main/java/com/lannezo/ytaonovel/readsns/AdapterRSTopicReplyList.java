/*
 * Binds each reply to a forum topic to a recycled row, using the same holder flow as the base list
 * adapter: initViews stores view references and caps the nickname width, and setValuesForViews
 * fills them for one position. A reply aimed at another floor shows either a quoted block or an
 * inline prefix. Taps on the avatar, the linked book and the reply-count view open a profile, open
 * book info, or pass the reply to the host screen.
 */
package com.lannezo.ytaonovel.readsns;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterRSTopicReplyList extends AdapterBaseList<ModelRSTopicReply>{
	
	/**
	 * View references looked up once per inflated row.
	 */
	class MyViewHolder extends ViewHolder{
		private ImageView ivHead;
		private ImageView ivUserFlag;
		private TextView tvComment;
		private TextView tvPublishTime;
		private TextView tvFloor;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvReplyCount;
		private View ivLine;
		private View ivLine1;
		private TextView tvReplyContent;
		private View llReply;
		private TextView tvReplyUser;
		private ImageView ivBookCover;
		private TextView tvBookName;
		private TextView tvAuthor;
		private View llBook;
		
	}
	
	public AdapterRSTopicReplyList(List<ModelRSTopicReply> items, Context context) {
		super(items, context);
	}
	

	@Override
	protected int getLayResId() {
		return R.layout.readsns_item_topic_reply_list;
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) super.holder;
		holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
		holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
		holder.tvFloor = (TextView) convertView.findViewById(R.id.tvFloor);
		holder.tvNickName = (TextView) convertView.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
		holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
		holder.ivLine = convertView.findViewById(R.id.ivLine);
		holder.ivLine1 = convertView.findViewById(R.id.ivLine1);
		holder.llReply = convertView.findViewById(R.id.llReply);
		holder.tvReplyUser = (TextView) convertView.findViewById(R.id.tvReplyUser);
		holder.tvReplyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);
		
		holder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		holder.tvBookName = (TextView) convertView.findViewById(R.id.tvBookName);
		holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
		holder.llBook = convertView.findViewById(R.id.llBook);
		
		// Set here because it does not depend on the item; e.g. 1080 - 135 * 3 = 675 px.
		holder.tvNickName.setMaxWidth((int)(MethodsUtil.getScreenWidth()-135*MethodsUtil.getScreenDensity()));
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) super.holder;
		final ModelRSTopicReply reply = mItems.get(position);
		MethodsUtil.setImageViewImageRound(reply.getUserHead(), holder.ivHead);
		// Floor 0 shows only the content; a floor N with no target name adds the inline prefix
		// "回复N楼:"; a floor with a name shows the quoted block with "N楼 name" and the short
		// content. The content must be non-null, since it is trimmed.
		if (reply.getReplyFloor() == 0 || reply.getReplyUserName() == null || reply.getReplyUserName().length() == 0) {
			holder.llReply.setVisibility(View.GONE);
			if (reply.getReplyFloor() != 0) {
				holder.tvComment.setText("回复"+reply.getReplyFloor()+"楼:"+reply.getContent().trim());
			}else {
				holder.tvComment.setText(reply.getContent().trim());
			}
		}else {
			holder.llReply.setVisibility(View.VISIBLE);
			holder.tvReplyUser.setText(reply.getReplyFloor()+"楼 "+reply.getReplyUserName());
			holder.tvReplyContent.setText(""+reply.getReplyContentSimple());
			holder.tvComment.setText(reply.getContent().trim());
		}
		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
		
		BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(), mItems.get(position).isUserIsVip(), holder.ivUserFlag);
		if (mItems.get(position).isUserIsVip()) {
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else {
			holder.tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvNickName.setText(BusinessUtil.getUserRemarkName(reply.getUserId(), reply.getUserName()));
		
		// 0 gets the male icon and 1 the female icon; any other value clears the icon, so a
		// recycled row does not keep one.
		if (reply.getUserSex() == 0) {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else if (reply.getUserSex() == 1) {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}else {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if (reply.getUserCity() != null && reply.getUserCity().length() > 0) {
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvCity.setText("["+reply.getUserCity().replace(",", "")+"]");
		} else {
			holder.tvCity.setVisibility(View.GONE);
		}
		// E.g. floor 12 shows "12楼".
		holder.tvFloor.setText(reply.getFloor()+"楼");
		holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The tap does something only when the host is an ActivityReplyRSTopic.
				if (mContext instanceof ActivityReplyRSTopic) {
					((ActivityReplyRSTopic)mContext).updateReplyFloor(reply);
				}
			}
		});
		
		// The book block shows only for a positive book id.
		if (reply.getBookId() > 0) {
			holder.llBook.setVisibility(View.VISIBLE);
			MethodsUtil.setBookCoverImage(reply.getBookName(), reply.getBookCover(), holder.ivBookCover);
			holder.tvBookName.setText(""+reply.getBookName());
			holder.tvAuthor.setText(""+reply.getBookAuthor());
		}else {
			holder.llBook.setVisibility(View.GONE);
		}
		// The top line shows on the first row only and the bottom line on the last row only; a
		// single-item list shows both.
		if (position == 0) {
			holder.ivLine.setVisibility(View.VISIBLE);
		}else {
			holder.ivLine.setVisibility(View.GONE);
		}
		if (position == mItems.size()-1) {
			holder.ivLine1.setVisibility(View.VISIBLE);
		}else {
			holder.ivLine1.setVisibility(View.GONE);
		}
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both click handlers cast the context, so the host must be an ActivityFrame.
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, reply.getUserId());
			}
		});
		holder.llBook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BusinessUtil.requestBookInfo((ActivityFrame) mContext, reply.getBookId());
			}
		});
	}

}
