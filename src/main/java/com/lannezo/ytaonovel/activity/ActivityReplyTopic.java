/*
 * Shows a single topic as the header of a paged reply list, and lets the user reply to the topic
 * or to one floor, praise, favorite, vote, copy, report, delete, pin, hide, restrict replies and
 * edit it. initValues takes the topic from the intent, or only its id. initViews picks one of two
 * header layouts from that topic, and setValuesForViews fills the header from mTopic. startRequest
 * then loads replies 20 per page. Each successful load may replace mTopic and atUsers and run
 * setValuesForViews again. The replyFloor, replyUserId, replyUserName and replyContentSimple
 * fields hold the current reply target, which startReplyRequest sends. The m-prefixed task fields
 * hold the latest request of each kind so that late callbacks can be dropped.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSNSTopicImageGrid;
import com.lannezo.ytaonovel.adapter.AdapterSpeakerList;
import com.lannezo.ytaonovel.adapter.AdapterTopicReplyList;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpAddTopicReply;
import com.lannezo.ytaonovel.asynctask.HttpCancelFavoriteTopic;
import com.lannezo.ytaonovel.asynctask.HttpCancelPraiseTopic;
import com.lannezo.ytaonovel.asynctask.HttpDeleteTopic;
import com.lannezo.ytaonovel.asynctask.HttpDeleteTopicReply;
import com.lannezo.ytaonovel.asynctask.HttpFavoriteTopic;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicReplyList;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicTypeList;
import com.lannezo.ytaonovel.asynctask.HttpPraiseTopic;
import com.lannezo.ytaonovel.asynctask.HttpReportTopic;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSetBanTopicReply;
import com.lannezo.ytaonovel.asynctask.HttpSetTopicPrivate;
import com.lannezo.ytaonovel.asynctask.HttpUserTopTopic;
import com.lannezo.ytaonovel.asynctask.HttpVoteTopic;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.imageselect.ActivityRemoteBigImagePreview;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelBanTopicReply;
import com.lannezo.ytaonovel.model.ModelFunction;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicImage;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.model.ModelTopicVoteItem;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Built on the ActivityFrame hooks. initViews reads mTopic to choose a header layout, so it relies
 * on initValues having run first.
 */
public class ActivityReplyTopic extends ActivityFrame{
	/**
	 * Intent extra keys. TOPIC carries a serialized ModelTopic, TOPIC_ID a bare id used when no
	 * topic object is passed, and TOPIC_POS a position that is sent back unchanged when the topic
	 * is deleted.
	 */
	public static final String TOPIC = "topic";
	public static final String TOPIC_ID = "topicId";
	public static final String TOPIC_POS = "topicPos";

	/**
	 * Request code for the reply conversation screen. Its RESULT_OK data carries a "reply" that
	 * becomes the new reply target in onActivityResult.
	 */
	public final static int REQUEST_CODE_CONV = 17;//回复会话
	public final static int REQUEST_CODE_TOPIC_REPLY = 274;
	/**
	 * Request code for ActivityEditTopic. Its RESULT_OK data carries the edited "topic", and only
	 * that topic's content is copied back.
	 */
	public final static int REQUEST_CODE_EDIT_TOPIC = 4385;
	/**
	 * True while startRequest is in flight. Every success and failure callback sets it back to
	 * false. The order toggle refuses to run while it is set.
	 */
	private boolean isRequesting;
	/**
	 * Set on the first call to checkContentLen, so the "expand all" check runs only once for the
	 * life of the activity.
	 */
	private boolean contentLenChecked;

	private EditText etContent;
	private TextView tvLimit;
	private ImageView ivMore;
	private ImageView ivTop;
	private ImageView ivFavorite;
	private ImageView ivDelete;
	private LoadMoreListView listView;
	private PullToRefreshView pullRefreshView;
	private TextView tvOrder;

	private Button btnSend;
	private View llVoteHead;
	private TextView tvComment;
	private TextView tvPublishTime;
	private TextView tvType;//分区
	private TextView tvPraiseCount;//点赞数
	private TextView tvReplyCount;//评论数
	private MyGridView imageGridView;//图片
	private LinearLayout llVoteItems;
	private TextView tvFavoriteCount;//收藏数
	private TextView tvDisplay;//显示全部/收起

	//个人信息
	private ImageView ivHead;
	private TextView tvNickName;//昵称
	private TextView tvCity;//城市
	private ImageView ivUserFlag;//身份标识

	/**
	 * Together with replyUserId, replyUserName and replyContentSimple this is the reply target
	 * passed to HttpAddTopicReply. setValuesForViews and the reply-count click reset it to floor 0
	 * (the topic owner). updateReplyFloor points it at a chosen floor.
	 */
	private int replyFloor;//回复的楼层(0表示回复楼主)
	private int replyUserId;
	/**
	 * Id of the vote item this user chose. It comes from the reply list response, a successful
	 * vote, or a failed vote whose message carries an id. Any value above 0 switches
	 * refreshVoteItems to showing results.
	 */
	private int voteItemId;
	private String replyUserName;
	private String replyContentSimple;//(用于回复)
	/**
	 * -1 means the favorite state is unknown, so the icon stays hidden. 0 means not favorited and
	 * 1 means favorited. Only the reply list response or the favorite requests change it.
	 */
	private int isFavorite=-1;

