/*
 * Binds each forum topic in a list to a recycled row view: the base list adapter creates a
 * MyViewHolder through getViewHolder, initViews stores its view references once, and
 * setValuesForViews fills them for one position. Each bind sets the poster's details, the counts
 * and an optional linked book. It turns the semicolon-separated image URLs and sizes into at most
 * nine entries, shown in a grid whose columns and widths depend on the image count. Rows at
 * position 10, 30, 50 and so on also get a strip of four random books from the list given to
 * setBooks. Grid adapters are reused across binds through a small cache keyed by topic.
 */
package com.lannezo.ytaonovel.readsns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookDetail;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.adapter.AdapterSNSTopicImageGrid;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.imageselect.ActivityRemoteBigImagePreview;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelTopicImage;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterRSTopicList extends AdapterBaseList<ModelRSTopic> {
	/**
	 * Pool that the recommended-book strip draws from; while it is null or empty, no row shows the
	 * strip.
	 */
	private List<ModelBook> mBooks;
	/**
	 * Lets a rebind of the same topic reuse its grid adapter instead of building a new one;
	 * entries are evicted in the order kept by mTopicArray.
	 */
	private HashMap<ModelRSTopic, AdapterSNSTopicImageGrid> mImageAdapterHash = new HashMap<ModelRSTopic, AdapterSNSTopicImageGrid>();
	/**
	 * Cache keys in insertion order; index 0 is the oldest and is the one removed when a sixth
	 * topic is added.
	 */
	private List<ModelRSTopic> mTopicArray = new ArrayList<ModelRSTopic>();
	private boolean fromDelete;

	/**
	 * View references looked up once per inflated row, so later binds skip findViewById.
	 */
	class MyViewHolder extends ViewHolder {
		private TextView tvComment;
		private MyGridView imageGridView;
		private TextView tvAuthor;
		private TextView tvClickCount;
		private ImageView ivBookCover;
		private TextView tvBookName;
		private TextView tvTitle;
		private TextView tvPublishTime;
		private TextView tvCount;
		private ImageView ivHead;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private View llBook;
		private View scBooks;
		private LinearLayout llBooks;
		private View viewBookLine;
	}

	public AdapterRSTopicList(List<ModelRSTopic> items, Context context) {
		super(items, context);
	}

	@Override
	protected int getLayResId() {
		return R.layout.readsns_item_topic_list;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		// The cast holds because getViewHolder always returns a MyViewHolder.
		MyViewHolder holder = (MyViewHolder) super.holder;
		holder.imageGridView = (MyGridView) convertView
				.findViewById(R.id.imageGridView);
		holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
		holder.tvBookName = (TextView) convertView.findViewById(R.id.tvBookName);
		holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
		holder.tvClickCount = (TextView) convertView.findViewById(R.id.tvClickCount);
		holder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
		holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
		holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
		holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
		holder.tvNickName = (TextView) convertView.findViewById(R.id.tvDevice);
		holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
		holder.llBook = convertView.findViewById(R.id.llBook);
		holder.scBooks = convertView.findViewById(R.id.scBooks);
		holder.llBooks = (LinearLayout) convertView.findViewById(R.id.llBooks);
		holder.viewBookLine = convertView.findViewById(R.id.viewBookLine);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder) super.holder;
		final ModelRSTopic topic = mItems.get(position);
		// The book block appears only for type 0 topics with a positive book id; otherwise it is
		// hidden so a recycled row does not keep the previous topic's book.
		if (topic.getType() == 0 && topic.getBookId() > 0) {
			holder.llBook.setVisibility(View.VISIBLE);
			MethodsUtil.setBookCoverImage(topic.getBookName(), topic.getBookCover(), holder.ivBookCover);
			holder.tvBookName.setText(""+topic.getBookName());
			holder.tvAuthor.setText(""+topic.getBookAuthor());
			holder.tvClickCount.setText(topic.getClickBookCount()+"点击");
		}else {
			holder.llBook.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(topic.getTitle());
		holder.tvComment.setText(topic.getContent());
		MethodsUtil.setImageViewImageRound(topic.getUserHead(), holder.ivHead);
		BusinessUtil.setUserFlagView(topic.getUserIsSigned(), topic.getUserSignLevel(), topic.isUserIsVip(), holder.ivUserFlag);
		// Both branches set the colour, so a recycled row never keeps a VIP colour from an earlier
		// topic.
		if (topic.isUserIsVip()) {
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else {
			holder.tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		holder.tvNickName.setText(BusinessUtil.getUserRemarkName(topic.getUserId(), topic.getUserName()));
		// Sex 0 gets the male icon; any other value gets the female icon.
		if (topic.getUserSex() == 0) {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else {
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		// Commas are stripped and the city is bracketed, e.g. "X,Y" becomes "[XY]"; a null or
		// empty city hides the view.
		if (topic.getUserCity() != null && topic.getUserCity().length() > 0) {
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvCity.setText("["+topic.getUserCity().replace(",", "")+"]");
		} else {
			holder.tvCity.setVisibility(View.GONE);
		}
		// E.g. useful 3, favourite 5, reply 2 gives "3有用·5收藏·2回复".
		String countText = "" + topic.getUsefulCount() + "有用·"
				+ topic.getFavoriteCount() + "收藏·" + topic.getReplyCount()
				+ "回复";
		holder.tvCount.setText(countText);
		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(topic
				.getCreatetime()));
		
		final String images = topic.getImages();
		final String imageSize = topic.getImageSize();
		String[] imageSizes = null;
		// Sizes run parallel to the image list by index, each entry being a "width,height" pair.
		if (imageSize != null && imageSize.length() > 0) {
			imageSizes = imageSize.split(";");
		}
		List<ModelTopicImage> imgs = null;
		if (images != null && images.length() > 0) {
			imgs = new ArrayList<ModelTopicImage>();
			String[] textArray = images.split(";");
			for (int i = 0; i < textArray.length; i++) {
				String imgStr = textArray[i];
				// Request a thumbnail version of the image depending on its host
				if ((imgStr.contains("bestnovelimage.zonboapp.com")||
						imgStr.contains("ntimage7.zonboapp.com")||
						imgStr.contains("nctimage7.zonboapp.com")) && !imgStr.contains("?")) {
					// Added only when the URL has no query of its own.
					imgStr += "?imageView2/2/w/200/q/75";
				}else if (imgStr.contains("tximage")&&!imgStr.contains("!cdyt8200")) {
					// Skipped if the suffix is already present, so it is never doubled.
					imgStr += "!cdyt8200";
				}else if (imgStr.contains("bdimg")) {
					// Swaps that size segment for one at half the dimensions.
					imgStr = imgStr.replace("w_720,h_1280", "w_360,h_640");
				}
				ModelTopicImage image = new ModelTopicImage();
				image.setImage(imgStr);
				// A size is applied only when an entry exists at the same index; a malformed entry
				// throws and is caught, leaving the model's width and height unset.
				if (imageSizes != null && imageSizes.length > i) {
					String sizeStr = imageSizes[i];
					try {
						String[] sizeStrArray = sizeStr.split(",");
						image.setWidth(Integer.valueOf(sizeStrArray[0]));
						image.setHeight(Integer.valueOf(sizeStrArray[1]));
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				imgs.add(image);
				// At most nine images reach the grid; the rest are dropped from it.
				if (imgs.size() >= 9) {
					break;
				}
			}
		}
		
		if (imgs != null && imgs.size() > 0) {
			int imgCount = imgs.size();
			// Columns by count: 1 gives 1, 2 or 4 give 2, 3 or 5 to 9 give 3.
			if (imgCount >= 5 || imgCount == 3) {
				holder.imageGridView.setNumColumns(3);
			}else if (imgCount == 2 || imgCount == 4) {
				holder.imageGridView.setNumColumns(2);
			}else if (imgCount == 1) {
				holder.imageGridView.setNumColumns(1);
			}else {
				holder.imageGridView.setNumColumns(3);
			}
			// Keep image adapters cached only for the five most recent topics
			AdapterSNSTopicImageGrid adapter = mImageAdapterHash.get(topic);
			if (adapter == null) {
				adapter = new AdapterSNSTopicImageGrid(imgs, mContext);
				mImageAdapterHash.put(topic, adapter);
				mTopicArray.add(topic);
				if (mTopicArray.size() > 5) {
					mImageAdapterHash.remove(mTopicArray.get(0));
					mTopicArray.remove(0);
				}
			}
			// Resetting only when the adapter differs avoids rebuilding the grid when the row
			// shows the same topic again.
			if (holder.imageGridView.getAdapter() != adapter) {
				holder.imageGridView.setAdapter(adapter);
			}
			// Width of one grid cell in pixels.
			int dmWidth = 0;
			if (imgCount == 1) {
				int width = 0;
				int height = 0;
				// The single image's size is read again from the first size entry; a missing or
				// bad entry leaves 0x0, which ends in the 120-density branch.
				if (imageSizes != null && imageSizes.length > 0) {
					String imageSizeStr = imageSizes[0];
					try {
						String[] strs1 = imageSizeStr.split(",");
						width = Integer.valueOf(strs1[0]);
						height = Integer.valueOf(strs1[1]);
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				// E.g. 800x400: 800 > 600, so 75% of the screen; 600x500 gives 180 times density;
				// 400x600 gives 120 times density.
				if (width > 1.5*height) {
					dmWidth = (int) (MethodsUtil.getScreenWidth()*0.75);
				}else {
					if (width > height) {
						dmWidth = (int) (180*MethodsUtil.getScreenDensity());
					}else {
						dmWidth = (int) (120*MethodsUtil.getScreenDensity());
					}
				}
			}else if (imgCount == 2) {
				// Half of the screen less 75 times density, capped at 100 times density.
				dmWidth = (int) ((MethodsUtil.getScreenWidth()-75*MethodsUtil.getScreenDensity())/2);
				if (dmWidth > (int)(100*MethodsUtil.getScreenDensity())) {
					dmWidth = (int)(100*MethodsUtil.getScreenDensity());
				}
			}else if (imgCount == 4) {
				// E.g. a 1080 px screen at density 3: (1080 - 225) / 2 = 427, capped to 360.
				dmWidth = (int) ((MethodsUtil.getScreenWidth()-75*MethodsUtil.getScreenDensity())/2);
				if (dmWidth > (int)(120*MethodsUtil.getScreenDensity())) {
					dmWidth = (int)(120*MethodsUtil.getScreenDensity());
				}
			}else if (imgCount == 3||imgCount >= 5) {
				// E.g. 1080 px at density 3: (1080 - 255) / 3 = 275.
				dmWidth = (int) ((MethodsUtil.getScreenWidth()-85*MethodsUtil.getScreenDensity())/3);
			}
			adapter.setWidth(dmWidth);
			adapter.setMaxHeight();
			// Total grid width is the cells plus 10 times density per gap; e.g. three cells of 275
			// at density 3 give 825 + 60 = 885.
			int dmWidth1 = 0;
			if (imgCount == 1) {
				dmWidth1 = dmWidth;
			}else if (imgCount == 2 || imgCount == 4) {
				dmWidth1 = (int) (dmWidth*2+10*MethodsUtil.getScreenDensity());
			}else if (imgCount == 3||imgCount >= 5) {
				dmWidth1 = (int) (dmWidth*3+20*MethodsUtil.getScreenDensity());
			}
			// The cast requires the grid's parent to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageGridView
					.getLayoutParams();
			lp.width = dmWidth1;
			holder.imageGridView.setLayoutParams(lp);

			adapter.setImageCount(imgCount);
			holder.imageGridView.setVisibility(View.VISIBLE);
			holder.imageGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							// The preview gets the unmodified URLs and all of them, not the
							// thumbnail or nine-item list; a tapped position maps to the same
							// index because both lists follow the split order.
							Intent intent = new Intent(mContext,
									ActivityRemoteBigImagePreview.class);
							List<String> imgs = new ArrayList<String>();
							String[] array = topic.getImages().split(";");
							for (String s : array) {
								imgs.add(s);
							}
							intent.putExtra("images", (Serializable) imgs);
							intent.putExtra("curIndex", position);
							mContext.startActivity(intent);
						}
					});
		} else {
			holder.imageGridView.setVisibility(View.GONE);
		}
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The cast requires the hosting context to be an ActivityFrame.
				BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, topic.getUserId());
			}
		});
		
		// Show a row of recommended books every 20 items
		if (position%20 == 10 && mBooks != null && mBooks.size() > 0) {
			// Rows where position % 20 == 10 (10, 30, 50, ...) get the strip, and only when mBooks
			// has books.
			holder.scBooks.setVisibility(View.VISIBLE);
			// Cleared first because a recycled row may still hold books from an earlier bind.
			holder.llBooks.removeAllViews();
			holder.viewBookLine.setVisibility(View.VISIBLE);
			// Four tiles across; e.g. 1080 px at density 3: (1080 - 93) / 4 = 246 px wide and 246
			// * 4 / 3 = 328 px tall.
			int width = (MethodsUtil.getScreenWidth()-(int)(31*MethodsUtil.getScreenDensity()))/4;
			// A fresh random pick on each bind, so the strip changes whenever the row is rebound.
			List<ModelBook> books = BusinessUtil.getRandBooks(mBooks, 4);
			for (int i = 0; i < books.size(); i++) {
				final ModelBook b = books.get(i);
				View v = LayoutInflater.from(MyApp.mInstance).inflate(
						R.layout.item_book_grid, null);
				TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
				TextView tvType = (TextView) v.findViewById(R.id.tvType);
				FrameLayout flCover = (FrameLayout) v
						.findViewById(R.id.flCover);
				ImageView ivCover = (ImageView) v
						.findViewById(R.id.ivImage);
				ImageView ivVip = (ImageView) v
						.findViewById(R.id.ivVipNovelFlag);
				// A display is recorded every time a tile is bound, rebinds included.
				RecommendDataManager.getInstance().addRecommendDataShow(b.getBookId(), "推书讨论区");
				tvTitle.getLayoutParams().width = width;
				tvType.getLayoutParams().width = width;
				flCover.getLayoutParams().width = width;
				int height = width * 4 / 3;
				flCover.getLayoutParams().height = height;
				ivCover.getLayoutParams().width = width;
				ivCover.getLayoutParams().height = height;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 5-density left margin separates tiles; the first has none.
				if (i != 0) {
					lp.leftMargin = (int) (5 * MethodsUtil.getScreenDensity());
				}
				
				holder.llBooks.addView(v, lp);
				tvTitle.setText(b.getBookName());
				tvType.setText(b.getTypeName());
				MethodsUtil.setBookCoverImage(b.getBookName(), b.getBookCover(), ivCover);
				// The VIP flag shows only when the online config "vipIcon" equals "1" and the
				// book's vipFree is 1.
				if (OnlineConfigManager.getConfigParams(MyApp.mInstance,
						"vipIcon").equals("1") && b.getVipFree() == 1) {
					ivVip.setVisibility(View.VISIBLE);
				}else {
					ivVip.setVisibility(View.GONE);
				}
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, b);
						mContext.startActivity(intent);
						// The click is recorded after the detail screen is started.
						RecommendDataManager.getInstance().addRecommendData(b.getBookId(), "推书讨论区", 1, 0, 0);
					}
				});
			} 
		}else {
			// Hiding and clearing here stops a recycled row from showing a stale strip.
			holder.scBooks.setVisibility(View.GONE);
			holder.viewBookLine.setVisibility(View.GONE);
			holder.llBooks.removeAllViews();
		}
	}

	public List<ModelBook> getBooks() {
		return mBooks;
	}

	/**
	 * Only rows bound after this call use the new list.
	 */
	public void setBooks(List<ModelBook> mBooks) {
		this.mBooks = mBooks;
	}

}
