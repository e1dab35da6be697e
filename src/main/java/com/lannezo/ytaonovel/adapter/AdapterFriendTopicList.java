/*
 * Binds topic items to rows of a list: the comment text, with any attached book or user turned
 * into tappable links, plus author info, counters, up to nine images in a grid, and on some rows a
 * strip of recommended books. Click handlers choose their target screen by checking whether
 * mContext is one of four circle topic list activities; otherwise they use the plain topic
 * screens, and every handler that starts an activity for a result casts mContext to ActivityFrame.
 * mCircle and mBooks are set from outside through setters and are read while rows are bound and
 * when they are clicked. Praise taps update a stored per-topic mark and the count at once, then
 * send a request and undo both if it fails. Image grid adapters are cached per topic, and only the
 * five most recently created ones are kept.
 */
package com.lannezo.ytaonovel.adapter;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookDetail;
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
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpCancelPraiseTopic;
import com.lannezo.ytaonovel.asynctask.HttpPraiseCircleTopic;
import com.lannezo.ytaonovel.asynctask.HttpPraiseTopic;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.imageselect.ActivityRemoteBigImagePreview;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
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

public class AdapterFriendTopicList extends AdapterBaseList<ModelTopic>
{
	public static long lastShowFlowAdTime = 0L;
	
	/**
	 * Source for the recommended book strip; when null or empty, no row shows the strip.
	 */
	private List<ModelBook> mBooks;
	
	/**
	 * When non-null, it is added to circle reply intents and switches the recommendation source
	 * label from "社区动态" to "兴趣圈子".
	 */
	private ModelCircle mCircle;
	/**
	 * Cache of image grid adapters keyed by the topic object. mTopicArray records insertion order,
	 * so when a sixth entry is added the oldest is evicted from both structures.
	 */
	private HashMap<ModelTopic, AdapterSNSTopicImageGrid> mImageAdapterHash = new HashMap<ModelTopic, AdapterSNSTopicImageGrid>();
	private List<ModelTopic> mTopicArray = new ArrayList<ModelTopic>();

	public AdapterFriendTopicList(List<ModelTopic> items, Context context) {
		super(items, context);
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		// this.holder is the instance built by getViewHolder, so the cast to MyViewHolder holds.
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.imageGridView = (MyGridView) view.findViewById(R.id.imageGridView);
		holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
		holder.tvType = (TextView) view.findViewById(R.id.tvType);

		holder.tvPraiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
		holder.tvReplyCount = (TextView) view.findViewById(R.id.tvReplyCount);
		holder.tvFavoriteCount = (TextView) view.findViewById(R.id.tvFavoriteCount);

		holder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
		holder.tvDevice = (TextView) view.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView) view.findViewById(R.id.tvCity);
		
		// Only visibility is changed on scBooks, so it is kept as a plain View.
		holder.scBooks = view.findViewById(R.id.scBooks);
		holder.llBooks = (LinearLayout) view.findViewById(R.id.llBooks);
		holder.viewBookLine = view.findViewById(R.id.viewBookLine);
	
		holder.llAd = (LinearLayout) view.findViewById(R.id.llAd);
		holder.viewAdLine = view.findViewById(R.id.viewAdLine);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		final MyViewHolder myViewHolder = (MyViewHolder) holder;
		
