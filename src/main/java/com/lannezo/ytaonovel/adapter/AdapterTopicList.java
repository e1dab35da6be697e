/*
 * Binds each topic row of a list: its text, with optional book and user links turned into
 * clickable spans, its publish time, its praise, reply and favorite counts, its type label and a
 * grid of up to nine images sized by how many there are. Taps open reply, favorite-list,
 * praise-list or image-preview screens, and the circle or non-circle version is chosen by the
 * class of the hosting context. A praise tap changes the count at once, records the mark in
 * PreferencesUtilPraiseTopic, then starts an HTTP task whose failure callbacks undo both. Grid
 * adapters are cached per topic, with at most five kept, and setCircle supplies the circle passed
 * on to the circle reply screen.
 */
package com.lannezo.ytaonovel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityCircleAttendTopicList;
import com.lannezo.ytaonovel.activity.ActivityCircleFavoriteTopicList;
import com.lannezo.ytaonovel.activity.ActivityCircleReplyTopic;
import com.lannezo.ytaonovel.activity.ActivityCircleTopicFavoriteList;
import com.lannezo.ytaonovel.activity.ActivityCircleTopicList;
import com.lannezo.ytaonovel.activity.ActivityCircleTopicList1;
import com.lannezo.ytaonovel.activity.ActivityCircleTopicPraiseList;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityReplyTopic;
import com.lannezo.ytaonovel.activity.ActivityTopicFavoriteList;
import com.lannezo.ytaonovel.activity.ActivityTopicPraiseList;
import com.lannezo.ytaonovel.asynctask.HttpCancelPraiseTopic;
import com.lannezo.ytaonovel.asynctask.HttpPraiseCircleTopic;
import com.lannezo.ytaonovel.asynctask.HttpPraiseTopic;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.imageselect.ActivityRemoteBigImagePreview;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicImage;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterTopicList extends AdapterBaseList<ModelTopic>{
	/**
	 * Grid adapter per topic object, so that rebinding a row for the same topic reuses its adapter
	 * instead of building a new one; entries leave only through the eviction in setValuesForViews.
	 */
	private HashMap<ModelTopic, AdapterSNSTopicImageGrid> mImageAdapterHash = new HashMap<ModelTopic, AdapterSNSTopicImageGrid>();
	/**
	 * Keys of mImageAdapterHash in insertion order; when a sixth topic is added, the oldest is
	 * removed from both collections, so at most five adapters stay cached.
	 */
	private List<ModelTopic> mTopicArray = new ArrayList<ModelTopic>();
	/**
	 * Null until setCircle is called; it is added to the circle reply intent only when set.
	 */
	private ModelCircle mCircle;
	
	public AdapterTopicList(List<ModelTopic> items, Context context) {
		super(items, context);
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_topic_list;
	}
	
	@Override
	protected void initViews(View convertView) {
		// holder is the base-class holder for the row being inflated; the cast holds because
		// getViewHolder only returns MyViewHolder.
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.imageGridView = (MyGridView) convertView.findViewById(R.id.imageGridView);
		myViewHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
		myViewHolder.tvTop = (TextView) convertView.findViewById(R.id.tvTop);
		myViewHolder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
		myViewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
		myViewHolder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
		myViewHolder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
		myViewHolder.tvFavoriteCount = (TextView) convertView.findViewById(R.id.tvFavoriteCount);
	}

	/**
	 * Stands in for the URLSpans that Html.fromHtml creates, so that a tap on a book: or user:
	 * link opens book or player info and no URL is opened.
	 */
	private class MyURLSpan extends URLSpan
	{
		public MyViewHolder mMyViewHolder = null;
		public MyURLSpan(String url)
		{
			super(url);
		}
		
		@Override
		public void updateDrawState(TextPaint ds)
		{
			// Links are drawn in a fixed color without underline, whatever the TextView's link
			// color is.
			ds.setColor(Color.parseColor("#22acec"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) 
		{
			// Set first so that the TextView's own click listener, which fires for the same tap,
			// sees the flag, clears it and skips opening the reply screen.
			mMyViewHolder.mIsBeClick = true;
			String url = getURL();
			if(url.startsWith("book:") == true)
			{
				// For example "book:123" becomes "123" and then book id 123; a non-numeric id
				// throws and the catch ignores the tap, and mContext must be an ActivityFrame for
				// the request.
				String bookIdStr = url.replace("book:", "");
				try
				{
					int bookId = Integer.valueOf(bookIdStr);
					BusinessUtil.requestBookInfo((ActivityFrame) mContext, bookId);
				}
				catch(Exception e)
				{
					
				}
			}
			else if(url.startsWith("user:") == true)
			{
				// Same parsing as the book branch, for player ids; failures are ignored in the
				// same way.
				String userIdStr = url.replace("user:", "");	
				try
				{
					int userId = Integer.valueOf(userIdStr);
					BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, userId);
				}
				catch(Exception e)
				{
					
				}
			}
		}
	}
	
	@Override
	protected void setValuesForViews(View convertView, final int position) {
		final MyViewHolder myViewHolder = (MyViewHolder) holder;
		final ModelTopic topic = mItems.get(position);
		if (topic.getIsTop()==1) {
			myViewHolder.tvTop.setVisibility(View.VISIBLE);
		}else {
			myViewHolder.tvTop.setVisibility(View.GONE);
		}
		String showCommentStr = topic.getContent();
		// No attachments, so the raw content is shown; the movement method is reset because a
		// recycled row may still carry LinkMovementMethod from a linked topic.
		if(topic.getAdditionalBook() == null && topic.getAdditionalUser() == null)
		{
			myViewHolder.tvComment.setText(topic.getContent());
			myViewHolder.tvComment.setMovementMethod(null);
			myViewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Circle list screens open the circle reply screen, and every other context
					// opens the plain one; topicPos goes along with the topic so the returned
					// result can name the row.
					if((mContext instanceof ActivityCircleTopicList) 
							|| (mContext instanceof ActivityCircleTopicList1)
							|| (mContext instanceof ActivityCircleAttendTopicList)
							|| (mContext instanceof ActivityCircleFavoriteTopicList))
					{
						Intent intentToReplyActivity = new Intent(mContext, ActivityCircleReplyTopic.class);
						intentToReplyActivity.putExtra("topic", topic);
						if(mCircle != null)
						{
							intentToReplyActivity.putExtra("circle", mCircle);
						}
						intentToReplyActivity.putExtra("topicPos", position);
				        ((Activity) mContext).startActivityForResult(intentToReplyActivity, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
					}
					else
					{
						Intent intentToReplyActivity = new Intent(mContext, ActivityReplyTopic.class);
						intentToReplyActivity.putExtra("topic", topic);
						intentToReplyActivity.putExtra("topicPos", position);
				        ((Activity) mContext).startActivityForResult(intentToReplyActivity, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
					}
				}
			});
		}
		else
		{
			// BusinessUtil adds link markup for each attachment present, and the result is then
			// parsed as HTML.
			if(topic.getAdditionalBook() != null)
			{
				showCommentStr = BusinessUtil.addTopicContentBookLink(showCommentStr, topic.getAdditionalBook());
			}
			if(topic.getAdditionalUser() != null)
			{
				showCommentStr = BusinessUtil.addTopicContentUserLink(showCommentStr, topic.getAdditionalUser());
			}
			// HTML parsing collapses raw line breaks, so they are turned into <br> first to keep
			// the layout of the original text.
			showCommentStr = showCommentStr.replaceAll("[\n\r]", "<br>");
			Spannable spannable = (Spannable)Html.fromHtml(showCommentStr);
			URLSpan[] urlSpans=spannable.getSpans(0,spannable.length(),URLSpan.class);
			SpannableStringBuilder builder=new SpannableStringBuilder(spannable);
			// Clearing all spans also drops any other HTML formatting; only the rebuilt link spans
			// and their size spans are put back, at the same start and end offsets.
			builder.clearSpans();
			for(URLSpan urlSpan: urlSpans)
			{            
				MyURLSpan myUrlSpan = new MyURLSpan(urlSpan.getURL());
				myUrlSpan.mMyViewHolder = myViewHolder;
				int start=spannable.getSpanStart(urlSpan);
				int end=spannable.getSpanEnd(urlSpan);
				//去掉下划线
				builder.setSpan(myUrlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The true argument makes 16 a dip size, so link text has the same physical size
				// on any screen density.
				builder.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			myViewHolder.tvComment.setText(builder);
			myViewHolder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
			myViewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A link span has already handled this tap, so the flag is cleared for the
					// next tap and nothing else happens.
					if(myViewHolder.mIsBeClick == true)
					{
						myViewHolder.mIsBeClick = false;
						return;
					}
					if((mContext instanceof ActivityCircleTopicList) 
							|| (mContext instanceof ActivityCircleTopicList1)
							|| (mContext instanceof ActivityCircleAttendTopicList)
							|| (mContext instanceof ActivityCircleFavoriteTopicList))
					{
						Intent intentToReplyActivity = new Intent(mContext, ActivityCircleReplyTopic.class);
						intentToReplyActivity.putExtra("topic", topic);
						if(mCircle != null)
						{
							intentToReplyActivity.putExtra("circle", mCircle);
						}
						intentToReplyActivity.putExtra("topicPos", position);
				        ((Activity) mContext).startActivityForResult(intentToReplyActivity, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
					}
					else
					{
						Intent intentToReplyActivity = new Intent(mContext, ActivityReplyTopic.class);
						intentToReplyActivity.putExtra("topic", topic);
						intentToReplyActivity.putExtra("topicPos", position);
				        ((Activity) mContext).startActivityForResult(intentToReplyActivity, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
					}
				}
			});			
		}
		myViewHolder.tvPublishTime.setText(MethodsUtil.formatTimeToString(topic.getCreatetime()));
		// Counts of 10000 or more are shown in units of ten thousand with one decimal, such as
		// 12345 becoming "1.2万"; smaller counts are shown as plain integers.
		if(topic.getPraiseCount() >= 10000)
		{
			myViewHolder.tvPraiseCount.setText(String.format("%.1f万", ((double)topic.getPraiseCount())/10000.0));
		}
		else
		{
			myViewHolder.tvPraiseCount.setText(topic.getPraiseCount() + "");
		}
		if(topic.getReplyCount() >= 10000)
		{
			myViewHolder.tvReplyCount.setText(String.format("%.1f万", ((double)topic.getReplyCount())/10000.0));
		}
		else
		{
			myViewHolder.tvReplyCount.setText(topic.getReplyCount() + "");
		}
		
		if(topic.getFavoriteCount() >= 10000)
		{
			myViewHolder.tvFavoriteCount.setText(String.format("%.1f万", ((double)topic.getFavoriteCount())/10000.0));
		}
		else
		{
			myViewHolder.tvFavoriteCount.setText(topic.getFavoriteCount() + "");
		}
		// Semicolon-separated "width,height" entries that match the images by index.
		String imageSize = topic.getImageSize();
		String imageSizes[] = null;
		if(imageSize != null && imageSize.length() > 0)
		{
			imageSizes = imageSize.split(";");
		}
		List<ModelTopicImage> showImages = null;
		String topicImages = topic.getImages();
		if(topicImages != null && topicImages.length() > 0)
		{
			showImages = new ArrayList<ModelTopicImage>();
			String[] wholeImageArray = topicImages.split(";");
			int imageSizePos = 0;
			for(String image : wholeImageArray)
			{
				// Images from the three listed hosts get a fixed resize query only when they have
				// no query yet; "tximage" URLs get a fixed suffix unless it is already there;
				// "bdimg" URLs have their 720x1280 size segment swapped for 360x640.
				if((image.contains("bestnovelimage.zonboapp.com") || image.contains("ntimage7.zonboapp.com") || image.contains("nctimage7.zonboapp.com"))
						&& image.contains("?") == false)
				{
					image += "?imageView2/2/w/200/q/75";
				}
				else if(image.contains("tximage") && !image.contains("!cdyt8200"))
				{
					image += "!cdyt8200";
				}
				else if(image.contains("bdimg"))
				{
					image = image.replace("w_720,h_1280", "w_360,h_640");
				}
				ModelTopicImage modelTopicImage = new ModelTopicImage();
				modelTopicImage.setImage(image);
				// A size is read only when an entry exists at this index; an entry without a comma
				// or with non-numbers throws, and the image keeps no width or height.
				if(imageSizes != null && imageSizes.length > imageSizePos)
				{
					String imageSizeStr = imageSizes[imageSizePos];
					try
					{
						String[] imageSizeComponent = imageSizeStr.split(",");
						modelTopicImage.setWidth(Integer.valueOf(imageSizeComponent[0]));
						modelTopicImage.setHeight(Integer.valueOf(imageSizeComponent[1]));
					}
					catch(Exception e)
					{
						e.fillInStackTrace();
					}
				}
				showImages.add(modelTopicImage);
				// Only the first nine images are shown; the break skips the index increment, which
				// no longer matters.
				if(showImages.size() >= 9)
				{
					break;
				}
				++imageSizePos;
			}
		}
		if(showImages != null && showImages.size() > 0)
		{
			///原图是6张，要显示2排3列
			///原图是4张，要显示2排2列
			///原图是3张或5张及以上，要显示3列
			///原图是1张或2张，要显示1排1列or2列，图片尺寸根据屏幕宽度设定
			int colums = 1;
			int imageCount = showImages.size();
			// One image gives one column, two or four give two columns, and three or five or more
			// give three; 1 is already the default, so the imageCount == 1 branch changes nothing.
			if(imageCount < 5 && imageCount != 3)
			{
				if(imageCount == 2 || imageCount == 4)
				{
					colums = 2;
				}
				else if(imageCount == 1)
				{
					colums = 1;
				}
			}
			else
			{
				colums = 3;
			}
			myViewHolder.imageGridView.setNumColumns(colums);
			// A cached adapter keeps the image list it was created with; a new adapter is made and
			// cached only the first time a topic is seen.
			AdapterSNSTopicImageGrid grid = this.mImageAdapterHash.get(topic);
			if (grid==null) {
				grid=new AdapterSNSTopicImageGrid(showImages, mContext);
				this.mImageAdapterHash.put(topic, grid);
				this.mTopicArray.add(topic);
				// Eviction is first-in first-out: caching the sixth topic removes the first one.
				if(this.mTopicArray.size() > 5)
				{
					this.mImageAdapterHash.remove(this.mTopicArray.get(0));
					this.mTopicArray.remove(0);
				}
			}
			// The adapter is set only when the grid holds a different one, so rebinding the same
			// topic does not reset the grid.
			if (myViewHolder.imageGridView.getAdapter() != grid) {
				myViewHolder.imageGridView.setAdapter(grid);
			}
			
			int imageWidth = 0;
			int gridViewWidth = 0;
			// Widths are in pixels from screen width and density; on a 1080-pixel screen with
			// density 3, one image is 360, two images are (1080-78)/2 = 501 capped to 300, four
			// are capped to 360, and three or more are (1080-108)/3 = 324.
			if(imageCount == 1)
			{
				imageWidth = (int) (MethodsUtil.getScreenDensity() * 120);
			}
			else if (imageCount == 2)
			{
				imageWidth = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * (20 + 6)) / 2);
				if(imageWidth > (int)(100 * MethodsUtil.getScreenDensity()))
				{
					imageWidth = (int) (100 * MethodsUtil.getScreenDensity());
				}
			}
			else if(imageCount == 4)
			{
				imageWidth = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * (20 + 6)) / 2);
				if(imageWidth > (int)(120 * MethodsUtil.getScreenDensity()))
				{
					imageWidth = (int) (120 * MethodsUtil.getScreenDensity());
				}
			}
			else if(imageCount == 3 || imageCount >= 5)
			{
				imageWidth = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * (8 + 28)) / 3);
			}
			grid.setWidth(imageWidth);
			grid.setMaxHeight();
			
			// The grid width is the image widths plus the gaps; with the example above, two images
			// give 300*2+30 = 630 and three or more give 324*3+60 = 1032.
			if(imageCount == 1)
			{
				gridViewWidth = (int) (120 * MethodsUtil.getScreenDensity());
			}
			else if(imageCount == 2 || imageCount == 4)
			{
				gridViewWidth = (int) (imageWidth * 2 + 10 * MethodsUtil.getScreenDensity());
			}
			else if(imageCount == 3 || imageCount >= 5)
			{
				gridViewWidth = (int) (imageWidth * 3 + 20 * MethodsUtil.getScreenDensity());
			}
			
			// The cast requires the grid's parent in item_topic_list to be a LinearLayout.
			android.widget.LinearLayout.LayoutParams mLayParams = (android.widget.LinearLayout.LayoutParams) myViewHolder.imageGridView.getLayoutParams();
			mLayParams.width = gridViewWidth;
			myViewHolder.imageGridView.setLayoutParams(mLayParams);
			grid.setImageCount(imageCount);
			myViewHolder.imageGridView.setVisibility(View.VISIBLE);
			myViewHolder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View convertView, int position,
						long id) {
					Intent intent = new Intent(mContext, ActivityRemoteBigImagePreview.class);
					List<String> previewImages1 = new ArrayList<String>();
					// The preview gets every original URL from the topic, without the resize
					// changes and without the nine-image cap; the tapped grid position indexes
					// into this list, which works because the grid shows the first images in the
					// same order.
					String[] wholeImageArray1 = topic.getImages().split(";");
					for(String image : wholeImageArray1)
					{
						previewImages1.add(image);
					}
					intent.putExtra("images", (Serializable)previewImages1);
					intent.putExtra("curIndex", position);
					mContext.startActivity(intent);
				}
			});
		}
		else
		{
			myViewHolder.imageGridView.setVisibility(View.GONE);
		}
		// The topic and the tapped TextView are passed so the count can be redrawn at once without
		// rebinding the list.
		myViewHolder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPraiseClicked(topic, (TextView)v);
			}
		});
		
		myViewHolder.tvFavoriteCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The favorite count opens the list of users who favorited this topic, with the
				// circle or non-circle screen chosen by the same context test.
				if((mContext instanceof ActivityCircleTopicList) 
						|| (mContext instanceof ActivityCircleTopicList1)
						|| (mContext instanceof ActivityCircleAttendTopicList)
						|| (mContext instanceof ActivityCircleFavoriteTopicList))
				{
					Intent intent = new Intent(mContext, ActivityCircleTopicFavoriteList.class);
					intent.putExtra("topicId", topic.getId());
					mContext.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(mContext, ActivityTopicFavoriteList.class);
					intent.putExtra("topicId", topic.getId());
					mContext.startActivity(intent);
				}
			}
		});
		
		// The type label is hidden when it is missing or equal to the fixed "其它" value.
		if(topic.getTypeName() == null || topic.getTypeName().equals("其它"))
		{
			myViewHolder.tvType.setVisibility(View.GONE);
		}
		else
		{
			myViewHolder.tvType.setVisibility(View.VISIBLE);
			myViewHolder.tvType.setText(topic.getTypeName());
		}
	}
		
	/**
	 * One per recycled row view; mIsBeClick is shared between that row's link spans and its
	 * content click listener, which clears it.
	 */
	class MyViewHolder extends ViewHolder
	{
		private MyGridView imageGridView;
		private TextView tvComment;
		private TextView tvTop;
		private TextView tvPublishTime;
		private TextView tvType;
		private TextView tvPraiseCount;
		private TextView tvReplyCount;
		private TextView tvFavoriteCount;
		private boolean mIsBeClick = false;
	}
	
	/**
	 * Works in three ways: on the user's own topic it opens the praise list; in circle contexts it
	 * praises once under key "circle_"+id and shows a toast when the mark is already there;
	 * elsewhere it switches between praise and cancel under the bare id key.
	 */
	private void onPraiseClicked(final ModelTopic topic, final TextView v)
	{
		// With no logged-in user, getUserInfo is null, so the tap counts as someone else's and
		// goes to the praise branches.
		if(AccountManager.getInstance().getUserInfo() != null
				&& topic.getUserId() == AccountManager.getInstance().getUserInfo().getId())
		{
			///自己点击自己的图书评论的时候
			if((mContext instanceof ActivityCircleTopicList) 
					|| (mContext instanceof ActivityCircleTopicList1)
					|| (mContext instanceof ActivityCircleAttendTopicList)
					|| (mContext instanceof ActivityCircleFavoriteTopicList))
			{
				Intent intent = new Intent(mContext, ActivityCircleTopicPraiseList.class);
				intent.putExtra("topicId", topic.getId());
				mContext.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(mContext, ActivityTopicPraiseList.class);
				intent.putExtra("topicId", topic.getId());
				mContext.startActivity(intent);
			}

		}
		else
		{
			///别人在点自己发布的图书评论的时候需要加上保存数据
			if((mContext instanceof ActivityCircleTopicList) 
					|| (mContext instanceof ActivityCircleTopicList1)
					|| (mContext instanceof ActivityCircleAttendTopicList)
					|| (mContext instanceof ActivityCircleFavoriteTopicList))
			{
				// The mark is kept on the device, so a second praise is refused without a request;
				// circle praises have no cancel path here.
				if(PreferencesUtilPraiseTopic.getInstance(mContext).getInt("circle_" + topic.getId()) == 1)
				{
					MethodsUtil.showToast("已经赞过了");
					return;
				}
				PreferencesUtilPraiseTopic.getInstance(mContext).putInt("circle_" + topic.getId(), 1);
				// The count and text change before the request; success callbacks do nothing
				// because the state is already right, and failure or exception removes the mark,
				// lowers the count and rebinds through notifyDataSetChanged.
				topic.setPraiseCount(topic.getPraiseCount() + 1);
				v.setText(topic.getPraiseCount() >= 10000 ? String.format("%.1f万", ((double)topic.getPraiseCount())/10000.0) : topic.getPraiseCount() + "");
				HttpPraiseCircleTopic.runTask( topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					
					@Override
					public void responseSuccess(String resultInfo, HttpRequestBaseTask<String> task) {
						
					}
					
					@Override
					public void responseSuccess(String resultInfo) {
						
					}
					
					@Override
					public void responseFailed(ModelHttpFailed modelHttpFailed,
							Object tag) {
						PreferencesUtilPraiseTopic.getInstance(mContext).remove("circle_" + topic.getId());
						topic.setPraiseCount(topic.getPraiseCount() - 1);
						notifyDataSetChanged();
					}
					
					@Override
					public void responseException(Exception e, Object tag) {
						PreferencesUtilPraiseTopic.getInstance(mContext).remove("circle_" + topic.getId());
						topic.setPraiseCount(topic.getPraiseCount() - 1);
						notifyDataSetChanged();
					}
				});
			}
			else
			{
				// A mark of 1 means this device already praised the topic, so this tap cancels the
				// praise.
				if(PreferencesUtilPraiseTopic.getInstance(mContext).getInt("" + topic.getId()) == 1)
				{
					PreferencesUtilPraiseTopic.getInstance(mContext).remove("" + topic.getId());	
					// The count is lowered only when it is above zero, and the rollback adds back
					// only what was taken; for example, a count of 0 stays 0 after a failed
					// cancel.
					final boolean lowered = topic.getPraiseCount() > 0;
					if(lowered)
					{
						topic.setPraiseCount(topic.getPraiseCount() - 1);
						notifyDataSetChanged();
					}
					HttpCancelPraiseTopic.runTask( topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
						
						@Override
						public void responseSuccess(String resultInfo, HttpRequestBaseTask<String> task) {
							
						}
						
						@Override
						public void responseSuccess(String resultInfo) {
							
						}
						
						@Override
						public void responseFailed(ModelHttpFailed modelHttpFailed,
								Object tag) {
							// Restores the praise mark when the cancel request fails. The lowered
							// count is raised again.
							PreferencesUtilPraiseTopic.getInstance(mContext).putInt("" + topic.getId(), 1);
							if(lowered)
							{
								topic.setPraiseCount(topic.getPraiseCount() + 1);
								notifyDataSetChanged();
							}
						}
						
						@Override
						public void responseException(Exception e, Object tag) {
							PreferencesUtilPraiseTopic.getInstance(mContext).putInt("" + topic.getId(), 1);
							if(lowered)
							{
								topic.setPraiseCount(topic.getPraiseCount() + 1);
								notifyDataSetChanged();
							}
						}
					});
				}
				else
				{
					// New praise: the mark is set and the count raised at once, as in the circle
					// branch, but with the bare id key and the non-circle praise task.
					PreferencesUtilPraiseTopic.getInstance(mContext).putInt("" + topic.getId(), 1);
					topic.setPraiseCount(topic.getPraiseCount() + 1);
					v.setText(topic.getPraiseCount() >= 10000 ? String.format("%.1f万", ((double)topic.getPraiseCount())/10000.0) : topic.getPraiseCount() + "");
					HttpPraiseTopic.runTask( topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
						
						@Override
						public void responseSuccess(String resultInfo, HttpRequestBaseTask<String> task) {
							
						}
						
						@Override
						public void responseSuccess(String resultInfo) {
							
						}
						
						@Override
						public void responseFailed(ModelHttpFailed modelHttpFailed,
								Object tag) {
							// A failed praise undoes both the mark and the increment, so a later
							// tap tries to praise again.
							PreferencesUtilPraiseTopic.getInstance(mContext).remove("" + topic.getId());
							topic.setPraiseCount(topic.getPraiseCount() - 1);
							notifyDataSetChanged();
						}
						
						@Override
						public void responseException(Exception e, Object tag) {
							PreferencesUtilPraiseTopic.getInstance(mContext).remove("" + topic.getId());
							topic.setPraiseCount(topic.getPraiseCount() - 1);
							notifyDataSetChanged();
						}
					});
				}
			}
		}
	}
    
    /**
     * Must be called before rows are tapped so the circle reply intent can carry the circle; it
     * has no effect on screens that are not circle screens.
     */
    public void setCircle(ModelCircle circle)
    {
    	this.mCircle = circle;
    }
}
