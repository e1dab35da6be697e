/*
 * Shows the comments on an audio book in two swipeable tabs: page 0 lists whole-book comments and
 * page 1 lists comments on the chapter passed in the intent. Each tab has its own list, adapter,
 * page index and in-flight flag. Pull-down sets the tab's page index back to 0 and reloads it,
 * while the list's load-more callback fetches the next page of 20. The book tab loads at start,
 * and either tab reloads when selected only if its list is empty. A dialog posts a rated comment
 * for the chapter or the whole book, and tapping an eligible comment opens a menu to view replies
 * or delete it.
 */
package com.lannezo.ytaonovel.audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpAddAudioBookComment;
import com.lannezo.ytaonovel.audio.http.HttpDeleteAudioComment;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioBookCommentList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioBookComment;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节评论页面 
 */
public class ActivityAudioChapterComments extends ActivityFrame{

	/**章节 */
	public static final String CHAPTER = "chapter";
	/**书籍 */
	public static final String BOOK = "book";
	
	private LoadMoreListView listViewBook;
	private LoadMoreListView listViewChapter;
	private ModelAudioBook book;
	private ModelAudioChapter chapter;
	/**
	 * Backing lists are changed in place and then notifyDataSetChanged is called, so each must
	 * stay the same object its adapter was built with.
	 */
	private List<ModelAudioBookComment> commentsBook;
	private List<ModelAudioBookComment> commentsChapter;
	private AdapterAudioBookCommentsList adapterBook;
	private AdapterAudioBookCommentsList adapterChapter;
	private ImageView ivIndicator;
	private TextView tvChapter;
	private TextView tvBook;
	private ViewPager vpPager;
	private PullToRefreshView pullToRefreshViewBook;
	private PullToRefreshView pullToRefreshViewChapter;
	
