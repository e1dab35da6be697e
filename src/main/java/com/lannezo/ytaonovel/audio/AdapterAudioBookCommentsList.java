/*
 * Binds audio book comments to list rows and handles taps on each row's praise count, reply count
 * and avatar. A praise is first recorded in PreferencesUtilPraiseAudioComment under the comment id
 * and shown at once by raising the count. It is then sent with HttpPraiseAudioComment, and a
 * failure undoes both steps. The author of a comment does not praise it; tapping the count opens
 * the list of users who praised it instead. The book passed to reply screens is held in mBook, set
 * through setBook.
 */
package com.lannezo.ytaonovel.audio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpPraiseAudioComment;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.control.RateControl;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseAudioComment;

import java.util.List;

public class AdapterAudioBookCommentsList extends
		AdapterBaseList<ModelAudioBookComment> {

	/**
	 * Read only when a reply is opened, where it is passed to ActivityAudioCommentReply as the
	 * "book" extra.
	 */
	private ModelAudioBook mBook;

	public AdapterAudioBookCommentsList(List<ModelAudioBookComment> list,
			Context context) {
		super(list, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_comment_list;
	}

	@Override
	protected void initViews(View view) {
		// The cast relies on getViewHolder returning a MyViewHolder.
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvComment = (TextView) view.findViewById(R.id.tvComment);
		myViewHolder.tvPublishTime = (TextView) view
				.findViewById(R.id.tvPublishTime);
		myViewHolder.rateControl = (RateControl) view
				.findViewById(R.id.rateControl);
		myViewHolder.tvDevice = (TextView) view.findViewById(R.id.tvDevice);
		myViewHolder.tvCity = (TextView) view.findViewById(R.id.tvCity);
		myViewHolder.tvPraiseCount = (TextView) view
				.findViewById(R.id.tvPraiseCount);
		myViewHolder.tvReplyCount = (TextView) view
				.findViewById(R.id.tvReplyCount);
		myViewHolder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
		myViewHolder.ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
	}

	@Override
	protected void setValuesForViews(View view, final int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		// The listeners created below capture this comment; binding the row again replaces them
		// with listeners for the new comment.
		final ModelAudioBookComment comment = mItems.get(position);
		
		// 用户头像
		MethodsUtil.setImageViewImageRound(comment.getUserHead(), myViewHolder.ivHead);
		// 评论文字或隐藏提示
		if (comment.getHide() == 1) {
			// A hide value of 1 replaces the text with a notice. Otherwise the comment text is
			// trimmed, so it must not be null.
			myViewHolder.tvComment.setText("此评论内容已被本书作者隐藏");
		} else {
			myViewHolder.tvComment.setText(comment.getComment().trim());
		}
		// 发布时间
		myViewHolder.tvPublishTime.setText(MethodsUtil
				.formatTimeToString(comment.getPublishTime()));
		// 评分
		myViewHolder.rateControl.setScore(comment.getScore() * 2);
		// 读者标志
		BusinessUtil.setUserFlagView(comment.getUserIsSigned(), comment.getUserSignLevel(), comment.isUserIsVip(),
				myViewHolder.ivUserFlag);
		
		// 用户的设备名/昵称/备注名
		if (comment.isUserIsVip()) {
			// VIP commenters get an accent name color and all others grey; the name itself comes
			// from the remark name for the user id, or the device.
			myViewHolder.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			myViewHolder.tvDevice.setTextColor(Color.parseColor("#888888"));
		}
		myViewHolder.tvDevice.setText(BusinessUtil.getUserRemarkName(
				comment.getUserId(), comment.getDevice()));
		// 男女图标: 0 男, 1 女
		if (comment.getUserSex() == 0) {
			myViewHolder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else if (comment.getUserSex() == 1) {
			myViewHolder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		} else {
			myViewHolder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		// 用户所在城市
		if (comment.getUserCity() == null || comment.getUserCity().length() <= 0) {
			myViewHolder.tvCity.setVisibility(View.GONE);
		} else {
			myViewHolder.tvCity.setVisibility(View.VISIBLE);
			// Commas are stripped from the city, so "A,B" is shown as "[AB]". A null or empty city
			// hides the view.
			myViewHolder.tvCity.setText("[" + comment.getUserCity().replace(",", "") + "]");
		}
		// 点赞数
		myViewHolder.tvPraiseCount.setText(comment.getPraiseCount() + "");
		// 回复数
		myViewHolder.tvReplyCount.setText(comment.getReplyCount() + "");
		// 点赞
		myViewHolder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 自己查看点赞人
				if (AccountManager.getInstance().getUserInfo() != null && comment.getUserId() == AccountManager.getInstance().getUserInfo().getId()) {
					// Tapping the count on one's own comment opens the praise list instead of
					// praising. With no user info, the praise branch is taken.
					Intent intent = new Intent(mContext, ActivityAudioCommentPraiseList.class);
					intent.putExtra("commentId", comment.getId());
					mContext.startActivity(intent);
				} else {
					// 先从本地检查,是否赞过
					if (PreferencesUtilPraiseAudioComment.getInstance(mContext).getInt(comment.getId() + "") == 1) {
						// 显示toast
						MethodsUtil.showToast("已经赞过了");
						// A stored flag of 1 for this comment id blocks a repeat praise and only
						// shows a toast.
						return;
					}
					// 先修改赞过的标志
					PreferencesUtilPraiseAudioComment.getInstance(mContext).putInt(comment.getId() + "", 1);
					// 点赞数加1
					comment.setPraiseCount(comment.getPraiseCount() + 1);
					((TextView) v).setText(comment.getPraiseCount() + "");
					// 请求点赞
					HttpPraiseAudioComment.runTask(comment.getId(),
							new HttpRequestBaseTask.OnHttpRequestListener<String>() {
								@Override
								public void responseSuccess(String data, HttpRequestBaseTask<String> task) {
								}

								@Override
								public void responseSuccess(String data) {
								}

								// Failure removes the local flag and lowers the count again, so
								// another tap sends the praise again.
								@Override
								public void responseFailed(
										ModelHttpFailed modelFailed, Object tag) {
									// 恢复本地的标志
									PreferencesUtilPraiseAudioComment.getInstance(mContext).remove(comment.getId() + "");
									// Example: a count of 4 is raised to 5 on the tap and put back
									// to 4 here.
									comment.setPraiseCount(comment.getPraiseCount() - 1);
									// The row may show another comment by now, so the list is redrawn.
									notifyDataSetChanged();
								}

								@Override
								public void responseException(Exception e, Object tag) {
									// 恢复本地的标志
									PreferencesUtilPraiseAudioComment.getInstance(mContext).remove(comment.getId() + "");
									comment.setPraiseCount(comment.getPraiseCount() - 1);
									// The row may show another comment by now, so the list is redrawn.
									notifyDataSetChanged();
								}
							});
				}
			}
		});
		// 回复
		myViewHolder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the reply screen with this comment and whatever book mBook holds.
				Intent intent = new Intent(mContext, ActivityAudioCommentReply.class);
				intent.putExtra("comment", comment);
				intent.putExtra("book", mBook);
				mContext.startActivity(intent);
			}
		});
		// 头像
		myViewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext is cast to ActivityFrame, so the adapter must be built with an
				// ActivityFrame as its context for avatar taps to work.
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, comment.getUserId());
			}
		});
	}

	/**
	 * Holds the row's views, found once in initViews, so setValuesForViews can bind them without
	 * new lookups.
	 */
	class MyViewHolder extends ViewHolder {
		private TextView tvComment, tvPublishTime, tvPraiseCount,
				tvReplyCount, tvDevice, tvCity;
		private RateControl rateControl;
		private ImageView ivHead, ivUserFlag;
	}

	public ModelAudioBook getBook() {
		return mBook;
	}

	/**
	 * Until this is called, reply screens get a null book.
	 */
	public void setBook(ModelAudioBook mBook) {
		this.mBook = mBook;
	}

}
