/*
 * Fills each row of a book's comment list with the commenter's avatar, the comment text, time,
 * score, badge, name, sex icon and optional city. The comment text is replaced by a fixed notice
 * when the comment is hidden. Tapping the praise count does one of two things: on your own comment
 * it opens the list of who praised it; on anyone else's it saves a local praised flag, raises the
 * count on screen, then sends the praise to the server and undoes both if the request fails.
 * Tapping the reply count opens the reply screen with the book and owner id given through setBook
 * and setBookUserId, so set those before rows can be tapped. initViews fills this.holder, which
 * setValuesForViews then reads.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityCommentPraiseList;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityReplyComment;
import com.lannezo.ytaonovel.asynctask.HttpPraiseComment;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.RateControl;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookComment;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseComment;

import java.util.List;

public class AdapterBookCommentsList extends AdapterBaseList<ModelBookComment> {
	/**
	 * Used only as extras for the reply screen; they stay null and 0 until the setters are called.
	 */
	private ModelBook mBook;
	private int bookUserId;

	public AdapterBookCommentsList(List<ModelBookComment> mItems,
			Context context) {
		super(mItems, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	class MyViewHolder extends ViewHolder {
		private TextView tvComment;
		private TextView tvPublishTime;
		private RateControl rateControl;
		private TextView tvDevice;
		private TextView tvCity;
		private ImageView ivHead;
		private ImageView ivUserFlag;
		private TextView tvPraiseCount;
		private TextView tvReplyCount;
	}

	@Override
	protected void initViews(View contentView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvComment = (TextView) contentView.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) contentView
				.findViewById(R.id.tvPublishTime);
		holder.rateControl = (RateControl) contentView
				.findViewById(R.id.rateControl);
		holder.tvDevice = (TextView) contentView.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView) contentView.findViewById(R.id.tvCity);
		holder.tvPraiseCount = (TextView) contentView
				.findViewById(R.id.tvPraiseCount);
		holder.tvReplyCount = (TextView) contentView
				.findViewById(R.id.tvReplyCount);
		holder.ivHead = (ImageView) contentView.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView) contentView
				.findViewById(R.id.ivUserFlag);
	}

	@Override
	protected void setValuesForViews(View contentView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelBookComment comment = mItems.get(position);

		MethodsUtil.setImageViewImageRound(comment.getUserHead(),
				holder.ivHead);
		// A hide value of 1 shows the fixed notice; any other value shows the trimmed comment, so
		// getComment() must not be null in that case.
		if (comment.getHide() == 1) {
			holder.tvComment.setText("此评论内容已被本书作者隐藏");
		} else {
			holder.tvComment.setText(comment.getComment().trim());
		}

		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(comment
				.getPublishTime()));
		// The stored score is doubled before it reaches the rate control, so a score of 3 is set
		// as 6.
		holder.rateControl.setScore(comment.getScore() * 2);
		BusinessUtil.setUserFlagView(comment.getUserIsSigned(),
				comment.getUserSignLevel(), comment.isUserIsVip(),
				holder.ivUserFlag);
		if (comment.isUserIsVip()) {
			holder.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			holder.tvDevice.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvDevice.setText(BusinessUtil.getUserRemarkName(
				comment.getUserId(), comment.getDevice()));

		// Sex 0 gets the male icon and 1 the female icon; any other value clears the right
		// drawable so an icon from an earlier binding of this view is not left behind.
		if (comment.getUserSex() == 0) {
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_male, 0);
		} else if (comment.getUserSex() == 1) {
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_female, 0);
		} else {
			holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// Commas are stripped and the city is bracketed, so "A,B" shows as "[AB]"; a null or empty
		// city hides the view.
		if (comment.getUserCity() != null && comment.getUserCity().length() > 0) {
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvCity.setText("["
					+ comment.getUserCity().replace(",", "") + "]");
		} else {
			holder.tvCity.setVisibility(View.GONE);
		}
		holder.tvPraiseCount.setText(comment.getPraiseCount() + "");
		holder.tvReplyCount.setText(comment.getReplyCount() + "");
		holder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelUserInfo user = AccountManager.getInstance().getUserInfo();
				// The logged-in author of the comment sees who praised it instead of praising it;
				// with no logged-in user the praise branch runs.
				if (user != null && comment.getUserId() == user.getId()) {
					Intent i = new Intent(mContext,
							ActivityCommentPraiseList.class);
					i.putExtra("commentId", comment.getId());
					mContext.startActivity(i);
				} else {
					// 如果已经赞过了,就不允许再赞了!
					if (PreferencesUtilPraiseComment.getInstance(mContext)
							.getInt(comment.getId() + "") == 1) {
						MethodsUtil.showToast("已经赞过了");
						return;
					}
					// 先赞上
					PreferencesUtilPraiseComment.getInstance(mContext).putInt(
							comment.getId() + "", 1);
					// The count changes on the model and on the tapped view at once, before the
					// server has answered.
					comment.setPraiseCount(comment.getPraiseCount() + 1);
					TextView tv = (TextView) v;
					tv.setText(comment.getPraiseCount() + "");

					// 向服务器提交
					HttpPraiseComment.runTask(comment.getId(),
							new HttpRequestBaseTask.OnHttpRequestListener<String>() {
								// Nothing is done on success because the model and view already
								// show the praise.
								@Override
								public void responseSuccess(String serialize) {

								}

								@Override
								public void responseSuccess(String serialize,
										HttpRequestBaseTask<String> httpTask) {

								}

								@Override
								public void responseFailed(
										ModelHttpFailed modelHttpFailed,
										Object httpTask) {
									// Failure and exception both remove the flag and undo the
									// local count, so the comment can be praised again.
									PreferencesUtilPraiseComment.getInstance(
											mContext).remove(
											comment.getId() + "");
									// Redraws the whole list so the decremented count replaces the
									// one written straight onto the view.
									comment.setPraiseCount(comment.getPraiseCount() - 1);
									notifyDataSetChanged();
								}

								@Override
								public void responseException(Exception exception,
										Object httpTask) {
									PreferencesUtilPraiseComment.getInstance(
											mContext).remove(
											comment.getId() + "");
									comment.setPraiseCount(comment.getPraiseCount() - 1);
									notifyDataSetChanged();
								}
							});
				}
			}
		});

		holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The book, comment and bookUserId travel as extras, so a missing setBook or
				// setBookUserId call gives the reply screen null and 0.
				Intent i = new Intent(mContext, ActivityReplyComment.class);
				i.putExtra("book", mBook);
				i.putExtra("comment", comment);
				i.putExtra("bookUserId", bookUserId);
				mContext.startActivity(i);
			}
		});

		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext is cast to ActivityFrame, so the adapter must be built with such an
				// activity or this tap throws ClassCastException.
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext,
						comment.getUserId());
			}
		});
	}

	public ModelBook getBook() {
		return mBook;
	}

	public void setBook(ModelBook mBook) {
		this.mBook = mBook;
	}

	public int getBookUserId() {
		return bookUserId;
	}

	public void setBookUserId(int bookUserId) {
		this.bookUserId = bookUserId;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_comment_list;
	}
}
