/*
 * Shows one forum topic as a list header with its paged replies below, and lets the user reply,
 * vote, favourite, copy, blacklist and delete. ActivityFrame hooks build the screen: initValues
 * and initViews fill the fields that setValuesForViews and setListeners then use. initOver
 * simulates a pull down; the header-refresh listener resets pageIndex and calls startRequest,
 * whose response can replace mTopic and rebind the header. The replys list is shared with the
 * adapter, so each change to it is followed by notifyDataSetChanged. The
 * replyFloor/replyContentSimple/replyUserId/replyUserName fields hold the target of the next reply
 * and are read by startReplyRequest.
 */
package com.lannezo.ytaonovel.readsns;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityTopicFavoriteList;
import com.lannezo.ytaonovel.adapter.AdapterSNSTopicImageGrid;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.imageselect.ActivityRemoteBigImagePreview;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelTopicImage;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilTopicUsefull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子回复列表页
 */
public class ActivityReplyRSTopic extends ActivityFrame {
	/**
	 * Intent extra keys: TOPIC_POS is handed back to the caller after the topic is deleted, and
	 * BOOK is read from the book-picker result.
	 */
	public static final String					TOPIC_POS				= "topicPos";	
	public static final String					TOPIC_ID				= "topicId";
	public static final String					TOPIC					= "topic";
	public static final String					BOOK					= "book";
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int						REQUEST_CODE_CONV		= 17;
	public static final int						REQUEST_CODE_ADD_BOOK	= 274;
			
	/**
	 * Next page to fetch. A header refresh sets it to 0, and each successful list response adds
	 * one; a response that arrives while it is 0 replaces the list instead of appending.
	 */
	private int									pageIndex				= 0;
	/**
	 * Favourite state: -1 means unknown and hides the icon, 0 means not favourited, 1 means
	 * favourited. Only a list response with a value other than -1 changes it.
	 */
	private int									isFavorite				= -1;
	private int									topicId;
	/**
	 * Null when the screen was opened with only TOPIC_ID; the first list response that carries a
	 * topic fills it in.
	 */
	private ModelRSTopic						mTopic;
	private List<ModelRSTopicReply>				replys;
	private int									topicPos;
	/**
	 * Makes checkContentLen do its line-count check only once per screen.
	 */
	private boolean								contentLenChecked;
	/**
	 * Set just before a list request and cleared in every one of its callbacks; while set,
	 * startRequest returns at once and the sort toggle is refused.
	 */
	private boolean								isRequesting;
	private TextView							tvFavoriteCount, tvTopicTitle, tvComment, tvNickName,
												tvPublishTime, tvReplyCount, tvDisplay, tvUsefulCount, tvCity,
				                                tvOrder, tvLimit, tvClickCount, tvBookName, tvAuthor;
	
	private ImageView							ivFavorite, ivMore, ivAddBook, ivTop, ivHead, ivBookCover, ivUserFlag;
	
	private Button								btnSend;
	
	private View                                llBook;
	
	private EditText                            etContent;
	
	private MyGridView                          imageGridView;
	
	/**
	 * Target of the next reply. Floor 0 means the topic itself, filled from mTopic; any other
	 * floor is filled from the chosen reply by updateReplyFloor.
	 */
	private int									replyFloor;
	
	private String								replyContentSimple;
	
	private int									replyUserId;
	
	private String								replyUserName;
	
	private AdapterRSTopicReplyList				adapter;
	
	private LoadMoreListView					listView;
	
	/**
	 * Handles of the tasks now running. Each callback compares its task with the handle and drops
	 * stale results; cancelling the progress dialog sets the handle to null so a late answer is
	 * ignored.
	 */
	private HttpDeleteRSTopic					nHttpDeleteRSTopic;
	
	private HttpAddBlackList					mHttpAddBlackList;
	
	private HttpAddRSTopicReply					mHttpAddRSTopicReply;
	
	private HttpDeleteRSTopicReply				mHttpDeleteRSTopicReply;
	
	private PullToRefreshView 					pullRefreshView;
	
	/**
	 * Book attached to the next reply. Set from the REQUEST_CODE_ADD_BOOK result and cleared after
	 * a successful reply.
	 */
	private ModelBook mBook;

