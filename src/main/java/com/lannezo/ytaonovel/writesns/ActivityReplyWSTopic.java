/*
 * Shows one writing-community topic with its paged reply list, and lets the user reply, praise,
 * favorite, copy, delete, pin or feature it. The topic comes either as a serialized extra or, when
 * only an id is passed, from the first reply-list response, which then fills the list header
 * through setValuesForViews. Replies load in pages of 20 through startRequest, which the pull-down
 * refresh, the load-more footer and the sort toggle all feed. Every write action follows one
 * pattern: show a progress dialog, keep the running task in a field, and ignore any callback whose
 * task no longer matches that field. The fields replyFloor, replyUserId, replyUserName and
 * replyContentSimple hold the current reply target that startReplyRequest sends.
 */
package com.lannezo.ytaonovel.writesns;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lannezo.ytaonovel.activity.ActivityTopicPraiseList;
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
import com.lannezo.ytaonovel.model.ModelTopicImage;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityReplyWSTopic extends ActivityFrame
{
	/**
	 * Intent extra keys read in initValues; TOPIC_POS is also put into the result Intent when the
	 * topic is deleted, so the caller can find its row.
	 */
	public final static String TOPIC_POS = "topicPos";
	public final static String TOPIC = "topic";
	public final static String TOPIC_ID = "topicId";
	private LoadMoreListView listView;
	private PullToRefreshView pullRefreshView;
	
	private ImageView ivUserFlag;
	private MyGridView imageGridView;
	private ImageView ivHead;
	private TextView tvNickName;
	private TextView tvCity;
	private TextView tvHot;
	private TextView tvTop;
	private TextView tvSticky;
	
	private ImageView ivMore;
	/**
	 * List position of the topic in the caller, -1 when not given; only used to report it back
	 * after a delete.
	 */
	private int topicPos;
	private ModelWSTopic mTopic;
	/**
	 * Id used for all list, praise, favorite and delete requests; taken from the serialized topic
	 * when present, otherwise from the TOPIC_ID extra, which defaults to 0.
	 */
	private int topicId;
	private TextView tvComment;
	private TextView tvDisplay;
	private TextView tvPublishTime;
	private TextView tvReplyCount;
	private TextView tvPraiseCount;
	private TextView tvFavoriteCount;
	private EditText etContent;
	private TextView tvOrder;
	private ImageView ivTop;
	/**
	 * Guards startRequest so only one list request runs at a time; every response path resets it
	 * to false, and the sort toggle and header refresh check it too.
	 */
	private boolean isRequesting;
	/**
	 * Zero-based page sent with each list request; a value of 0 makes the next success clear the
	 * list, and each success advances it by one.
	 */
	private int pageIndex = 0;
	/**
	 * Reply order sent to the server: 2 is shown as "most liked", 1 as reverse order and 0 as
	 * forward order; the sort button cycles 2, 0, 1, 2.
	 */
	private int replySort = 2;
	private AdapterWSTopicReplyList adapter;
	/**
	 * Backing list of the adapter; the header view occupies list position 0, so reply i sits at
	 * list position i + 1.
	 */
	private List<ModelWSTopicReply> replys;
	private Button btnSend;
	private TextView tvLimit;
	/**
	 * Each task field holds the request in flight; a progress-dialog cancel sets it to null so
	 * late callbacks fail the identity check and are dropped.
	 */
	private HttpAddWSTopicReply mAddWSTopicReplyTask;
	private HttpDeleteWSTopic nHttpDeleteWSTopic;
	private HttpSetWSTopicTop mHttpSetWSTopicTop;
	private HttpSetWSTopicEssence mHttpSetWSTopicEssence;
	private HttpAddBlackList mHttpAddBlackList;
	private HttpDeleteWSTopicReply mHttpDeleteWSTopicReply;
	/**
	 * Reply target: floor 0 means the topic owner, any other value is the floor number of the
	 * reply being answered; these four fields go straight into the add-reply request.
	 */
	private int replyFloor;
	private String replyContentSimple;
	private String replyUserName;
	private int replyUserId;
	/**
	 * Set once so the eight-line collapse check runs only after the first successful list load.
	 */
	private boolean contentLenChecked;
	private TextView tvInviteReply;

	private ImageView ivFavorite;
	/**
	 * Only the list response and the two favorite requests change this value; while it stays -1
	 * the favorite icon remains hidden.
	 */
	private int isFavorite = -1;//-1 未知 0 ：未被收藏   1：已经被收藏
	
	/**
	 * Request code for the conversation screen; its OK result carries the reply to answer next.
	 */
	public final static int REQUEST_CODE_CONV = 17;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_topic_reply);
	}

	@Override
	protected void initValues() {
		topicPos = getIntent().getIntExtra(TOPIC_POS, -1);
		// May be null when the caller passes only TOPIC_ID; startRequest then asks the server for
		// the topic content.
		mTopic = (ModelWSTopic) getIntent().getSerializableExtra(TOPIC);
		if(mTopic != null){
			topicId = mTopic.getId();
		}else{
			topicId = getIntent().getIntExtra(TOPIC_ID, 0);
		}
		replys = new ArrayList<ModelWSTopicReply>();
		// The adapter wraps the same list object, so later edits to replys show up after
		// notifyDataSetChanged.
		adapter = new AdapterWSTopicReplyList(replys, mActivityFrame);
	}

	@Override
	protected void initViews() {

		ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		etContent = (EditText) findViewById(R.id.etContent);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		btnSend = (Button) findViewById(R.id.btnSend);
		ivTop = (ImageView) findViewById(R.id.ivTop);
		tvLimit = (TextView) findViewById(R.id.tvLimit);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		// Pull-down refresh is on and the pull-up load is off, because loading more pages goes
		// through the list's load-more footer instead.
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);
		
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.writesns_view_topic_reply_list_header, null);
		imageGridView = (MyGridView) view.findViewById(R.id.imageGridView);
		tvComment = (TextView) view.findViewById(R.id.tvComment);
		tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
		tvPraiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
		tvReplyCount = (TextView) view.findViewById(R.id.tvReplyCount);
		tvFavoriteCount = (TextView) view.findViewById(R.id.tvFavoriteCount);
		tvNickName = (TextView) view.findViewById(R.id.tvDevice);
		tvCity = (TextView) view.findViewById(R.id.tvCity);
		ivHead = (ImageView) view.findViewById(R.id.ivHead);
		ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
		tvDisplay = (TextView) view.findViewById(R.id.tvDisplay);
		tvHot = (TextView) view.findViewById(R.id.tvHot);
		tvTop = (TextView) view.findViewById(R.id.tvTop);
		tvSticky = (TextView) view.findViewById(R.id.tvSticky);
		tvInviteReply = (TextView)view.findViewById(R.id.tvInviteReply);
		
		listView.addHeaderView(view);
	}

	@Override
	protected void setValuesForViews() {

		//一级页面传过来的值，有可能是空
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("回复列表");
		// The sort label is set before the null check so it is correct even while the topic is
		// still loading.
		if(replySort == 2){
			tvOrder.setText("点赞最多");
		}else if(replySort == 1){
			tvOrder.setText("倒 序");
		}else if(replySort == 0){
			tvOrder.setText("正 序");
		}
		
		// Without a topic there is nothing else to fill; the list response calls this method again
		// when it delivers one.
		if(mTopic == null){
			return;
		}
		
		// Stays 0 for users who have not bound an account, so the owner check below can only match
		// a bound user.
		int curUserId = 0;
		if(BusinessUtil.isBindAccount()){
			ModelUserInfo ui = AccountManager.getInstance().getUserInfo();
			curUserId = ui.getId();
		}
		
		//canCopy:是否能复制（0.不能，1.能）         4.管理员
		if(mTopic.getUserId() == curUserId || curUserId == 4 || mTopic.getCanCopy() == 1){
			// The more-options button shows for the owner, for user id 4 and for any topic that
			// allows copying; otherwise it stays hidden.
			ivMore.setVisibility(View.VISIBLE);
		}else{
			ivMore.setVisibility(View.GONE);
		}
		
		updateFavoriteIconState();
		
		String content = mTopic.getContent();
		// HTML content gets clickable links and wider spacing (10 times the density, for example
		// 30 px at density 3); plain text gets 4 times the density and no movement method.
		if(mTopic.getIsHtml() == 1){
			tvComment.setText(Html.fromHtml(content));
			tvComment.setLineSpacing(MethodsUtil.getScreenDensity() * 10, 1.0f);
			tvComment.setMovementMethod(LinkMovementMethod.getInstance()); 
		}else{
			tvComment.setText(content);
			tvComment.setMovementMethod(null);
			tvComment.setLineSpacing(MethodsUtil.getScreenDensity() * 4, 1.0f);

		}
		// Counts are prefixed with an empty string so setText receives text and never an int
		// resource id.
		tvPublishTime.setText(MethodsUtil.formatTimeToString(mTopic.getCreatetime()));
		tvPraiseCount.setText("" + mTopic.getPraiseCount());
		tvReplyCount.setText("" + mTopic.getReplyCount());
		tvFavoriteCount.setText("" + mTopic.getFavoriteCount());
		
		// Sizes arrive as semicolon-separated "width,height" pairs in the same order as the image
		// URLs, e.g. "800,600;400,900".
		String imageSizes = mTopic.getImageSize();
		String[] imageSizesArr = null;
		if(imageSizes != null && imageSizes.length() > 0){
			imageSizesArr = imageSizes.split(";");
		}
		
		// URLs are semicolon-separated; each one is rewritten to a smaller-sized variant by host
		// before it goes into the grid model.
		String images = mTopic.getImages();
		List<ModelTopicImage> imageStrs = null;
		if(images != null && images.length() > 0){
			imageStrs = new ArrayList<ModelTopicImage>();
			String[] imagesArr = images.split(";");
			int index = 0;
			for (String imageStr : imagesArr) {
				// URLs from these hosts gain a size query only when they have no query yet, so an
				// existing one is not doubled.
				if((imageStr.contains("img1.example") 
						|| imageStr.contains("img2.example")
								|| imageStr.contains("img3.example")) && !imageStr.contains("?")){
					imageStr = imageStr + "?imageView2/2/w/200/q/75";
				}else if(imageStr.contains("tximage") && !imageStr.contains("!cdyt8200")){
					imageStr = imageStr + "!cdyt8200";
				}else if(imageStr.contains("bdimg")){
					imageStr = imageStr.replace("w_720,h_1280", "w_360,h_640");
				}
				ModelTopicImage img = new ModelTopicImage();
				img.setImage(imageStr);
				// A missing or broken size pair leaves the image's width and height unset rather
				// than stopping the loop, because the exception is caught per image.
				if(imageSizesArr != null && imageSizesArr.length > index){
					String temp = imageSizesArr[index];
					try {
						String[] size = temp.split(",");
						img.setWidth(Integer.valueOf(size[0]));
						img.setHeight(Integer.valueOf(size[1]));
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				imageStrs.add(img);
				// The grid holds at most nine images; the break comes before index++, which only
				// matters for the next pass, so no size is skipped.
				if(imageStrs.size() >= 9){
					break;
				}
				index++;
			}
		}
		if(imageStrs != null && imageStrs.size() > 0){
			int column = imageStrs.size();
			// Column choice: 1 image gives 1 column, 2 or 4 give 2 columns, 3 and 5 to 9 give 3
			// columns.
			if(column >= 5 || column == 3){
				//九宫格  或者 怕行的显示占比比较大的，就采用每行显示三个的模式
				imageGridView.setNumColumns(3);
			}else if(column == 2 || column == 4){
				imageGridView.setNumColumns(2);
			}else if(column == 1){
				imageGridView.setNumColumns(1);
			}else{
				imageGridView.setNumColumns(3);
			}
			// This local adapter is the image-grid adapter and shadows the reply-list field of the
			// same name within this block.
			AdapterSNSTopicImageGrid adapter = new AdapterSNSTopicImageGrid(imageStrs, mActivityFrame);
			
			// count is extra reserved width in dp, 49 when a user name is shown and 0 otherwise,
			// and it is subtracted from the screen width before the space is split.
			int width = 0;
			int count = 0;
			if(mTopic.getUserName() != null && mTopic.getUserName().length() > 0){
				//有用户名，文字比较多，需要使用的空间就要大一些
				count = 49;
			}
			// With one image the cell width depends on its shape, read from the first size pair.
			if(column == 1){
				//当数量为1的时候，布局的宽度是不固定的，另外，头像说明部分也不会占用图片的宽度
				//根据是横的长图还是竖的长图分别处理
				int picWidth = 0;
				int picHeight = 0;
				// If the pair is "800" with no comma, picWidth becomes 800 before size[1] throws,
				// picHeight is reset to 0, and the image is then treated as a wide one.
				if(imageSizesArr != null && imageSizesArr.length > 0){
					String temp = imageSizesArr[0];
					try {
						String[] size = temp.split(",");
						picWidth = Integer.valueOf(size[0]);
						picHeight = Integer.valueOf(size[1]);
					} catch (Exception e) {
						e.fillInStackTrace();
						picHeight = 0;
					}
				}
				// Example on a 1080 px screen at density 3: 1200x600 is wider than 1.5 times 600,
				// so it gets 810 px; 800x600 gets 540 px; 600x800 gets 360 px.
				if(picWidth > picHeight * 1.5){
					//横向长图，宽度占据屏幕宽度的四分之三
					width = (int)(MethodsUtil.getScreenWidth() * 0.75);
				}else if (picWidth > picHeight){
					//横向图片
					width = (int)(MethodsUtil.getScreenDensity() * 180);
				}else{
					//竖向图片
					width = (int)(MethodsUtil.getScreenDensity() * 120);
				}
			}else if(column == 2){
				// Example at 1080 px and density 3 with a user name: (1080 - 75 * 3) / 2 = 427 px,
				// then capped at 100 dp, which is 300 px.
				width = (int)((MethodsUtil.getScreenWidth() - (count + 26) * MethodsUtil.getScreenDensity()) / 2.0f);
				if(width > (int)(MethodsUtil.getScreenDensity() * 100)){
					width = (int)(MethodsUtil.getScreenDensity() * 100);
				}
			}else if(column == 4){
				// Same split as two columns but capped at 120 dp, so four images form a 2x2 block
				// with larger cells.
				width = (int)((MethodsUtil.getScreenWidth() - (count + 26) * MethodsUtil.getScreenDensity()) / 2.0f);
				if(width > (int)(MethodsUtil.getScreenDensity() * 120)){
					width = (int)(MethodsUtil.getScreenDensity() * 120);
				}
			}else if(column == 3 || column >= 5){
				// Example at 1080 px and density 3 with a user name: (1080 - 85 * 3) / 3 = 275 px
				// per cell.
				width = (int)((MethodsUtil.getScreenWidth() - (count + 36) * MethodsUtil.getScreenDensity()) / 3.0f);
			}
			// The adapter receives the cell width before the grid is sized; width is then reused
			// for the whole grid width.
			adapter.setWidth(width);
			adapter.setMaxHeight();
			
			if(column == 1){
				//do nothing
			}else if(column == 2 || column == 4){
				// Grid width is the cells plus 10 dp of gaps per column gap, e.g. 300 * 2 + 30 =
				// 630 px at density 3.
				width = (int)(width * 2 + MethodsUtil.getScreenDensity() * 10);
			}else if(column == 3 || column >= 5){
				// Three cells plus two 10 dp gaps, e.g. 275 * 3 + 60 = 885 px at density 3.
				width = (int)(width * 3 + MethodsUtil.getScreenDensity() * 20);
			}
			
			// The cast assumes the grid sits inside a LinearLayout in the header layout; a
			// different parent type would throw here.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageGridView.getLayoutParams();
			params.width = width;
			imageGridView.setLayoutParams(params);
			adapter.setImageCount(column);
			imageGridView.setAdapter(adapter);
			imageGridView.setVisibility(View.VISIBLE);
			// The preview opens with the raw URLs split from the topic again, not the resized grid
			// URLs, and the tapped grid position is used as the start index.
			imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mActivityFrame, ActivityRemoteBigImagePreview.class);
					List<String> arr = new ArrayList<String>();
					String[] imageStrs = mTopic.getImages().split(";");
					for (String string : imageStrs) {
						arr.add(string);
					}
					intent.putExtra("images", (Serializable)arr);
					intent.putExtra("curIndex", position);
					mActivityFrame.startActivity(intent);
				}
			});
		}else{
			imageGridView.setVisibility(View.GONE);
		}
		
		// The nickname is orange for VIP users and gray otherwise; BusinessUtil.getUserRemarkName
		// picks the displayed name.
		BusinessUtil.setUserFlagView(mTopic.getUserIsSigned(), mTopic.getUserSignLevel(), mTopic.isUserIsVip(), ivUserFlag);
		if(mTopic.isUserIsVip())
			tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		else
			tvNickName.setTextColor(Color.parseColor("#888888"));
		tvNickName.setText(BusinessUtil.getUserRemarkName(mTopic.getUserId(), mTopic.getUserName()));
		// Sex 0 shows the male icon to the right of the name; any other value shows the female
		// icon.
		if(mTopic.getUserSex() == 0){
			tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else{
			tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		// Commas are removed from the city before it is wrapped in brackets, e.g. "A,B" becomes
		// "[AB]".
		if(mTopic.getUserCity() != null && mTopic.getUserCity().length() > 0){
			tvCity.setVisibility(View.VISIBLE);
			tvCity.setText("[" + mTopic.getUserCity().replace(",", "") + "]");
		}else{
			tvCity.setVisibility(View.GONE);
		}
		// Loads the avatar through MethodsUtil as a rounded image.
		MethodsUtil.setImageViewImageRound(mTopic.getUserHead(), ivHead);
		
		if(mTopic.getIsHot() == 1){
			tvHot.setVisibility(View.VISIBLE);
		}else{
			tvHot.setVisibility(View.GONE);
		}
		if(mTopic.getIsEssence() == 1){
			tvSticky.setVisibility(View.VISIBLE);
		}else{
			tvSticky.setVisibility(View.GONE);
		}
		if(mTopic.getIsTop() == 1){
			tvTop.setVisibility(View.VISIBLE);
		}else{
			tvTop.setVisibility(View.GONE);
		}
		
		// Each full refill points the reply target back at the topic owner, so a topic delivered
		// by the list response also clears any chosen floor.
		replyFloor = 0;
		replyContentSimple = mTopic.getContent();
		replyUserName = mTopic.getUserName();
		replyUserId = mTopic.getUserId();
	}
	
	/**
	 * Reads the current user id the same way as setValuesForViews; the icon shows only when the
	 * favorite state is known and the topic belongs to someone else.
	 */
	private void updateFavoriteIconState(){
		int curUserId = 0;
		if(BusinessUtil.isBindAccount()){
			ModelUserInfo ui = AccountManager.getInstance().getUserInfo();
			curUserId = ui.getId();
		}
		//收藏状态未知或者是自己的帖子时不显示收藏按钮
		if(isFavorite != -1 && curUserId != mTopic.getUserId()){
			// State 0 shows the empty star image and state 1 the filled one.
			if(isFavorite == 0){//未收藏
				ivFavorite.setVisibility(View.VISIBLE);
				ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
			}else{
				ivFavorite.setVisibility(View.VISIBLE);
				ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
			}
		}else{
			ivFavorite.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void setListeners() {
		// Opens the author's profile; a tap before the topic has loaded does nothing.
		if(ivHead != null){
			ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mTopic == null){
						return;
					}
					BusinessUtil.requestPlayerInfo(mActivityFrame, mTopic.getUserId());
				}
			});
		}
		
		// The praise count either opens the praiser list for the owner or toggles the user's own
		// praise with an optimistic count change that the failure callbacks roll back.
		tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Unbound users are sent to login first, before any other check runs.
				if(!BusinessUtil.isBindAccount()){
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				if(mTopic == null){
					return;
				}
				// On the owner's own topic the count opens the list of praising users instead of
				// toggling a praise.
				if(mTopic.getUserId() == AccountManager.getInstance().getUserInfo().getId()){
					//自己的帖子
					Intent intent2 = new Intent(mActivityFrame, ActivityTopicPraiseList.class);
					intent2.putExtra("topicId", mTopic.getId());
					intent2.putExtra("sns", 1);
					startActivity(intent2);
				}else{
					//不是自己的帖子
					if(PreferencesUtilPraiseTopic.getInstance(
							mActivityFrame).getInt("writesns_" + topicId) == 1){
						//取消点赞
						PreferencesUtilPraiseTopic.getInstance(
								mActivityFrame).remove("writesns_" + mTopic.getId());
						// Records whether the count was really lowered, so a failed cancel adds 1
						// back only if 1 was taken off; a count of 0 stays 0.
						final boolean lowered = mTopic.getPraiseCount() > 0;
						if(lowered){
							mTopic.setPraiseCount(mTopic.getPraiseCount() - 1);
							tvPraiseCount.setText("" + mTopic.getPraiseCount());
						}
						// The praise flag is removed locally before the request; both failure
						// callbacks store it again.
						HttpCancelPraiseWSTopic.runTask(mTopic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
							
							@Override
							public void responseSuccess(String result) {
							}
							@Override
							public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
								
							}
							@Override
							public void responseFailed(ModelHttpFailed failed, Object task) {
								// Rollback restores the stored flag and, when lowered is true, the
								// count, e.g. 5 goes to 4 on tap and back to 5 on failure.
								PreferencesUtilPraiseTopic.getInstance(
										mActivityFrame).putInt("writesns_" + mTopic.getId(), 1);
								if(lowered){
									mTopic.setPraiseCount(mTopic.getPraiseCount() + 1);
									tvPraiseCount.setText("" + mTopic.getPraiseCount());
								}
							}
							@Override
							public void responseException(Exception e, Object task) {
								PreferencesUtilPraiseTopic.getInstance(
										mActivityFrame).putInt("writesns_" + mTopic.getId(), 1);
								if(lowered){
									mTopic.setPraiseCount(mTopic.getPraiseCount() + 1);
									tvPraiseCount.setText("" + mTopic.getPraiseCount());
								}
							}
						});
					}else{
						//点赞
						PreferencesUtilPraiseTopic.getInstance(
								mActivityFrame).putInt("writesns_" + topicId, 1);
						// Optimistic praise: the flag is stored and the count raised before the
						// request, e.g. 7 becomes 8 at once.
						mTopic.setPraiseCount(mTopic.getPraiseCount() + 1);
						tvPraiseCount.setText("" + mTopic.getPraiseCount());
						HttpPraiseWSTopic.runTask(topicId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
							
							@Override
							public void responseSuccess(String result) {
							}
							@Override
							public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
								
							}
							@Override
							public void responseFailed(ModelHttpFailed failed, Object task) {
								// Rollback removes the flag and lowers the count again, e.g. 8
								// returns to 7.
								PreferencesUtilPraiseTopic.getInstance(
										mActivityFrame).remove("writesns_" + topicId);
								mTopic.setPraiseCount(mTopic.getPraiseCount() - 1);
								tvPraiseCount.setText("" + mTopic.getPraiseCount());
							}
							@Override
							public void responseException(Exception e, Object task) {
								PreferencesUtilPraiseTopic.getInstance(
										mActivityFrame).remove("writesns_" + topicId);
								mTopic.setPraiseCount(mTopic.getPraiseCount() - 1);
								tvPraiseCount.setText("" + mTopic.getPraiseCount());
							}
						});
					}
				}
			}
		});
		// Sends the typed reply to the current reply target after the phone check and an
		// empty-text check pass.
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When BusinessUtil.checkNBPhone returns true the send stops here and nothing is
				// posted.
				if (BusinessUtil.checkNBPhone(mActivityFrame)) {
					return;
				}
				// Only zero-length input is refused; whitespace-only text still goes to the
				// server.
				String content = etContent.getText().toString();
				if(content.length() == 0){
					MethodsUtil.showToast("请输入评论");
					return;
				}
				// The keyboard is hidden before the progress dialog of startReplyRequest appears.
				MethodsUtil.hideKeybord(mActivityFrame);
				startReplyRequest(content);
			}
		});
		// Shows a length counter against 5000 only once the text reaches 100 characters, e.g.
		// "120/5000".
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int len = etContent.getText().toString().length();
				if(len >= 100){
					tvLimit.setVisibility(View.VISIBLE);
					tvLimit.setText(len + "/5000");
				}else{
					tvLimit.setVisibility(View.GONE);
				}
			}
		});
		// The load-more listener drives paging and the scroll-to-top button.
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The scroll-to-top button appears once more than 20 rows have scrolled past the
				// top.
				if(firstVisibleItem > 20){
					ivTop.setVisibility(View.VISIBLE);
				}else{
					ivTop.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void doLoadData() {
				// Load-more keeps pageIndex as is, so it fetches the next page; startRequest drops
				// the call when a request is already running.
				startRequest(false);
			}
		});
		// Tapping the reply count switches the reply target back to the topic owner and clears the
		// input.
		tvReplyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Already targeting the owner, so there is nothing to reset and no toast appears.
				if(replyFloor == 0){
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
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//第 0 项是列表头，需要做判断
				if(position < replys.size() + 1 && position >= 1){
					// Positions 1 to replys.size() map to replys[position - 1]; the header at 0
					// and any footer after the last reply are ignored.
					ModelWSTopicReply reply = replys.get(position - 1);
					showAddBlackListDialog(reply);
				}
			}
		});
		// A pull-down refresh restarts paging at 0, so its success replaces the list.
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// While a request runs the refresh is ended at once, so the spinner does not stay
				// stuck.
				if(isRequesting){
					pullRefreshView.onHeaderRefreshComplete();
					return;
				}
				pageIndex = 0;
				startRequest(true);
			}
		});
		
		// Opens the list of users who favorited this topic, by topicId.
		tvFavoriteCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(mActivityFrame, ActivityTopicFavoriteList.class);
				intent2.putExtra("topicId", topicId);
				intent2.putExtra("sns", 1);
				startActivity(intent2);
			}
		});
		// Toggles the collapsed comment between eight lines and 10000 lines, which in practice
		// shows all text.
		tvDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label text itself stores the state, so it must match the strings set here
				// and in this branch exactly.
				if(tvDisplay.getText().equals("展开全部")){
					tvComment.setMaxLines(10000);
					tvDisplay.setText("收 起");
				}else{
					tvComment.setMaxLines(8);
					tvDisplay.setText("展开全部");
				}
			}
		});
		
		// Each tap moves to the next sort order and reloads from the top.
		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//正序时文字为正序，当前是点赞最多
				//倒序时文字为倒序，当前是正序
				//点赞最多时文字为点赞最多，当前是倒序
				//每次调用正在请求中就不允许点击
				if(isRequesting){
					MethodsUtil.showToast("正在请求中,请稍候再试");
					return;
				}
				// Cycle: "most liked" (2) becomes forward (0), forward becomes reverse (1), and
				// reverse becomes "most liked".
				if(replySort == 2){
					replySort = 0;
					tvOrder.setText("正 序");
				}else if(replySort == 0){
					replySort = 1;
					tvOrder.setText("倒 序");
				}else if(replySort == 1){
					replySort = 2;
					tvOrder.setText("点赞最多");
				}
				// With rows present the list first jumps to the top, and the pull-down starts 100
				// ms later on the handler.
				if(replys.size() > 0){
					listView.setSelection(0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullRefreshView.simulatePullDown();
						}
					}, 100);
				}else{
					// An empty list needs no scroll, so the pull-down starts at once.
					pullRefreshView.simulatePullDown();
				}
			}
		});
		// Jumps the list back to the header row.
		ivTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});

		// The more-options dialog reads the user info without null checks, so login is required
		// before it opens.
		ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!BusinessUtil.isBindAccount()){
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				showTopicMoreOpDialog();
			}
		});
		
		// Nothing happens while the favorite state is still unknown (-1).
		ivFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 0 sends a favorite request and state 1 a cancel request; each updates
				// isFavorite only on success.
				if(isFavorite == 0){
					startFavoriteRequest();
				}else if(isFavorite == 1){
					startCancelFavoriteRequest();
				}
			}
		});
		// Passes the whole topic to the invite screen; a tap before the topic has loaded passes
		// null.
		tvInviteReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivityInvitePlayerReply.class);
				i.putExtra("topic", mTopic);
				startActivity(i);
			}
		});
	}

	@Override
	protected void setAdapters() {
		// Attaches the reply adapter after initViews has already added the header to the list.
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// Starts the first load by simulating a pull-down on the refresh view.
		pullRefreshView.simulatePullDown();
	}

	/**
	 * Posts content to the topic using the current reply target; on success the returned reply is
	 * appended to the end of the list whatever the sort order.
	 */
	private void startReplyRequest(final String content){
		// Cancelling the progress dialog clears the task field, so the request may still finish
		// but its callbacks are ignored.
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mAddWSTopicReplyTask = null;
			}
		});
		// Argument order: text, target floor (0 for the owner), topic id as a string, target user
		// id, name and the target's content.
		mAddWSTopicReplyTask = HttpAddWSTopicReply.runTask(
				content, replyFloor, "" + topicId, replyUserId, replyUserName, replyContentSimple, 
				new HttpRequestBaseTask.OnHttpRequestListener<ModelWSTopicReply>() {

					@Override
					public void responseSuccess(ModelWSTopicReply result, HttpRequestBaseTask<ModelWSTopicReply> task) {
						// A finished Activity or a stale task means the result is dropped, and the
						// input is not cleared.
						if(!isFinishing()){
							if(mAddWSTopicReplyTask != task){
								return;
							}
							// The new reply is added locally instead of reloading, so the list can
							// differ from the server order until the next refresh.
							replys.add(result);
							adapter.notifyDataSetChanged();
							etContent.setText("");
							dismissProgressDialog();
							MethodsUtil.showToast("回复成功");
						}
					}

					@Override
					public void responseSuccess(ModelWSTopicReply result) {
						
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object task) {
						if(isFinishing()){
							return;
						}
						if(mAddWSTopicReplyTask != task){
							return;
						}
						dismissProgressDialog();
						// A failure with a message shows it in a dialog; a failure without a
						// message only closes the progress dialog.
						if(failed != null && failed.getValue() != null && failed.getValue().length() > 0){
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
							return;
						}
						
					}

					@Override
					public void responseException(Exception e, Object task) {
						if(isFinishing()){
							return;
						}
						if(mAddWSTopicReplyTask != task){
							return;
						}
						dismissProgressDialog();
						// The dialog shows the exception class name after the failure prefix, not
						// its message.
						if(e != null){
							try {
								String msg = "发布失败,";
								String temp = "" + String.valueOf(e.getClass());
								msg = msg + temp;
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
							} catch (Exception e2) {
								e.printStackTrace();
							}
							return;
						}
					}
				});
	}
	
	/**
	 * Loads one page of 20 replies at pageIndex in the current sort; isRefresh only chooses the
	 * empty-view state while loading.
	 */
	private void startRequest(final boolean isRefresh){
		// Asks the server for topic content only when none came with the Intent.
		int needTopicContent = 1;
		if(mTopic != null){
			needTopicContent = 0;
		}
		// The guard comes after needTopicContent is computed but before any view change, so a
		// dropped call touches nothing.
		if(isRequesting){
			return;
		}
		// A refresh hides the empty view because the pull header already shows progress; a
		// load-more shows the list's own loading view.
		if(isRefresh){
			listView.setEmptyViewNone();
		}else{
			listView.setEmptyViewPbLoading();
		}
		isRequesting = true;
		// The page size 20 sent here must match the 20 in the success check that decides whether
		// the load-more footer stays.
		HttpGetWSTopicReplyList.runTask(replySort, pageIndex, 20, 
				topicId, needTopicContent, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWSTopicReply>>() {
			@Override
			public void responseSuccess(List<ModelWSTopicReply> result, HttpRequestBaseTask<List<ModelWSTopicReply>> task) {
				// The cast relies on the list task type to read the extra topic and favorite
				// fields it returns with the replies.
				HttpGetWSTopicReplyList tt = (HttpGetWSTopicReplyList)task;
				// A delivered topic replaces mTopic and refills the whole header, including
				// resetting the reply target.
				if(tt.getTopic() != null){
					mTopic = tt.getTopic();
					setValuesForViews();
				}
				// The favorite state and the icon change only when the server reports a known
				// state; -1 keeps the current one.
				if(tt.getIsFavorite() != -1){
					isFavorite = tt.getIsFavorite();
				}
				if(tt.getIsFavorite() != -1 ){
					updateFavoriteIconState();
				}
				// A full page of 20 suggests more may follow and shows the load-more footer; a
				// shorter page removes it.
				if(result.size() >= 20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				// Page 0 means a refresh or a new sort, so old rows are cleared before the new
				// page is added.
				if(pageIndex == 0){
					replys.clear();
				}
				replys.addAll(result);
				adapter.notifyDataSetChanged();
				// Advanced only on success, so a failed load-more retries the same page.
				pageIndex++;
				listView.setEmptyViewNone();
				pullRefreshView.onHeaderRefreshComplete();
				// Runs after the header has its content, so the delayed line count sees the filled
				// comment.
				checkContentLen();
				isRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelWSTopicReply> result) {
				
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				// Both failure paths show the list's refresh state and free isRequesting;
				// pageIndex is left unchanged.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object task) {
				listView.showRefresh();
				listView.setEmptyViewRefresh();
				pullRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
		});
	}
	
	/**
	 * Points the reply target at the given reply's floor, user and content, clears the input and
	 * updates the hint; called when the conversation screen returns a reply.
	 */
	public void updateReplyFloor(ModelWSTopicReply reply){
		// Choosing the current floor again changes nothing, so typed text is kept.
		if(replyFloor == reply.getFloor()){
			return;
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
		// Only an OK result carries a reply; a cancel returns without changing the target.
		if(requestCode == REQUEST_CODE_CONV){
			if(resultCode != RESULT_OK){
				return;
			}
			ModelWSTopicReply reply = (ModelWSTopicReply)data.getSerializableExtra("reply");
			updateReplyFloor(reply);
		}
	}
	
	/**
	 * Builds the per-reply action sheet: conversation, blacklist, delete and copy, each shown or
	 * hidden by the reply's data and the user's role.
	 */
	private void showAddBlackListDialog(final ModelWSTopicReply reply){
		// userInfo may be null here, and each role flag checks for that; isCanAddBlackList needs
		// the topic owner acting on someone else's reply.
		ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
		//判断当前用户是不是楼主（只有楼主才有权限把回复的人加到黑名单）
		boolean isLZ = (userInfo != null && userInfo.getId() == mTopic.getUserId());
		//判断当前用户是不是这条回复的作者
		boolean isTopicAuthor = userInfo != null && userInfo.getId() == reply.getUserId();
		//判断当前用户是否可以把人加入黑名单 
		boolean isCanAddBlackList = isLZ && (userInfo.getId() != reply.getUserId());
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		int screenW = MethodsUtil.getScreenWidth();
		// The dialog is the screen width minus 40 dp, e.g. 1080 - 120 = 960 px at density 3.
		int margin = (int)(MethodsUtil.getScreenDensity() * 40);
		int w = screenW - margin;
		dialog.addContentView(view, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Outside taps do not close the sheet; the cancel entry or an action closes it.
		dialog.setCanceledOnTouchOutside(false);
		TextView tvConversation = (TextView) view.findViewById(R.id.tvConversation);
		View lineConversation = view.findViewById(R.id.ivLine1);
		//回复的是楼主时没有对话
		if(reply.getReplyFloor() == 0){
			// A reply whose reply floor is 0 answered the owner directly, so it has no
			// conversation to show.
			tvConversation.setVisibility(View.GONE);
			lineConversation.setVisibility(View.GONE);
		}
		tvConversation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame, ActivityWSTopicReplyConversation.class);
				intent.putExtra("reply", reply);
				// Opened for a result so that picking a reply there lands in onActivityResult and
				// updateReplyFloor.
				startActivityForResult(intent, REQUEST_CODE_CONV);
			}
		});
		//是否加入黑名单只有楼主才能
		TextView tvAddBlackList = (TextView) view.findViewById(R.id.tvAddBlackList);
		View lineBlackList = view.findViewById(R.id.ivLine2);
		// The blacklist entry and its divider are hidden unless the user owns the topic and the
		// reply belongs to another user.
		if(!isCanAddBlackList){
			tvAddBlackList.setVisibility(View.GONE);
			lineBlackList.setVisibility(View.GONE);
		}
		tvAddBlackList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String username = reply.getUserName();
				String title = "提示";
				// The confirm message quotes the reply author's name.
				String msg = "你确定要将\"" + username + "\"加入黑名单吗?";
				DialogUtil.showTwoButtonDialog(mActivityFrame, 
						title, msg, "取消", null, "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the confirm button starts the request; the cancel button
								// passes no listener.
								startAddBlackListRequest(reply);
							}
						}, true);
			}
		});
		
		//回复的作者 或者 当前用户是4 才显示删除
		TextView tvDelComment = (TextView) view.findViewById(R.id.tvDelComment);
		View lineDelComment = view.findViewById(R.id.ivLine3);	
		 // Deleting a floor is offered to the reply's author and to user id 4.
		 if(isTopicAuthor || (userInfo != null && userInfo.getId() == 4)){
			 //显示删除该楼
			 tvDelComment.setVisibility(View.VISIBLE);
			 lineDelComment.setVisibility(View.VISIBLE);
			 tvDelComment.setText("删除此楼");
		 }else {
			 tvDelComment.setVisibility(View.GONE);
			 lineDelComment.setVisibility(View.GONE);
		 }
		 // The listener is set even when the entry is hidden, since a hidden view takes no taps.
		 tvDelComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String title = "提示";
					String msg = "你确定要将 " + reply.getFloor() + " 楼的回复删除吗?\n\n删除后将无法恢复!";
					DialogUtil.showTwoButtonDialog(mActivityFrame, 
							title, msg, "取消", null, "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startDeleteReply(reply);
								}
							}, true);
				}
		  });
		 
		 //复制
		 TextView tvCopy = (TextView) view.findViewById(R.id.tvCopy);
		 View lineCopy = view.findViewById(R.id.ivLine5);
		 // Copy is offered on every reply, whatever the user's role.
		 tvCopy.setVisibility(View.VISIBLE);
		 lineCopy.setVisibility(View.VISIBLE);
		 tvCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					 //得到剪贴板管理器
					 ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					 // The empty-string prefix turns a null content into the text "null" instead
					 // of passing null.
					 ClipData clip = ClipData.newPlainText("content", ""+reply.getContent());
					 cm.setPrimaryClip(clip);
					 MethodsUtil.showToast("已复制");
				}
		  });
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Shows the sheet; each action dismisses it first, before opening its own dialog or
		// screen.
		dialog.show();
	}
	
	/**
	 * Blacklists the reply's author on the server and, on success, in GlobalManager too; the three
	 * zero arguments are passed unchanged.
	 */
	private void startAddBlackListRequest(final ModelWSTopicReply reply){
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpAddBlackList = null;
			}
		});
		// The task is stored in a field so the cancel listener can detach it and the callbacks can
		// check its identity.
		mHttpAddBlackList = HttpAddBlackList.runTask(reply.getUserId(), 0, 0, 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			
			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				// Callbacks first match the task, then skip all UI work once the Activity is
				// finishing.
				if(task == mHttpAddBlackList){
					if(isFinishing()){
						return;
					}
					// The local blacklist is updated only after the server accepts, then the
					// server's message is shown.
					GlobalManager.getInstance().addToBlackList(reply.getUserId());
					dismissProgressDialog();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + result, "知道了", null, true);
				}
			}
			
			@Override
			public void responseSuccess(String result) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				if(task == mHttpAddBlackList){
					if(isFinishing()){
						return;
					}
					dismissProgressDialog();
				}
			}
			
			@Override
			public void responseException(Exception e, Object task) {
				if(task == mHttpAddBlackList){
					if(isFinishing()){
						return;
					}
					dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * Marks the topic as favorited; only the plain responseSuccess(String) overload acts here, and
	 * the task-typed one is empty.
	 */
	private void startFavoriteRequest(){
		// No cancel listener and no task field, so this request cannot be detached and its
		// callbacks always update the views.
		showProgressDialog("正在发送请求...", null);
		HttpFavoriteWSTopic.runTask(topicId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			
			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				
			}
			
			@Override
			public void responseSuccess(String result) {
				dismissProgressDialog();
				// Sets the state before the icon, so the next tap on the icon sends a cancel.
				isFavorite = 1;
				ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
				MethodsUtil.showToast("" + result);
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				dismissProgressDialog();
			}
			
			@Override
			public void responseException(Exception e, Object task) {
				dismissProgressDialog();
			}
		});
		
	}

	/**
	 * Mirror of startFavoriteRequest: success sets the state back to 0 and shows the empty star.
	 */
	private void startCancelFavoriteRequest(){
		showProgressDialog("正在发送请求...", null);
		HttpCancelFavoriteWSTopic.runTask(topicId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				
			}
			@Override
			public void responseSuccess(String result) {
				dismissProgressDialog();
				// After this the next tap on the icon sends a favorite request.
				isFavorite = 0;
				ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
				MethodsUtil.showToast("" + result);
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				dismissProgressDialog();
			}
			
			@Override
			public void responseException(Exception e, Object task) {
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Deletes the whole topic with an optional reason (empty for owner deletes) and closes the
	 * screen on success.
	 */
	private void startDeleteTopicRequest(String reason){
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				nHttpDeleteWSTopic = null;
			}
		});
		// The reason is sent as given; an empty string is sent as is.
		nHttpDeleteWSTopic = HttpDeleteWSTopic.runTask(topicId, reason, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			
			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				if(isFinishing()){
					return;
				}
				// The finishing check comes first, so a second success after finish() does
				// nothing.
				if(task == nHttpDeleteWSTopic){
					dismissProgressDialog();
					//有同位置的Topic需要知道
					Intent data = new Intent();
					// Sends the caller's row position back with OK so it can drop the topic;
					// setResult must come before finish to reach the caller.
					data.putExtra(ActivityReplyWSTopic.TOPIC_POS, topicPos);
					setResult(RESULT_OK,data);
					finish();
					MethodsUtil.showToast("" + result);
				}
			}
			
			@Override
			public void responseSuccess(String result) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				if(isFinishing()){
					return;
				}
				if(task == nHttpDeleteWSTopic){
					dismissProgressDialog();
					// The server's failure text is shown; a null value appears as the text "null"
					// because of the prefix.
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + failed.getValue(), "知道了", null, true);
				}
			}
			
			@Override
			public void responseException(Exception e, Object task) {
				if(isFinishing()){
					return;
				}
				if(task == nHttpDeleteWSTopic){
					dismissProgressDialog();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + e.getMessage(), "知道了", null, true);
				}
			}
		});
	}
	
	/**
	 * Collapses long comments to eight lines and shows the expand control, once per screen.
	 */
	private void checkContentLen(){
		//当评论的长度超过8行时，就需要展开全文按钮才行。
		if(contentLenChecked){
			return;
		}
		contentLenChecked = true;
		// The 100 ms delay lets the header lay out, so getLineCount reflects the rendered text
		// rather than 0.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Comments of eight lines or fewer keep the expand control in its layout state,
				// and it is never shown.
				int lineCount = tvComment.getLineCount();
				if(lineCount > 8){
					tvComment.setMaxLines(8);
					tvDisplay.setVisibility(View.VISIBLE);
				}
			}
		}, 100);
	}
	
	/**
	 * Deletes one reply on the server and removes that same object from the list on success.
	 */
	private void startDeleteReply(final ModelWSTopicReply reply){
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpDeleteWSTopicReply = null;
			}
		});

		mHttpDeleteWSTopicReply = HttpDeleteWSTopicReply.runTask(reply.getId(), 
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
						if(!isFinishing()){
							if(mHttpDeleteWSTopicReply != task){
								return;
							}
							// Removal is by object identity or equality, so the reply passed to
							// the dialog must still be the instance held in replys.
							replys.remove(reply);
							adapter.notifyDataSetChanged();
							dismissProgressDialog();
							MethodsUtil.showToast("删除成功");
						}
					}
					@Override
					public void responseSuccess(String result) {
						
					}
					@Override
					public void responseFailed(ModelHttpFailed failed, Object task) {
						if(isFinishing()){
							return;
						}
						if(mHttpDeleteWSTopicReply != task){
							return;
						}
						dismissProgressDialog();
						if(failed != null && failed.getValue() != null && failed.getValue().length() > 0){
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
							return;
						}
					}
					
					@Override
					public void responseException(Exception e, Object task) {
						if(isFinishing()){
							return;
						}
						if(mHttpDeleteWSTopicReply != task){
							return;
						}
						dismissProgressDialog();
						if(e != null){
							String msg = "删除失败,";
							String temp = "" + String.valueOf(e.getClass());
							msg = msg + temp;
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
							return;
						}
					}
				});
	}
	
	/**
	 * Sets or clears the pinned flag: top is 1 to pin and 0 to unpin, and the header badge follows
	 * on success.
	 */
	private void startTopTopicRequest(final int top){
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpSetWSTopicTop = null;
			}
		});
		mHttpSetWSTopicTop = HttpSetWSTopicTop.runTask(mTopic.getId(), top, 
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
						if(!isFinishing()){
							if(mHttpSetWSTopicTop != task){
								return;
							}
							// The local topic and the badge change only after the server accepts,
							// so a failure leaves both as they were.
							mTopic.setIsTop(top);
							// Only 1 shows the badge; any other value hides it.
							tvTop.setVisibility(top == 1 ? View.VISIBLE : View.GONE);
							dismissProgressDialog();
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "设置成功", "知道了", null, true);
						}
					}
					@Override
					public void responseSuccess(String result) {
						
					}
					@Override
					public void responseFailed(ModelHttpFailed failed, Object task) {
						if(isFinishing()){
							return;
						}
						if(mHttpSetWSTopicTop != task){
							return;
						}
						dismissProgressDialog();
						if(failed != null && failed.getValue() != null && failed.getValue().length() > 0){
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
							return;
						}
					}
					
					@Override
					public void responseException(Exception e, Object task) {
						if(isFinishing()){
							return;
						}
						if(mHttpSetWSTopicTop != task){
							return;
						}
						dismissProgressDialog();
						if(e != null){
							String msg = "设置失败,";
							String temp = "" + String.valueOf(e.getClass());
							msg = msg + temp;
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
							return;
						}
					}
				});
	}
	
	
	/**
	 * Marks the topic as featured with the given value; the menu only ever passes 1.
	 */
	private void startEssenceTopicRequest(final int essence){
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpSetWSTopicEssence = null;
			}
		});
		mHttpSetWSTopicEssence = HttpSetWSTopicEssence.runTask(mTopic.getId(), essence, 
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
						if(!isFinishing()){
							if(mHttpSetWSTopicEssence != task){
								return;
							}
							// Only the model is updated; the featured badge in the header keeps
							// its current visibility until the next refill.
							mTopic.setIsEssence(essence);
							dismissProgressDialog();
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "设置成功", "知道了", null, true);
						}
					}
					@Override
					public void responseSuccess(String result) {
						
					}
					@Override
					public void responseFailed(ModelHttpFailed failed, Object task) {
						if(isFinishing()){
							return;
						}
						if(mHttpSetWSTopicEssence != task){
							return;
						}
						dismissProgressDialog();
						if(failed != null && failed.getValue() != null && failed.getValue().length() > 0){
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
							return;
						}
					}
					
					@Override
					public void responseException(Exception e, Object task) {
						if(isFinishing()){
							return;
						}
						if(mHttpSetWSTopicEssence != task){
							return;
						}
						dismissProgressDialog();
						if(e != null){
							String msg = "设置失败,";
							String temp = "" + String.valueOf(e.getClass());
							msg = msg + temp;
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
							return;
						}
					}
				});
	}
	
	/**
	 * Builds the topic action sheet: delete for the owner and user id 4, pin and feature only for
	 * user id 4, copy unless the topic forbids it for non-owners.
	 */
	private void showTopicMoreOpDialog(){
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.writesns_view_dialog_topic_more_op, null);
		// Same width rule as the reply sheet: screen width minus 40 dp.
		int screenW = MethodsUtil.getScreenWidth();
		int margin = (int)(MethodsUtil.getScreenDensity() * 40);
		int w = screenW - margin;
		dialog.addContentView(view, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);
		TextView tvTop = (TextView) view.findViewById(R.id.tvTop);
		TextView tvEssence = (TextView) view.findViewById(R.id.tvEssence);
		TextView tvCopy = (TextView) view.findViewById(R.id.tvCopy);
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		
		ImageView ivLine2 = (ImageView) view.findViewById(R.id.ivLine2);
		ImageView ivLine3 = (ImageView) view.findViewById(R.id.ivLine3);
		ImageView ivLine4 = (ImageView) view.findViewById(R.id.ivLine4);
		
		// Only id 4 gets the top and essence actions. Delete is shown to the author and to id 4.
		boolean isAdmin = AccountManager.getInstance().getUserInfo().getId() == 4;
		// Delete stays visible for user id 4 and for the topic's owner; everyone else loses it.
		if(!isAdmin && AccountManager.getInstance().getUserInfo().getId() != mTopic.getUserId()){
			tvDelete.setVisibility(View.GONE);
		}
		if(!isAdmin){
			tvTop.setVisibility(View.GONE);
			tvEssence.setVisibility(View.GONE);
			ivLine2.setVisibility(View.GONE);
			ivLine3.setVisibility(View.GONE);
		}
		
		// The owner can always copy; others lose copy only when canCopy is 0.
		if(AccountManager.getInstance().getUserInfo().getId() != mTopic.getUserId()){
			//canCopy:是否能复制（0.不能，1.能）
			if(mTopic.getCanCopy() == 0){
				tvCopy.setVisibility(View.GONE);
				ivLine4.setVisibility(View.GONE);
			}
		}
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Non-id-4 users confirm with a plain dialog and send an empty reason; user id 4
				// picks a reason in a second dialog.
				if(AccountManager.getInstance().getUserInfo().getId() != 4){
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", 
							"你确定要删除此帖吗?", "确定",  new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startDeleteTopicRequest("");
								}
							}, "取消",null, true);
				}else{
					showDeleteTopicSelectReasonDialog();
				}
			}
		});
		// The pin entry reads "unpin" when the topic is already pinned; its handler chooses the
		// request value the same way.
		if(mTopic.getIsTop() == 1){
			tvTop.setText("取消置顶");
		}
		tvTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String message = "你确定要置顶此帖吗？";
				if(mTopic.getIsTop() == 1){
					message = "你确定要取消置顶此帖吗？";
				}
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", 
						message, "确定",  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends 1 when the topic is not pinned and 0 when it is, reading
								// mTopic at confirm time.
								int top = 0;
								if(mTopic.getIsTop() != 1){
									//没有置顶，进行置顶操作
									top = 1;
								}
								startTopTopicRequest(top);
							}
						}, "取消",null, true);
			}
		});
		
		tvEssence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", 
						"你确定要设置此帖为精华帖吗", "确定",  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// An already-featured topic only gets a toast, so a repeat request
								// is never sent.
								if(mTopic.getIsEssence() == 1){
									MethodsUtil.showToast("此帖已经是精华帖");
								}else{
									startEssenceTopicRequest(1);
								}
							}
						}, "取消",null, true);
			}
		});
		
		tvCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Uses the older text clipboard API, so the full topic content, HTML markup
				// included, is copied as plain text.
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(mTopic.getContent());
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", 
						"已复制到粘贴板", "知道了", null, true);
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
	
	/**
	 * Lets user id 4 pick one of three delete reasons before deleting the topic.
	 */
	private void showDeleteTopicSelectReasonDialog(){
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.writesns_view_dialog_disable_topic_reason, null);
		int screenW = MethodsUtil.getScreenWidth();
		int margin = (int)(MethodsUtil.getScreenDensity() * 40);
		int w = screenW - margin;
		dialog.addContentView(view, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		
		View ll1 = view.findViewById(R.id.ll1);
		View ll2 = view.findViewById(R.id.ll2);
		View ll3 = view.findViewById(R.id.ll3);
		final ImageView ivState1 = (ImageView) view.findViewById(R.id.ivState1);
		final ImageView ivState2 = (ImageView) view.findViewById(R.id.ivState2);
		final ImageView ivState3 = (ImageView) view.findViewById(R.id.ivState3);
		
		// The first reason starts selected, and each row selects itself and clears the other two,
		// so exactly one stays selected.
		ivState1.setSelected(true);
		ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivState1.setSelected(true);
				ivState2.setSelected(false);
				ivState3.setSelected(false);
			}
		});
		ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivState1.setSelected(false);
				ivState2.setSelected(true);
				ivState3.setSelected(false);
			}
		});
		ll3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivState1.setSelected(false);
				ivState2.setSelected(false);
				ivState3.setSelected(true);
			}
		});
		
		Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
		Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
		buttonOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		buttonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends with a toast if no reason is selected; otherwise the dialog closes and the
				// delete starts.
				if(!ivState1.isSelected() && !ivState2.isSelected() && !ivState3.isSelected()){
					MethodsUtil.showToast("请选择删除原因");
					return;
				}else {
					dialog.dismiss();
					// The first two rows send fixed Chinese reason texts; the third sends an empty
					// reason, the same as an owner's plain delete.
					String reason = "";
					if(ivState1.isSelected())
						reason  = "和写作无关的帖子请发到社区动态";
					else if(ivState2.isSelected())
						reason  = "帖子内容违规";
					else if(ivState3.isSelected())
						reason  = "";
					startDeleteTopicRequest(reason);
				}
			}
		});
		dialog.show();
	}
}