	/**
	 * Zero-based index of the next page to request; while it is 0, the next success replaces the
	 * list instead of appending to it.
	 */
	private int pageIndexBook=0;
	private int pageIndexChapter=0;
	/**
	 * Index of the selected tab, 0 for book and 1 for chapter; setTextColor and the delete
	 * callback both read it.
	 */
	private int curPage;
	/**
	 * The comment-post task in flight; callbacks from any other task are ignored, and cancelling
	 * the progress dialog sets it to null.
	 */
	private HttpAddAudioBookComment mAddBookComment;
	/**
	 * True while a book-list request is running, so a second pull or load-more is dropped instead
	 * of racing the first.
	 */
	private boolean isBookRequesting;
	private boolean isChapterRequesting;
	private List<View> views;
	private ViewPagerUtil viewPagerUtil;
	/**
	 * Time in milliseconds of the last successful post; it starts at 0, so the first post is never
	 * throttled.
	 */
	private long lastPublishTime;
	/**
	 * Star rating from 0 to 5 chosen in the comment dialog; it stays 0 if no star is tapped before
	 * sending.
	 */
	private int score;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_audio_activity_chapter_comments);
	}

	@Override
	protected void initValues() {
		// The list must exist here because initViews adds both pager pages to it.
		views=new ArrayList<View>();
		// Both extras are required: the chapter's title and id and the book's id are later read
		// with no null check.
		book=(ModelAudioBook) getIntent().getSerializableExtra(BOOK);
		chapter=(ModelAudioChapter) getIntent().getSerializableExtra(CHAPTER);
		commentsBook=new ArrayList<ModelAudioBookComment>();
		adapterBook=new AdapterAudioBookCommentsList(commentsBook, mActivityFrame);
		adapterBook.setBook(book);
		commentsChapter=new ArrayList<ModelAudioBookComment>();
		adapterChapter=new AdapterAudioBookCommentsList(commentsChapter, mActivityFrame);
		adapterChapter.setBook(book);
	}

	@Override
	protected void initViews() {
		tvChapter=(TextView) findViewById(R.id.tvChapter);
		tvBook=(TextView) findViewById(R.id.tvBook);
		vpPager=(ViewPager) findViewById(R.id.vpPager);
		ivIndicator=(ImageView) findViewById(R.id.ivIndicator);
		// Both pages inflate the same layout, so ids are looked up on each page root. Their order
		// in views is their page index: book first (0), chapter second (1).
		View viewBook=LayoutInflater.from(this).inflate(R.layout.bn_audio_pager_comment_list, null);
		views.add(viewBook);
		listViewBook=(LoadMoreListView) viewBook.findViewById(R.id.listView);
		pullToRefreshViewBook= (PullToRefreshView) viewBook.findViewById(R.id.pullRefreshView);
		// Only pull-down refresh is enabled on the wrapper; further pages come from the list's own
		// load-more callback.
		pullToRefreshViewBook.setNeedPullDownUpdate(true);
		pullToRefreshViewBook.setNeedPullHighLoadMore(false);
		View viewChapter=LayoutInflater.from(this).inflate(R.layout.bn_audio_pager_comment_list, null);
		views.add(viewChapter);
		listViewChapter=(LoadMoreListView) viewChapter.findViewById(R.id.listView);
		pullToRefreshViewChapter= (PullToRefreshView) viewChapter.findViewById(R.id.pullRefreshView);
		pullToRefreshViewChapter.setNeedPullDownUpdate(true);
		pullToRefreshViewChapter.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("我要评论");
		tvTitle.setText(chapter.getTitle()+"的评论");
		tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		
		// The empty view shows this prompt until a request switches it to loading.
		listViewBook.getTvEmpty().setText("本书还没有评论\n快来第一个评论吧");
		listViewBook.setEmptyViewEmpty();
		listViewChapter.getTvEmpty().setText("本章还没有评论\n快来第一个评论吧");
		listViewChapter.setEmptyViewEmpty();
		
		setTextColor();
		// The indicator is half the screen wide so it covers one of the two tabs; onPageScrolled
		// slides it across.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
		lp.width = MethodsUtil.getScreenWidth()/2;
		ivIndicator.setLayoutParams(lp);
	}

	@Override
	protected void setListeners() {
		viewPagerUtil=new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// curPage is set before setTextColor reads it.
				curPage=arg0;
				setTextColor();
				if(arg0==1){//第二页
					// Loads only when the list is empty, so switching back to a tab that already
					// has data does not refetch it.
					if(commentsChapter.size()==0){//数据为空
						pageIndexChapter=0;
						startGetChapterRequest();
					}
				}else if(arg0==0){//第一页
					if(commentsBook.size()==0){//数据为空
						pageIndexBook=0;
						startGetBookRequest();
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Example: on a 1080 px screen, position 0 at offset 540 gives 0 + 270 = 270;
				// position 1 at offset 0 gives 540, the right half.
				int start_x = (MethodsUtil.getScreenWidth(mActivityFrame) * arg0 / 2 + arg2 / 2);//滑动总的位移=当前变化的position*半屏宽 + positionOffsetPixels/2
				// View.setX exists only from API 11, so older devices move the indicator with a
				// left margin.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {//3.0以下
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
					params.setMargins(start_x, 0, 0, 0);
					ivIndicator.setLayoutParams(params);
				} else {
					ivIndicator.setX(start_x);
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		tvChapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab labels only change the pager page; the page-selected listener does any
				// loading.
				vpPager.setCurrentItem(1);
			}
		});
		tvBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(0);
			}
		});
		pullToRefreshViewBook.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Setting the page index to 0 makes the next success clear the list before adding
				// the fresh page.
				pageIndexBook=0;
				startGetBookRequest();
			}
		});
		listViewBook.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void doLoadData() {
				startGetBookRequest();
			}
		});
		listViewChapter.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void doLoadData() {
				startGetChapterRequest();
			}
		});
		pullToRefreshViewChapter.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageIndexChapter=0;
				startGetChapterRequest();
			}
		});
		
		listViewBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Positions outside the data list are ignored.
				if(arg2>=commentsBook.size() || arg2<0){
					return;
				}
				ModelAudioBookComment comment=commentsBook.get(arg2);
				ModelUserInfo user= AccountManager.getInstance().getUserInfo();
				// The manage menu opens when the signed-in user wrote the comment or has id 4;
				// everyone else, including users who are not signed in, goes to the reply screen.
				boolean isSelfComment=user!=null && (user.getId()==comment.getUserId() || user.getId()==4);
				if(isSelfComment){
					showAddBlackListDialog(comment);
				}else{
					Intent intent=new Intent(mActivityFrame,ActivityAudioCommentReply.class);
					intent.putExtra("book", book);
					intent.putExtra("comment", comment);
					startActivity(intent);
				}
			}
		});
		listViewChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(arg2>=commentsChapter.size() || arg2<0){
					return;
				}
				ModelAudioBookComment comment=commentsChapter.get(arg2);
				ModelUserInfo user= AccountManager.getInstance().getUserInfo();
				boolean isSelfComment=user!=null && (user.getId()==comment.getUserId() || user.getId()==4);
				if(isSelfComment){
					showAddBlackListDialog(comment);
				}else{
					Intent intent=new Intent(mActivityFrame,ActivityAudioCommentReply.class);
					intent.putExtra("book", book);
					intent.putExtra("comment", comment);
					startActivity(intent);
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentDialog();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listViewBook.setAdapter(adapterBook);
		listViewChapter.setAdapter(adapterChapter);
	}

	@Override
	protected void initOver() {
		// Only the book tab is fetched at start; the chapter tab is fetched the first time it is
		// selected.
		startGetBookRequest();
	}

	private void startGetChapterRequest(){
		// One request per tab at a time; the flag is cleared in each callback once the activity is
		// not finishing.
		if(isChapterRequesting){
			return;
		}
		isChapterRequesting=true;
		listViewChapter.setEmptyViewPbLoading();
		// Requests 20 comments for this book and chapter at the current page index.
		HttpGetAudioBookCommentList.runTask(pageIndexChapter, 20, book.getId(),
				chapter.getId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBookComment>>() {
		
			@Override
			public void responseSuccess(List<ModelAudioBookComment> data,
					HttpRequestBaseTask<List<ModelAudioBookComment>> task) {
				// UI updates are skipped once the activity is finishing.
				if(isFinishing()){
					return;
				}
				// A full page of 20 means more may exist, so the footer stays; 7 results removes
				// it. If exactly 20 remain, one more request returns an empty page.
				if(data.size()>=20){
					listViewChapter.addFooterLoadMore();
				}else{
					listViewChapter.removeFooterLoadMore();
				}
				// Page 0 replaces the list; later pages append to it.
				if(pageIndexChapter==0){
					commentsChapter.clear();
				}
				commentsChapter.addAll(data);
				adapterChapter.notifyDataSetChanged();
				// The index advances only on success, so a failed page is retried with the same
				// index.
				pageIndexChapter++;
				listViewChapter.setEmptyViewEmpty();
				
				// The refresh header is closed and the flag cleared last, so a new request can
				// start.
				pullToRefreshViewChapter.onHeaderRefreshComplete();
				isChapterRequesting=false;
			}

			// This tab's data comes from the two-argument overload, which also carries the task;
			// this one does nothing.
			@Override
			public void responseSuccess(List<ModelAudioBookComment> data) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed error, Object tag) {
				if(isFinishing()){
					return;
				}
				// On failure the loaded items remain, a refresh prompt is shown, and the page
				// index is unchanged.
				listViewChapter.showRefresh();
				listViewChapter.setEmptyViewRefresh();
				
				pullToRefreshViewChapter.onHeaderRefreshComplete();
				isChapterRequesting=false;
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				if(isFinishing()){
					return;
				}
				listViewChapter.showRefresh();
				listViewChapter.setEmptyViewRefresh();
				
				pullToRefreshViewChapter.onHeaderRefreshComplete();
				isChapterRequesting=false;
			}
		});
	}
	
	private void startGetBookRequest(){
		if(isBookRequesting){
			return;
		}
		isBookRequesting=true;
		listViewBook.setEmptyViewPbLoading();
		// Passes 0 as the chapter id, the same value the comment dialog sends for a whole-book
		// post.
		HttpGetAudioBookCommentList.runTask(pageIndexBook, 20, book.getId(),
				0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBookComment>>() {
			
			@Override
			public void responseSuccess(List<ModelAudioBookComment> data,
					HttpRequestBaseTask<List<ModelAudioBookComment>> task) {
				if(isFinishing()){
					return;
				}
				if(data.size()>=20){
					listViewBook.addFooterLoadMore();
				}else{
					listViewBook.removeFooterLoadMore();
				}
				if(pageIndexBook==0){
					commentsBook.clear();
				}
				// The task is cast to reach its hot comments. When there are any, they are added
				// before this page's regular comments.
				HttpGetAudioBookCommentList t=(HttpGetAudioBookCommentList) task;
				if(t.getHotComments()!=null && t.getHotComments().size()>0){
					commentsBook.addAll(t.getHotComments());
				}
				commentsBook.addAll(data);
				adapterBook.notifyDataSetChanged();
				pageIndexBook++;
				listViewBook.setEmptyViewEmpty();
				
				pullToRefreshViewBook.onHeaderRefreshComplete();
				isBookRequesting=false;
			}

			@Override
			public void responseFailed(ModelHttpFailed error, Object tag) {
				if(isFinishing()){
					return;
				}
				listViewBook.showRefresh();
				listViewBook.setEmptyViewRefresh();
				
				pullToRefreshViewBook.onHeaderRefreshComplete();
				isBookRequesting=false;
			}
			
			@Override
			public void responseException(Exception e, Object tag) {
				if(isFinishing()){
					return;
				}
				listViewBook.showRefresh();
				listViewBook.setEmptyViewRefresh();
				
				pullToRefreshViewBook.onHeaderRefreshComplete();
				isBookRequesting=false;
			}

			@Override
			public void responseSuccess(List<ModelAudioBookComment> data) {
			}
		});
	}
	
	/**
	 * Posts against this page's book and chapter passed in the intent. score restarts at 0 each
	 * time the dialog opens.
	 */
	private void showCommentDialog(){
		// Locals copy the fields so the listeners below capture fixed values.
		final ModelAudioChapter chapter=ActivityAudioChapterComments.this.chapter;
		final ModelAudioBook book=ActivityAudioChapterComments.this.book;
		final int chapterId=chapter.getId();
		score=0;
		final Dialog dialog = new Dialog(mActivityFrame,R.style.dialog_2);
		final View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_comment, null);
		// Dialog width is the screen minus 40 dp; for example, 1080 px at density 3 gives 960 px.
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tv_title=(TextView) dialogView.findViewById(R.id.tvTitle);
		tv_title.setText(book.getName());
		dialogView.findViewById(R.id.llChapter).setVisibility(View.VISIBLE);
		final TextView tv_chapter=(TextView) dialogView.findViewById(R.id.tvChapter);
		final TextView tv_book=(TextView) dialogView.findViewById(R.id.tvWholeBook);
		// The tag holds the post scope, "1" for this chapter and "0" for the whole book. It starts
		// as chapter, matching the checkbox drawables below.
		tv_chapter.setTag("1");
		
		tv_chapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		tv_book.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		
		final ImageView iv1=(ImageView) dialogView.findViewById(R.id.iv1);
		final ImageView iv2=(ImageView) dialogView.findViewById(R.id.iv2);
		final ImageView iv3=(ImageView) dialogView.findViewById(R.id.iv3);
		final ImageView iv4=(ImageView) dialogView.findViewById(R.id.iv4);
		final ImageView iv5=(ImageView) dialogView.findViewById(R.id.iv5);
		final TextView tvPrompt=(TextView) dialogView.findViewById(R.id.tvPrompt);
		tvPrompt.setText("你想给这部作品打几分?");
		final EditText etComment=(EditText) dialogView.findViewById(R.id.etComment);
		final TextView tvWordCount=(TextView) dialogView.findViewById(R.id.tvWordCount);
		etComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current character count over 1200; this listener only displays the
				// count and does not limit input.
				tvWordCount.setText(etComment.getText().toString().length() + "／1200");
			}
		});

		iv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each star sets score from 1 to 5 and lights every star up to it. The prompt
				// states the rating out of ten, twice the star count.
				score=1;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_off);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("两分差评,太垃圾了");
			}
		});

		View.OnClickListener l=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score=2;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("四分中评,差强人意,不怎么好");
			}
		};
		iv2.setOnClickListener(l);

		View.OnClickListener l1=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score=3;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("六分中评,还行,将就看");
			}
		};
		iv3.setOnClickListener(l1);

		iv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score=4;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_on);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("八分好评,不错,我喜欢");
			}
		});

		iv5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score=5;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_on);
				iv5.setBackgroundResource(R.drawable.star_on);
				tvPrompt.setText("十分好评,非常好,极力点赞");
			}
		});

		tv_chapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scope toggles only change the tag and drawables; the tag is read when the
				// comment is sent.
				tv_chapter.setTag("1");
				tv_chapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				tv_book.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
			}
		});

		tv_book.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_chapter.setTag("0");
				tv_chapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				tv_book.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
			}
		});
		
		Button btn_ok=(Button) dialogView.findViewById(R.id.btnComment);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts are throttled to one per 20000 ms after a success; sending 15 s after a
				// post shows the warning.
				if(System.currentTimeMillis()-lastPublishTime<20l*1000){
					MethodsUtil.showCenterToast("不能评论得太频繁了!");
					return;
				}
				final String newComment=etComment.getText().toString();
				// Text that is only whitespace is rejected, but accepted text is sent untrimmed.
				if(newComment.trim().length()==0){
					MethodsUtil.showCenterToast("评论不能为空");
					return;
				}
				MethodsUtil.hideKeybord(dialogView);
				// The login check comes after validation, so the typed text stays in the dialog if
				// login is prompted.
				if(!BusinessUtil.isBindAccount()){
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				// Cancelling the progress dialog sets the task to null, so its later callbacks
				// fail the identity check and the comment dialog stays open.
				showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mAddBookComment=null;
					}
				});
				// Stays 0, meaning whole book, unless the chapter scope is selected.
				int chapterIdd = 0;

				if (tv_chapter.getTag().equals("1")) {
					chapterIdd = chapterId;
				}
				mAddBookComment=HttpAddAudioBookComment.runTask(book.getId()+"", 
						chapterIdd, newComment, score, 
						new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBookComment>() {

					public void responseSuccess(ModelAudioBookComment t, HttpRequestBaseTask<ModelAudioBookComment> task) {
						// Only the current task's response is handled.
						if(task==mAddBookComment){
							if(isFinishing()){
								return;
							}
							dismissProgressDialog();
							dialog.dismiss();
							MethodsUtil.showToast("评论成功");
							// The throttle time is recorded only on success, so a failed post does
							// not start the wait.
							lastPublishTime=System.currentTimeMillis();
							// The new comment always goes to the top of the book list. It goes
							// into the chapter list only for a chapter post made while the chapter
							// page is showing; otherwise that list shows it after its next reload.
							commentsBook.add(0, t);
							adapterBook.notifyDataSetChanged();
							if(tv_chapter.getTag().equals("1")){//当发送的是本章说的话
								if(vpPager.getCurrentItem()==1){//当前页是本章说页面
									commentsChapter.add(0, t);
									adapterChapter.notifyDataSetChanged();
								}
							}
						}
					}
					public void responseSuccess(ModelAudioBookComment t) {}
					@Override
					public void responseFailed(ModelHttpFailed error, Object tag) {
						if(tag==mAddBookComment){
							if(isFinishing()){
								return;
							}
							dismissProgressDialog();
							// The server's message is shown only when it is non-empty; otherwise
							// only the progress dialog closes.
							if(error!=null && error.getValue()!=null && error.getValue().length()>0){
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", error.getValue(), "知道了", null, true);
							}
						}
					}
					@Override
					public void responseException(Exception e, Object tag) {
						if(tag==mAddBookComment){
							if(isFinishing()){
								return;
							}
							dismissProgressDialog();
							if(e!=null){
								// The message names only the exception's class.
								String msg="发布失败,"+e.getClass();
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
							}
						}
					}
				});
			}
		});
		dialog.show();
	}
	
	private void showAddBlackListDialog(final ModelAudioBookComment comment) {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_blacklist, null);
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		TextView tv_conversation=(TextView) dialogView.findViewById(R.id.tvConversation);
		TextView tv_black_list=(TextView) dialogView.findViewById(R.id.tvAddBlackList);
		TextView tv_del=(TextView) dialogView.findViewById(R.id.tvDelComment);
		ImageView iv_line2=(ImageView) dialogView.findViewById(R.id.ivLine2);
		ImageView iv_line3=(ImageView) dialogView.findViewById(R.id.ivLine3);
		
		// The blacklist option and its divider are hidden, leaving view replies, delete and
		// cancel.
		iv_line2.setVisibility(View.GONE);
		tv_black_list.setVisibility(View.GONE);
		
		tv_conversation.setText("查看回复");
		tv_conversation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent=new Intent(mActivityFrame,ActivityAudioCommentReply.class);
				intent.putExtra("book", book);
				intent.putExtra("comment", comment);
				startActivity(intent);
			}
		});
		
		iv_line3.setVisibility(View.VISIBLE);
		tv_del.setVisibility(View.VISIBLE);
		tv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String content=comment.getComment();
				// The confirmation preview is cut to 20 characters plus "..."; a 30-character
				// comment shows its first 20.
				if(content!=null && content.length()>20){
					content=content.substring(0, 20)+"...";
				}
				String message="你确定要删除"+"\""+content+"\""+"这条评论吗?\n删除后无法恢复!";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "取消", null, "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion starts only after the user confirms.
						startDeleteCommentRequest(comment);
					}
				}, true);
			}
		});
		
		TextView cancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void startDeleteCommentRequest(final ModelAudioBookComment comment){
		// Needs a signed-in user's openId; without one, it returns without a request or any
		// message.
		ModelUserInfo user=AccountManager.getInstance().getUserInfo();
		if(user==null){
			return;
		}
		showProgressDialog("正在发送请求...", null);
		HttpDeleteAudioComment.runTask(user.getOpenId(), comment.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String t, HttpRequestBaseTask<String> task) {
				if(isFinishing()){
					return;
				}
				dismissProgressDialog();
				// The toast shows the string the server returned.
				MethodsUtil.showToast(t+"");
				// Removes the comment from the tab selected when the response arrives, using
				// List.remove(Object).
				if(curPage==1){//本章说
					commentsChapter.remove(comment);
					adapterChapter.notifyDataSetChanged();
				}else{
					commentsBook.remove(comment);
					adapterBook.notifyDataSetChanged();
				}
			}
			
			@Override
			public void responseSuccess(String t) {}
			// Failures only close the progress dialog; both lists stay unchanged.
			@Override
			public void responseFailed(ModelHttpFailed error, Object tag) {
				if(isFinishing()){
					return;
				}
				dismissProgressDialog();
			}
			@Override
			public void responseException(Exception e, Object tag) {
				if(isFinishing()){
					return;
				}
				dismissProgressDialog();
			}
		});
	}
	
	private void setTextColor(){
		// Any curPage other than 0 or 1 leaves the colors unchanged; at start curPage is 0, so the
		// book tab is highlighted.
		if(curPage==1){//本章说
			tvChapter.setTextColor(getResources().getColor(R.color.selected_color));
			tvBook.setTextColor(getResources().getColor(R.color.un_selected_color));
		}else if(curPage==0){//全书说
			tvChapter.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvBook.setTextColor(getResources().getColor(R.color.selected_color));
		}
	}
}