	/**
	 * 方法描述：setMyContentView方法
	 * @see ActivityFrame#setMyContentView
	 */
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.readsns_activity_topic_reply);
	}

	/**
	 * 方法描述：initValues方法
	 * @see ActivityFrame#initValues
	 */
	@Override
	protected void initValues() {
		// -1 when the caller passed no position.
		topicPos = getIntent().getIntExtra(TOPIC_POS, -1);
		// A passed-in topic takes priority for the id; otherwise the TOPIC_ID extra is used,
		// falling back to 0.
		mTopic = (ModelRSTopic) getIntent().getSerializableExtra(TOPIC);
		if (mTopic != null) {
			topicId = mTopic.getId();
		} else {
			topicId = getIntent().getIntExtra(TOPIC_ID, 0);
		}
		
		replys = new ArrayList<ModelRSTopicReply>();
		// The adapter works on this same list object, so later changes to replys only need
		// notifyDataSetChanged.
		adapter = new AdapterRSTopicReplyList(replys, mActivityFrame);
	}

	/**
	 * 方法描述：initViews方法
	 * @see ActivityFrame#initViews
	 */
	@Override
	protected void initViews() {
		ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		
		etContent = (EditText) findViewById(R.id.etContent);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		btnSend = (Button) findViewById(R.id.btnSend);
		ivAddBook = (ImageView) findViewById(R.id.ivAddBook);
		ivTop = (ImageView) findViewById(R.id.ivTop);
		tvLimit = (TextView) findViewById(R.id.tvLimit);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);
		// The header is inflated without a parent and added to the list, which shifts every
		// reply's list position up by one; the item-click handler subtracts that one again.
		View topView = LayoutInflater.from(mActivityFrame).inflate(R.layout.readsns_view_topic_reply_list_header, null);
		imageGridView = (MyGridView) topView.findViewById(R.id.imageGridView);
		llBook = topView.findViewById(R.id.llBook);
		tvBookName = (TextView) topView.findViewById(R.id.tvBookName);
		tvAuthor = (TextView) topView.findViewById(R.id.tvAuthor);
		ivBookCover = (ImageView) topView.findViewById(R.id.ivBookCover);
		tvTopicTitle = (TextView) topView.findViewById(R.id.tvTitle);
		tvComment = (TextView) topView.findViewById(R.id.tvComment);
		tvPublishTime = (TextView) topView.findViewById(R.id.tvPublishTime);
		tvNickName = (TextView) topView.findViewById(R.id.tvDevice);
		tvCity = (TextView) topView.findViewById(R.id.tvCity);
		ivHead = (ImageView) topView.findViewById(R.id.ivHead);
		ivUserFlag = (ImageView) topView.findViewById(R.id.ivUserFlag);
		tvDisplay = (TextView) topView.findViewById(R.id.tvDisplay);
		tvReplyCount = (TextView) topView.findViewById(R.id.tvReplyCount);
		tvFavoriteCount = (TextView) topView.findViewById(R.id.tvFavoriteCount);
		tvUsefulCount = (TextView) topView.findViewById(R.id.tvUsefulCount);
		tvClickCount = (TextView) topView.findViewById(R.id.tvClickCount);
		listView.addHeaderView(topView);
	}

	/**
	 * 方法描述：setValuesForViews方法
	 * @see ActivityFrame#setValuesForViews
	 */
	@Override
	protected void setValuesForViews() {
		// The sort label is set before the null check so it matches the stored preference even
		// before a topic is known.
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("回复列表");
		
		ModelUserInfo loginUser = null;
		int loginId = 0;
		if (PreferencesUtil.getInstance(mActivityFrame).getInt("replySort") == 1) {
			tvOrder.setText("切为倒序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
		} else {
			tvOrder.setText("切为正序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
		}
		
		// Without a topic the header stays empty; the list response later sets mTopic and calls
		// this method again.
		if (mTopic == null) {
			return ;
		}
		
		// The add-book button is shown only for type 1 topics.
		if (mTopic.getType() == 1) {
			ivAddBook.setVisibility(View.VISIBLE);
		}
		
		// loginId stays 0 when no account is bound, so the comparisons below then use 0.
		if (BusinessUtil.isBindAccount()) {
			loginUser = AccountManager.getInstance().getUserInfo();
			loginId = loginUser.getId();
		} 

		// The more-ops button appears for the topic author or when the logged-in id equals 4.
		if (mTopic.getUserId() == loginId || loginId == 4) {
			ivMore.setVisibility(View.VISIBLE);
		} else {
			ivMore.setVisibility(View.GONE);
		}
		
		updateFavoriteIconState();
		
		String sb = mTopic.getContent();
		tvTopicTitle.setText(mTopic.getTitle());
		// The book row is shown only for a type 0 topic that has a positive book id.
		if (mTopic.getType() == 0 && mTopic.getBookId() > 0) {
			llBook.setVisibility(View.VISIBLE);
			tvBookName.setText(""+mTopic.getBookName());
			tvAuthor.setText(""+mTopic.getBookAuthor());
			tvClickCount.setText(mTopic.getClickBookCount() + "点击");
			MethodsUtil.setBookCoverImage(mTopic.getBookName(), mTopic.getBookCover(), ivBookCover);
		} else {
			llBook.setVisibility(View.GONE);
		}
		tvComment.setText(sb);
		// Adds 4 density-scaled pixels between lines and keeps a multiplier of 1; at density 3
		// that is 12 extra pixels.
		tvComment.setLineSpacing(MethodsUtil.getScreenDensity() * 4, 1);
		tvPublishTime.setText(MethodsUtil.formatTimeToString(mTopic.getCreatetime()));
		tvFavoriteCount.setText(""+mTopic.getFavoriteCount());
		// Stored vote for this topic id: 0 shows the useless count with its icon, 1 shows the
		// useful count with the praise icon, and anything else (default -1) shows the useful count
		// with the layout's icon.
		int usefluResult = PreferencesUtilTopicUsefull.getInstance(mActivityFrame).getInt(""+mTopic.getId(), -1);
		if (usefluResult == 0) {
			tvUsefulCount.setText("" + mTopic.getUselessCount());
			tvUsefulCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_useless_1, 0, 0, 0);
		} else if (usefluResult == 1) {
			tvUsefulCount.setText("" + mTopic.getUsefulCount());
			tvUsefulCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_1, 0, 0, 0);
		} else {
			tvUsefulCount.setText("" + mTopic.getUsefulCount());
		}
		
		tvReplyCount.setText(""+mTopic.getReplyCount());
		
		// imageSize holds ";"-separated "width,height" pairs that match the images list entry by
		// entry.
		String imageSize = mTopic.getImageSize();
		String[] sizes = null;
		if (imageSize != null && imageSize.length() > 0) {
			sizes = imageSize.split(";");
		}
		
		String images = mTopic.getImages();
		List<ModelTopicImage> modelTopicImageList = null;
		if (images != null && images.length() > 0) {
			modelTopicImageList = new ArrayList<>();
		    String[] imagesSplit = images.split(";");
		    int i = 0;
		    // Thumbnail rewrite before display. URLs on the three listed hosts that have no "?"
		    // get a fixed query appended. "tximage" URLs get a fixed suffix unless they already
		    // carry it. "bdimg" URLs have the segment w_720,h_1280 swapped for w_360,h_640.
		    for (String imageUrl : imagesSplit) {
 		    	if ((imageUrl.contains("images-a.example") ||
				    imageUrl.contains("images-b.example") ||
				    imageUrl.contains("images-c.example")) &&
				    !imageUrl.contains("?")) {
		    		imageUrl = imageUrl + "?imageView2/2/w/200/q/75";
			    } else if (imageUrl.contains("tximage") && !imageUrl.contains("!cdyt8200")) {
		    		imageUrl = imageUrl + "!cdyt8200";
			    } else if (imageUrl.contains("bdimg")) {
		    		imageUrl = imageUrl.replace("w_720,h_1280", "w_360,h_640");
			    }
		
				ModelTopicImage model = new ModelTopicImage();
				model.setImage(imageUrl);
				// A missing or malformed size pair is caught and ignored, leaving the model's
				// width and height unset.
				if (sizes != null && sizes.length > i) {
					String widthHeightStr = sizes[i];
					try {
						String[] split = widthHeightStr.split(",");
						model.setWidth(Integer.valueOf(split[0]));
						model.setHeight(Integer.valueOf(split[1]));
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				modelTopicImageList.add(model);
				// At most 9 thumbnails are built; with 12 URLs, the loop stops after the ninth.
				if (modelTopicImageList.size() >= 9) {
					break;
				}
				
				i++;
			}
		}
		if (modelTopicImageList != null && modelTopicImageList.size() > 0) {
			int size = modelTopicImageList.size();
			// Column count by image count: 1 gets one column, 2 or 4 get two, and 3 or 5 to 9 get
			// three.
			if (size >= 5 || size == 3) { //三列显示
				imageGridView.setNumColumns(3);
			} else if (size == 2 || size == 4){ //两列显示
				imageGridView.setNumColumns(2);
			} else if (size == 1){
				imageGridView.setNumColumns(1);
			} else {
				imageGridView.setNumColumns(3);
			}
			
			int gridWidth = 0;
			AdapterSNSTopicImageGrid adapterGrid = new AdapterSNSTopicImageGrid(modelTopicImageList, mActivityFrame);
			
			int addWidth = 0;
			// When the topic has a user name, 49 more dp are taken from the screen width for the
			// multi-image cell sizes.
			if (mTopic.getUserName() != null && mTopic.getUserName().length() > 0) {
				addWidth = 49;
			}
			
			// Single-image width comes from the first size pair. 1200x600 is wider than 1.5 times
			// its height, so it gets 75% of the screen. 800x600 gets 180 dp. An unparsed size
			// leaves 0x0, which fails both tests and gets 120 dp.
			if (size == 1) {
				int width = 0, height = 0;
				if (sizes != null && sizes.length > 0) {
					String widthHeightStr = sizes[0];
					try {
						String[] split = widthHeightStr.split(",");
						width = Integer.valueOf(split[0]);
						height = Integer.valueOf(split[1]);
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				
				if (width > height * 1.5) {
					gridWidth = (int) (MethodsUtil.getScreenWidth() * 0.75);
				} else if (width > height){
					gridWidth = (int) (180 * MethodsUtil.getScreenDensity());
				} else {
					gridWidth = (int) (120 * MethodsUtil.getScreenDensity());			
				}
			} else if (size == 2) {
				// Two images share the screen minus (26 + addWidth) dp, capped at 100 dp per cell.
				// Example: screen 1080 px, density 3, addWidth 49: (1080 - 225) / 2 = 427 px,
				// capped to 300 px.
				gridWidth = (int) ((MethodsUtil.getScreenWidth() - (26 + addWidth) * MethodsUtil.getScreenDensity())/ 2);
				if (gridWidth > (int) (100 * MethodsUtil.getScreenDensity())) {
					gridWidth = (int) (100 * MethodsUtil.getScreenDensity());
				}
			} else if (size == 3 || size > 4) {
				// Three or five-plus images split the screen minus (36 + addWidth) dp by three.
				// With 1080 px, density 3 and addWidth 49: (1080 - 255) / 3 = 275 px.
				gridWidth = (int) ((MethodsUtil.getScreenWidth() - (36 + addWidth) * MethodsUtil.getScreenDensity())/ 3);
			} else if (size == 4) {
				// Four images use the two-column formula but cap each cell at 120 dp instead of
				// 100.
				gridWidth = (int) ((MethodsUtil.getScreenWidth() - (26 + addWidth) * MethodsUtil.getScreenDensity())/ 2);
				if (gridWidth > (int) (120 * MethodsUtil.getScreenDensity())) {
					gridWidth = (int) (120 * MethodsUtil.getScreenDensity());
				}
			}
			 
			adapterGrid.setWidth(gridWidth);
			adapterGrid.setMaxHeight();
		    
			// Grid width is the cells plus 10 dp per gap between columns. Three columns of 275 px
			// at density 3 give 825 + 60 = 885 px.
			int imageGridViewWidth = 0;
			if (size == 1) {
				imageGridViewWidth = gridWidth;
			} else if (size == 2 || size == 4) {
				imageGridViewWidth = gridWidth * 2 + (int) (10 * MethodsUtil.getScreenDensity());
			} else if (size == 3 || size > 4) {
				imageGridViewWidth = gridWidth * 3 + (int) (20 * MethodsUtil.getScreenDensity());
			}
			// The cast requires the grid's layout params to be LinearLayout params, or a
			// ClassCastException is thrown here.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageGridView.getLayoutParams();
			layoutParams.width = imageGridViewWidth;
			imageGridView.setLayoutParams(layoutParams);
			adapterGrid.setImageCount(size);
			imageGridView.setAdapter(adapterGrid);
			imageGridView.setVisibility(View.VISIBLE);
			// The preview gets every URL from the topic's raw image string, not the rewritten
			// thumbnails, and is not cut to 9. The tapped position is the start index, and it
			// lines up because the first nine entries keep their order.
			imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mActivityFrame, ActivityRemoteBigImagePreview.class);
					List<String> imageUrls = new ArrayList<>();
					String images = mTopic.getImages();
					String[] split = images.split(";");
					for (String images1 : split) {
						imageUrls.add(images1);
					}
					intent.putExtra("images", (Serializable) imageUrls);
					intent.putExtra("curIndex", position);
					mActivityFrame.startActivity(intent);
				}
			});
		} else {
			imageGridView.setVisibility(View.GONE);
		}
	
		BusinessUtil.setUserFlagView(mTopic.getUserIsSigned(), mTopic.getUserSignLevel(),
				                             mTopic.isUserIsVip(), ivUserFlag);
		if (mTopic.isUserIsVip()) {
			tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			tvNickName.setTextColor(Color.parseColor("#888888"));
		}
		tvNickName.setText(BusinessUtil.getUserRemarkName(this.mTopic.getUserId(), this.mTopic.getUserName()));
		// Sex 0 gets the male icon; any other value gets the female icon.
		if (mTopic.getUserSex() == 0) {
			tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else {
			tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		if (mTopic.getUserCity() != null && mTopic.getUserCity().length() > 0) {
			tvCity.setVisibility(View.VISIBLE);
			// Commas are removed and the city is wrapped in brackets, so "A,B" is shown as "[AB]".
			tvCity.setText("[" + mTopic.getUserCity().replace(",", "") + "]");
		} else {
			tvCity.setVisibility(View.GONE);
		}
		MethodsUtil.setImageViewImageRound(this.mTopic.getUserHead(), ivHead);

		// Every rebind points the reply target back at the topic itself. This includes the rebind
		// after a list response that carries a topic.
		this.replyFloor = 0;
		this.replyContentSimple = mTopic.getContent();
		this.replyUserName = mTopic.getUserName();
		this.replyUserId = mTopic.getUserId();
	}
	
	/**
	 * Hides the favourite icon while the state is unknown or the topic is the user's own;
	 * otherwise shows the icon for state 0 or for any other value. mTopic must be set before this
	 * is called.
	 */
	private void updateFavoriteIconState() {
		int loginId = 0;
		if (BusinessUtil.isBindAccount()) {
			loginId = AccountManager.getInstance().getUserInfo().getId();
		}
		if (this.isFavorite == -1 || loginId == this.mTopic.getUserId()) {
			ivFavorite.setVisibility(View.GONE);
		} else {
			if (isFavorite == 0) {
				ivFavorite.setVisibility(View.VISIBLE);
				ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
			} else {
				ivFavorite.setVisibility(View.VISIBLE);
				ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
			}
		}
	}

	/**
	 * 方法描述：setListeners方法
	 * @see ActivityFrame#setListeners
	 */
	@Override
	protected void setListeners() {
		// Opens the author's profile; does nothing if the topic has not loaded yet.
		if (ivHead != null) {
			ivHead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mTopic == null) {
						return ;
					}
					BusinessUtil.requestPlayerInfo(mActivityFrame, mTopic.getUserId());
				}
			});
		}
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When checkNBPhone returns true, sending stops here.
				if (BusinessUtil.checkNBPhone(mActivityFrame)) {
					return ;
				}

				String contentStr = etContent.getText().toString();
				if (contentStr.length() == 0) {
					MethodsUtil.showToast("请输入评论");
					return;
				}
				MethodsUtil.hideKeybord(mActivityFrame);
				
				startReplyRequest(contentStr);
			}
		});
		
		ivAddBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySearchResultForRecommend.class);
				startActivityForResult(intent, REQUEST_CODE_ADD_BOOK);
			}
		});
		
		// Tapping the reply count points the reply target back at the topic itself; it does
		// nothing if the target already is the topic.
		tvReplyCount.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (replyFloor == 0)
				{
					return;
				}
				replyFloor = 0;
				replyContentSimple = mTopic.getContent();
				replyUserName = mTopic.getUserName();
				replyUserId = mTopic.getUserId();
				etContent.setHint("回复楼主");
				etContent.setText("");
				MethodsUtil.showToast("回复楼主");
			}
		});
		
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter appears from 100 characters and reads e.g. "150/1000"; below 100 it
				// is hidden. This listener does not limit the length.
				int len = etContent.getText().toString().length();
				if (len >= 100) {
					tvLimit.setVisibility(View.VISIBLE);
					tvLimit.setText(len+"/1000");
				} else {
					tvLimit.setVisibility(View.GONE);
				}
			}
		});
		
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button shows once the first visible row is past position 20; the
				// header counts as position 0.
				if (firstVisibleItem > 20) {
					ivTop.setVisibility(View.VISIBLE);
				} else {
					ivTop.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void doLoadData() {
				// Loads the page in pageIndex with a loading spinner as the empty view.
				startRequest(false);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// After the header offset is removed, the header tap gives -1 and footer taps give
				// indexes at or past the list size; the bounds check ignores both.
				position = position - 1; //减去list的表头视图
				if ((position < replys.size() && position >= 0)) {
					ModelRSTopicReply reply = replys.get(position);
					showAddBlackListDialog(reply);
				}
			}
		});
		
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull down always starts again from page 0, so the response replaces the list.
				pageIndex = 0;
				startRequest(true);
			}
		});
		
		tvFavoriteCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityTopicFavoriteList.class);
				intent.putExtra("topicId", topicId);
				intent.putExtra("sns", 2);
				startActivity(intent);
			}
		});
		
		tvDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle goes by the current label text. 10000 lines lifts the 8-line limit
				// set by checkContentLen.
				if (tvDisplay.getText().equals("展开全部")) {
					tvComment.setMaxLines(10000);
					tvDisplay.setText("收 起");
				} else {
					tvComment.setMaxLines(8);
					tvDisplay.setText("展开全部");
				}
			}
		});
		
		llBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the book and fires a click-count task that has no listener.
				BusinessUtil.requestBookInfo(mActivityFrame, mTopic.getBookId());
				HttpAddClickBookCount.runTask(mTopic.getId(), null);
			}
		});
		
		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching sort order during a list request is refused so two requests cannot
				// overlap.
				if (isRequesting) {
					MethodsUtil.showToast("正在请求中,请稍候再试");
					return ;
				}
				int replySort = 0;
				// Stored 1 becomes 0 and anything else becomes 1; the label and icon are changed
				// to match before the value is saved.
				int replySortNow = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
				if (replySortNow == 1) {
					tvOrder.setText("切为正序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
				} else {
					replySort = 1;
					tvOrder.setText("切为倒序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
				}
				PreferencesUtil.getInstance(mActivityFrame).putInt("replySort", replySort);
				// With replies loaded, the list first scrolls to the top and the simulated pull
				// down is posted 100 ms later; with an empty list it runs at once.
				if (replys.size() > 0) {
					listView.setSelection(0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullRefreshView.simulatePullDown();
						}
					}, 100);
				} else {
					pullRefreshView.simulatePullDown();
				}
			}
		});
		
		ivTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});
		
		ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTopicMoreOpDialog();
			}
		});
		
		ivFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens while the state is unknown (-1).
				if (isFavorite == 0) {
					startFavoriteRequest();
				} else if (isFavorite == 1) { //取消收藏
					startCancelFavoriteRequest();
				}
			}
		});
		
		tvUsefulCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The topic author is sent to the list of voters; everyone else gets the vote
				// popup.
				if (BusinessUtil.isBindAccount()) {
					ModelUserInfo user = AccountManager.getInstance().getUserInfo();
					int userId = user.getId();
					if (userId == mTopic.getUserId()) {
						Intent intent = new Intent(mActivityFrame, ActivityTopicUsefulPlayerList.class);
						intent.putExtra("topicId", mTopic.getId());
						startActivity(intent);
						return ;
					}
				}
				showUsefulOpDialog();
			}
		});
	}

	/**
	 * 方法描述：setAdapters方法
	 * @see ActivityFrame#setAdapters
	 */
	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	/**
	 * 方法描述：initOver方法
	 * @see ActivityFrame#initOver
	 */
	@Override
	protected void initOver() {
		pullRefreshView.simulatePullDown();
	}

	/**
	 * 方法描述：回复
	 */
	private void startReplyRequest(String contentStr) {
		// Cancelling the progress dialog sets the handle to null, so a late response fails the
		// identity check and is ignored.
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpAddRSTopicReply = null;
			}
		});
		// Sends the optional attached book, the text, and the current reply target (floor, topic
		// id, user, and the quoted content).
		mHttpAddRSTopicReply = HttpAddRSTopicReply.runTask(mBook, contentStr, replyFloor, "" + topicId, replyUserId, replyUserName, replyContentSimple, new HttpRequestBaseTask.OnHttpRequestListener<ModelRSTopicReply>() {
			
			@Override
			public void responseSuccess(ModelRSTopicReply entity, HttpRequestBaseTask<ModelRSTopicReply> task) {
				// The new reply is appended at the end of the loaded list whatever the sort order
				// is. The input, the attached book and the add-book icon are reset, but the reply
				// target is kept.
				if (!isFinishing()) {
					if (mHttpAddRSTopicReply != task) {
						return ;
					}
					
					replys.add(entity);
					adapter.notifyDataSetChanged();
					etContent.setText("");
					dismissProgressDialog();
					MethodsUtil.showToast("回复成功");
					mBook = null;
					ivAddBook.setImageResource(R.drawable.icon_add_book);
				}
			}
			
			// This listener does its work in the two-argument success variant; this one is left
			// empty.
			@Override
			public void responseSuccess(ModelRSTopicReply object) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (!isFinishing()) {
					if (mHttpAddRSTopicReply != tag) {
						return ;
					}
					
					dismissProgressDialog();
					// An error dialog appears only when the failure carries a non-empty message.
					if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
					}
				}
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				if (!isFinishing()) {
					if (mHttpAddRSTopicReply != tag) {
						return ;
					}
					
					dismissProgressDialog();
					if (e != null) {
						// The dialog shows the exception's class, not its message.
						String msg = "发布失败," + e.getClass();
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
					}
				}
			}
		});
	}
	
	/**
	 * 方法描述：获取回复列表
	 */
	private void startRequest(boolean isPullOrChangeSortRequest) {
		// Only one list request runs at a time; later calls are dropped, not queued.
		if (isRequesting) {
			return ;
		}
		// flag is 1 only when the screen was opened without a topic object.
		int flag = 0;
		if (mTopic != null) {
			flag = 0;
		} else {
			flag = 1;
		}
		
		// Pulls and sort changes show no empty view; load-more shows a loading spinner instead.
		if (isPullOrChangeSortRequest) {
			listView.setEmptyViewNone();
		} else {
			listView.setEmptyViewPbLoading();
		}
		
		isRequesting = true;
		// Pages hold 20 replies.
		HttpGetRSTopicReplyList.runTask(pageIndex, 20, topicId, flag, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRSTopicReply>>() {
			
			@Override
			public void responseSuccess(List<ModelRSTopicReply> entity, HttpRequestBaseTask<List<ModelRSTopicReply>> task) {
				HttpGetRSTopicReplyList httpGetRSTopReplyList = (HttpGetRSTopicReplyList) task;
				// Binding a topic from the response reruns setValuesForViews, which also points
				// the reply target back at the topic.
				if (httpGetRSTopReplyList.getTopic() != null) {
					mTopic = httpGetRSTopReplyList.getTopic();
					setValuesForViews();
				}
				if (httpGetRSTopReplyList.getIsFavorite() != -1) {
					isFavorite = httpGetRSTopReplyList.getIsFavorite();
				}
				
				if (httpGetRSTopReplyList.getIsFavorite() != -1) {
					updateFavoriteIconState();
				}
				// A full page of 20 keeps the load-more footer; 13 items means the last page, so
				// the footer is removed.
				if (entity.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
				
				// A refresh sets pageIndex to 0, so page 0's response clears old rows; pageIndex
				// then becomes 1 for the next load-more.
				if (pageIndex == 0) {
					replys.clear();
				}
				replys.addAll(entity);
				adapter.notifyDataSetChanged();
				pageIndex++;
				listView.setEmptyViewNone();
				pullRefreshView.onHeaderRefreshComplete();
				// The collapse check is triggered by the first successful response;
				// checkContentLen runs it only once.
				checkContentLen();
				isRequesting = false;
			}
			
			@Override
			public void responseSuccess(List<ModelRSTopicReply> object) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				// On failure pageIndex is left as it was, so the retry asks for the same page.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
		});
	}
	
	/**
	 * Choosing the floor that is already targeted does nothing. Otherwise the target moves to that
	 * reply, the draft is cleared and the hint shows the floor number.
	 */
	public void updateReplyFloor(ModelRSTopicReply reply) {
		if (replyFloor == reply.getFloor()) {
			return ;
		}
		replyFloor = reply.getFloor();
		replyContentSimple = reply.getContent();
		replyUserName = reply.getUserName();
		replyUserId = reply.getUserId();
		etContent.setText("");
		etContent.setHint("回复" + replyFloor + "楼");
		MethodsUtil.showToast("回复" + replyFloor + "楼");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CONV) {
			if (resultCode == RESULT_OK) {
				// Expects a non-null result intent that carries the reply whenever the result is
				// RESULT_OK.
				ModelRSTopicReply topicReply = (ModelRSTopicReply) data.getSerializableExtra("reply");
				updateReplyFloor(topicReply);
			}
		} else if (requestCode == REQUEST_CODE_ADD_BOOK) {
			if (resultCode == RESULT_OK) {
				// The chosen book's cover replaces the add-book icon until a reply is sent.
				mBook = (ModelBook) data.getSerializableExtra(BOOK);
				MethodsUtil.setBookCoverImage(mBook.getBookName(), mBook.getBookCover(), ivAddBook);
			}
		}
	}
	
	/**
	 * Builds a per-reply menu. Conversation is hidden for replies whose reply floor is 0.
	 * Blacklist is shown only to the topic author, for someone else's reply. Delete is shown for
	 * the user's own reply or to user id 4. Copy is always shown.
	 */
	private void showAddBlackListDialog(final ModelRSTopicReply reply) {
		boolean isThreadhost = false;
		
		ModelUserInfo user = AccountManager.getInstance().getUserInfo();
		if (user != null) {
			if (user.getId() == mTopic.getUserId()) {
				isThreadhost = true;
			}
		}
		
		boolean isTopicReplyOwned = false;
		if (user != null && user.getId() == reply.getUserId()) {
			isTopicReplyOwned = true;
		}
		
		boolean showOp = false;
		// isThreadhost can only be true when user is non-null, so user is safe to read here.
		if (isThreadhost && user.getId() != reply.getUserId()) {
			showOp = true;
		}
		
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		// The dialog is the screen width less 40 dp.
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(contentView, params);
		dialog.setCanceledOnTouchOutside(false);
		final TextView tvConversation = (TextView) contentView.findViewById(R.id.tvConversation);
		View ivLine1 = contentView.findViewById(R.id.ivLine1);
		if (reply.getReplyFloor() == 0) {
			tvConversation.setVisibility(View.GONE);
			ivLine1.setVisibility(View.GONE);
		} 
		tvConversation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The conversation screen's result comes back under REQUEST_CODE_CONV and goes to
				// updateReplyFloor.
				Intent intent = new Intent(mActivityFrame, ActivityRSTopicReplyConversation.class);
				intent.putExtra("reply", reply);
				startActivityForResult(intent, REQUEST_CODE_CONV);
			}
		});
		
		TextView tvAddBlackList = (TextView) contentView.findViewById(R.id.tvAddBlackList);
		View ivLine2 = contentView.findViewById(R.id.ivLine2);
		if (showOp == false) {
			tvAddBlackList.setVisibility(View.GONE);
			ivLine2.setVisibility(View.GONE);
		}
		tvAddBlackList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String name = reply.getUserName();
				String message = "你确定要将\"" + name + "\"加入黑名单吗?";
				// Cancel is the first button and has no listener; only confirm starts the request.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "取消", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAddBlackListRequest(reply);
					}
				}, true);
			}
		});
		
		TextView tvDelComment = (TextView) contentView.findViewById(R.id.tvDelComment);
		View ivLine3 = contentView.findViewById(R.id.ivLine3);
		if (!(isTopicReplyOwned || (user != null && user.getId() == 4))) {
			tvDelComment.setVisibility(View.GONE);
			ivLine3.setVisibility(View.GONE);
		} else {
			tvDelComment.setVisibility(View.VISIBLE);
			ivLine3.setVisibility(View.VISIBLE);
			tvDelComment.setText("删除此楼");
		}
		
		tvDelComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String msg = "你确定要将 " + reply.getFloor() + " 楼的回复删除吗?\n\n删除后将无法恢复!";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDeleteReply(reply);
					}
				}, true);
			}
		});
		
		TextView tvCopy = (TextView) contentView.findViewById(R.id.tvCopy);
		View ivLine5 = contentView.findViewById(R.id.ivLine5);
		tvCopy.setVisibility(View.VISIBLE);
		ivLine5.setVisibility(View.VISIBLE);
		tvCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the reply text as plain text through the system clipboard.
				dialog.dismiss();
				//获取剪贴板管理器：
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 创建普通字符型ClipData
				ClipData mClipData = ClipData.newPlainText("content", "" + reply.getContent());
				// 将ClipData内容放到系统剪贴板里。
				cm.setPrimaryClip(mClipData);
				MethodsUtil.showToast("已复制");
			}
		});
		
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	private void startAddBlackListRequest(final ModelRSTopicReply reply) {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpAddBlackList = null;
			}
		});
		// On success the user id is also added to GlobalManager's blacklist, and the server's text
		// is shown.
		mHttpAddBlackList = HttpAddBlackList.runTask(reply.getUserId(), 0, 0, 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String entity, HttpRequestBaseTask<String> task) {
				// This callback checks the task handle before isFinishing, the reverse of the
				// reply and delete callbacks.
				if (task != mHttpAddBlackList) {
					return ;
				}
				
				if (!isFinishing()) {
					GlobalManager.getInstance().addToBlackList(reply.getUserId());
					dismissProgressDialog();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + entity, "知道了", null, true);
				}
			}
			
			@Override
			public void responseSuccess(String object) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (tag != mHttpAddBlackList) {
					return ;
				}
				if (!isFinishing()) {
					dismissProgressDialog();
				}
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				if (tag != mHttpAddBlackList) {
					return ;
				}
				if (!isFinishing()) {
					dismissProgressDialog();
				}
			}
		});
	}
	
	/**
	 * No task handle is kept and the dialog has no cancel listener; success is handled in the
	 * single-argument variant, which sets the state to 1 and shows the filled icon.
	 */
	private void startFavoriteRequest() {
		showProgressDialog("正在发送请求...", null);
		HttpFavoriteRSTopic.runTask(topicId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String entity, HttpRequestBaseTask<String> task) {
				
			}
			
			@Override
			public void responseSuccess(String object) {
				dismissProgressDialog();
				isFavorite = 1;
				ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
				MethodsUtil.showToast("" + object);
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				dismissProgressDialog();
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Mirror of startFavoriteRequest: success sets the state to 0 and shows the empty icon.
	 */
	private void startCancelFavoriteRequest() {
		showProgressDialog("正在发送请求...", null);
		HttpCancelFavoriteRSTopic.runTask(topicId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String entity, HttpRequestBaseTask<String> task) {
				
			}
			
			@Override
			public void responseSuccess(String object) {
				dismissProgressDialog();
				isFavorite = 0;
				ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
				MethodsUtil.showToast("" + object);
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				dismissProgressDialog();
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * On success the topic's list position goes back to the caller with RESULT_OK and the screen
	 * closes.
	 */
	private void startDeleteTopicRequest(String reason) {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				nHttpDeleteRSTopic = null;
			}
		});
		nHttpDeleteRSTopic = HttpDeleteRSTopic.runTask(topicId, reason, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String entity, HttpRequestBaseTask<String> task) {
				if (isFinishing()) {
					return ;
				}
				if (task != nHttpDeleteRSTopic) {
					return ;
				}
				dismissProgressDialog();
				Intent intent = new Intent();
				intent.putExtra(TOPIC_POS, topicPos);
				setResult(RESULT_OK, intent);
				finish();
				MethodsUtil.showToast("" + entity);
			}
			
			@Override
			public void responseSuccess(String object) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (isFinishing()) {
					return ;
				}
				if (tag != nHttpDeleteRSTopic) {
					return ;
				}
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + failed.getValue(),  "知道了", null, true);
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return ;
				}
				if (tag != nHttpDeleteRSTopic) {
					return ;
				}
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + e.getMessage(),  "知道了", null, true);
			}
		});
	}
	
	/**
	 * 方法描述：checkContentLen方法
	 */
	private void checkContentLen() {
		if (contentLenChecked) {
			return ;
		}
		contentLenChecked = true;
		
		// The line count is read 100 ms later because a TextView reports 0 lines before it is laid
		// out. More than 8 lines collapses the text to 8 and shows the expand toggle.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (tvComment.getLineCount() > 8) {
					tvComment.setMaxLines(8);
					tvDisplay.setVisibility(View.VISIBLE);
				}
			}
		}, 100);
	}
	
	/**
	 * 方法描述：删除评论
	 */
	private void startDeleteReply(final ModelRSTopicReply reply) {
		// On success the same reply object is removed from the shared list.
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpDeleteRSTopicReply = null;
			}
		});
		mHttpDeleteRSTopicReply = HttpDeleteRSTopicReply.runTask(reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			
			@Override
			public void responseSuccess(String entity, HttpRequestBaseTask<String> task) {
				if (!isFinishing()) {
					if (mHttpDeleteRSTopicReply != task) {
						return ;
					}
					// List.remove uses equals, so the reply from the dialog must match an entry in
					// replys.
					replys.remove(reply);
					adapter.notifyDataSetChanged();
					dismissProgressDialog();
					MethodsUtil.showToast("删除成功");
				}
			}
			
			@Override
			public void responseSuccess(String object) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (!isFinishing()) {
					if (mHttpDeleteRSTopicReply != tag) {
						return ;
					}
					dismissProgressDialog();
					if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
					}
				}
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				if (!isFinishing()) {
					if (mHttpDeleteRSTopicReply != tag) {
						return ;
					}
					dismissProgressDialog();
					if (e != null) {
						String msg = "删除失败," + e.getClass();
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
					}
				}
			}
		});
	}
	
	private void showTopicMoreOpDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.readsns_view_dialog_topic_more_op, null);
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(contentView, params);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvDelete = (TextView) contentView.findViewById(R.id.tvDelete);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
		TextView tvCopy = (TextView) contentView.findViewById(R.id.tvCopy);
		ImageView ivLine = (ImageView) contentView.findViewById(R.id.ivLine);
		
		// Copy is offered only to the topic author; other users, including id 4, see only delete.
		if (BusinessUtil.isBindAccount() && mTopic.getUserId() == AccountManager.getInstance().getUserInfo().getId()) {
			tvCopy.setVisibility(View.VISIBLE);
			ivLine.setVisibility(View.VISIBLE);
		} else {
			tvCopy.setVisibility(View.GONE);
			ivLine.setVisibility(View.GONE);
		}
		
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Here confirm is the first button and carries the listener, the reverse of the
				// order used in the reply menu.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要删除此帖吗?", "确定",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete is sent with an empty reason.
						startDeleteTopicRequest("");
					}
				}, "取消", null, true);
			}
		});
		tvCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 得到剪贴板管理器
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(mTopic.getTitle() + "\n" + mTopic.getContent());
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "已复制到粘贴板", "知道了", null, true);
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showUsefulOpDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_4);
		View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.readsns_view_dialog_useful, null);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int[] location = new int[2];
		tvUsefulCount.getLocationOnScreen(location);
		// Top-left gravity makes x and y offsets from the window's corner. With the counter at
		// (600, 1500), a 72 px status bar and density 3: y = 1500 - 72 - 144 = 1284 and x = 600 -
		// 213 = 387.
		dialog.getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.TOP;
		int y = (int) (location[1] - MethodsUtil.getStatusBarHeight(mActivityFrame) - 48 * MethodsUtil.getScreenDensity());
		dialog.getWindow().getAttributes().y = y;

		int x = (int) (location[0] - 71 * MethodsUtil.getScreenDensity());
		dialog.getWindow().getAttributes().x = x;
		
		dialog.setCanceledOnTouchOutside(true);
		View llUseless = contentView.findViewById(R.id.llUseless);
		View llUseful = contentView.findViewById(R.id.llUseful);
		// This local shadows the header field of the same name and shows the counts inside the
		// popup.
		TextView tvUsefulCount = (TextView) contentView.findViewById(R.id.tvUsefulCount);
		tvUsefulCount.setText("" + mTopic.getUsefulCount());
		TextView tvUselessCount = (TextView) contentView.findViewById(R.id.tvUselessCount);
		tvUselessCount.setText("" + mTopic.getUselessCount());

		ImageView ivUseful = (ImageView) contentView.findViewById(R.id.ivUseful);
		ImageView ivUseless = (ImageView) contentView.findViewById(R.id.ivUseless);
		// The stored vote is captured once and passed to both options as the old value.
		final int usefluResult = PreferencesUtilTopicUsefull.getInstance(mActivityFrame).getInt(""+mTopic.getId(), -1);
		if (usefluResult == 0) {
			ivUseless.setBackgroundResource(R.drawable.icon_useless_1);
		} else if (usefluResult == 1) {
			ivUseful.setBackgroundResource(R.drawable.icon_praise_1);
		} else {
			ivUseful.setBackgroundResource(R.drawable.icon_praise);
		}

		llUseful.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSetUsefullRequest(1, usefluResult);
				dialog.dismiss();
			}
		});
		llUseless.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSetUsefullRequest(0, usefluResult);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 方法描述：startSetUsefullRequest方法
	 */
	private void startSetUsefullRequest(final int result, final int oldUseful) {
		// Voting the same way again does nothing. The counts are changed locally first. From no
		// vote (-1): useful adds 1 to useful, useless adds 1 to useless. From useless (0): useless
		// -1, useful +1. From useful (1): useful -1, useless +1. Example: 10 useful, 3 useless,
		// old 0 becomes 11 and 2.
		if (result == oldUseful) {
			return ;
		}
		int usefulMod = 0;
		int uselessMod = 0;
		if (oldUseful == -1) {
			if (result == 0) {
				uselessMod = 1;
			} else if (result == 1) {
				usefulMod = 1;
			}
		} else if (oldUseful == 0) { //之前是没用
			uselessMod = -1;
			usefulMod = 1;
		} else { //之前是有用
			usefulMod = -1;
			uselessMod = 1;
		}

		mTopic.setUsefulCount(mTopic.getUsefulCount() + usefulMod);
		mTopic.setUselessCount(mTopic.getUselessCount() + uselessMod);

		// The header counter then shows the count for the side just chosen, with its highlighted
		// icon.
		if (result == 0) {
			tvUsefulCount.setText("" + mTopic.getUselessCount());
			tvUsefulCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_useless_1, 0, 0, 0);
		} else if (result == 1) {
			tvUsefulCount.setText("" + mTopic.getUsefulCount());
			tvUsefulCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_1, 0, 0, 0);
		}
		// The reply count is written back unchanged.
		tvReplyCount.setText("" + mTopic.getReplyCount());

		// The vote is saved before the request. A failure or exception puts the old vote back in
		// preferences, but the changed counts and label stay as they are.
		PreferencesUtilTopicUsefull.getInstance(mActivityFrame).putInt(""+mTopic.getId(), result);
		HttpSetTopicUseful.runTask(mTopic.getId(), result, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {

			}

			@Override
			public void responseSuccess(String object) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				PreferencesUtilTopicUsefull.getInstance(mActivityFrame).putInt(""+mTopic.getId(), oldUseful);
			}

			@Override
			public void responseException(Exception e, Object tag) {
				PreferencesUtilTopicUsefull.getInstance(mActivityFrame).putInt(""+mTopic.getId(), oldUseful);
			}
		});
	}
}
