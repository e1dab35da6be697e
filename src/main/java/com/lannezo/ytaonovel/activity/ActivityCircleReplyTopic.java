/*
 * Shows one circle topic above a paged list of its replies, and lets the viewer reply, praise,
 * favorite, vote, pin, copy, delete and moderate replies. initValues takes the topic or only its
 * id from the intent, initViews picks one of two list headers, setValuesForViews fills that
 * header, and initOver starts the first reply page and the circle-membership fetch. Each reply
 * page response may carry a fresher topic, circle, favorite state and vote data; the handler
 * adopts them and re-runs setValuesForViews. The reply list is shared with its adapter. The next
 * reply's target (floor, user, quoted text) lives in fields that the header, list taps and the
 * conversation screen change. Several request callbacks compare their task with a stored field, so
 * results from a task abandoned by cancelling its progress dialog are ignored.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSNSTopicImageGrid;
import com.lannezo.ytaonovel.adapter.AdapterTopicReplyList;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpAddCircleTopicReply;
import com.lannezo.ytaonovel.asynctask.HttpApplyJoinCircle;
import com.lannezo.ytaonovel.asynctask.HttpCancelFavoriteCircleTopic;
import com.lannezo.ytaonovel.asynctask.HttpCircleTopTopic;
import com.lannezo.ytaonovel.asynctask.HttpCircleVoteTopic;
import com.lannezo.ytaonovel.asynctask.HttpDeleteCircleTopic;
import com.lannezo.ytaonovel.asynctask.HttpDeleteCircleTopicReply;
import com.lannezo.ytaonovel.asynctask.HttpFavoriteCircleTopic;
import com.lannezo.ytaonovel.asynctask.HttpGetCircleTopicReplyList;
import com.lannezo.ytaonovel.asynctask.HttpGetMyCircleIds;
import com.lannezo.ytaonovel.asynctask.HttpPraiseCircleTopic;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.control.PullToRefreshView.OnHeaderRefreshListener;
import com.lannezo.ytaonovel.imageselect.ActivityRemoteBigImagePreview;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicImage;
import com.lannezo.ytaonovel.model.ModelTopicReply;
import com.lannezo.ytaonovel.model.ModelTopicVoteItem;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityCircleReplyTopic extends ActivityFrame{
    public static final String CIRCLE = "circle";
    public static final String TOPIC = "topic";
    public static final String TOPIC_ID = "topicId";
    public static final String TOPIC_POS = "topicPos";
    /**
     * Request code for the reply-conversation screen; onActivityResult matches on it to take back
     * the reply the user picked there.
     */
    public static final int REQUEST_CODE_CONV = 0x11;
    public static final int REQUEST_CODE_TOPIC_REPLY = 274;
    /**
     * Zero-based page that the next list request asks for. Pull-down resets it to 0, and each
     * accepted page response increments it.
     */
    private int pageIndex = 0;
    private LoadMoreListView listView;
    private ModelCircle mCircle;
    private ModelTopic mTopic;
    /**
     * Prefers the id of the serialized topic. It falls back to the TOPIC_ID extra and is 0 when
     * neither is present.
     */
    private int topicId;
    private PullToRefreshView pullRefreshView;
    private EditText etContent;
    private TextView tvOrder;
    private TextView tvComment;
    private TextView tvCity;
    private TextView tvDevice;
    private TextView tvPublishTime;
    private TextView tvType;
    private TextView tvPraiseCount;
    private TextView tvReplyCount;
    private TextView tvFavoriteCount;
    private ImageView ivFavorite;
    private Button btnSend;
    private AdapterTopicReplyList adapter;
    /**
     * Same list instance the adapter displays, so every add, remove or clear here must be followed
     * by adapter.notifyDataSetChanged().
     */
    private List<ModelTopicReply> replys;
    private ImageView ivTop;
    private TextView tvLimit;
    private boolean canceled;
    /**
     * Latches after the first fold check, so the eight-line collapse is decided once and later
     * page loads don't undo an expanded comment.
     */
    private boolean contentLenChecked;
    private ImageView ivHead;
    private TextView tvDisplay;
    /**
     * True while a reply page request is running. The sort toggle refuses to start another refresh
     * until a response or failure clears it.
     */
    private boolean isRequesting;
    /**
     * Single 16dip size span reused for the book-title link whenever the header is rebuilt.
     */
    private AbsoluteSizeSpan sizeSpan;
    private ImageView ivMore;
    private MyGridView imageGridView;
    /**
     * Three states: -1 means not yet known from the server and keeps the favorite icon hidden, 0
     * means not favorited and 1 means favorited. The icon's click handler chooses favorite or
     * un-favorite from this value.
     */
    private int isFavorite = -1;
    private List<ModelTopicVoteItem> mVoteItems;
    private View llVoteHead;
    private LinearLayout llVoteItems;
    /**
     * Id of the vote item the viewer has chosen, taken from the page response or a vote result.
     * Any value above 0 switches the vote rows from buttons to counts and percentages.
     */
    private int voteItemId;
    /**
     * Task of the reply send in flight. Its callbacks act only while this still points at them,
     * and cancelling the progress dialog nulls it so a late answer is dropped.
     */
    private HttpAddCircleTopicReply mAddTopicReplyTask;
    private ImageView ivUserFlag;
    /**
     * Row position of this topic in the caller's list, -1 when not supplied. It is handed back in
     * the result when the topic is deleted.
     */
    private int topicPos;
    private ImageView ivDelete;
    private HttpCircleTopTopic mHttpCircleTopTopic;
    /**
     * Floor the next reply answers; 0 targets the topic itself. It travels together with the three
     * fields below into HttpAddCircleTopicReply.
     */
    private int replyFloor;
    private String replyContentSimple;
    private int replyUserId;
    private String replyUserName;
    private HttpDeleteCircleTopicReply mHttpDeleteTopicReply;
    private HttpApplyJoinCircle mHttpApplyJoinCircle;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_circle_topic_reply);
    }

    @Override
    protected void initValues() {
        mCircle = (ModelCircle) getIntent().getSerializableExtra(CIRCLE);
        // The circle may be absent, and later code checks mCircle for null before each use. A page
        // response can fill it in afterwards.
        topicPos = getIntent().getIntExtra(TOPIC_POS, -1);
        mTopic = (ModelTopic) getIntent().getSerializableExtra(TOPIC);
        if(mTopic != null){
            topicId = mTopic.getId();
        }else{
            topicId = getIntent().getIntExtra(TOPIC_ID, 0);
        }
        replys = new ArrayList<ModelTopicReply>();
        // The adapter receives the same list object that replys refers to, which keeps
        // notifyDataSetChanged in step with the field.
        adapter = new AdapterTopicReplyList(replys, mActivityFrame);
        sizeSpan = new AbsoluteSizeSpan(16, true);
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
        // Pull-down refresh is enabled here. Paging comes from the list's own load-more footer
        // rather than from pulling up.
        pullRefreshView.setNeedPullDownUpdate(true);
        pullRefreshView.setNeedPullHighLoadMore(false);
        // A known topic with an empty user name gets the plain header, which has no avatar, name,
        // city or badge views. Any other case, including a topic not yet known, gets the user
        // header. tvDevice, tvCity, ivHead and ivUserFlag stay null with the plain header, so code
        // using them must test the user name or null first.
        if(mTopic != null && (mTopic.getUserName() == null || mTopic.getUserName().length() <= 0)){
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_topic_reply_list_header, null);
            imageGridView = (MyGridView) view.findViewById(R.id.imageGridView);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvPraiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
            tvReplyCount = (TextView) view.findViewById(R.id.tvReplyCount);
            tvFavoriteCount = (TextView) view.findViewById(R.id.tvFavoriteCount);
            tvDisplay = (TextView) view.findViewById(R.id.tvDisplay);
            llVoteItems = (LinearLayout) view.findViewById(R.id.llVoteItems);
            llVoteHead = view.findViewById(R.id.llVoteHead);
            // The header occupies list position 0, which is why the item-click handler subtracts
            // one before indexing replys.
            listView.addHeaderView(view);
        }else{
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_friend_topic_reply_list_header, null);
            imageGridView = (MyGridView) view.findViewById(R.id.imageGridView);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvPraiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
            tvReplyCount = (TextView) view.findViewById(R.id.tvReplyCount);
            tvFavoriteCount = (TextView) view.findViewById(R.id.tvFavoriteCount);
            tvDevice = (TextView) view.findViewById(R.id.tvDevice);
            tvCity = (TextView) view.findViewById(R.id.tvCity);
            ivHead = (ImageView) view.findViewById(R.id.ivHead);
            ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
            tvDisplay = (TextView) view.findViewById(R.id.tvDisplay);
            llVoteItems = (LinearLayout) view.findViewById(R.id.llVoteItems);
            llVoteHead = view.findViewById(R.id.llVoteHead);
            listView.addHeaderView(view);
        }
    }

    @Override
    protected void setValuesForViews() {
        // Runs again each time a reply page brings a topic or circle, so each step here must
        // tolerate being repeated on the same views.
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("回复列表");
        // Vote rows are refreshed before the topic null check, so the vote area is hidden even
        // when only a topic id was passed in.
        refreshVoteItems();
        // The label and icon name the switch a tap will make rather than the current order. The
        // tvOrder handler flips the same "replySort" preference and sets the matching pair.
        if(PreferencesUtil.getInstance(mActivityFrame).getInt("replySort") == 1){
            tvOrder.setText("切为倒序");
            tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
        }else{
            tvOrder.setText("切为正序");
            tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
        }
        // When opened with only a topic id, the header stays empty here until the first reply page
        // supplies the topic and calls this method again.
        if(mTopic == null){
            return;
        }
        // Stays 0 for a viewer without a bound account, so every userId > 0 test below excludes
        // guests.
        int userId = 0;
        if(BusinessUtil.isBindAccount()){
            userId = AccountManager.getInstance().getUserInfo().getId();
        }
        // The delete icon is shown for the topic's author, for user id 4, or for a circle manager
        // (getIsManager() == 1). A guest with userId 0 never matches the author case because of
        // the userId > 0 guard.
        if(userId == 4 || (userId > 0 && mTopic.getUserId() == userId)){
            ivDelete.setVisibility(View.VISIBLE);
        }else{
            if(mCircle == null || mCircle.getIsManager() != 1){
                ivDelete.setVisibility(View.GONE);
            }else{
                ivDelete.setVisibility(View.VISIBLE);
            }
        }
        // The favorite icon needs mTopic, which is non-null past the check above.
        updateFavoriteIconState();
        // The more-menu icon appears for the author or the circle creator, and also whenever the
        // topic allows copying. These branches only make it visible; none hides it.
        if(userId > 0){
            if(userId == mTopic.getUserId()){
                ivMore.setVisibility(View.VISIBLE);
            }else{
                if(mCircle != null && mCircle.getCreatorUserId() == userId){
                    ivMore.setVisibility(View.VISIBLE);
                }
            }
        }
        if(mTopic.getCanCopy() == 1){ // 如果可以复制就可以转发
            ivMore.setVisibility(View.VISIBLE);
        }
        // 处理书籍
        String content = mTopic.getContent();
        // The book link is built only when the topic has a book id and its text starts with a 《…》
        // title. The text is HTML-escaped first, so user text is shown as text and not parsed as
        // markup. For "《Foo》 great\nread" the title is "《Foo》", and the html becomes <a
        // href="">《Foo》</a> great<br>read.
        if(mTopic.getBookId() > 0 && content.startsWith("《") && content.contains("》")){
            content = TextUtils.htmlEncode(content);
            String bookName = content.substring(0, content.indexOf("》")+1);
            String html = content.replace(bookName, "<a href=\"\">"+bookName+"</a>").replaceAll("[\n\r]", "<br>");
            Spannable result = (Spannable) Html.fromHtml(html);
            URLSpan[] urlSpans = result.getSpans(0, result.length(), URLSpan.class);
            SpannableStringBuilder style=new SpannableStringBuilder(result);
            // clearSpans strips the URLSpans that fromHtml created from the copy. The loop reads
            // positions from result, which still has them, and puts a book-opening MyURLSpan plus
            // the size span over each range.
            style.clearSpans();
            for(URLSpan urlSpan : urlSpans){
                MyURLSpan myURLSpan = new MyURLSpan(mTopic.getBookId()+"");
                int start = result.getSpanStart(urlSpan);
                int end = result.getSpanEnd(urlSpan);
                style.setSpan(myURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvComment.setText(style);
            // LinkMovementMethod is what delivers taps to the clickable span. The else branch
            // resets it to null so plain text doesn't keep link handling when the header is
            // rebuilt.
            tvComment.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            tvComment.setText(mTopic.getContent());
            tvComment.setMovementMethod(null);
        }
        
        tvPublishTime.setText(MethodsUtil.formatTimeToString(mTopic.getCreatetime()));
        // Counts of 10000 or more are shown in units of 万 with one decimal, for example 123456 /
        // 10000.0 = 12.3456, shown as "12.3万". Smaller counts are printed as they are.
        if(mTopic.getPraiseCount() >= 10000){
            tvPraiseCount.setText(String.format("%.1f万", mTopic.getPraiseCount()/10000.0));
        }else{
            tvPraiseCount.setText(mTopic.getPraiseCount() + "");
        }
        
        if(mTopic.getReplyCount() >= 10000){
            tvReplyCount.setText(String.format("%.1f万", mTopic.getReplyCount()/10000.0));
        }else{
            tvReplyCount.setText(mTopic.getReplyCount() + "");
        }
        
        if(mTopic.getFavoriteCount() >= 10000){
            tvFavoriteCount.setText(String.format("%.1f万", mTopic.getFavoriteCount()/10000.0));
        }else{
            tvFavoriteCount.setText(mTopic.getFavoriteCount() + "");
        }
        // 处理图片
        String imageSizeStr = mTopic.getImageSize();
        // getImageSize holds "width,height" pairs separated by ';', matched to the image URLs by
        // the same index.
        String[] imageSizes = null;
        if(imageSizeStr != null && imageSizeStr.length() > 0){
            imageSizes = imageSizeStr.split(";");
        }
        String images = mTopic.getImages();
        List<ModelTopicImage> imageItems = null;
        if(images != null && images.length() > 0){
            imageItems = new ArrayList<ModelTopicImage>();
            String[] imageUrls = images.split(";");
            int index = 0;
            for(String imageUrl : imageUrls){
                // URLs from the three listed hosts that have no '?' yet get the query
                // "?imageView2/2/w/200/q/75" appended. Other URLs are rewritten only when they
                // contain "tximage" (suffix "!cdyt8200" added once) or "bdimg" (size segment
                // w_720,h_1280 replaced with w_360,h_640).
                if((!imageUrl.contains("images-a.example") && !imageUrl.contains("images-b.example") && !imageUrl.contains("images-c.example")) || imageUrl.contains("?")){
                    if(imageUrl.contains("tximage") && !imageUrl.contains("!cdyt8200")){
                        imageUrl = imageUrl + "!cdyt8200";
                    }else if(imageUrl.contains("bdimg")){
                        imageUrl = imageUrl.replace("w_720,h_1280", "w_360,h_640");
                    }
                }else{
                    imageUrl = imageUrl + "?imageView2/2/w/200/q/75";
                }
                ModelTopicImage imageItem = new ModelTopicImage();
                imageItem.setImage(imageUrl);
                // A missing size entry leaves the image's width and height unset. A malformed one,
                // such as a missing comma or a non-number, throws inside the try and is swallowed
                // the same way.
                if(imageSizes != null && imageSizes.length>index){
                    String tmpImageSize = imageSizes[index];
                    try {
						String[] tmpImageSizes = tmpImageSize.split(",");
						imageItem.setWidth(Integer.valueOf(tmpImageSizes[0]));
						imageItem.setHeight(Integer.valueOf(tmpImageSizes[1]));
					} catch (Exception e) {
						e.fillInStackTrace();
					}
                }
                imageItems.add(imageItem);
                // No more than nine thumbnails are kept; the break comes before index++, which is
                // no longer needed at that point.
                if(imageItems.size() >= 9){
                    break;
                }
                index++;
            }
        }
        if(imageItems != null && imageItems.size() > 0){
        	// 适配图片
            int count = imageItems.size();
            // Column count by image count: 1 gives one column, 2 or 4 give a 2x2 layout, and 3 or
            // 5 to 9 give three columns.
            if(count >= 5 || count == 3){
                imageGridView.setNumColumns(3);
            }else if(count == 2 || count == 4){
                imageGridView.setNumColumns(2);
            }else if(count == 1){
                imageGridView.setNumColumns(1);
            }else{
                imageGridView.setNumColumns(3);
            }
            // Cell width in pixels is the screen width minus 13dp margins on each side and a 49dp
            // avatar indent, reduced to 0 when the topic has no user name. Three columns also
            // subtract 10dp for the gaps. For example, at 1080px and density 3 with a user name,
            // three columns give (1080 - 85*3) / 3 = 275px per cell.
            int width = 0;
            int expandLeft = 49;
            if(mTopic.getUserName() == null || mTopic.getUserName().length() <= 0){
                expandLeft = 0;
            }
            AdapterSNSTopicImageGrid topicImageAdapter = new AdapterSNSTopicImageGrid(imageItems, mActivityFrame);
            if(count == 1){
                width = (int) (120 * MethodsUtil.getScreenDensity());
            }else if(count == 2){
                // Two images are capped at 100dp each. At 1080px and density 3, (1080 - 75*3) / 2
                // = 427px is cut to 300px; four images use the same formula with a 120dp cap.
                width = (int) ((MethodsUtil.getScreenWidth() - (13+expandLeft+13)*MethodsUtil.getScreenDensity())/2);
                if(width > (int)(100*MethodsUtil.getScreenDensity())){
                    width = (int) (100*MethodsUtil.getScreenDensity());
                }
            }else if(count == 4){
                width = (int) ((MethodsUtil.getScreenWidth() - (13+expandLeft+13)*MethodsUtil.getScreenDensity())/2);
                if(width > (int)(120*MethodsUtil.getScreenDensity())){
                    width = (int) (120*MethodsUtil.getScreenDensity());
                }
            }else if(count == 3 || count >= 5){
                width = (int) ((MethodsUtil.getScreenWidth() - (13+expandLeft+10+13)*MethodsUtil.getScreenDensity())/3);
            }
            topicImageAdapter.setWidth(width);
            topicImageAdapter.setMaxHeight();
            // A single image needs no widening: the grid is exactly one cell, 120dp wide.
            if(count == 1){
            	
            }else if(count == 2 || count == 4){
                // The grid's own width is the cells plus the gaps between them. Continuing the
                // examples, that is 300*2 + 10*3 = 630px for two images and 275*3 + 20*3 = 885px
                // for three or more.
                width = (int) (width*2+10*MethodsUtil.getScreenDensity());
            }else if(count == 3 || count >= 5){
                width = (int) (width*3+20*MethodsUtil.getScreenDensity());
            }
            // The cast requires the grid's parent in the header layout to be a LinearLayout; any
            // other parent would throw ClassCastException here.
            LayoutParams params = (LayoutParams) imageGridView.getLayoutParams();
            params.width = width;
            imageGridView.setLayoutParams(params);
            topicImageAdapter.setImageCount(count);
            imageGridView.setAdapter(topicImageAdapter);
            imageGridView.setVisibility(View.VISIBLE);
            imageGridView.setOnItemClickListener(new OnItemClickListener(){
                @Override
                public void onItemClick(
                        AdapterView<?> parent,
                        View view,
                        int position,
                        long id) {
                    // The preview gets every URL from the topic, unmodified and not limited to
                    // nine, instead of the rewritten thumbnails. The clicked position still lines
                    // up because the thumbnails are the first nine URLs in the same order.
                    Intent targetIntent = new Intent(mActivityFrame, ActivityRemoteBigImagePreview.class);
                    List<String> images = new ArrayList<String>();
                    String[] URLs = mTopic.getImages().split(";");
                    for(String URL : URLs){
                        images.add(URL);
                    }
                    // The cast picks the Serializable overload of putExtra, which ArrayList
                    // satisfies.
                    targetIntent.putExtra("images", (Serializable)images);
                    targetIntent.putExtra("curIndex", position);
                    mActivityFrame.startActivity(targetIntent);
                }
            });
        }else{
            imageGridView.setVisibility(View.GONE);
        }
        
        // Same condition that chose the user header in initViews, so tvDevice, tvCity, ivHead and
        // ivUserFlag exist in this branch.
        if(mTopic.getUserName() != null && mTopic.getUserName().length() > 0){
            BusinessUtil.setUserFlagView(mTopic.getUserIsSigned(), mTopic.getUserSignLevel(), mTopic.isUserIsVip(), ivUserFlag);
            if(mTopic.isUserIsVip()){
                tvDevice.setTextColor(Color.parseColor("#eb3d00"));
            }else{
                tvDevice.setTextColor(Color.parseColor("#888888"));
            }
            tvDevice.setText(mTopic.getUserName());
            // Sex 0 gets the male icon; any other value gets the female one.
            if(mTopic.getUserSex() == 0){
                tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
            }else{
                tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
            }
            if(mTopic.getUserCity() == null || mTopic.getUserCity().length() <= 0){
                tvCity.setVisibility(View.GONE);
            }else{
                tvCity.setVisibility(View.VISIBLE);
                // Commas are removed from the city, so "A,B" is shown as "[AB]".
                tvCity.setText("[" + mTopic.getUserCity().replace(",", "") + "]");
            }
            MethodsUtil.setImageViewImageRound(mTopic.getUserHead(), ivHead);
        }
        // The type tag is hidden when there is no type name or when it equals "其它"; any other name
        // is shown.
        if(mTopic.getTypeName() == null || mTopic.getTypeName().equals("其它")){
            tvType.setVisibility(View.GONE);
        }else{
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(mTopic.getTypeName());
        }
        // Every rebuild points the next reply back at the topic itself at floor 0, with the
        // topic's own content, author name and id.
        replyFloor = 0;
        replyContentSimple = mTopic.getContent();
        replyUserName = mTopic.getUserName();
        replyUserId = mTopic.getUserId();
    }
    
    /**
     * 更新收藏ICON状态
     */
    private void updateFavoriteIconState(){
        // Requires mTopic to be non-null. The viewer id stays 0 for guests, so a guest is compared
        // with the author like anyone else.
        int userId = 0;
        if(BusinessUtil.isBindAccount()){
            userId = AccountManager.getInstance().getUserInfo().getId();
        }
        // The icon shows only once the favorite state is known and only for someone other than the
        // author. Otherwise it is hidden.
        if(isFavorite != -1 && userId != mTopic.getUserId()){
            if(isFavorite == 0){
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
        // 用户头像
        if(ivHead != null){
            ivHead.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(mTopic != null){
                        onUserHeadClicked(mTopic.getUserId(), mTopic.getUserName());
                    }
                }
            });
        }
        tvPraiseCount.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mTopic == null){
                    return;
                }
                // 如果是自己的动态就跳转到点赞列表
                if(AccountManager.getInstance().getUserInfo() != null && mTopic.getUserId() == AccountManager.getInstance().getUserInfo().getId()){
                    Intent targetIntent = new Intent(mActivityFrame, ActivityCircleTopicPraiseList.class);
                    targetIntent.putExtra(TOPIC_ID, mTopic.getId());
                    startActivity(targetIntent);
                    return;
                }
                // Praise is recorded per device under "circle_"+topicId, set before the request so
                // double taps are refused. A failed request clears the flag and lowers the count back.
                if(PreferencesUtilPraiseTopic.getInstance(mActivityFrame).getInt("circle_"+topicId)==1){
                    MethodsUtil.showToast("已经赞过了");
                    return;
                }
                PreferencesUtilPraiseTopic.getInstance(mActivityFrame).putInt("circle_"+topicId, 1);
                // The count is raised before the server answers. responseFailed and
                // responseException both undo the flag and the count, while both success callbacks
                // leave them.
                mTopic.setPraiseCount(mTopic.getPraiseCount()+1);
                tvPraiseCount.setText(mTopic.getPraiseCount() + "");
                HttpPraiseCircleTopic.runTask(topicId, new OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String value) {
                    }
                    @Override
                    public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                    }
                    @Override
                    public void responseFailed(ModelHttpFailed failedResult, Object requestTag) {
                        PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove("circle_"+topicId);
                        mTopic.setPraiseCount(mTopic.getPraiseCount()-1);
                        tvPraiseCount.setText(mTopic.getPraiseCount() + "");
                    }
                    @Override
                    public void responseException(Exception e, Object requestTag) {
                        PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove("circle_"+topicId);
                        mTopic.setPraiseCount(mTopic.getPraiseCount()-1);
                        tvPraiseCount.setText(mTopic.getPraiseCount() + "");
                    }
                });
            }
        });
        // 发送评论
        btnSend.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	// A true result from BusinessUtil.checkNBPhone stops the send before the content
            	// is even read.
            	if(BusinessUtil.checkNBPhone(mActivityFrame)){
                    return;
                }
                String content = etContent.getText().toString();
                // Only an empty field is rejected; the text is not trimmed, so whitespace alone is
                // sent.
                if(content.length() == 0){
                    MethodsUtil.showToast("请输入评论");
                    return;
                }
                MethodsUtil.hideKeybord(mActivityFrame);
                // With open replies turned off, membership is checked against the id list cached
                // by startReuqestMyCircleIds, compared as strings. If that cache is still null,
                // because the fetch hasn't returned or failed, the viewer is treated as a
                // non-member and offered the join request instead.
                if(mCircle != null && mCircle.getOpenReply() == 0){ // 只有成员才可以回复
                    List<String> myCircleIds = GlobalManager.getInstance().getMyCircleIds();
                    if(myCircleIds == null || !myCircleIds.contains(mCircle.getId()+"")){
                        String msg = "此圈子设置为只有圈内成员才可以回复动态,你需要申请加入吗?";
                        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "申请加入", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                startApplyJoinRequest();
                            }
                        }, "取 消", null, true);
                        return;
                    }
                }
                startReplyRequest(content);
            }
        });
        // 计算评论个数
        etContent.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // 计算评论数
                String content = etContent.getText().toString();
                int len = content.length();
                // The counter appears from 150 characters on, for example "163／200". It only
                // reports the length and does not shorten the text.
                if(len >= 150){
                    tvLimit.setVisibility(View.VISIBLE);
                    tvLimit.setText(len + "／200");
                }else{
                    tvLimit.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
        });
        listView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
            @Override
            public void onScroll(
                    AbsListView view,
                    int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount) {
                // firstVisibleItem counts the header as item 0, so the back-to-top button appears
                // once the list has scrolled past about twenty rows.
                if(firstVisibleItem > 20){
                    ivTop.setVisibility(View.VISIBLE);
                }else{
                    ivTop.setVisibility(View.GONE);
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void doLoadData() {
                // The load-more footer requests whatever page pageIndex currently holds, which is
                // the one after the last accepted page.
                startRequest();
            }
        });
        // 点击回复数量返回1楼
        tvReplyCount.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Already aimed at the topic, so the draft and hint are left alone.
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
        listView.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // Position 0 is the header. Positions at or past replys.size() after the shift,
                // such as the footer, are ignored.
                int index = position - 1;
                if(index>=replys.size() || index < 0){
                    return;
                }
                ModelTopicReply reply = replys.get(index);
                showAddBlackListDialog(reply);
            }
        });
        // 点击收藏
        ivFavorite.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // With isFavorite still -1 neither request starts; the icon is hidden in that
                // state anyway.
                if(isFavorite == 0){
                    startFavoriteRequest();
                }else if(isFavorite == 1){
                    startCancelFavoriteRequest();
                }
            }
        });
        ivMore.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                showMoreOpDialog();
            }
        });
        ivDelete.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要删除这条动态吗?\n删除后无法恢复!", "取消", null, "确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDeleteTopicRequest();
                    }
                }, true);
            }
        });
        // 下拉刷新
        pullRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener(){
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resetting to page 0 makes the response clear the list before adding, so the
                // refresh replaces the replies instead of appending them.
                pageIndex = 0;
                startRequest();
            }
        });
        // 点击收藏数量
        tvFavoriteCount.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // 跳转到收藏界面
                Intent targetIntent = new Intent(mActivityFrame, ActivityCircleTopicFavoriteList.class);
                targetIntent.putExtra("topicId", topicId);
                startActivity(targetIntent);
            }
        });
        // 展开全部
        tvDisplay.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Toggles between the folded eight lines and an effectively unlimited 10000,
                // switching the label between "展开全部" and "收 起".
                if(tvDisplay.getText().equals("展开全部")){
                    // 设置最大显示行数
                    tvComment.setMaxLines(10000);
                    tvDisplay.setText("收 起");
                }else{
                    // 设置最大显示行数
                    tvComment.setMaxLines(8);
                    tvDisplay.setText("展开全部");
                }
            }
        });
        // 点击排序切换正序倒序
        tvOrder.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Blocks the toggle while a page load is running, so the flipped preference can't
                // meet a request already started under the old order.
                if(isRequesting){
                    MethodsUtil.showToast("正在请求中,请稍候再试");
                    return;
                }
                int oldSort = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
                int newSort = 1;
                if(oldSort == 1){
                    tvOrder.setText("切为正序");
                    tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
                    newSort = 0;
                }else{
                    tvOrder.setText("切为倒序");
                    tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
                    newSort = 1;
                }
                // The preference is written before the refresh starts. When rows exist, the list
                // is first scrolled to the top and the pull-down is simulated 100 ms later through
                // mHandler; with no rows it is simulated at once.
                PreferencesUtil.getInstance(mActivityFrame).putInt("replySort", newSort);
                if(replys.size()>0){
                    listView.setSelection(0);
                    mHandler.postDelayed(new Runnable(){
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
        // 返回顶部
        ivTop.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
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
        // The first reply page and the membership ids are requested side by side; neither waits
        // for the other.
        startRequest();
        startReuqestMyCircleIds();
    }

    private void startReplyRequest(String content){
        // Cancelling the dialog nulls the task field, so the identity checks in the callbacks
        // below reject any later result of this send.
        showProgressDialog("正在发送请求", new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mAddTopicReplyTask = null;
			}
		});
        // Carries the current reply target: floor 0 with the topic's author and content, or a
        // chosen reply's floor, author and text. The topic id is sent as a string.
        mAddTopicReplyTask = HttpAddCircleTopicReply.runTask(content, replyFloor, topicId+"", replyUserId, replyUserName, replyContentSimple, new OnHttpRequestListener<ModelTopicReply>(){
            @Override
            public void responseSuccess(
                    ModelTopicReply t,
                    HttpRequestBaseTask<ModelTopicReply> task) {
            	if(isFinishing() || mAddTopicReplyTask != task){
            		return;
            	}
                // The new reply is appended at the end of the local list whatever the sort order,
                // and the draft is cleared. Nothing is refetched.
                replys.add(t);
                adapter.notifyDataSetChanged();
                etContent.setText("");
                dismissProgressDialog();
                MethodsUtil.showToast("回复成功");
            }
            @Override
            public void responseFailed(ModelHttpFailed failedResult,
                    Object requestTag) {
            	if(isFinishing() || mAddTopicReplyTask != requestTag){
            		return;
            	}
            	dismissProgressDialog();
            	if(failedResult != null && failedResult.getValue() != null && failedResult.getValue().length() > 0){
            		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failedResult.getValue(), "知道了", null, true);
            	}
            }
            @Override
            public void responseException(Exception e, Object requestTag) {
            	if(isFinishing() || mAddTopicReplyTask != requestTag){
            		return;
            	}
            	dismissProgressDialog();
            	if(e != null){
            		// Shows the exception's class, not its message, after "发布失败,".
            		String msg = "发布失败," + e.getClass();
            		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
            	}
            }
            @Override
            public void responseSuccess(ModelTopicReply value) {
            }
        });
    }

    private void startRequest(){
        // Type 0 with the topic's type name when the topic is known. Type 1 when only the id is
        // known, in which case the response may carry the topic and circle for the success handler
        // to adopt.
        listView.setEmptyViewPbLoading();
        int type = 0;
        String typeName = null;
        if(mTopic != null){
            type = 0;
            typeName = mTopic.getTypeName();
        }else{
            type = 1;
        }
        // Captures the page this request is for. If a pull-down resets pageIndex meanwhile, for
        // example to 0 while page 2 is loading, that stale page-2 result fails the check and is
        // dropped.
        final int requestPage = pageIndex;
        isRequesting = true;
        HttpGetCircleTopicReplyList.runTask(pageIndex, 20, topicId, type, typeName, new OnHttpRequestListener<List<ModelTopicReply>>(){
            @Override
            public void responseSuccess(
                    List<ModelTopicReply> list,
                    HttpRequestBaseTask<List<ModelTopicReply>> task) {
            	if(requestPage != pageIndex){
            		return;
            	}
            	HttpGetCircleTopicReplyList replyTask = (HttpGetCircleTopicReplyList) task;
            	if(replyTask.getTopic() != null){
            		mTopic = replyTask.getTopic();
            	}
            	if(replyTask.getCircle() != null){
            		mCircle = replyTask.getCircle();
            	}
                if(replyTask.getIsFavorite() != -1){
                    isFavorite = replyTask.getIsFavorite();
                }
                // The header is rebuilt only when fresh topic or circle data arrived. Otherwise it
                // stays as it was.
                if(replyTask.getTopic() != null || replyTask.getCircle() != null){
                    setValuesForViews();
                }
                if(replyTask.getIsFavorite() != -1){
                    updateFavoriteIconState();
                }
                if(replyTask.getVoteItemId() != 0){
                    voteItemId = replyTask.getVoteItemId();
                }
                if(replyTask.getVoteItems() != null){
                    mVoteItems = replyTask.getVoteItems();
                    refreshVoteItems();
                }
                // A full page of 20 suggests more rows and keeps the load-more footer. With 45
                // replies the pages come back as 20, 20 and 5, and the third one removes the
                // footer.
                if(list.size() >= 20){
                    listView.addFooterLoadMore();
                }else{
                    listView.removeFooterLoadMore();
                }
                // Page 0 replaces the list; later pages append. This check must run before
                // pageIndex is incremented below.
                if(pageIndex == 0){
                    replys.clear();
                }
                replys.addAll(list);
                adapter.notifyDataSetChanged();
                pageIndex ++;
                listView.setEmptyViewNone();
                pullRefreshView.onHeaderRefreshComplete();
                // Runs after the header text is set, so the delayed line count sees the real
                // content.
                checkContentLen();
                isRequesting = false;
            }
            @Override
            public void responseFailed(ModelHttpFailed failedResult,
                    Object requestTag) {
                // On failure pageIndex is left unchanged, so tapping refresh or loading more asks
                // for the same page again.
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                pullRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }
           
            @Override
            public void responseException(Exception e, Object requestTag) {
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                pullRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }
            @Override
            public void responseSuccess(List<ModelTopicReply> value) {
            }
        });
    }

    public void updateReplyFloor(ModelTopicReply reply){
        // Picking the floor that is already targeted does nothing, so the typed draft survives.
        // Choosing a different floor clears it and updates the hint, for example "回复5楼".
        if(replyFloor == reply.getFloor()){// 如果楼层没有改变,则跳过此过程
            return;
        }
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
    	if(requestCode == REQUEST_CODE_CONV && resultCode == Activity.RESULT_OK){
    		// The conversation screen returns the chosen reply under the "reply" extra; only an OK
    		// result with REQUEST_CODE_CONV is handled.
    		ModelTopicReply reply = (ModelTopicReply) data.getSerializableExtra("reply");
    		updateReplyFloor(reply);
    	}
    }
    
    private void showAddBlackListDialog(final ModelTopicReply reply){
        AccountManager.getInstance().getUserInfo();
        int userId = 0;
        if(BusinessUtil.isBindAccount()){
            userId = AccountManager.getInstance().getUserInfo().getId();
        }
        // Only the topic's author gets the blacklist option.
        boolean isOwner = false;
        if(userId>0 && userId == mTopic.getUserId()){
            isOwner = true;
        }
        // The reply's own writer may delete it, as may the topic's author, a circle manager and
        // user id 4.
        boolean isUser = false;
        if(userId>0 && userId == reply.getUserId()){
            isUser = true;
        }
        boolean addConv = false; // 添加对话选项
        // A reply that answers another floor (getReplyFloor() > 0) offers the conversation view.
        if(reply.getReplyFloor()>0){
            addConv = true;
        }
        boolean canManage = false;
        if(mCircle != null && mCircle.getIsManager() == 1){// 如果是圈内管理员
            canManage = true;
        }
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
        int width = MethodsUtil.getScreenWidth()-(int)(40*MethodsUtil.getScreenDensity());
        // The menu is 40dp narrower than the screen and closes only through its buttons, since
        // outside touches are ignored.
        dialog.addContentView(view, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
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
        if(!addConv){
            tvConversation.setVisibility(View.GONE);
            ivLine1.setVisibility(View.GONE);
        }
        if(!isOwner){
            tvAddBlackList.setVisibility(View.GONE);
            ivLine2.setVisibility(View.GONE);
        }
        if(isOwner || isUser || canManage || userId == 4){
        	tvDelComment.setVisibility(View.VISIBLE);
        	ivLine3.setVisibility(View.VISIBLE);
        }
        tvCopy.setVisibility(View.VISIBLE);
        ivLine5.setVisibility(View.VISIBLE);
        tvConversation.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent targetIntent = new Intent(mActivityFrame, ActivityCircleTopicReplyConversation.class);
                // The reply goes over as a Serializable extra. The floor picked there comes back
                // through onActivityResult and updateReplyFloor.
                targetIntent.putExtra("reply", reply);
                startActivityForResult(targetIntent, REQUEST_CODE_CONV);
            }
        });
        tvAddBlackList.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String msg = "你确定要将\"" + reply.getUserName() + "\"加入黑名单吗?加入后TA将无法再评论你的动态";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAddBlackListRequest(reply);
                    }
                }, true);
            }
        });
        tvDelComment.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String msg = "你确定要将 " + reply.getFloor() + " 楼的回复删除吗?\n\n删除后将无法恢复!";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDeleteReply(reply);
                    }
                }, true);
            }
        });
        tvCopy.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the reply's text as plain text; appending "" means a null content is
                // copied as the word "null".
                manager.setPrimaryClip(ClipData.newPlainText("content", reply.getContent()+""));
                MethodsUtil.showToast("已复制");
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    private void startAddBlackListRequest(ModelTopicReply reply){
        showProgressDialog("正在发送请求...", null);
        // Blacklists the reply's author. Only success shows a message, which is the server's
        // result text.
        HttpAddBlackList.runTask(reply.getUserId(), 0, 0, 0, new OnHttpRequestListener<String>(){
            @Override
            public void responseSuccess(
                    String result,
                    HttpRequestBaseTask<String> task) {
                dismissProgressDialog();
                MethodsUtil.showToast(result+"");
            }
            @Override
            public void responseFailed(ModelHttpFailed failedResult,
                    Object requestTag) {
                dismissProgressDialog();
            }
            @Override
            public void responseException(Exception e, Object requestTag) {
                dismissProgressDialog();
            }
            @Override
            public void responseSuccess(String value) {
            }
        });
    }
    
    private void startFavoriteRequest(){
        showProgressDialog("正在发送请求...", null);
        HttpFavoriteCircleTopic.runTask(topicId, new OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String t) {
                dismissProgressDialog();
                // isFavorite changes only after the server succeeds, so the next tap on the icon
                // picks un-favorite. The favorite count label is not changed.
                isFavorite = 1;
                ivFavorite.setImageResource(R.drawable.icon_shoucang_complete);
                MethodsUtil.showToast(t+"");
            }
            
            @Override
            public void responseFailed(ModelHttpFailed failedResult, Object requestTag) {
                dismissProgressDialog();
            }
            
            @Override
            public void responseException(Exception e, Object requestTag) {
                dismissProgressDialog();
            }

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
			}
        });
    }
    
    private void startCancelFavoriteRequest(){
        showProgressDialog("正在发送请求...", null);
        HttpCancelFavoriteCircleTopic.runTask(topicId, new OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String t) {
                dismissProgressDialog();
                // The reverse of startFavoriteRequest: the state drops back to 0 and the outline
                // icon returns.
                isFavorite = 0;
                ivFavorite.setImageResource(R.drawable.icon_shoucang_nor);
                MethodsUtil.showToast(t+"");
            }
            
            @Override
            public void responseFailed(ModelHttpFailed failedResult, Object requestTag) {
                dismissProgressDialog();
            }
            
            @Override
            public void responseException(Exception e, Object requestTag) {
                dismissProgressDialog();
            }

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
			}
        });
    }
    
    private void startDeleteTopicRequest(){
        showProgressDialog("正在发送请求...", null);
        HttpDeleteCircleTopic.runTask(topicId, new OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(
                    String result,
                    HttpRequestBaseTask<String> task) {
            	dismissProgressDialog();
                // Returns topicPos, which is -1 if the caller didn't supply it, so the caller can
                // drop the deleted topic's row; then the screen closes.
                Intent data = new Intent();
                data.putExtra(TOPIC_POS, topicPos);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            @Override
            public void responseFailed(ModelHttpFailed failedResult,
                    Object requestTag) {
                dismissProgressDialog();
            }
            @Override
            public void responseException(Exception e, Object requestTag) {
                dismissProgressDialog();
            }
            @Override
            public void responseSuccess(String value) {
            }
        });
    }
    
    /**
     * 内容超过8行时折叠显示
     */
    private void checkContentLen(){
        if(contentLenChecked){
            return;
        }
        contentLenChecked = true;
        // The check is posted 100 ms later because getLineCount reports 0 until the TextView has
        // been laid out with its text. When the comment wraps past eight lines it is folded and
        // the expand link is shown.
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                if(tvComment.getLineCount()>8){
                    tvComment.setMaxLines(8);
                    tvDisplay.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }
    
    private void refreshVoteItems(){
        // No vote items means both the vote rows and their heading are hidden.
        if(mVoteItems == null || mVoteItems.size()<=0){
            llVoteItems.setVisibility(View.GONE);
            llVoteHead.setVisibility(View.GONE);
            return;
        }
        llVoteItems.setVisibility(View.VISIBLE);
        llVoteHead.setVisibility(View.VISIBLE);
        // Old rows are cleared first, so calling this again after a vote rebuilds the list instead
        // of duplicating it.
        llVoteItems.removeAllViews();
        int totalVote = 0;
        int totalCount = 0;
        for(int i=0; i<mVoteItems.size(); i++){
            ModelTopicVoteItem item = mVoteItems.get(i);
            totalVote += item.getCount();
            totalCount += item.getCount();
        }
        // Clamped to 1 to avoid dividing by zero when nobody has voted, so every item then shows
        // 0%.
        if(totalVote == 0){
            totalVote = 1;
        }
        for(int i=0; i<mVoteItems.size(); i++){
            final ModelTopicVoteItem item = mVoteItems.get(i);
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.item_sns_vote, null);
            TextView tvVoteIndex = (TextView) view.findViewById(R.id.tvVoteIndex);
            TextView tvVoteName = (TextView) view.findViewById(R.id.tvVoteName);
            TextView tvVote = (TextView) view.findViewById(R.id.tvVote);
            TextView tvVoteStatus = (TextView) view.findViewById(R.id.tvVoteStatus);
            View llVoteCount = view.findViewById(R.id.llVoteCount);
            // Counts and percentages appear only after the viewer has voted; before that each row
            // shows its vote button. The chosen item gets the choice mark and the others the close
            // mark.
            if(voteItemId>0){
                tvVote.setVisibility(View.GONE);
                tvVoteStatus.setVisibility(View.VISIBLE);
                llVoteCount.setVisibility(View.VISIBLE);
                TextView tvVoteCount = (TextView) view.findViewById(R.id.tvVoteCount);
                tvVoteCount.setText(item.getCount()+"票");
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                // Integer division truncates: counts 1 and 2 out of 3 show 33% and 66%. The
                // percent text reads back the bar's progress, so it reflects whatever value the
                // bar kept.
                progressBar.setProgress(Integer.valueOf(item.getCount())*100/totalVote);
                TextView tvVotePercent = (TextView) view.findViewById(R.id.tvVotePercent);
                tvVotePercent.setText(progressBar.getProgress()+"%");
                if(item.getId() == voteItemId){
                    tvVoteStatus.setBackgroundResource(R.drawable.bbs_icon_choice);
                }else{
                    tvVoteStatus.setBackgroundResource(R.drawable.bbs_icon_close);
                }
            }
            tvVoteIndex.setText((i+1)+"");
            tvVoteName.setText(item.getContent()+"");
            tvVote.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    startVoteTopicRequest(item);
                }
            });
            llVoteItems.addView(view);
        }
        // Looked up through the activity's view hierarchy rather than the header view passed to
        // addHeaderView.
        TextView tvTotalVoteCount = (TextView) findViewById(R.id.tvTotalVoteCount);
        tvTotalVoteCount.setText("共" + totalCount + "人参与");
    }
    
    /**
     * 点击用户头像
     */
    public void onUserHeadClicked(int userId, String userName){
    	int myUserId = 0;
		if(BusinessUtil.isBindAccount()){
			myUserId = AccountManager.getInstance().getUserInfo().getId();
		}
        // A manager tapping anyone other than the circle creator or themselves gets the management
        // menu; every other case opens the user's profile.
        if(mCircle != null && mCircle.getIsManager() == 1 && userId != mCircle.getCreatorUserId() && myUserId != userId){
            BusinessUtil.showCircleUserHeadClickOpDialog(mActivityFrame, userId, userName, mCircle.getId(), mCircle.getName());
        }else{
            BusinessUtil.requestPlayerInfo(mActivityFrame, userId);
        }
    }
    
    /**
     * The span's URL holds a book id as text instead of a web address. onClick parses it back and
     * opens that book, and a failed parse is only logged.
     */
    private class MyURLSpan extends URLSpan{
        public MyURLSpan(String url) {
            super(url);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // The link is drawn in a fixed blue without underline. super is not called, so the
            // theme's link color is never applied.
            ds.setColor(Color.parseColor("#22acec"));
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            try{
                int bookId = Integer.valueOf(getURL());
                BusinessUtil.requestBookInfo(mActivityFrame, bookId);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
    
    private void startApplyJoinRequest(){
		showProgressDialog("正在发送请求...", new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpApplyJoinCircle = null;
			}
		});
    	// Uses mCircle's id and name, so mCircle must be non-null. The send handler only offers
    	// this join after checking that.
    	mHttpApplyJoinCircle = HttpApplyJoinCircle.runTask(mCircle.getId(), mCircle.getName(), new OnHttpRequestListener<String>(){
			@Override
			public void responseSuccess(String t,
					HttpRequestBaseTask<String> task) {
				if(isFinishing() || mHttpApplyJoinCircle != task){
					return;
				}
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", t+"", "知道了", null, true);
			}
			@Override
			public void responseFailed(ModelHttpFailed failedResult,
					Object requestTag) {
				if(isFinishing() || requestTag != mHttpApplyJoinCircle){
					return;
				}
				dismissProgressDialog();
				if(failedResult != null && failedResult.getValue() != null && failedResult.getValue().length() > 0){
            		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failedResult.getValue(), "知道了", null, true);
            	}
			}
			@Override
			public void responseException(Exception e,
					Object requestTag) {
				if(isFinishing() || requestTag != mHttpApplyJoinCircle){
            		return;
            	}
				dismissProgressDialog();
				if(e != null){
            		String msg = "申请失败," + e.getClass();
            		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
            	}
			}
			@Override
			public void responseSuccess(String value) {
			}
    	});
    }
    
    private void showMoreOpDialog(){
        if(mTopic == null){
            return;
        }
    	final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_circle_reply_topic_op, null);
        int width = MethodsUtil.getScreenWidth()-(int)(40*MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTop = (TextView) view.findViewById(R.id.tvTop);
        TextView tvCopy = (TextView) view.findViewById(R.id.tvCopy);
        ImageView ivLine1 = (ImageView) view.findViewById(R.id.ivLine1);
        ImageView ivLine2 = (ImageView) view.findViewById(R.id.ivLine2);
        int userId = 0;
        if(BusinessUtil.isBindAccount()){
            userId = AccountManager.getInstance().getUserInfo().getId();
        }
        // Copy is offered to the author or when the topic allows copying; pinning only to the
        // circle's creator.
        if((userId > 0 && userId==mTopic.getUserId()) || mTopic.getCanCopy() == 1){
        	tvCopy.setVisibility(View.VISIBLE);
        	ivLine2.setVisibility(View.VISIBLE);
        }
        if(mCircle != null && mCircle.getCreatorUserId() == userId && userId > 0){
            tvTop.setVisibility(View.VISIBLE);
            ivLine1.setVisibility(View.VISIBLE);
        }
        tvTop.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定将此动态置顶吗?\n置顶后会显示在最新的第一位!", "取消", null, "确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						startTopTopicRequest();
					}
                }, true);
            }
        });
        tvCopy.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the topic's full content, not just the part shown when the comment is
                // folded.
                manager.setText(mTopic.getContent());
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "已复制到粘贴板", "知道了", null, true);
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    private void startTopTopicRequest(){
    	showProgressDialog("正在发送请求...", new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpCircleTopTopic = null;
			}
		});
    	// Same pattern as the reply send: cancelling the dialog nulls the field, and callbacks
    	// whose task no longer matches do nothing.
    	mHttpCircleTopTopic = HttpCircleTopTopic.runTask(topicId, new OnHttpRequestListener<String>(){
			@Override
			public void responseSuccess(String t,
					HttpRequestBaseTask<String> task) {
				if(isFinishing() || mHttpCircleTopTopic != task){
					return;
				}
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", t+"", "知道了", null, true);
			}
			@Override
			public void responseFailed(ModelHttpFailed failedResult,
					Object requestTag) {
				if(isFinishing() || requestTag != mHttpCircleTopTopic){
					return;
				}
				dismissProgressDialog();
				if(failedResult != null && failedResult.getValue() != null && failedResult.getValue().length() > 0){
            		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failedResult.getValue(), "知道了", null, true);
            	}
			}
			@Override
			public void responseException(Exception e,
					Object requestTag) {
				if(isFinishing() || requestTag != mHttpCircleTopTopic){
            		return;
            	}
				dismissProgressDialog();
				if(e != null){
            		String msg = "置顶失败," + e.getClass();
            		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
            	}
			}
			@Override
			public void responseSuccess(String value) {
			}
    	});
    }
    
    /**
     * 投票
     */
    private void startVoteTopicRequest(final ModelTopicVoteItem item){
        // 判断是否登录了
        if(!BusinessUtil.isBindAccount()){
            // A guest is asked to log in, and no request is sent.
            AccountManager.promptLogin(mActivityFrame);
            return;
        }
        showProgressDialog("正在发送请求...", null);
        HttpCircleVoteTopic.runTask(mTopic.getId(), item.getId(), new OnHttpRequestListener<String>(){
            @Override
            public void responseSuccess(String t,
                    HttpRequestBaseTask<String> task) {
                dismissProgressDialog();
                MethodsUtil.showToast("投票成功");
                // On success the count goes up locally and the chosen id switches the rows to
                // results without refetching.
                item.setCount(item.getCount()+1);
                voteItemId = item.getId();
                refreshVoteItems();
            }
            @Override
            public void responseFailed(ModelHttpFailed failedResult,
                    Object requestTag) {
                dismissProgressDialog();
                if(failedResult != null && failedResult.getValue() != null){
                    // A failure text of the form "message:id", for example "already voted:12",
                    // sets the voted item to 12, shows "already voted" and redraws with counts. A
                    // missing or non-numeric id, or more than one colon, falls through to showing
                    // the whole text.
                    String[] arr = failedResult.getValue().split(":");
                    if(arr.length == 2){
                        try{
                            voteItemId = Integer.valueOf(arr[1]);
                            MethodsUtil.showToast(arr[0]);
                            refreshVoteItems();
                            return;
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    MethodsUtil.showToast(failedResult.getValue());
                }
            }
            @Override
            public void responseException(Exception e, Object requestTag) {
                dismissProgressDialog();
                if(e != null && e.getMessage() != null){
                    MethodsUtil.showToast(e.getMessage());
                }
            }
			@Override
			public void responseSuccess(String value) {
			}
        });
    }
    
    /**
     * 请求我的圈ID列表,用于判断圈子是否允许圈内回复
     */
    private void startReuqestMyCircleIds(){
    	// The ids are fetched once while GlobalManager holds a list. A failure leaves it null, so
    	// the next screen tries again, and until then the send path treats the viewer as a
    	// non-member.
    	if(GlobalManager.getInstance().getMyCircleIds() !=null){
    		return;
    	}
    	HttpGetMyCircleIds.runTask(new OnHttpRequestListener<List<String>>(){
			@Override
			public void responseSuccess(List<String> t,
					HttpRequestBaseTask<List<String>> task) {
				GlobalManager.getInstance().setMyCircleIds(t);
			}
			@Override
			public void responseFailed(ModelHttpFailed failedResult,
					Object requestTag) {
			}
			@Override
			public void responseException(Exception e, Object requestTag) {
			}
			@Override
			public void responseSuccess(List<String> value) {
			}
    	});
    }
    
    private void startDeleteReply(final ModelTopicReply reply){
    	showProgressDialog("正在发送请求", new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpDeleteTopicReply = null;
			}
		});
    	mHttpDeleteTopicReply = HttpDeleteCircleTopicReply.runTask(reply.getId(), new OnHttpRequestListener<String>(){
			@Override
			public void responseSuccess(String t,
					HttpRequestBaseTask<String> task) {
            	if(isFinishing() || mHttpDeleteTopicReply != task){
            		return;
            	}
            	// Removes the reply object that was picked from replys; the rest of the list stays
            	// as loaded.
            	replys.remove(reply);
                adapter.notifyDataSetChanged();
            	dismissProgressDialog();
                MethodsUtil.showToast("删除成功");
			}
			@Override
			public void responseFailed(ModelHttpFailed failedResult,
					Object requestTag) {
            	if(isFinishing() || mHttpDeleteTopicReply != requestTag){
            		return;
            	}
            	dismissProgressDialog();
            	if(failedResult != null && failedResult.getValue() != null && failedResult.getValue().length() > 0){
            		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failedResult.getValue(), "知道了", null, true);
            	}
			}
			@Override
			public void responseException(Exception e,
					Object requestTag) {
            	if(isFinishing() || mHttpDeleteTopicReply != requestTag){
            		return;
            	}
            	dismissProgressDialog();
            	if(e != null){
            		String msg = "删除失败," + e.getClass();
            		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
            	}
			}
			@Override
			public void responseSuccess(String value) {
			}
    	});
    }
}