		final ModelTopic topic = mItems.get(position);
		String content = topic.getContent();
		// A topic with no attached book and no attached user is shown as plain text. The movement
		// method is cleared because a recycled row may still carry LinkMovementMethod from a
		// linked topic.
		if ((topic.getAdditionalBook() == null) && (topic.getAdditionalUser() == null)) {
			myViewHolder.tvComment.setText(topic.getContent());
			myViewHolder.tvComment.setMovementMethod(null);
			myViewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In circle contexts, tapping the text opens the circle reply screen and
					// passes mCircle when one is set; in any other context it opens
					// ActivityReplyTopic.
					if ((mContext instanceof ActivityCircleTopicList) || (mContext instanceof ActivityCircleTopicList1) || (mContext instanceof ActivityCircleAttendTopicList) || (mContext instanceof ActivityCircleFavoriteTopicList)){
						Intent intent = new Intent(mContext, ActivityCircleReplyTopic.class);
						intent.putExtra("topicPos", position);
						intent.putExtra("topic", topic);
						if (mCircle != null) {
							intent.putExtra("circle", mCircle);
						}
						((ActivityFrame) mContext).startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
					} else {
						Intent intent = new Intent(mContext, ActivityReplyTopic.class);
						intent.putExtra("topicPos", position);
						intent.putExtra("topic", topic);
						((ActivityFrame) mContext).startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
					}
				}
			});
		} else {
			// Book and user links are added to the raw content before the HTML parse, so each one
			// becomes a URLSpan in the parsed text.
			if (topic.getAdditionalBook() != null) {
				content = BusinessUtil.addTopicContentBookLink(content, topic.getAdditionalBook());
			}
			if (topic.getAdditionalUser() != null) {
				content = BusinessUtil.addTopicContentUserLink(content, topic.getAdditionalUser());
			} 
			// Html.fromHtml treats raw line breaks as spaces, so they are turned into <br> first;
			// for example "a\nb" becomes "a<br>b" and keeps its line break.
			Spannable html = (Spannable) Html.fromHtml(content.replaceAll("[\n\r]", "<br>"));
			// The original URLSpans are read from html before the builder's spans are cleared.
			// Their ranges are then re-applied to the builder as MyURLSpan, so any other styling
			// from the HTML is dropped.
			URLSpan[] spans = html.getSpans(0, html.length(), URLSpan.class);
			SpannableStringBuilder builder = new SpannableStringBuilder(html);
			builder.clearSpans();;
			for (URLSpan span : spans) {
				MyURLSpan myUrlSpan = new MyURLSpan(span.getURL());
				// The span needs the row's holder so its click can set mIsBeClick for the TextView
				// click handler that fires after it.
				myUrlSpan.mMyViewHolder = myViewHolder;
				int start = html.getSpanStart(span);;
				int end = html.getSpanEnd(span);
				builder.setSpan(myUrlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The link text is given a fixed size of 16, in dip because the second argument is
				// true.
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
				builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			myViewHolder.tvComment.setText(builder);
			// LinkMovementMethod dispatches taps to the spans. The same tap also reaches the
			// TextView's OnClickListener, and the mIsBeClick flag filters that out.
			myViewHolder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
			myViewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// a link span was just clicked; skip the item click it triggers
					if (myViewHolder.mIsBeClick) {
						myViewHolder.mIsBeClick = false;
						return;
					}
					if ((mContext instanceof ActivityCircleTopicList) || (mContext instanceof ActivityCircleTopicList1) || (mContext instanceof ActivityCircleAttendTopicList) || (mContext instanceof ActivityCircleFavoriteTopicList)){
						Intent intent = new Intent(mContext, ActivityCircleReplyTopic.class);
						intent.putExtra("topic", topic);
						intent.putExtra("topicPos", position);
						if (mCircle != null) {
							intent.putExtra("circle", mCircle);
						}
						((ActivityFrame) mContext).startActivityForResult(intent, ActivityCircleReplyTopic.REQUEST_CODE_TOPIC_REPLY);
					} else {
						Intent intent = new Intent(mContext, ActivityReplyTopic.class);
						intent.putExtra("topicPos", position);
						intent.putExtra("topic", topic);
						((ActivityFrame) mContext).startActivityForResult(intent, ActivityReplyTopic.REQUEST_CODE_TOPIC_REPLY);
					}
				}
			});
		}
		
		MethodsUtil.setImageViewImageRound(topic.getUserHead(), myViewHolder.ivHead);
		BusinessUtil.setUserFlagView(topic.getUserIsSigned(), topic.getUserSignLevel(), topic.isUserIsVip(), myViewHolder.ivUserFlag);
		if (topic.isUserIsVip()) {
			// VIP authors get an orange-red name; all others get grey.
			myViewHolder.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			myViewHolder.tvDevice.setTextColor(Color.parseColor("#888888"));
		}
		myViewHolder.tvDevice.setText(BusinessUtil.getUserRemarkName(topic.getUserId(), topic.getUserName()));
		// A sex value of 0 shows the male icon; any other value shows the female icon.
		if (topic.getUserSex() == 0) {
			myViewHolder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else {
			myViewHolder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		if ((topic.getUserCity() != null) && (topic.getUserCity().length() > 0)) {
			myViewHolder.tvCity.setVisibility(View.VISIBLE);
			// Commas are removed from the city before it is wrapped in brackets; for example "A,B"
			// is shown as "[AB]".
			myViewHolder.tvCity.setText("[" + topic.getUserCity().replace(",", "") + "]");
		} else {
			myViewHolder.tvCity.setVisibility(View.GONE);
		}
		myViewHolder.tvPublishTime.setText(MethodsUtil.formatTimeToString(topic.getCreatetime()));
		
		// Counts of 10000 or more are shown in units of 万 with one decimal; for example 15000
		// gives "1.5万" and 12345 gives "1.2万", while 9999 is shown as "9999".
		if (topic.getPraiseCount() >= 10000) {
			myViewHolder.tvPraiseCount.setText(String.format("%.1f万", topic.getPraiseCount() / 10000.0));
		} else {
			myViewHolder.tvPraiseCount.setText("" + topic.getPraiseCount());
		}
		if (topic.getReplyCount() >= 10000) {
			myViewHolder.tvReplyCount.setText(String.format("%.1f万", topic.getReplyCount() / 10000.0));
		} else {
			myViewHolder.tvReplyCount.setText("" + topic.getReplyCount());
		}
		if (topic.getFavoriteCount() >= 10000) {
			myViewHolder.tvFavoriteCount.setText(String.format("%.1f万", topic.getFavoriteCount() / 10000.0));
		} else {
			myViewHolder.tvFavoriteCount.setText("" + topic.getFavoriteCount());
		}
		
		// getImageSize holds one "width,height" pair per image, separated by ";", in the same
		// order as getImages.
		String[] imageSizes = null;
		String imagesSizeString = topic.getImageSize();
		if ((imagesSizeString != null) && (imagesSizeString.length() > 0)) {
			imageSizes = imagesSizeString.split(";");
		}
		List<ModelTopicImage> images = null;
		String[] strs;
		String imagesStr = topic.getImages();
		if ((imagesStr != null) && (imagesStr.length() > 0)) {
			images = new ArrayList<ModelTopicImage>();
			strs = imagesStr.split(";");
			int index = 0;
			// Each URL is rewritten according to the host marker it contains. URLs with
			// img1/img2/img3.example and no query get a query suffix. URLs with tximage get the
			// "!cdyt8200" suffix once. bdimg URLs have "w_720,h_1280" replaced by "w_360,h_640".
			for (String str : strs) {
				if ((str.contains("img1.example") 
						|| str.contains("img2.example") 
						|| str.contains("img3.example")) && !str.contains("?")) {
					str = str + "?imageView2/2/w/200/q/75";
				} else if (str.contains("tximage") && !str.contains("!cdyt8200")) {
					str = str + "!cdyt8200";
				} else if (str.contains("bdimg")) {
					str = str.replace("w_720,h_1280", "w_360,h_640");
				}
				ModelTopicImage image = new ModelTopicImage();
				image.setImage(str);
				// Sizes are matched to images by index. If the size entry is missing or malformed,
				// the catch leaves that image's width and height unset and the image is still
				// added.
				if ((imageSizes != null) && (imageSizes.length > index)) {
					String imageSize = imageSizes[index];
					try {
						String[] strs2 = imageSize.split(",");
						image.setWidth(Integer.valueOf(strs2[0]));
						image.setHeight(Integer.valueOf(strs2[1]));
					} catch (Exception e2) {
						e2.fillInStackTrace();
					}
				}
				images.add(image);
				// The list stops at nine images, so count below is never above 9.
				if (images.size() >= 9){
					break;
				}
				index++;
			}
		}
		if ((images != null) && (images.size() > 0)) {
			int count = images.size();
			int numColumns = 0;
			// Column count: 1 image gives 1 column, 2 or 4 images give 2, and 3 or 5–9 images give
			// 3. count is at least 1 here, so the final else is not reached by these values.
			if (count >= 5 || count == 3) {
				numColumns = 3;
			} else if (count == 2 || count == 4) {
				numColumns = 2;
			} else if (count == 1) {
				numColumns = 1;
			} else {
				numColumns = 3;
			}
			myViewHolder.imageGridView.setNumColumns(numColumns);
			AdapterSNSTopicImageGrid imageAdapter = null;
			// A cached adapter keeps the image list it was built with, so on later binds of the
			// same topic the images parsed just above are not passed to it.
			imageAdapter = mImageAdapterHash.get(topic);	
			if (imageAdapter == null) {
				imageAdapter = new AdapterSNSTopicImageGrid(images, mContext);
				mImageAdapterHash.put(topic, imageAdapter);
				mTopicArray.add(topic);
				if (mTopicArray.size() > 5) {
					mImageAdapterHash.remove(mTopicArray.get(0));
					mTopicArray.remove(0);
				}
			}
			// The adapter is only set when it differs from the grid's current one, which avoids
			// resetting the grid each time a row is bound.
			if (myViewHolder.imageGridView.getAdapter() != imageAdapter) {
				myViewHolder.imageGridView.setAdapter(imageAdapter);
			}
			
			// Per-cell width in px. With a 1080 px screen at density 3: 1 image gives 360; 2
			// images give (1080-225)/2=427, capped to 300; 3 or more than 4 images give
			// (1080-255)/3=275; 4 images give 427, capped to 360.
			int maxWidth = 0;
			if (count == 1) {
				maxWidth = (int)(120 * MethodsUtil.getScreenDensity());
			} else if (count == 2) {
				maxWidth = (int)((MethodsUtil.getScreenWidth() - 75 * MethodsUtil.getScreenDensity()) / 2);
				if (maxWidth > (int)(100 * MethodsUtil.getScreenDensity())) {
					maxWidth = (int)(100 * MethodsUtil.getScreenDensity());
				}
			} else if (count == 3 || count >= 5) {
				maxWidth = (int)((MethodsUtil.getScreenWidth() - 85 * MethodsUtil.getScreenDensity()) / 3);
			} else if (count == 4) {
				maxWidth = (int)((MethodsUtil.getScreenWidth() - 75 * MethodsUtil.getScreenDensity()) / 2);
				if (maxWidth > (int)(120 * MethodsUtil.getScreenDensity())) {
					maxWidth = (int)(120 * MethodsUtil.getScreenDensity());
				}
			}
			imageAdapter.setWidth(maxWidth);
			imageAdapter.setMaxHeight();

			// maxWidth is reused for the whole grid width, which is the cells plus the 10dp gaps
			// between them. With the figures above: 2 images give 300*2+30=630, 3 or more images
			// give 275*3+60=885, and 4 images give 360*2+30=750.
			if (count == 1) {
				maxWidth = (int)(120 * MethodsUtil.getScreenDensity());
			} else if (count == 2) {
				maxWidth = (int) (maxWidth * 2 + 10 * MethodsUtil.getScreenDensity());
			} else if (count == 3 || count >= 5) {
				maxWidth = (int) (maxWidth * 3 + 20 * MethodsUtil.getScreenDensity());
			} else if (count == 4) {
				maxWidth = (int) (maxWidth * 2 + 10 * MethodsUtil.getScreenDensity());
			}
			// The cast requires the grid's parent to be a LinearLayout.
			LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) myViewHolder.imageGridView.getLayoutParams();
			gridParams.width = maxWidth;
			myViewHolder.imageGridView.setLayoutParams(gridParams);
			imageAdapter.setImageCount(count);
			
			myViewHolder.imageGridView.setVisibility(View.VISIBLE);

			// The preview receives the topic's original URL list, split again from getImages. This
			// list is neither rewritten nor capped at nine, and pos indexes into it.
			myViewHolder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Intent intent = new Intent(mContext, ActivityRemoteBigImagePreview.class);
					List<String> images = new ArrayList<String>();
					String[] imageStrs = topic.getImages().split(";");
					for (String str : imageStrs) {
						images.add(str);
					}
					
					intent.putExtra("images", (Serializable)images);
					intent.putExtra("curIndex", pos);
					mContext.startActivity(intent);
				}
			});
		} else {
			myViewHolder.imageGridView.setVisibility(View.GONE);
		}
		
		myViewHolder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPraiseClicked(topic, (TextView) v);
			}
		});
		// Circle activities handle head taps themselves; everywhere else the author's profile is
		// requested through BusinessUtil.
		myViewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext instanceof ActivityCircleTopicList) {
					((ActivityCircleTopicList) mContext).onUserHeadClicked(topic);
				} else if (mContext instanceof ActivityCircleTopicList1) {
					((ActivityCircleTopicList1) mContext).onUserHeadClicked(topic);
				} else if (mContext instanceof ActivityCircleAttendTopicList) {
					((ActivityCircleAttendTopicList) mContext).onUserHeadClicked(topic);
				} else if (mContext instanceof ActivityCircleFavoriteTopicList) {
					((ActivityCircleFavoriteTopicList) mContext).onUserHeadClicked(topic);
				} else {
					BusinessUtil.requestPlayerInfo((ActivityFrame)mContext, topic.getUserId());
				}
			}
		});
		myViewHolder.tvFavoriteCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favorite count taps open the circle or the plain favorite list, depending on the
				// context, for the topic's id.
				if ((mContext instanceof ActivityCircleTopicList) || (mContext instanceof ActivityCircleTopicList1) || (mContext instanceof ActivityCircleAttendTopicList) || (mContext instanceof ActivityCircleFavoriteTopicList)){
					Intent intent = new Intent(mContext, ActivityCircleTopicFavoriteList.class);
					intent.putExtra("topicId", topic.getId());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ActivityTopicFavoriteList.class);
					intent.putExtra("topicId", topic.getId());
					mContext.startActivity(intent);
				}
			}
		});
		// The type label is hidden when it is null or equals "其它".
		if ((topic.getTypeName() == null) || (topic.getTypeName().equals("其它"))) {
			myViewHolder.tvType.setVisibility(View.GONE);
		} else {
			myViewHolder.tvType.setVisibility(View.VISIBLE);
			myViewHolder.tvType.setText(topic.getTypeName());
		}
		
		// The book strip appears on rows whose position leaves 10 when divided by 20 (10, 30, 50,
		// …), and only when books were set. It is rebuilt from scratch on every bind, which is why
		// removeAllViews comes first.
		if ((position % 20 == 10) && (mBooks != null) && (mBooks.size() > 0)) {
			myViewHolder.scBooks.setVisibility(View.VISIBLE);
			myViewHolder.llBooks.removeAllViews();
			myViewHolder.viewBookLine.setVisibility(View.VISIBLE);
			// Four covers share the screen width after 31dp of margins. For example, a 1080 px
			// screen at density 3 gives (1080-93)/4=246 px wide and 246*4/3=328 px tall.
			int width = (MethodsUtil.getScreenWidth() - (int)(31 * MethodsUtil.getScreenDensity())) / 4;
			List<ModelBook> ebooks = BusinessUtil.getRandBooks(mBooks, 4);
			for (int i = 0; i < ebooks.size(); i++) {
				final ModelBook book = ebooks.get(i);
				View view1 = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.item_book_grid, null);
				TextView tvTitle = (TextView) view1.findViewById(R.id.tvTitle);
				TextView tvType = (TextView) view1.findViewById(R.id.tvType);
				FrameLayout flCover = (FrameLayout) view1.findViewById(R.id.flCover);
				ImageView ivCover = (ImageView) view1.findViewById(R.id.ivImage);
				ImageView ivVipFlag = (ImageView) view1.findViewById(R.id.ivVipNovelFlag);
				// A show is recorded for every book each time the strip is built, so scrolling
				// back to the row records it again.
				if (mCircle != null) {
					RecommendDataManager.getInstance().addRecommendDataShow(book.getBookId(), "兴趣圈子");
				} else {
					RecommendDataManager.getInstance().addRecommendDataShow(book.getBookId(), "社区动态");
				}
				ViewGroup.LayoutParams tvTitleParams = tvTitle.getLayoutParams();
				tvTitleParams.width = width;
				ViewGroup.LayoutParams tvTypeParams = tvType.getLayoutParams();
				tvTypeParams.width = width;
				ViewGroup.LayoutParams flCoverParams = flCover.getLayoutParams();
				flCoverParams.width = width;
				int height = width * 4 / 3;
				flCoverParams.height = height;
				ViewGroup.LayoutParams ivCoverParams = ivCover.getLayoutParams();
				ivCoverParams.width = width;
				ivCoverParams.height = height;
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every cover after the first gets a 5dp left gap.
				if (i != 0) {
					params.leftMargin = (int) (5 * MethodsUtil.getScreenDensity());
				}
				myViewHolder.llBooks.addView(view1, params);
				
				tvTitle.setText(book.getBookName());
				tvType.setText(book.getTypeName());
				MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), ivCover);
				String vipIconConfig = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
				// The VIP flag shows only when the online "vipIcon" setting is "1" and the book's
				// vipFree is 1.
				if (vipIconConfig.equals("1")) {	
					if (book.getVipFree() == 1) {
						ivVipFlag.setVisibility(View.VISIBLE);
					} else {
						ivVipFlag.setVisibility(View.GONE);
					}
				} else {
					ivVipFlag.setVisibility(View.GONE);
				}
				
				view1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, book);
						if (mCircle != null) {
							intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "兴趣圈子");
							RecommendDataManager.getInstance().addRecommendData(book.getBookId(), "兴趣圈子", 1, 0,0);
						} else {
							intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "社区动态");
							RecommendDataManager.getInstance().addRecommendData(book.getBookId(), "社区动态", 1, 0,0);
						}
						mContext.startActivity(intent);
					}
				});
			}
		} else {
			// Recycled rows can still hold a previous strip, so rows without one clear the views
			// as well as hiding them.
			myViewHolder.scBooks.setVisibility(View.GONE);
			myViewHolder.viewBookLine.setVisibility(View.GONE);
			myViewHolder.llBooks.removeAllViews();
		}
	}

	/**
	 * Handles praise taps in three cases. Tapping your own topic opens the list of who praised it.
	 * In circle contexts praise is one-way and keyed "circle_"+id. Elsewhere it toggles, keyed by
	 * the bare id; for example id 42 uses "circle_42" or "42".
	 */
	private void onPraiseClicked(final ModelTopic topic, final TextView tvPraiseCount) {
		if ((AccountManager.getInstance().getUserInfo() != null) && (topic.getUserId() == AccountManager.getInstance().getUserInfo().getId())) {
			if ((mContext instanceof ActivityCircleTopicList) || (mContext instanceof ActivityCircleTopicList1) || (mContext instanceof ActivityCircleAttendTopicList) || (mContext instanceof ActivityCircleFavoriteTopicList)){
				Intent intent = new Intent(mContext, ActivityCircleTopicPraiseList.class);
				intent.putExtra("topicId", topic.getId());
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, ActivityTopicPraiseList.class);
				intent.putExtra("topicId", topic.getId());
				mContext.startActivity(intent);
			}
		} else if ((mContext instanceof ActivityCircleTopicList) || (mContext instanceof ActivityCircleTopicList1) || (mContext instanceof ActivityCircleAttendTopicList) || (mContext instanceof ActivityCircleFavoriteTopicList)){
			// A stored mark of 1 means this device already praised the circle topic, so a toast is
			// shown and nothing is sent.
			if (PreferencesUtilPraiseTopic.getInstance(mContext).getInt("circle_" + topic.getId()) == 1) {
				MethodsUtil.showToast("已经赞过了");
				return;
			} else {
				PreferencesUtilPraiseTopic.getInstance(mContext).putInt("circle_" + topic.getId(), 1);
				// The count is raised and written straight to the tapped TextView before the
				// request. A failure rolls it back and calls notifyDataSetChanged to rebind the
				// rows.
				topic.setPraiseCount(topic.getPraiseCount() + 1);
				tvPraiseCount.setText("" + topic.getPraiseCount());
				HttpPraiseCircleTopic.runTask(topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
						
					}
					@Override
					public void responseSuccess(String result) {
						
					}
					@Override
					public void responseFailed(ModelHttpFailed failedInfo, Object parameter) {
						// Failure and exception undo the same way: the mark is removed and the
						// count is lowered by one.
						PreferencesUtilPraiseTopic.getInstance(mContext).remove("circle_" + topic.getId());
						topic.setPraiseCount(topic.getPraiseCount() - 1);
						notifyDataSetChanged();
					}
					@Override
					public void responseException(Exception e, Object parameter) {
						PreferencesUtilPraiseTopic.getInstance(mContext).remove("circle_" + topic.getId());
						topic.setPraiseCount(topic.getPraiseCount() - 1);
						notifyDataSetChanged();
					}
				});
			}
		} else {
			// Plain topics toggle. A second tap removes the mark and lowers the count, never below
			// zero. If the cancel request fails, the mark and a lowered count are restored.
			if (PreferencesUtilPraiseTopic.getInstance(mContext).getInt("" + topic.getId()) == 1) {
				PreferencesUtilPraiseTopic.getInstance(mContext).remove("" + topic.getId());
				// lowered records whether a decrement happened, so a failed cancel re-adds only
				// what was taken. For example, a count of 0 stays 0 and is not raised on rollback.
				final boolean lowered = topic.getPraiseCount() > 0;
				if (lowered) {
					topic.setPraiseCount(topic.getPraiseCount() - 1);
					notifyDataSetChanged();
				}
				HttpCancelPraiseTopic.runTask(topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
						
					}
					@Override
					public void responseSuccess(String responseString) {
						
					}
					@Override
					public void responseFailed(ModelHttpFailed failedInfo, Object parameter) {
						PreferencesUtilPraiseTopic.getInstance(mContext).putInt("" + topic.getId(), 1);;
						if (lowered) {
							topic.setPraiseCount(topic.getPraiseCount() + 1);
							notifyDataSetChanged();
						}
					}
					@Override
					public void responseException(Exception e, Object parameter) {
						PreferencesUtilPraiseTopic.getInstance(mContext).putInt("" + topic.getId(), 1);
						if (lowered) {
							topic.setPraiseCount(topic.getPraiseCount() + 1);
							notifyDataSetChanged();
						}
					}
				});
			} else {
				// A first praise of a plain topic follows the same optimistic pattern as the
				// circle case: mark, raise, show, send, and undo on failure.
				PreferencesUtilPraiseTopic.getInstance(mContext).putInt("" + topic.getId(), 1);
				topic.setPraiseCount(topic.getPraiseCount() + 1);
				tvPraiseCount.setText("" + topic.getPraiseCount());
				HttpPraiseTopic.runTask(topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
						
					}
					@Override
					public void responseSuccess(String t) {
						
					}
					@Override
					public void responseFailed(ModelHttpFailed failedInfo, Object parameter) {
						PreferencesUtilPraiseTopic.getInstance(mContext).remove("" + topic.getId());
						topic.setPraiseCount(topic.getPraiseCount() - 1);
						notifyDataSetChanged();
					}
					@Override
					public void responseException(Exception e, Object parameter) {
						PreferencesUtilPraiseTopic.getInstance(mContext).remove("" + topic.getId());
						topic.setPraiseCount(topic.getPraiseCount() - 1);
						notifyDataSetChanged();
					}
				});
			}
		}
	}
	
	/**
	 * The reply and book click handlers read mCircle when tapped, while the recommendation show
	 * label reads it while binding.
	 */
	public void setCircle(ModelCircle circle) {
		this.mCircle = circle;
	}
	
	 
	/**
	 * Link span for book and user links: drawn in blue without underline, and on tap it sets the
	 * row's mIsBeClick before dispatching.
	 */
	private class MyURLSpan extends URLSpan {
		
		public MyViewHolder mMyViewHolder = null;

		public MyURLSpan(String url){
			super(url);
		}  

		@Override  
		public void updateDrawState(TextPaint paint) {
			paint.setColor(Color.parseColor("#22acec"));
			paint.setUnderlineText(false);    
		}  

		@Override  
		public void onClick(View widget) {
			// mMyViewHolder must be set before a click arrives; setValuesForViews assigns it when
			// it creates the span.
			mMyViewHolder.mIsBeClick = true;
			String url = getURL();
			// For example "book:123" requests book 123 and "user:7" requests user 7. An id that
			// does not parse is ignored, and any other URL only sets the flag.
			if (url.startsWith("book:")) {
				String bookIdStr = url.replace("book:", "");
				try {
					int bookId = Integer.valueOf(bookIdStr);
					BusinessUtil.requestBookInfo((ActivityFrame)mContext, bookId);
				} catch (Exception e) {
				}
				
			} else if (url.startsWith("user:")) {
				String userIdStr = url.replace("user:", "");
				try {
					int userId = Integer.valueOf(userIdStr);
					BusinessUtil.requestPlayerInfo((ActivityFrame)mContext, userId);
				} catch (Exception e) {
				}
			}
		} 
	}

	class MyViewHolder extends ViewHolder{
		private MyGridView imageGridView;
		private TextView tvComment;
		private TextView tvPublishTime;
		private TextView tvType;
		private TextView tvPraiseCount;
		private TextView tvReplyCount;
		private TextView tvFavoriteCount;
		
		private ImageView ivHead;
		private ImageView ivUserFlag;
		private TextView tvDevice;
		private TextView tvCity;
		
		private View scBooks;
		private LinearLayout llBooks;
		private View viewBookLine;
		
		private LinearLayout llAd;
		private View viewAdLine;
		
		/**
		 * Set by a link span tap and cleared by the TextView click that follows it, so a link tap
		 * does not also open the reply screen.
		 */
		private boolean mIsBeClick = false;
	}

	@Override
	protected int getLayResId() {
		// Row layout inflated for each topic; it must contain every view id looked up in
		// initViews.
		return R.layout.item_friend_topic_list;
	}

	public List<ModelBook> getBooks() {
		return mBooks;
	}

	/**
	 * Takes the list as given; it is read again each time a strip row is bound.
	 */
	public void setBooks(List<ModelBook> mBooks) {
		this.mBooks = mBooks;
	}

}
