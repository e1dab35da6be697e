/*
 * Binds each discussion topic to one list row: it fills the row's views from a ModelWSTopic,
 * builds an image grid whose column count and cell width depend on how many images there are, and
 * at positions 10, 30, 50 and so on shows a strip of recommended books. initViews stores the row's
 * views in the shared holder, and setValuesForViews reads them back through the same MyViewHolder
 * cast. Image-grid adapters are cached per topic in a map, and a companion list keeps that cache
 * at five entries. Praise taps update the count and a stored flag keyed "writesns_" plus the topic
 * id before the request is sent, and undo both if the request fails.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityTopicFavoriteList;
import com.lannezo.ytaonovel.activity.ActivityTopicPraiseList;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.adapter.AdapterSNSTopicImageGrid;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.imageselect.ActivityRemoteBigImagePreview;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelTopicImage;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterWSTopicList extends AdapterBaseList<ModelWSTopic> {

	/**
	 * When true, rows show the topic's disable reason, but only if that reason is non-empty;
	 * otherwise the reason view is hidden.
	 */
	private boolean fromDelete;

	/**
	 * Pool for the recommended-book strip; the strip stays hidden while this is null or empty.
	 * setBooks stores the given list reference as is.
	 */
	private List<ModelBook> mBooks;

	public AdapterWSTopicList(List<ModelWSTopic> items, Context context) {
		super(items, context);
	}

	public boolean isFromDelete() {
		return fromDelete;
	}

	public void setFromDelete(boolean fromDelete) {
		this.fromDelete = fromDelete;
	}

	/**
	 * Grid adapters looked up by topic, so a row bound again for the same topic reuses its adapter
	 * instead of building a new one.
	 */
	private HashMap<ModelWSTopic, AdapterSNSTopicImageGrid> mImageAdapterHash = new HashMap<ModelWSTopic, AdapterSNSTopicImageGrid>();

	/**
	 * Topics in the order their adapters were cached; the first one is evicted from the map once
	 * more than five are held.
	 */
	private List<ModelWSTopic> mTopicArray = new ArrayList<ModelWSTopic>();

	public List<ModelBook> getBooks() {
		return mBooks;
	}

	public void setBooks(List<ModelBook> mBooks) {
		this.mBooks = mBooks;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.writesns_item_topic_list;
	}

	@Override
	protected void initViews(View cview) {
		// The cast holds because getViewHolder returns a MyViewHolder.
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.imageGridView = (MyGridView) cview.findViewById(R.id.imageGridView);
		holder.tvComment = (TextView) cview.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) cview.findViewById(R.id.tvPublishTime);
		holder.tvPraiseCount = (TextView) cview.findViewById(R.id.tvPraiseCount);
		holder.tvReplyCount = (TextView) cview.findViewById(R.id.tvReplyCount);
		holder.tvFavoriteCount = (TextView) cview.findViewById(R.id.tvFavoriteCount);
		holder.ivHead = (ImageView) cview.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView) cview.findViewById(R.id.ivUserFlag);
		holder.tvNickName = (TextView) cview.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView) cview.findViewById(R.id.tvCity);
		holder.tvTop = (TextView) cview.findViewById(R.id.tvTop);
		holder.tvHot = (TextView) cview.findViewById(R.id.tvHot);
		holder.tvSticky = (TextView) cview.findViewById(R.id.tvSticky);
		holder.scBooks = cview.findViewById(R.id.scBooks);
		holder.llBooks = (LinearLayout) cview.findViewById(R.id.llBooks);
		holder.viewBookLine = cview.findViewById(R.id.viewBookLine);
		holder.tvDisableReason = (TextView) cview.findViewById(R.id.tvDisableReason);
	}

	@Override
	protected void setValuesForViews(View cview, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		// Final so the click listeners created below can capture this row's topic.
		final ModelWSTopic topic = mItems.get(position);

		String content = topic.getContent();


			// Both branches set the movement method and line spacing, because a recycled row would
			// otherwise keep the settings of its previous topic. HTML content gets clickable links
			// and 10dp spacing; plain text gets 4dp spacing.
			if(topic.getIsHtml() == 1) {
				holder.tvComment.setText(Html.fromHtml(content));
				holder.tvComment.setLineSpacing(10 * MethodsUtil.getScreenDensity(), 1.0f);
				holder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
			}else {
				holder.tvComment.setText(content);
				holder.tvComment.setMovementMethod(null);
				holder.tvComment.setLineSpacing(4 * MethodsUtil.getScreenDensity(), 1.0f);
			}


		MethodsUtil.setImageViewImageRound(topic.getUserHead(), holder.ivHead);
		BusinessUtil.setUserFlagView(topic.getUserIsSigned(),topic.getUserSignLevel(),topic.isUserIsVip(),holder.ivUserFlag);

		if(topic.isUserIsVip()){
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#888888"));
		}

		holder.tvNickName.setText(BusinessUtil.getUserRemarkName(topic.getUserId(), topic.getUserName()));
		// Sex value 0 shows the male icon; any other value shows the female icon.
		if (topic.getUserSex() == 0) {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		if (topic.getUserCity() != null && topic.getUserCity().length() > 0) {
			holder.tvCity.setVisibility(View.VISIBLE);
			// Commas are removed before bracketing, so a city of "A,B" is shown as "[AB]".
			String userCity = topic.getUserCity().replace(",", "");
			holder.tvCity.setText("[" + userCity + "]");
		} else {
			holder.tvCity.setVisibility(View.GONE);
		}

		// The sticky label is driven by the essence flag, not by a separate sticky field.
		if (topic.getIsEssence() == 1) {
			holder.tvSticky.setVisibility(View.VISIBLE);
		} else {
			holder.tvSticky.setVisibility(View.GONE);
		}
		if (topic.getIsTop() == 1) {
			holder.tvTop.setVisibility(View.VISIBLE);
		} else {
			holder.tvTop.setVisibility(View.GONE);
		}

		if (topic.getIsHot() == 1) {
			holder.tvHot.setVisibility(View.VISIBLE);
		} else {
			holder.tvHot.setVisibility(View.GONE);
		}

		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(topic.getCreatetime()));
		// The empty-string concatenation turns the int count into text.
		holder.tvPraiseCount.setText("" + topic.getPraiseCount());
		holder.tvReplyCount.setText("" + topic.getReplyCount());
		holder.tvFavoriteCount.setText("" + topic.getFavoriteCount());

		// Image sizes come as ";"-separated "width,height" pairs, matched to images by index.
		String imageSizes = topic.getImageSize();
		String[] szArray = null;
		if (imageSizes != null && imageSizes.length() > 0) {
			szArray = imageSizes.split(";");
		}

		String imagesStr = topic.getImages();
		String images[];
		List<ModelTopicImage> imageList = null;
		if (imagesStr != null && imagesStr.length() > 0) {
			imageList = new ArrayList<ModelTopicImage>();
			images = imagesStr.split(";");
			int i = 0;
			for (String img : images) {
				// Each URL is rewritten by matching a substring: one fixed query is appended for
				// the three listed hosts unless a "?" is already present; a fixed suffix is
				// appended unless it is already there; or a size segment is replaced. Only the
				// first matching branch applies.
				if ((img.contains("images1.cdn.example") || img.contains("images2.cdn.example") || img.contains("images3.cdn.example")) && !img.contains("?")) {
					img = img + "?imageView2/2/w/200/q/75";
				} else if(img.contains("tximage") && !img.contains("!cdyt8200")){
					img = img + "!cdyt8200";
				}else if(img.contains("bdimg")) {
					img = img.replace("w_720,h_1280", "w_360,h_640");
				}

				ModelTopicImage imageObj = new ModelTopicImage();
				imageObj.setImage(img);
				// A missing or malformed size pair leaves that image's width and height unset. The
				// exception is swallowed, so one bad pair does not stop the loop.
				if (szArray != null && szArray.length > i) {
					String sizeStr = szArray[i];
					try {
						String[] szArr = sizeStr.split(",");
						imageObj.setWidth(Integer.valueOf(szArr[0]));
						imageObj.setHeight(Integer.valueOf(szArr[1]));
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				imageList.add(imageObj);
				// The list stops at nine images, even when the topic has more.
				if (imageList.size() >= 9) {
					break;
				}
				i++;
			}

		}
		if (imageList != null && imageList.size() > 0) {
			int imgCount = imageList.size();
			// Image count maps to columns like this: 1 gives 1 column, 2 or 4 give 2 columns, and
			// 3 or 5 to 9 give 3 columns.
			if(imgCount == 3 || imgCount >= 5) {
				holder.imageGridView.setNumColumns(3);
			}else if(imgCount == 2 || imgCount == 4) {
				holder.imageGridView.setNumColumns(2);
			}else if(imgCount == 1) {
				holder.imageGridView.setNumColumns(1);
			}else {
				holder.imageGridView.setNumColumns(3);
			}

			// When a cached adapter is found, the image list built above is not used. The adapter
			// keeps the list it was created with.
			AdapterSNSTopicImageGrid adapterTopicImg = mImageAdapterHash.get(topic);
			if (adapterTopicImg == null) {
				adapterTopicImg = new AdapterSNSTopicImageGrid(imageList, mContext);

				// keep image adapters only for the most recent few topics
				mImageAdapterHash.put(topic, adapterTopicImg);
				mTopicArray.add(topic);
				// Adding a sixth topic evicts the oldest one, so at most five adapters stay in the
				// map.
				if (mTopicArray.size() > 5) {
					mImageAdapterHash.remove(mTopicArray.get(0));
					mTopicArray.remove(0);
				}
			}

			// The adapter is set only when it differs from the current one, so a row showing the
			// same topic is not reset.
			if (holder.imageGridView.getAdapter() != adapterTopicImg) {
				holder.imageGridView.setAdapter(adapterTopicImg);
			}

			int width = 0;
			if (imgCount == 1) {

				int realWidth = 0;
				int realHeight = 0;
				if (szArray != null && szArray.length > 0) {
					String sizeStr = szArray[0];
					try {
						String[] szArr = sizeStr.split(",");
						realWidth = Integer.valueOf(szArr[0]);
						realHeight = Integer.valueOf(szArr[1]);
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				// A single image is sized by its first size pair. If width is more than 1.5 times
				// height (e.g. 1200x600, since 1200 > 900), it takes 75% of the screen width. If
				// it is only wider than tall, it gets 180dp. Otherwise, including when the size is
				// unknown (0 and 0), it gets 120dp.
				if(realWidth > realHeight * 1.5) {
					width = (int) (0.75 * MethodsUtil.getScreenWidth());
				}else if (realWidth > realHeight) {
					width = (int) (180 * MethodsUtil.getScreenDensity());
				} else {
					width = (int) (120 * MethodsUtil.getScreenDensity());
				}

			}else if(imgCount == 2) {
				// With two images, each cell gets half of what remains after 75dp. For example, a
				// 1080px screen at density 3 gives (1080-225)/2 = 427, which the cap then cuts to
				// 300px (100dp).
				width = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 75) / 2);
				if(width > (int) (100 * MethodsUtil.getScreenDensity())){
					width = (int) (100 * MethodsUtil.getScreenDensity());
				}
			}else if(imgCount == 3 || imgCount >= 5 ) {
				// Three images, or five and more, split what remains after 85dp into thirds with
				// no cap. For example, 1080px at density 3 gives (1080-255)/3 = 275px.
				width = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 85) / 3);
			}else if(imgCount == 4) {
					width = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 75) / 2);
					if(width > (int) (120 * MethodsUtil.getScreenDensity())){
						width = (int) (120 * MethodsUtil.getScreenDensity());
					}
			}

			// The adapter receives the per-cell width. The grid's own width is then derived from
			// it below.
			adapterTopicImg.setWidth(width);
			adapterTopicImg.setMaxHeight();

			// The grid width adds 10dp per gap between columns. With three columns of 275px at
			// density 3, that is 275*3+60 = 885px. For a single image, the grid is exactly one
			// cell wide.
			if(imgCount == 2) {
				width = width * 2 + (int) (10 * MethodsUtil.getScreenDensity());
			}else if(imgCount == 3 || imgCount >= 5 ) {
				width = width * 3 + (int) (20 * MethodsUtil.getScreenDensity());
			}else if(imgCount == 4 ) {
				width = width * 2 + (int) (10 * MethodsUtil.getScreenDensity());
			}

			// This cast requires the grid's parent in the row layout to be a LinearLayout.
			LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) holder.imageGridView.getLayoutParams();
			layParams.width = width;
			holder.imageGridView.setLayoutParams(layParams);
			adapterTopicImg.setImageCount(imgCount);

			holder.imageGridView.setVisibility(View.VISIBLE);
			holder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The preview gets every URL from the topic's raw image string, not the
					// rewritten or nine-capped list. The tapped position is passed as the start
					// index.
					Intent intent = new Intent(mContext, ActivityRemoteBigImagePreview.class);
					List<String> imgList = new ArrayList<String>();
					String images[] = topic.getImages().split(";");
					for(String img : images) {
						imgList.add(img);
					}
					intent.putExtra("images", (Serializable) imgList);
					intent.putExtra("curIndex", position);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.imageGridView.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind, so a recycled row always acts on its current
		// topic.
		holder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPraiseClicked(topic, (TextView) v);
			}
		});

		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, topic.getUserId());
			}
		});
		holder.tvFavoriteCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityTopicFavoriteList.class);
				intent.putExtra("topicId", topic.getId());
				intent.putExtra("sns", 1);
				mContext.startActivity(intent);
			}
		});

		if(fromDelete && topic.getDisableReason() != null && topic.getDisableReason().length() > 0) {
			holder.tvDisableReason.setText(topic.getDisableReason());
			holder.tvDisableReason.setVisibility(View.VISIBLE);
		}else{
			holder.tvDisableReason.setVisibility(View.GONE);
		}

		// The book strip appears at positions 10, 30, 50 and so on, and only when a non-empty pool
		// is set.
		if(position % 20 == 10 && mBooks != null && mBooks.size() > 0) {
			holder.scBooks.setVisibility(View.VISIBLE);
			// Views left from a previous bind of this recycled row are cleared before new books
			// are added.
			holder.llBooks.removeAllViews();
			holder.viewBookLine.setVisibility(View.VISIBLE);

			// Four covers share the width left after 31dp. For example, 1080px at density 3 gives
			// (1080-93)/4 = 246px per cover, and 246*4/3 = 328px of cover height.
			int width = (MethodsUtil.getScreenWidth() - (int) (31 * MethodsUtil.getScreenDensity()))/4;
			List<ModelBook> books = BusinessUtil.getRandBooks(mBooks, 4);
			for(int i = 0; i < books.size(); i++) {
				final ModelBook book = books.get(i);
				View v = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.item_book_grid, null);
				TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
				TextView tvType = (TextView) v.findViewById(R.id.tvType);
				FrameLayout flCover = (FrameLayout) v.findViewById(R.id.flCover);
				ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
				ImageView ivVipNovelFlag = (ImageView) v.findViewById(R.id.ivVipNovelFlag);

				// A show is recorded for each book every time a strip row is bound, including
				// rebinds of the same position.
				RecommendDataManager.getInstance().addRecommendDataShow(book.getBookId(), "写作讨论区子");

				tvTitle.getLayoutParams().width = width;
				tvType.getLayoutParams().width = width;
				flCover.getLayoutParams().width = width;
				flCover.getLayoutParams().height = width * 4/3;
				ivImage.getLayoutParams().width = width;
				ivImage.getLayoutParams().height = width * 4/3;

                LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Books after the first get a 5dp left gap.
				if(i != 0) {
					layParam.leftMargin = (int) (5 * MethodsUtil.getScreenDensity());
				}

				holder.llBooks.addView(v, layParam);
				tvTitle.setText(book.getBookName());
				tvType.setText(book.getTypeName());

				MethodsUtil.setBookCoverImage(book.getBookName(),book.getBookCover(), ivImage);
				// The VIP badge shows only when the online config "vipIcon" equals "1" and the
				// book's vipFree is 1.
				String vipStr = OnlineConfigManager.getConfigParams(MyApp.mInstance,"vipIcon");
				if(vipStr.equals("1")&& book.getVipFree() ==  1) {
					ivVipNovelFlag.setVisibility(View.VISIBLE);
				}else {
					ivVipNovelFlag.setVisibility(View.GONE);
				}
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, book);
						mContext.startActivity(intent);
						// The click is recorded after the book detail screen is started.
						RecommendDataManager.getInstance().addRecommendData(book.getBookId(), "写作讨论区子", 1, 0, 0);
					}
				});

			}

		}else {
			holder.scBooks.setVisibility(View.GONE);
			holder.viewBookLine.setVisibility(View.GONE);
			holder.llBooks.removeAllViews();
		}

	}

	/**
	 * Decides what a praise tap does. A user without a bound account is sent to login. The author
	 * of the topic gets the praise list instead. Otherwise the tap toggles praise, based on the
	 * stored flag, with the change applied locally before the request and undone if the request
	 * fails.
	 */
	private void onPraiseClicked(final ModelWSTopic topic, final TextView tvPraiseCount) {
		if(!BusinessUtil.isBindAccount()) {
			AccountManager.promptLogin((ActivityFrame) mContext);
			return;
		}

		// Compares the topic's author id with the logged-in user's id.
		if(topic.getUserId() == AccountManager.getInstance().getUserInfo().getId()){//自己不能点赞自己，查看点赞列表

			Intent intent = new Intent(mContext, ActivityTopicPraiseList.class);
			intent.putExtra("topicId", topic.getId());
			intent.putExtra("sns",1);
			mContext.startActivity(intent);
			return;
		}

		// A stored value of 1 means this topic is already praised, so the tap cancels the praise.
		if (PreferencesUtilPraiseTopic.getInstance(mContext).getInt("writesns_" + topic.getId()) == 1) {
			PreferencesUtilPraiseTopic.getInstance(mContext).remove("writesns_" + topic.getId());
			// The count is lowered only when it is above zero, so it never goes negative. The flag
			// records whether a rollback must raise the count again.
			final boolean decremented = topic.getPraiseCount() > 0;
			if (decremented) {
				topic.setPraiseCount(topic.getPraiseCount() - 1);
				// Unlike the praise branch, which sets the text directly, this path refreshes all
				// rows.
				this.notifyDataSetChanged();
			}
			HttpCancelPraiseWSTopic.runTask(topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
				@Override
				public void responseSuccess(String data) {
				}

				@Override
				public void responseSuccess(String data, HttpRequestBaseTask<String> task) {

				}

				@Override
				public void responseFailed(ModelHttpFailed model, Object other) {
					// On failure the praised flag is restored and a lowered count raised back.
					PreferencesUtilPraiseTopic.getInstance(mContext).putInt("writesns_" + topic.getId(), 1);
					if (decremented) {
						topic.setPraiseCount(topic.getPraiseCount() + 1);
						notifyDataSetChanged();
					}
				}

				@Override
				public void responseException(Exception e, Object other) {
					PreferencesUtilPraiseTopic.getInstance(mContext).putInt("writesns_" + topic.getId(), 1);
					if (decremented) {
						topic.setPraiseCount(topic.getPraiseCount() + 1);
						notifyDataSetChanged();
					}
				}
			});
		} else {
			// The flag and count are updated before the request, and the tapped view's text is set
			// directly without refreshing the list.
			PreferencesUtilPraiseTopic.getInstance(mContext).putInt("writesns_" + topic.getId(), 1);
			topic.setPraiseCount(topic.getPraiseCount() + 1);
			tvPraiseCount.setText("" + topic.getPraiseCount());
			HttpPraiseWSTopic.runTask(topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

				@Override
				public void responseSuccess(String data) {

				}

				@Override
				public void responseSuccess(String data, HttpRequestBaseTask<String> task) {

				}

				@Override
				public void responseFailed(ModelHttpFailed model, Object other) {
					// On failure the praised flag is removed again and the count lowered back.
					PreferencesUtilPraiseTopic.getInstance(mContext).remove("writesns_" + topic.getId());
					topic.setPraiseCount(topic.getPraiseCount() - 1);
					notifyDataSetChanged();
				}

				@Override
				public void responseException(Exception e, Object other) {
					PreferencesUtilPraiseTopic.getInstance(mContext).remove("writesns_" + topic.getId());
					topic.setPraiseCount(topic.getPraiseCount() - 1);
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Holds one row's views. initViews fills the fields once per inflated row, and
	 * setValuesForViews reuses them on every bind.
	 */
	class MyViewHolder extends AdapterBaseList<ModelWSTopic>.ViewHolder {

		private MyGridView imageGridView;
		private TextView tvComment;
		private TextView tvPublishTime;
		private TextView tvPraiseCount;
		private TextView tvReplyCount;
		private TextView tvFavoriteCount;
		private ImageView ivHead;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvTop;
		private TextView tvHot;
		private TextView tvSticky;
		private View scBooks;
		private LinearLayout llBooks;
		private View viewBookLine;
		private TextView tvDisableReason;


	}
}