	private int topicId;
	private int topicPos;
	/**
	 * Zero-based index of the next page to fetch. Pull-down refresh resets it to 0, which makes
	 * the next success clear the list. Each successful load adds one.
	 */
	private int pageIndex=0;
	/**
	 * Null when the screen was opened with only TOPIC_ID. It is then filled, or replaced, by the
	 * topic returned with the reply list.
	 */
	private ModelTopic mTopic;
	private List<ModelTopicVoteItem> mVoteItems;
	/**
	 * Users mentioned in the topic, as returned by the reply list request. When present they take
	 * priority over book or user links in the rendered content.
	 */
	private List<ModelPlayer> atUsers;
	private List<ModelTopicReply> replys;
	private AdapterTopicReplyList adapter;
	/**
	 * Each of these fields holds the most recent request of its kind. Cancelling its progress
	 * dialog sets the field to null. Callbacks compare the finishing task with the field and
	 * return early on a mismatch, so results from cancelled or replaced requests are ignored.
	 */
	private HttpAddTopicReply mAddTopicReplyTask;
	private HttpDeleteTopic mHttpDeleteTopic;
	private HttpDeleteTopicReply mHttpDeleteTopicReply;
	private HttpUserTopTopic mHttpUserTopTopic;
	private HttpSetTopicPrivate mHttpSetTopicPrivate;
	private HttpSetBanTopicReply mHttpSetBanTopicReply;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_topic_reply);
	}

	@Override
	protected void initValues() {
		// -1 when no position was passed. The value is only echoed back in the result of a delete.
		topicPos = getIntent().getIntExtra(TOPIC_POS, -1);
		// A passed topic object wins over TOPIC_ID. Without either extra, topicId stays 0.
		mTopic = (ModelTopic) getIntent().getSerializableExtra(TOPIC);
		if(mTopic != null){
			topicId = mTopic.getId();
		}else{
			topicId = getIntent().getIntExtra(TOPIC_ID,0);
		}
		replys = new ArrayList<>();
		// The adapter shares the replys list itself. Every add, remove or clear below must
		// therefore be followed by notifyDataSetChanged.
		adapter = new AdapterTopicReplyList(replys, mActivityFrame);
	}

	@Override
	protected void initViews() {
		ivMore = (ImageView) findViewById(R.id.ivMore);
		ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
		ivDelete = (ImageView) findViewById(R.id.ivDelete);
		etContent = (EditText) findViewById(R.id.etContent);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		btnSend = (Button) findViewById(R.id.btnSend);
		ivTop = (ImageView) findViewById(R.id.ivTop);
		tvLimit = (TextView) findViewById(R.id.tvLimit);

		listView = (LoadMoreListView) findViewById(R.id.listView);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);
		// A topic whose user name is null or empty gets the system header, which has no author
		// views. Any other case, including a null mTopic, gets the friend header with avatar,
		// nickname, city and flag. In the system case ivHead, tvNickName, tvCity and ivUserFlag
		// stay null.
		if(mTopic!=null && (mTopic.getUserName()==null || mTopic.getUserName().length()<=0)){
			//系统动态
			View headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_topic_reply_list_header, null);
			imageGridView = (MyGridView) headerView.findViewById(R.id.imageGridView);
			tvComment = (TextView) headerView.findViewById(R.id.tvComment);
			tvPublishTime = (TextView) headerView.findViewById(R.id.tvPublishTime);
			tvType = (TextView) headerView.findViewById(R.id.tvType);
			tvPraiseCount = (TextView) headerView.findViewById(R.id.tvPraiseCount);
			tvReplyCount = (TextView) headerView.findViewById(R.id.tvReplyCount);
			tvFavoriteCount = (TextView) headerView.findViewById(R.id.tvFavoriteCount);

			tvDisplay = (TextView) headerView.findViewById(R.id.tvDisplay);
			llVoteItems = (LinearLayout) headerView.findViewById(R.id.llVoteItems);
			llVoteHead = headerView.findViewById(R.id.llVoteHead);
			// The header becomes list position 0. This is why the item click handler subtracts one
			// to index replys.
			listView.addHeaderView(headerView);
		}else{
			//用户动态
			View headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_friend_topic_reply_list_header, null);
			imageGridView = (MyGridView) headerView.findViewById(R.id.imageGridView);
			tvComment = (TextView) headerView.findViewById(R.id.tvComment);
			tvPublishTime = (TextView) headerView.findViewById(R.id.tvPublishTime);
			tvType = (TextView) headerView.findViewById(R.id.tvType);
			tvPraiseCount = (TextView) headerView.findViewById(R.id.tvPraiseCount);
			tvReplyCount = (TextView) headerView.findViewById(R.id.tvReplyCount);
			tvFavoriteCount = (TextView) headerView.findViewById(R.id.tvFavoriteCount);

			// The nickname is bound to the view with id tvDevice in the friend header layout.
			tvNickName = (TextView) headerView.findViewById(R.id.tvDevice);
			tvCity = (TextView) headerView.findViewById(R.id.tvCity);
			ivHead = (ImageView) headerView.findViewById(R.id.ivHead);
			ivUserFlag = (ImageView) headerView.findViewById(R.id.ivUserFlag);

			tvDisplay = (TextView) headerView.findViewById(R.id.tvDisplay);
			llVoteItems = (LinearLayout) headerView.findViewById(R.id.llVoteItems);
			llVoteHead = headerView.findViewById(R.id.llVoteHead);
			listView.addHeaderView(headerView);
		}
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("回复列表");

		// Runs before the null-topic return, so the vote section is hidden or rebuilt even when
		// only a topic id is known.
		refreshVoteItems();

		//回复排序
		int replySort = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
		// The label and icon follow the stored "replySort" preference, with the same mapping that
		// the tvOrder click handler uses when it flips the value.
		if(replySort==1){
			tvOrder.setText("切为倒序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
		}else{
			tvOrder.setText("切为正序");
			tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
		}

		// With no topic yet, the rest of the header waits. startRequest calls this method again
		// once the server returns the topic.
		if(mTopic==null){
			return;
		}
		int myId = 0;
		int reportRight = 0;
		// Without a bound account both myId and reportRight stay 0. The delete icon then shows
		// only if the topic's user id is also 0.
		if(BusinessUtil.isBindAccount()){
			myId = AccountManager.getInstance().getUserInfo().getId();
			reportRight = AccountManager.getInstance().getUserInfo().getReportRight();
		}
		if(mTopic.getUserId()==myId || reportRight==2){
			ivDelete.setVisibility(View.VISIBLE);/* 删除动态 */
		}else{
			ivDelete.setVisibility(View.GONE);
		}

		updateFavoriteIconState();

		String content = mTopic.getContent();
		String additionalBook = mTopic.getAdditionalBook();
		String additionalUser = mTopic.getAdditionalUser();
		// Only one kind of link is added, in priority order: mentioned users first, then the
		// attached book, then the attached user. Content without any of these is set as plain text
		// with no movement method.
		if(additionalBook!=null
				||additionalUser!=null
				||atUsers!=null){
			//动态内容超链接
			if(atUsers!=null){	
				//@用户
				content = BusinessUtil.addTopicAtUserLink(content,atUsers);
			}else if(mTopic.getAdditionalBook()!=null){
				//书籍
				content = BusinessUtil.addTopicContentBookLink(content, mTopic.getAdditionalBook());
			}else if(mTopic.getAdditionalUser()!=null){
				//用户
				content = BusinessUtil.addTopicContentUserLink(content, mTopic.getAdditionalUser());
			}
			//如果内容中有换行符,处理下 (不支持"\n",需要转码)
			String contentNew = content.replaceAll("[\n\r]", "<br>");
			//转换成html
			Spanned html = Html.fromHtml(contentNew);
			Spannable htmlSpannable = (Spannable)html;
			URLSpan[] urlSpans = htmlSpannable.getSpans(0, htmlSpannable.length(),URLSpan.class);
			// The text is copied and every span is cleared, including any styling from the HTML.
			// Each link range is then spanned again with MyURLSpan and a 16dp size. The offsets
			// read from htmlSpannable still match because the characters are unchanged.
			SpannableStringBuilder ssb = new SpannableStringBuilder(htmlSpannable);
			ssb.clearSpans();
			for (URLSpan urlSpan : urlSpans) {
				MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
				int start = htmlSpannable.getSpanStart(urlSpan);
				int end = htmlSpannable.getSpanEnd(urlSpan);
				ssb.setSpan(myURLSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AbsoluteSizeSpan(16,true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvComment.setText(ssb);
			// Links only respond to taps with LinkMovementMethod set. The plain-text branch sets
			// null to remove it from a previous render.
			tvComment.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			tvComment.setText(mTopic.getContent());
			tvComment.setMovementMethod(null);
		}
		//发送时间
		tvPublishTime.setText(MethodsUtil.formatTimeToString(mTopic.getCreatetime()));
		//点赞数
		if(mTopic.getPraiseCount()>=10000){
			tvPraiseCount.setText(String.format("%.1f万", mTopic.getPraiseCount()/10000.0));
		}else{
			tvPraiseCount.setText(""+mTopic.getPraiseCount());
		}
		//回复数
		if(mTopic.getReplyCount()>=10000){
			tvReplyCount.setText(String.format("%.1f万", mTopic.getReplyCount()/10000.0));
		}else{
			tvReplyCount.setText(""+mTopic.getReplyCount());
		}
		//收藏数
		if(mTopic.getFavoriteCount()>=10000){
			tvFavoriteCount.setText(String.format("%.1f万", mTopic.getFavoriteCount()/10000.0));
		}else{
			tvFavoriteCount.setText(""+mTopic.getFavoriteCount());
		}
		//图片
		String[] imageSize = null;
		// getImageSize holds "width,height" pairs separated by ';', in the same order as the
		// ';'-separated URLs in getImages.
		if(mTopic.getImageSize()!=null && mTopic.getImageSize().length()>0){
			imageSize = mTopic.getImageSize().split(";");
		}
		List<ModelTopicImage> images = null;
		if(mTopic.getImages()!=null && mTopic.getImages().length()>0){
			images = new ArrayList<>();
			String[] imgs = mTopic.getImages().split(";");
			int imageIndex = 0;
			// Each URL is rewritten to a smaller variant for the grid. For the first three hosts,
			// a query is appended only if the URL has no '?'. URLs containing "tximage" get the
			// suffix once. URLs containing "bdimg" have the 720x1280 size part swapped for
			// 360x640. Other URLs are used as they are.
			for (String imgUrl : imgs) {
				if((imgUrl.contains("image1.cdn.example")||
						imgUrl.contains("image2.cdn.example")||
						imgUrl.contains("image3.cdn.example")) && !imgUrl.contains("?")){
					imgUrl = imgUrl + "?imageView2/2/w/200/q/75" ;
				}else if(imgUrl.contains("tximage") && !imgUrl.contains("!cdyt8200")){
					//腾讯缩放
					imgUrl = imgUrl+"!cdyt8200";
				}else if(imgUrl.contains("bdimg")){
					//百度缩放
					imgUrl = imgUrl.replace("w_720,h_1280", "w_360,h_640");
				}
				ModelTopicImage mti = new ModelTopicImage();
				mti.setImage(imgUrl);
				//宽,高
				if(imageSize!=null && imageSize.length>imageIndex){
					String singleImageSize = imageSize[imageIndex];
					try {
						String[] whSplits = singleImageSize.split(",");
						mti.setWidth(Integer.valueOf(whSplits[0]));
						mti.setHeight(Integer.valueOf(whSplits[1]));
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				images.add(mti);
				// The grid shows at most 9 images. Any further URLs are dropped here but are still
				// passed to the full-screen preview.
				if(images.size()>=9){
					//最大支持显示数量
					break;
				}
				imageIndex++;
			}
		}
		int screenImageWidth = 0;
		if(images!=null && images.size()>0){
			int size = images.size();
			// Column rule: 1 image gives 1 column, 2 or 4 images give 2 columns, and 3 or 5 and
			// more give 3 columns. With 4 images this makes a 2x2 square.
			if(size==2||size==4){
				//画廊平分两列
				imageGridView.setNumColumns(2);
			}else if(size==3||size>=5){
				//画廊平分三列
				imageGridView.setNumColumns(3);
			}else if(size==1){
				//一张图片画廊只显示一列
				imageGridView.setNumColumns(1);
			}else{
				imageGridView.setNumColumns(3);
			}
			AdapterSNSTopicImageGrid adapter = new AdapterSNSTopicImageGrid(images, mActivityFrame);
			//画廊宽度
			int descriptionCount = 0;
			// The friend layout reserves an extra 49dp beside the grid, which the system layout
			// does not, so fewer pixels are left for the cells.
			if(mTopic.getUserName()!=null && mTopic.getUserName().length()>0){
				//好友动态
				descriptionCount = 49;
			}else{
				//系统动态
				descriptionCount = 0;
			}
			// Cell width in pixels. Example for a 1080px screen at density 3 with a friend topic:
			// 2 images give (1080 - 3*75)/2 = 427, capped at 300 (100dp); 4 images give the same
			// 427, capped at 360 (120dp); 3 or more give (1080 - 3*85)/3 = 275 with no cap. A
			// single image is always 120dp.
			if(size==1){
				//单图
				screenImageWidth = (int) (MethodsUtil.getScreenDensity()*120);
			}else if(size==2){
				//两图
				screenImageWidth = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity()*(descriptionCount+26))/2.0f);
				if(screenImageWidth>(int)(MethodsUtil.getScreenDensity()*100)){
					screenImageWidth = (int) (MethodsUtil.getScreenDensity()*100);
				}
			}else if(size==4){
				//四图
				screenImageWidth = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity()*(descriptionCount+26))/2.0f);
				if(screenImageWidth>(int)(MethodsUtil.getScreenDensity()*120)){
					screenImageWidth = (int) (MethodsUtil.getScreenDensity()*120);
				}
			}else if(size==3||size>=5){
				//三图+
				screenImageWidth = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity()*(descriptionCount+36))/3.0f);
			}
			adapter.setWidth(screenImageWidth);
			adapter.setMaxHeight();
			// The grid's total width is the cells plus a 10dp gap between each pair. Continuing
			// the example, two 300px cells give 600 + 30 = 630px.
			int realWidth = 0;
			if(size==1){
				realWidth = screenImageWidth;
			}else if(size==2||size==4){
				realWidth = (int)(screenImageWidth*2 + MethodsUtil.getScreenDensity()*10);
			}else if(size==3||size>=5){
				realWidth = (int)(screenImageWidth*3 + MethodsUtil.getScreenDensity()*20);
			}
			// Cast to LinearLayout.LayoutParams, so imageGridView must sit directly inside a
			// LinearLayout in both header layouts.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageGridView.getLayoutParams();
			layoutParams.width = realWidth;
			imageGridView.setLayoutParams(layoutParams);
			adapter.setImageCount(size);
			imageGridView.setAdapter(adapter);
			imageGridView.setVisibility(View.VISIBLE);
			// The preview is built from the raw getImages string, not the rewritten thumbnails. It
			// gets full URLs and every image, and the clicked grid position is used as the start
			// index.
			imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
										int position, long id) {
					Intent intent = new Intent(mActivityFrame,ActivityRemoteBigImagePreview.class);
					List<String> list = new ArrayList<>();
					String[] split = mTopic.getImages().split(";");
					for (String s : split) {
						list.add(s);
					}
					intent.putExtra("images", (Serializable)list);
					intent.putExtra("curIndex", position);
					mActivityFrame.startActivity(intent);
				}
			});
		}else{
			imageGridView.setVisibility(View.GONE);
		}
		// Author details exist only for user topics. They use the views that initViews binds in
		// the friend layout.
		if(mTopic.getUserName()!=null && mTopic.getUserName().length()>0){
			//好友动态
			//用户认证
			BusinessUtil.setUserFlagView(mTopic.getUserIsSigned(), mTopic.getUserSignLevel(), mTopic.isUserIsVip(), ivUserFlag);
			if(mTopic.isUserIsVip()){
				tvNickName.setTextColor(Color.parseColor("#eb3d00"));
			}else{
				tvNickName.setTextColor(Color.parseColor("#888888"));
			}
			tvNickName.setText(BusinessUtil.getUserRemarkName(mTopic.getUserId(), mTopic.getUserName() ));
			//性别
			if(mTopic.getUserSex()==0){
				tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
			}else{
				tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
			}
			//城市
			if(mTopic.getUserCity()!=null && mTopic.getUserCity().length()>0){
				tvCity.setVisibility(View.VISIBLE);
				// Commas in the city are removed and the result is bracketed. For example, "A,B"
				// becomes "[AB]".
				tvCity.setText("["+mTopic.getUserCity().replace(",", "")+"]");
			}else{
				tvCity.setVisibility(View.GONE);
			}
			//头像
			MethodsUtil.setImageViewImageRound(mTopic.getUserHead(), ivHead);
		}
		//动态类型,"其它"不显示
		if(mTopic.getTypeName()==null || mTopic.getTypeName().equals("其它")){
			tvType.setVisibility(View.GONE);
		}else{
			tvType.setVisibility(View.VISIBLE);
			tvType.setText(mTopic.getTypeName());
		}
		//默认楼主
		replyFloor = 0;
		replyContentSimple = mTopic.getContent();
		replyUserName = mTopic.getUserName();
		replyUserId = mTopic.getUserId();
	}

	/**
	 * Hides the favorite icon while the state is unknown (-1) or when the topic belongs to the
	 * current user. Otherwise it shows the empty or filled icon for state 0 or 1. It reads mTopic,
	 * so it needs a loaded topic.
	 */
	private void updateFavoriteIconState(){
		int myId = 0;
		if(BusinessUtil.isBindAccount()){
			myId = AccountManager.getInstance().getUserInfo().getId();
		}
		if(isFavorite==-1 || myId == mTopic.getUserId()){
			//收藏状态未知或自己的动态,不显示
			ivFavorite.setVisibility(View.GONE);
		}else{
			if(isFavorite == 0){
				ivFavorite.setVisibility(View.VISIBLE);
				ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
			}else{
				ivFavorite.setVisibility(View.VISIBLE);
				ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
			}
		}

	}

	@Override
	protected void setListeners() {
		// ivHead exists only in the friend header.
		if(ivHead!=null){
			ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mTopic!=null){
						BusinessUtil.requestPlayerInfo(mActivityFrame, mTopic.getUserId());
					}
				}
			});
		}
		// On the user's own topic, tapping the praise count opens the list of users who praised
		// it. On anyone else's topic it toggles a praise, using PreferencesUtilPraiseTopic as the
		// local record (value 1 means praised). The shown count changes at once and is restored if
		// the request fails or throws.
		tvPraiseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mTopic==null){
					return;
				}
				if(AccountManager.getInstance().getUserInfo()!=null && mTopic.getUserId()==AccountManager.getInstance().getUserInfo().getId()){
					//是我自己的，显示点赞列表
					Intent intent = new Intent(mActivityFrame, ActivityTopicPraiseList.class);
					intent.putExtra("topicId", mTopic.getId());
					startActivity(intent);
				}else{
					//别人的，点赞、取消赞
					if(PreferencesUtilPraiseTopic.getInstance(mActivityFrame).getInt(""+topicId)==1){
						//取消赞
						PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove(""+mTopic.getId());
						// The count is only decreased when it is above zero, so it never goes
						// negative. The failure handlers add one back only if a decrease happened.
						final boolean lowered = mTopic.getPraiseCount()>0;
						if(lowered){
							mTopic.setPraiseCount(mTopic.getPraiseCount()-1);
							tvPraiseCount.setText(""+mTopic.getPraiseCount());
						}
						HttpCancelPraiseTopic.runTask(mTopic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

							@Override
							public void responseSuccess(String msg, HttpRequestBaseTask<String> task){}

							@Override
							public void responseSuccess(String result) {}

							@Override
							public void responseFailed(ModelHttpFailed failed, Object tag) {
								PreferencesUtilPraiseTopic.getInstance(mActivityFrame).putInt(""+mTopic.getId(), 1);
								if(lowered){
									mTopic.setPraiseCount(mTopic.getPraiseCount()+1);
									tvPraiseCount.setText(""+mTopic.getPraiseCount());
								}
							}

							@Override
							public void responseException(Exception e, Object tag) {
								PreferencesUtilPraiseTopic.getInstance(mActivityFrame).putInt(""+mTopic.getId(), 1);
								if(lowered){
									mTopic.setPraiseCount(mTopic.getPraiseCount()+1);
									tvPraiseCount.setText(""+mTopic.getPraiseCount());
								}
							}
						});
					}else{
						//点赞
						PreferencesUtilPraiseTopic.getInstance(mActivityFrame).putInt(""+topicId, 1);
						mTopic.setPraiseCount(mTopic.getPraiseCount()+1);
						tvPraiseCount.setText(""+mTopic.getPraiseCount());
						HttpPraiseTopic.runTask(topicId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

							@Override
							public void responseSuccess(String msg, HttpRequestBaseTask<String> task){}

							@Override
							public void responseSuccess(String result) {}

							@Override
							public void responseFailed(ModelHttpFailed failed, Object tag) {
								PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove(""+topicId);
								mTopic.setPraiseCount(mTopic.getPraiseCount()-1);
								tvPraiseCount.setText(""+mTopic.getPraiseCount());
							}

							@Override
							public void responseException(Exception e, Object tag) {
								PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove(""+topicId);
								mTopic.setPraiseCount(mTopic.getPraiseCount()-1);
								tvPraiseCount.setText(""+mTopic.getPraiseCount());
							}
						});
					}
				}
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {
				// When BusinessUtil.checkNBPhone returns true, the send is abandoned before any
				// other check.
				if(BusinessUtil.checkNBPhone(mActivityFrame)){
					return;
				}
				String content = etContent.getText().toString();
				// Only an empty string is rejected. Whitespace-only text is sent.
				if(content.length()==0){
					MethodsUtil.showToast("请输入评论");
					return;
				}
				//隐藏键盘
				MethodsUtil.hideKeybord(mActivityFrame);
				startReplyRequest(content);
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//回复文本框显示tvLimit
				int length = etContent.getText().toString().length();
				// The counter appears from 150 characters on. For example, 163 characters show
				// "163／200". No hard limit is enforced here.
				if(length>=150){
					tvLimit.setVisibility(View.VISIBLE);
					tvLimit.setText(length+"／200");
				}else{
					tvLimit.setVisibility(View.GONE);
				}
			}

		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				//回复列表 滑过20项后 显示回到顶部
				if(firstVisibleItem>20){
					ivTop.setVisibility(View.VISIBLE);
				}else{
					ivTop.setVisibility(View.GONE);
				}
			}

			@Override
			public void doLoadData() {
				//回复列表加载更多
				startRequest();
			}
		});
		tvReplyCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the reply count points replies back at the topic owner and clears the
				// input. It does nothing when the owner is already the target.
				if(replyFloor==0){
					return;
				}
				//点主页回复 显示回复楼主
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
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Subtracting one skips the header row. The bounds check also ignores taps on the
				// header (index -1) and on footer rows past the last reply.
				final int index = position -1;/* 排除头视图 */
				if(index>=replys.size()||index<0){
					return;
				}
				showAddBlackListDialog(replys.get(index));

			}
		});
		ivDelete.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要删除这条动态吗?\n删除后无法恢复!", "取消", null,
						"确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startDeleteTopicRequest();
							}
						}, true);
			}
		});
		ivFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In state -1 the tap does nothing. The icon is hidden in that state anyway.
				if(isFavorite==0){
					//收藏动态
					startFavoriteRequest();
				}else if(isFavorite==1){
					//取消收藏
					startCancelFavoriteRequest();
				}
			}
		});
		ivMore.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {
				showMoreOpDialog();
			}
		});
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				//回复列表下拉刷新
				pageIndex = 0;
				startRequest();
			}
		});
		tvFavoriteCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//收藏用户列表
				Intent intent = new Intent(mActivityFrame, ActivityTopicFavoriteList.class);
				intent.putExtra("topicId", topicId);
				startActivity(intent);
			}
		});
		tvDisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current label decides the action. Expanding sets a 10000-line limit, and
				// collapsing goes back to 8 lines, the same limit checkContentLen uses.
				if(tvDisplay.getText().equals("展开全部")){
					tvComment.setMaxLines(10000);
					tvDisplay.setText("收 起");
				}else{
					tvComment.setMaxLines(8);
					tvDisplay.setText("展开全部");
				}
			}
		});
		tvOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping the sort order during a load could mix pages of both orders, so the
				// toggle is refused while isRequesting is set.
				if(isRequesting){
					MethodsUtil.showToast("正在请求中,请稍候再试");
					return;
				}
				//正序 倒序 切换
				int replySort = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
				if(replySort==1){
					//切为正序
					replySort = 0;
					tvOrder.setText("切为正序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
				}else{
					//切为倒序
					replySort = 1;
					tvOrder.setText("切为倒序");
					tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
				}
				PreferencesUtil.getInstance(mActivityFrame).putInt("replySort", replySort);
				// With replies on screen the list first jumps to the top, and the pull-down
				// refresh is triggered 100 ms later through mHandler. With an empty list it is
				// triggered at once. Either way pageIndex goes back to 0 through the header
				// refresh listener.
				if(replys.size()>0){
					//回复列表滑到顶部刷新 再加载数据
					listView.setSelection(0);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							pullRefreshView.simulatePullDown();
						}
					}, 100);
				}else{
					pullRefreshView.simulatePullDown();
				}
			}
		});
		ivTop.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {
				//回到顶部
				listView.setSelection(0);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// First load of replies. For a screen opened by id only, this is also what fetches the
		// topic itself.
		startRequest();
	}

	/**
	 * Replaces the plain URLSpans from Html.fromHtml. Links are drawn in #22acec without an
	 * underline. A tap on a "book:<id>" or "user:<id>" link opens the book or user info in the
	 * app, and any other scheme does nothing. For example, "book:123" calls requestBookInfo with
	 * 123. A non-numeric id is ignored.
	 */
	private class MyURLSpan extends URLSpan{

		public MyURLSpan(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint paramTextPaint) {
			paramTextPaint.setColor(Color.parseColor("#22acec"));
			paramTextPaint.setUnderlineText(false);// 去掉下划线
		}

		@Override
		public void onClick(View widget) {
			String url = getURL();
			if(url.startsWith("book:")){
				//动态内容中的书籍/书籍id
				String bookIdString = url.replace("book:", "");
				try{
					int bookId = Integer.valueOf(bookIdString);
					BusinessUtil.requestBookInfo(mActivityFrame, bookId);
				}catch(Exception e){
					//忽略无效id
				}
			}else if (url.startsWith("user:")) {
				//动态内容中的用户/用户id
				String userIdString = url.replace("user:", "");
				try{
					int userId = Integer.valueOf(userIdString);
					BusinessUtil.requestPlayerInfo(mActivityFrame, userId);
				}catch(Exception e){
					//忽略无效id
				}
			}
		}
	}

	/**
	 * Sends the text with the current reply target. Cancelling the progress dialog sets the task
	 * field to null, so any later callback is ignored. On success the returned reply is appended
	 * to the end of the list, whatever the sort order, and the input is cleared. A failure shows
	 * the server's message if it has one. An exception shows its class name.
	 */
	private void startReplyRequest(String content) {
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mAddTopicReplyTask = null;
			}
		});
		mAddTopicReplyTask = HttpAddTopicReply.runTask(content, replyFloor,
				topicId + "", replyUserId, replyUserName, replyContentSimple,
				new HttpRequestBaseTask.OnHttpRequestListener<ModelTopicReply>() {

					@Override
					public void responseSuccess(ModelTopicReply result) {
					}

					@Override
					public void responseSuccess(ModelTopicReply result,
												HttpRequestBaseTask<ModelTopicReply> task) {
						if (isFinishing()) {
							return;
						}
						// Ignores the result when the dialog was cancelled or a newer reply
						// request replaced this one. The failure callbacks apply the same check,
						// comparing the tag with the stored task.
						if (mAddTopicReplyTask != task) {
							return;
						}
						replys.add(result);
						adapter.notifyDataSetChanged();
						etContent.setText("");
						dismissProgressDialog();
						MethodsUtil.showToast("回复成功");
					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
											   Object tag) {
						if (isFinishing()) {
							return;
						}
						if (mAddTopicReplyTask != tag) {
							return;
						}
						dismissProgressDialog();
						if (failed != null && failed.getValue() != null
								&& failed.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(
									mActivityFrame, "提示", failed.getValue(),
									"知道了", null, true);
						}
					}

					@Override
					public void responseException(Exception e, Object tag) {
						if (isFinishing()) {
							return;
						}
						if (mAddTopicReplyTask != tag) {
							return;
						}
						dismissProgressDialog();
						if (e != null) {
							String msg = "回复失败," + e.getClass();
							DialogUtil.showOneButtonDialog(
									mActivityFrame, "提示", msg,
									"知道了", null, true);
						}
					}
				});
	}

	/**
	 * 发起回复列表请求
	 */
	private void startRequest() {
		// topicType is 0 when the topic object is known and 1 when only its id is, and the type
		// name is passed only in the first case. A page size of 20 is requested. No stale-result
		// guard is used here; isRequesting only blocks the order toggle.
		listView.setEmptyViewPbLoading();
		int topicType = mTopic!=null?0:1;
		String typeName = mTopic!=null?mTopic.getTypeName():null;
		isRequesting = true;
		HttpGetTopicReplyList.runTask(pageIndex, 20, topicId,topicType,typeName, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicReply>>() {

			@Override
			public void responseSuccess(List<ModelTopicReply> result,
										HttpRequestBaseTask<List<ModelTopicReply>> task) {
				HttpGetTopicReplyList myTask = (HttpGetTopicReplyList) task;
				// Besides the replies, the response can carry mentioned users, the topic, the
				// favorite state, the user's vote and the vote items. Each is applied only when
				// present, so a response without them leaves the current values in place.
				if(myTask.getAtUsers()!=null && myTask.getAtUsers().size()>0){
					atUsers = myTask.getAtUsers();
				}
				if(myTask.getTopic()!=null){
					mTopic = myTask.getTopic();
				}
				if(myTask.getTopic()!=null || (myTask.getAtUsers()!=null && myTask.getAtUsers().size()>0)){
					//用返回的动态数据刷新头部
					setValuesForViews();
				}
				//是否收藏
				if(myTask.getIsFavorite()!=-1){
					isFavorite = myTask.getIsFavorite();
					updateFavoriteIconState();
				}
				if(myTask.getVoteItemId()!=0){
					//投票项id
					voteItemId = myTask.getVoteItemId();
				}
				if (null != myTask.getVoteItems()) {
					//投票项
					mVoteItems = myTask.getVoteItems();
					refreshVoteItems();
				}
				// A full page of 20 keeps the load-more footer. A shorter page removes it. If the
				// last page holds exactly 20, the next load returns fewer and removes the footer
				// then.
				if(result.size()>=20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				if(pageIndex==0){
					replys.clear();
				}
				replys.addAll(result);
				adapter.notifyDataSetChanged();
				// The page counter advances only on success. A failed load leaves it unchanged, so
				// a retry asks for the same page.
				pageIndex++;
				listView.setEmptyViewNone();
				pullRefreshView.onHeaderRefreshComplete();
				// Runs after the header text has been set, so the line count check sees the final
				// content.
				checkContentLen();
				isRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelTopicReply> result) {
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				// On failure or exception the list shows its refresh state and the header spinner
				// stops. The replies already loaded stay in place.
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
	 * Makes the given reply the target, clears the input and sets the hint to "回复N楼", where N is
	 * the floor. Choosing the floor that is already the target returns early, which keeps any text
	 * already typed.
	 */
	public void updateReplyFloor(ModelTopicReply reply){
		if(replyFloor==reply.getFloor()){
			return;
		}
		//更新回复的楼层
		replyFloor = reply.getFloor();
		replyContentSimple = reply.getContent();
		replyUserName = reply.getUserName();
		replyUserId = reply.getUserId();
		etContent.setText("");
		etContent.setHint("回复"+replyFloor+"楼");
		MethodsUtil.showToast("回复"+replyFloor+"楼");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CONV) {
			if (resultCode == Activity.RESULT_OK) {
				// Assumes data is non-null with a "reply" extra whenever the conversation screen
				// returns RESULT_OK.
				ModelTopicReply reply = (ModelTopicReply) data.getSerializableExtra("reply");
				updateReplyFloor(reply);
			}
		}else if(requestCode==REQUEST_CODE_EDIT_TOPIC){
			if (resultCode == Activity.RESULT_OK) {
				// Only the content is copied from the edited topic. setValuesForViews then redraws
				// the header and resets the reply target to the owner.
				ModelTopic topic = (ModelTopic) data.getSerializableExtra("topic");
				//只更新内容
				mTopic.setContent(topic.getContent());
				setValuesForViews();
			}
		}
	}

	/**
	 * 回复操作弹窗
	 */
	private void showAddBlackListDialog(final ModelTopicReply reply) {
		AccountManager.getInstance().getUserInfo();

		int myId = 0;
		if (BusinessUtil.isBindAccount()) {
			myId = AccountManager.getInstance().getUserInfo().getId();
		}
		// Both owner checks require myId above 0, so a user without a bound account (myId 0) is
		// never treated as an owner.
		boolean isTopicOwner = (myId > 0 && myId == mTopic.getUserId());
		boolean isTopicReplyOwner = (myId > 0 && myId == reply.getUserId());
		// A reply that answers another floor has getReplyFloor above 0. Only such replies keep the
		// "view conversation" entry and its divider.
		boolean isFloor = (reply.getReplyFloor() > 0); // 是否楼中楼回复
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		int dialogWidth = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(view, new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		TextView tvConversation = (TextView) view.findViewById(R.id.tvConversation);
		TextView tvAddBlackList = (TextView) view.findViewById(R.id.tvAddBlackList);
		TextView tvDelComment = (TextView) view.findViewById(R.id.tvDelComment);
		TextView tvCopy = (TextView) view.findViewById(R.id.tvCopy);
		tvDelComment.setText("删除此楼");
		View ivLine1 = view.findViewById(R.id.ivLine1);
		View ivLine2 = view.findViewById(R.id.ivLine2);
		View ivLine3 = view.findViewById(R.id.ivLine3);
		View ivLine5 = view.findViewById(R.id.ivLine5);

		if (!isFloor) {
			tvConversation.setVisibility(View.GONE);
			ivLine1.setVisibility(View.GONE);
		} 
		// 楼主
		if (!isTopicOwner) {
			//"加入黑名单" 针对楼主操作。不是楼主，隐藏
			tvAddBlackList.setVisibility(View.GONE);
			ivLine2.setVisibility(View.GONE);
		} 
		// The delete entry is shown to the topic owner, the author of the reply, and the account
		// with id 4.
		if (isTopicOwner || isTopicReplyOwner || myId == 4) {
			//楼主删除/本人回复删除/id为4的用户
			tvDelComment.setVisibility(View.VISIBLE);
			ivLine3.setVisibility(View.VISIBLE);
		}
		tvCopy.setVisibility(View.VISIBLE);
		ivLine5.setVisibility(View.VISIBLE);

		tvConversation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame, ActivityTopicReplyConversation.class);
				intent.putExtra("reply", reply);
				// The conversation screen returns through REQUEST_CODE_CONV. onActivityResult then
				// passes its reply to updateReplyFloor.
				startActivityForResult(intent, REQUEST_CODE_CONV);
			}
		});
		tvAddBlackList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String message = "你确定要将\"" + reply.getUserName() + "\"加入黑名单吗?加入后TA将无法再评论你的动态";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "取消", null, "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startAddBlackListRequest(reply);
							}
						}, true);
			}
		});
		tvDelComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String message = "你确定要将 " + reply.getFloor() + " 楼的回复删除吗?\n\n删除后将无法恢复!";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "取消", null, "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startDeleteReply(reply);
							}
						}, true);
			}
		});
		tvCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// String concatenation turns a null reply content into the text "null" on the
				// clipboard.
				ClipData clip = ClipData.newPlainText("content",""+reply.getContent());
				clipboard.setPrimaryClip(clip);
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
		dialog.show();
	}

	private void startAddBlackListRequest(final ModelTopicReply reply) {
		showProgressDialog("正在发送请求...", null);
		// On success the server's message is shown and the reply's author is added to the
		// blacklist in GlobalManager. The failure callbacks only close the progress dialog.
		HttpAddBlackList.runTask(reply.getUserId(), reply.getId(), 0, 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result) {
			}

			@Override
			public void responseSuccess(String result,
										HttpRequestBaseTask<String> task) {
				dismissProgressDialog();
				MethodsUtil.showToast("" + result);
				//添加到黑名单
				GlobalManager.getInstance().addToBlackList(reply.getUserId());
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

	private void startFavoriteRequest() {
		showProgressDialog("正在发送请求...", null);
		// The state change happens in the one-argument responseSuccess, and the two-argument one
		// is empty. On success the icon is set directly to filled and isFavorite becomes 1.
		HttpFavoriteTopic.runTask(topicId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
			}

			@Override
			public void responseSuccess(String result) {
				dismissProgressDialog();
				isFavorite = 1;
				ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
				MethodsUtil.showToast("" + result);
			}

			@Override
			public void responseFailed(ModelHttpFailed failed,Object tag) {
				dismissProgressDialog();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				dismissProgressDialog();
			}
		});
	}

	private void startCancelFavoriteRequest() {
		showProgressDialog("正在发送请求...", null);
		// Mirror of startFavoriteRequest: success sets isFavorite to 0 and shows the empty icon.
		HttpCancelFavoriteTopic.runTask(topicId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
			}

			@Override
			public void responseSuccess(String result) {
				dismissProgressDialog();
				isFavorite = 0;
				ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
				MethodsUtil.showToast("" + result);
			}

			@Override
			public void responseFailed(ModelHttpFailed failed,Object tag) {
				dismissProgressDialog();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 删除动态
	 */
	private void startDeleteTopicRequest() {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpDeleteTopic = null;
			}
		});
		// On success the screen finishes with RESULT_OK and the original topicPos, so the caller
		// can find which entry was removed.
		mHttpDeleteTopic = HttpDeleteTopic.runTask(topicId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result) {
			}

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				if (isFinishing()) {
					return;
				}
				if (mHttpDeleteTopic != task) {
					return;
				}
				dismissProgressDialog();
				Intent intent = new Intent();
				intent.putExtra("topicPos", topicPos);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpDeleteTopic != tag) {
					return;
				}
				dismissProgressDialog();
				if (failed != null && failed.getValue() != null
						&& failed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpDeleteTopic != tag) {
					return;
				}
				dismissProgressDialog();
				if (e != null) {
					String msg = "删除失败," + e.getClass();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
				}
			}
		});
	}
	
	/**
	* 过滤设置显示展开全部
	* */
	private void checkContentLen() {
		if (contentLenChecked) {
			return;
		}
		contentLenChecked = true;
		// TextView.getLineCount is 0 until the view is laid out, so the check is posted 100 ms
		// later. Content longer than 8 lines is then cut to 8 lines and the expand toggle is
		// shown. Shorter content leaves the toggle as the layout defines it.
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
	
	private void refreshVoteItems() {
		// With no vote items, both the vote header and the vote list are hidden. Otherwise the
		// rows are rebuilt from scratch on every call.
		if (null == mVoteItems || mVoteItems.size() <= 0) {
			llVoteItems.setVisibility(View.GONE);
			llVoteHead.setVisibility(View.GONE);
			return;
		}
		llVoteItems.setVisibility(View.VISIBLE);
		llVoteHead.setVisibility(View.VISIBLE);
	
		llVoteItems.removeAllViews();
		int total = 0;
		int votePeople = 0;
		for (int index = 0; index < mVoteItems.size(); index++) {
			ModelTopicVoteItem item = mVoteItems.get(index);
			total += item.getCount();
			votePeople += item.getCount();
		}
		// total is raised from 0 to 1 so the percentage division cannot divide by zero. votePeople
		// keeps the raw sum for the "共N人参与" label.
		if (total == 0) {
			total = 1;
		}
	
		for (int index = 0; index < mVoteItems.size(); index++) {
			final ModelTopicVoteItem item = mVoteItems.get(index);
			//item_sns_vote
			View child = LayoutInflater.from(mActivityFrame).inflate(R.layout.item_sns_vote, null);
			TextView tvVoteIndex = (TextView) child.findViewById(R.id.tvVoteIndex);
			TextView tvVoteName = (TextView) child.findViewById(R.id.tvVoteName);
			TextView tvVote = (TextView) child.findViewById(R.id.tvVote);
			TextView tvVoteStatus = (TextView) child.findViewById(R.id.tvVoteStatus);
			View llVoteCount = child.findViewById(R.id.llVoteCount);
			// Once the user has voted (voteItemId > 0), each row shows its count, a bar and a
			// percentage instead of the vote button. The chosen item is marked.
			if(voteItemId>0){
				tvVote.setVisibility(View.GONE);
				tvVoteStatus.setVisibility(View.VISIBLE);
				llVoteCount.setVisibility(View.VISIBLE);
				/*投票项*/
				TextView tvVoteCount = (TextView) child.findViewById(R.id.tvVoteCount);
				tvVoteCount.setText(item.getCount() + "票");
				ProgressBar progressBar = (ProgressBar) child.findViewById(R.id.progressBar);
				// Integer percentage, rounded down. For example, counts 3 and 1 give a total of 4,
				// so 300/4 = 75% and 100/4 = 25%. The label reads the value back from the bar, so
				// it matches what the bar shows.
				int prog = Integer.valueOf(item.getCount()) * 100 / total;
				progressBar.setProgress(prog);
				TextView tvVotePercent = (TextView) child.findViewById(R.id.tvVotePercent);
				tvVotePercent.setText(progressBar.getProgress() + "%");
				if(item.getId()==voteItemId){
					//被选中
					tvVoteStatus.setBackgroundResource(R.drawable.bbs_icon_choice);
				}else{
					//未选中
					tvVoteStatus.setBackgroundResource(R.drawable.bbs_icon_close);
				}
			}

			tvVoteIndex.setText(""+(index+1));
			tvVoteName.setText("" + item.getContent());
			// The listener is attached in both modes, but in results mode tvVote is hidden, so it
			// cannot be tapped.
			tvVote.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//投当前项
					startVoteTopicRequest(item);
				}
			});

			llVoteItems.addView(child);
		}
		// Looked up from the activity's views because the vote header sits inside the list header,
		// not in the inflated rows.
		TextView tvTotalVoteCount = (TextView) findViewById(R.id.tvTotalVoteCount);
		tvTotalVoteCount.setText("共" + votePeople + "人参与");
	}
	
	private void startDeleteReply(final ModelTopicReply reply) {
		showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpDeleteTopicReply = null;
			}
		});
		// On success the same reply object is removed from the list. Callbacks from a cancelled or
		// replaced delete are ignored.
		mHttpDeleteTopicReply = HttpDeleteTopicReply.runTask(reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result) {
			}

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				if (isFinishing()) {
					return;
				}
				if (mHttpDeleteTopicReply != task) {
					return;
				}
				replys.remove(reply);
				adapter.notifyDataSetChanged();

				dismissProgressDialog();
				MethodsUtil.showToast("删除成功");
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpDeleteTopicReply != tag) {
					return;
				}
				dismissProgressDialog();
				if (failed != null && failed.getValue() != null
						&& failed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpDeleteTopicReply != tag) {
					return;
				}
				dismissProgressDialog();
				if (e != null) {
					String msg = "删除失败," + e.getClass();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
				}
			}
		});
	
	}
	
	private void startTopTopicRequest() {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpUserTopTopic = null;
			}
		});
		// The request sends the opposite of the current pin state: cancel = 1 when the topic is
		// pinned, 0 otherwise.
		int cancel = 0;//默认选择置顶
		if(mTopic.getIsTop()==1){
			cancel = 1;//取消置顶
		}
		mHttpUserTopTopic = HttpUserTopTopic.runTask(topicId, cancel, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result) {
			}

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				if (isFinishing()) {
					return;
				}
				if (mHttpUserTopTopic != task) {
					return;
				}
				// The new local state is read from the finishing task's getCancel, not from
				// mTopic, so it matches what was actually sent.
				if(mHttpUserTopTopic.getCancel()==1){
					mTopic.setIsTop(0);
				}else{
					mTopic.setIsTop(1);
				}
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + result, "知道了", null, true);
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpUserTopTopic != tag) {
					return;
				}
				dismissProgressDialog();
				if (failed != null && failed.getValue() != null
						&& failed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpUserTopTopic != tag) {
					return;
				}
				dismissProgressDialog();
				if (e != null) {
					String msg = "设置失败," + e.getClass();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
				}
			}
		});
	}
	
	/**
	 * 举报动态
	 */
	private void showReportDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_report_topic, null);
		int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		View llReason1 = view.findViewById(R.id.ll1);
		View llReason2 = view.findViewById(R.id.ll2);
		View llReason3 = view.findViewById(R.id.ll3);
		View llReason4 = view.findViewById(R.id.ll4);
		View llReason5 = view.findViewById(R.id.ll5);
		final ImageView ivState1 = (ImageView) view.findViewById(R.id.ivState1);
		final ImageView ivState2 = (ImageView) view.findViewById(R.id.ivState2);
		final ImageView ivState3 = (ImageView) view.findViewById(R.id.ivState3);
		final ImageView ivState4 = (ImageView) view.findViewById(R.id.ivState4);
		final ImageView ivState5 = (ImageView) view.findViewById(R.id.ivState5);
		// The five reason rows act like radio buttons: a tap selects its own icon and clears the
		// other four.
		llReason1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivState1.setSelected(true);
				ivState2.setSelected(false);
				ivState3.setSelected(false);
				ivState4.setSelected(false);
				ivState5.setSelected(false);
			}
		});
		llReason2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivState1.setSelected(false);
				ivState2.setSelected(true);
				ivState3.setSelected(false);
				ivState4.setSelected(false);
				ivState5.setSelected(false);
			}
		});
		llReason3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivState1.setSelected(false);
				ivState2.setSelected(false);
				ivState3.setSelected(true);
				ivState4.setSelected(false);
				ivState5.setSelected(false);
			}
		});
		llReason4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivState1.setSelected(false);
				ivState2.setSelected(false);
				ivState3.setSelected(false);
				ivState4.setSelected(true);
				ivState5.setSelected(false);
			}
		});
		llReason5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivState1.setSelected(false);
				ivState2.setSelected(false);
				ivState3.setSelected(false);
				ivState4.setSelected(false);
				ivState5.setSelected(true);
			}
		});
		
		Button btnCancel = (Button) view.findViewById(R.id.buttonOne);
		Button btnSubmit = (Button) view.findViewById(R.id.buttonTwo);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting with no reason selected keeps the dialog open and shows a toast.
				// Otherwise the reason type is 1 to 5 by row, checking rows 2 to 5 and defaulting
				// to 1.
				if (ivState1.isSelected() || ivState2.isSelected()
						|| ivState3.isSelected() || ivState4.isSelected()
						|| ivState5.isSelected()) {
					dialog.dismiss();
				} else {
					MethodsUtil.showToast("请选择举报原因");
					return;
				}
				//举报原因序号1~5
				int type = 1;
				if (ivState2.isSelected()) {
					type = 2;
				}else if(ivState3.isSelected()){ 
					type = 3;
				} else if (ivState4.isSelected()) {
					type = 4;
				} else if (ivState5.isSelected()) {
					type = 5;
				}
				startReportRequest(type);
			}
		});
		dialog.show();
	}
	
	private void startReportRequest(int type) {
		showProgressDialog("正在发送请求...", null);
		// No stale-task check here, only isFinishing. The server's reply or failure message is
		// shown in a dialog.
		HttpReportTopic.runTask(topicId, type, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result) {
			}

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + result,
						"知道了", null, true);
			}

			@Override
			public void responseFailed(ModelHttpFailed failed,
									   Object tag) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
				if (failed != null && failed.getValue() != null
						&& failed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
				if (e != null) {
					String msg = "举报失败," + e.getClass();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg,"知道了", null, true);
				}
			}
		});
	}
	
	/**
	 * 动态操作
	 */
	private void showMoreOpDialog() {
		if(mTopic==null){
			return;
		}
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_reply_topic_op, null);
		int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		TextView tvBanReply = (TextView) view.findViewById(R.id.tvBanReply);
		TextView tvTop = (TextView) view.findViewById(R.id.tvTop);
		TextView tvCopy = (TextView) view.findViewById(R.id.tvCopy);
		TextView tvReport = (TextView) view.findViewById(R.id.tvReport);
		TextView tvPrivate = (TextView) view.findViewById(R.id.tvPrivate);
		TextView tvEdit = (TextView) view.findViewById(R.id.tvEdit);
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		ImageView ivLine1 = (ImageView) view.findViewById(R.id.ivLine1);
		ImageView ivLine2 = (ImageView) view.findViewById(R.id.ivLine2);
		ImageView ivLine3 = (ImageView) view.findViewById(R.id.ivLine3);
		ImageView ivLine4 = (ImageView) view.findViewById(R.id.ivLine4);
		ImageView ivLine5 = (ImageView) view.findViewById(R.id.ivLine5);
		int myId = 0;
		int userReportRight = 0;
		if(BusinessUtil.isBindAccount()){
			myId = AccountManager.getInstance().getUserInfo().getId();
			userReportRight = AccountManager.getInstance().getUserInfo().getReportRight();
		}
		// Users who do not own the topic and have reportRight 0 see only report and copy. Copy is
		// also hidden when getCanCopy is 0. The owner, and users with any report right, see every
		// action except report.
		if(mTopic.getUserId()!=myId && userReportRight==0){
			//普通用户显示 举报/复制，隐藏其它
			tvBanReply.setVisibility(View.GONE);
			tvTop.setVisibility(View.GONE);
			tvPrivate.setVisibility(View.GONE);
			tvEdit.setVisibility(View.GONE);
			ivLine1.setVisibility(View.GONE);
			ivLine2.setVisibility(View.GONE);
			ivLine4.setVisibility(View.GONE);
			ivLine5.setVisibility(View.GONE);
			//是否能复制该动态
			if(mTopic.getCanCopy()==0){
				tvCopy.setVisibility(View.GONE);
				ivLine3.setVisibility(View.GONE);
			}
		}else{
			//自己动态等
			tvReport.setVisibility(View.GONE);
			ivLine5.setVisibility(View.GONE);
		}
		// The pin entry is labelled for isTop 1 or 0 and hidden for any other value. The private
		// entry works the same way for getDisable 2 or 0.
		if(mTopic.getIsTop()==1){
			tvTop.setText("取消置顶");
		}else if(mTopic.getIsTop()==0){
			tvTop.setText("动态置顶");
		}else{
			tvTop.setVisibility(View.GONE);
		}
		if(mTopic.getDisable()==2){
			tvPrivate.setText("设为所有人可看");
		}else if(mTopic.getDisable()==0){
			tvPrivate.setText("设为仅自己可看");
		}else{
			tvPrivate.setVisibility(View.GONE);
		}
		tvBanReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showBanReplyDialog();
			}
		});
		tvTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String message = "";
				if(mTopic.getIsTop()==1){
					message = "\n" + "你确定要取消本条动态的置顶吗?\n";
				}else{
					message = "\n" + "你确定要置顶本条动态吗?\n";
				}
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startTopTopicRequest();
							}
						}, "取消", null, true);
			}
		});
		tvCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(mTopic.getContent());
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "已复制到粘贴板", "知道了", null, true);
			}
		});
		tvReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//举报
				showReportDialog();
			}
		});
		tvPrivate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//切换仅自己可看
				startTopicPrivateRequest();
			}
		});
		tvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//编辑当前动态
				dialog.dismiss();
				// The editor needs the topic types from GlobalManager. When that cache is empty
				// they are fetched first, and startRequestTopicTypes then opens the editor.
				if(GlobalManager.getInstance().getTopicTypes().size()>0){
					Intent intent = new Intent(mActivityFrame, ActivityEditTopic.class);
					intent.putExtra("topic",mTopic);
					startActivityForResult(intent, REQUEST_CODE_EDIT_TOPIC);
				}else{
					startRequestTopicTypes();
				}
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
	 * 禁止类型
	 */
	private void showBanReplyDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_set_topic_ban_reply, null);
		int dialogWidth = MethodsUtil.getScreenWidth()- (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(view, new LinearLayout.LayoutParams(dialogWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView speakerListView = (ListView) view.findViewById(R.id.listView);
		// The options are listed in the order ids 0, 2, 1, so a stored type maps to a list
		// position as 0→0, 2→1 and 1→2. A topic with no stored entry defaults to type 0.
		final ArrayList<ModelFunction> speakers = new ArrayList<>();
		ModelFunction speaker0 = new ModelFunction();
		speaker0.setName("所有人都可以评论");
		speaker0.setId("0");
		speakers.add(speaker0);
		ModelFunction speaker2 = new ModelFunction();
		speaker2.setName("仅我关注的人可评");
		speaker2.setId("2");
		speakers.add(speaker2);
		ModelFunction speaker1 = new ModelFunction();
		speaker1.setName("仅我自己可以评论");
		speaker1.setId("1");
		speakers.add(speaker1);
		final AdapterSpeakerList adapterSpeakerList = new AdapterSpeakerList(speakers, mActivityFrame);
		speakerListView.setAdapter(adapterSpeakerList);
		int oldType = 0;
		List<ModelBanTopicReply> topicReplyIds = GlobalManager.getInstance().getBanTopicReplyIds();
		for (ModelBanTopicReply data : topicReplyIds) {
			if(data.getTopicId()==topicId){
				//0=所有人/1=仅自己/2=仅关注的人, 列表顺序为0,2,1
				oldType = data.getType();
				break;
			}
		}
		if(oldType==0){
			adapterSpeakerList.setCurSpeaker(speakers.get(0));
		}else
			if(oldType==1){
				adapterSpeakerList.setCurSpeaker(speakers.get(2));
			}else
				if(oldType==2){
					adapterSpeakerList.setCurSpeaker(speakers.get(1));
				}
		speakerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				adapterSpeakerList.setCurSpeaker(speakers.get(position));
				adapterSpeakerList.notifyDataSetChanged();
			}
		});
		// buttonTwo confirms and buttonOne cancels.
		Button btnSubmit = (Button) view.findViewById(R.id.buttonTwo);
		Button btnCancel = (Button) view.findViewById(R.id.buttonOne);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		final int oldBanReplyType = oldType;
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				int type = Integer.valueOf(adapterSpeakerList.getCurSpeaker().getId());
				// Picking the setting that is already stored closes the dialog without sending a
				// request.
				if (type == oldBanReplyType) {
					return;
				}
				startBanTopicReplyRequest(type);
			}
		});
		dialog.show();
	}
	
	private void startBanTopicReplyRequest(final int type) {
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpSetBanTopicReply = null;
			}
		});
		mHttpSetBanTopicReply = HttpSetBanTopicReply.runTask(topicId,type, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result) {
			}

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				if (isFinishing()) {
					return;
				}
				if (mHttpSetBanTopicReply != task) {
					return;
				}
				dismissProgressDialog();
				MethodsUtil.showToast("设置成功");
				//同步更新本地
				List<ModelBanTopicReply> ids = GlobalManager.getInstance().getBanTopicReplyIds();
				boolean found = false;
				// Syncs the list in GlobalManager with the new setting. Type 0 removes the topic's
				// entry, and any other type updates it or adds a new one. The break right after
				// remove ends the loop before the iterator moves on, which avoids a
				// ConcurrentModificationException.
				for (ModelBanTopicReply data : ids) {
					if(data.getTopicId()!=topicId){
						continue;
					}
					found = true;
					if(type==0){
						//所有人都能评论
						ids.remove(data);
					}else{
						//指定人员能评论
						data.setType(type);
					}
					break;
				}
				if(!found && type!=0){
					//记录非0的设置
					ModelBanTopicReply data = new ModelBanTopicReply();
					data.setTopicId(topicId);
					data.setType(type);
					ids.add(data);
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpSetBanTopicReply != tag) {
					return;
				}
				dismissProgressDialog();
				if (failed != null && failed.getValue() != null
						&& failed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpSetBanTopicReply != tag) {
					return;
				}
				dismissProgressDialog();
				if (e != null) {
					String msg = "设置失败," + e.getClass();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
				}
			}
		});
	}
	
	private void startVoteTopicRequest(final ModelTopicVoteItem item) {
		// Voting requires a bound account. Without one the login prompt is shown and nothing is
		// sent.
		if (!BusinessUtil.isBindAccount()) {
			AccountManager.promptLogin(mActivityFrame);
			return;
		}
		showProgressDialog("正在发送请求...", null);
		HttpVoteTopic.runTask(mTopic.getId(), item.getId(),
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String result,
												HttpRequestBaseTask<String> task) {
						dismissProgressDialog();
						MethodsUtil.showToast("投票成功");
						// On success the chosen item's count is raised locally and voteItemId is
						// set, so refreshVoteItems switches to showing results without a reload.
						item.setCount(item.getCount() + 1);
						//更新下数据
						voteItemId = item.getId();
						refreshVoteItems();
					}

					@Override
					public void responseSuccess(String result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
											   Object tag) {
						dismissProgressDialog();
						if (failed != null && failed.getValue() != null) {
							// A failure message of the form "text:id" (exactly one colon) is read
							// as text plus a vote item id. For example, "msg:12" sets voteItemId
							// to 12, shows "msg" and redraws the results. Any other shape, or an
							// id that is not a number, shows the whole message.
							String[] split = failed.getValue().split(":");
							if(split.length==2){
								try {
									voteItemId = Integer.valueOf(split[1]);
									MethodsUtil.showToast(split[0]);
									refreshVoteItems();
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							MethodsUtil.showToast(failed.getValue());
						}
					}

					@Override
					public void responseException(Exception e, Object tag) {
						dismissProgressDialog();
						if (e != null && e.getMessage() != null) {
							MethodsUtil.showToast(e.getMessage());
						}
					}
				});
	}
	
	private void startTopicPrivateRequest() {
		// Sends 0 when the topic's getDisable is 2 and 1 otherwise. On success the local value
		// switches between 2 and 0, and the private entry's label in showMoreOpDialog is built
		// from that value.
		int disable = 1;
		if(mTopic.getDisable()==2){
			disable = 0;
		}
		showProgressDialog("正在发送请求...", true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpSetTopicPrivate = null;
			}
		});
		mHttpSetTopicPrivate = HttpSetTopicPrivate.runTask(mTopic.getId(),disable, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				if (isFinishing()) {
					return;
				}
				if (mHttpSetTopicPrivate != task) {
					return;
				}
				dismissProgressDialog();
				if(mTopic.getDisable()==2){
					mTopic.setDisable(0);
				}else{
					mTopic.setDisable(2);
				}
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result, "知道了", null, true);
			}

			@Override
			public void responseSuccess(String result) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpSetTopicPrivate != tag) {
					return;
				}
				dismissProgressDialog();
				if (failed != null && failed.getValue() != null
						&& failed.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if (isFinishing()) {
					return;
				}
				if (mHttpSetTopicPrivate != tag) {
					return;
				}
				dismissProgressDialog();
				if (e != null) {
					String msg = "设置失败," + e.getClass();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg,"知道了", null, true);
				}
			}
		});
	}
	
	private void startRequestTopicTypes() {
		showProgressDialog("正在获取动态类型...", false, null);
		// Both success overloads close the dialog. The two-argument one also replaces the cached
		// topic types in GlobalManager and opens the editor for REQUEST_CODE_EDIT_TOPIC. A failure
		// only closes the dialog.
		HttpGetTopicTypeList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicType>>() {

			@Override
			public void responseSuccess(List<ModelTopicType> result) {
				dismissProgressDialog();
			}

			@Override
			public void responseSuccess(List<ModelTopicType> result, HttpRequestBaseTask<List<ModelTopicType>> task) {
				dismissProgressDialog();
				GlobalManager.getInstance().getTopicTypes().clear();
				GlobalManager.getInstance().getTopicTypes().addAll(result);
				Intent intent = new Intent(mActivityFrame, ActivityEditTopic.class);
				intent.putExtra("topic",mTopic);
				startActivityForResult(intent, REQUEST_CODE_EDIT_TOPIC);
			}

			@Override
			public void responseFailed(ModelHttpFailed failed,Object tag) {
				dismissProgressDialog();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				dismissProgressDialog();
			}
		});
	}

}
