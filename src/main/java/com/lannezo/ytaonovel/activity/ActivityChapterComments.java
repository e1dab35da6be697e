/*
 * Shows the comments of one book and one of its chapters on two swipeable pages, and lets the
 * reader post, open replies, delete their own comments, or blacklist a commenter if they are the
 * book's author. Page 0 (book) and page 1 (chapter) each have their own list, adapter, next-page
 * counter and in-flight flag. Both pages load through HttpGetNovelCommentList, with chapter id 0
 * meaning the whole book. The book page loads in initOver; the chapter page loads the first time
 * it is selected while empty. The shared bookUserId comes from whichever list response reports it
 * and decides who may blacklist.
 */
package com.lannezo.ytaonovel.activity;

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
import com.lannezo.ytaonovel.adapter.AdapterBookCommentsList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpAddBookComment;
import com.lannezo.ytaonovel.asynctask.HttpDeleteComment;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelCommentList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookComment;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.readsns.ActivityBookRSTopicList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilReadTime;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityChapterComments extends ActivityFrame{
	
	/**
	 * Intent extra keys: the caller puts a serializable ModelBook under BOOK and a
	 * ModelOnlineChapter under CHAPTER. The code dereferences both with no null test (for example
	 * the chapter name in the title), so both extras must be present.
	 */
	public static final String BOOK = "book";
	public static final String CHAPTER = "chapter";
	private ModelBook book;
	private ModelOnlineChapter chapter;
	private TextView tvChapter,tvBook;
	private ViewPager vpPager;
	private View readsnsHeader;
	private TextView tvRSTopicCount;
	private ImageView ivIndicator;
	private LinearLayout llBannerAd;
	/**
	 * Pager pages in index order: 0 is the book comment list, 1 is the chapter list.
	 * onPageSelected and the two tab clicks rely on this order.
	 */
	private List<View> views; 
	private LoadMoreListView listViewBook;
	private LoadMoreListView listViewChapter;
	private PullToRefreshView pullToRefreshViewBook;
	private PullToRefreshView pullToRefreshViewChapter;
	private List<ModelBookComment> commentsBook;
	private List<ModelBookComment> commentsChapter;
	private AdapterBookCommentsList adapterBook;
	private AdapterBookCommentsList adapterChapter;
	/**
	 * Next page index to request for each list. Resetting it to 0 makes the next successful
	 * response replace the list instead of appending; each success increments it.
	 */
	private int pageIndexBook;
	private int pageIndexChapter;
	/**
	 * Per-list in-flight flags, set by the start methods and cleared in each response callback
	 * unless the activity is finishing. They drop overlapping refresh and load-more triggers.
	 */
	private boolean isBookRequesting;
	private boolean isChapterRequesting;
	/**
	 * Star rating chosen in the comment dialog, 1 to 5. It is reset to 0 when the dialog opens and
	 * sent as 0 if no star is tapped.
	 */
	private int score;
	/**
	 * The book author's user id as reported by list responses. It stays 0 until a response carries
	 * a positive value and decides who sees the blacklist option.
	 */
	private int bookUserId;
	private int curPage;
	private ViewPagerUtil viewPagerUtil;
	/**
	 * Time in ms of the last successful post. Because it starts at 0, the first post always passes
	 * the 20-second interval check.
	 */
	private long lastPublishTime;
	/**
	 * Pinned comment taken from the first book page. It is kept while later pages load so copies
	 * of it can be filtered out of them.
	 */
	private ModelBookComment topComment;
	/**
	 * The current post task. Callbacks compare against it, so a response from a cancelled post
	 * (field set to null) is ignored.
	 */
	private HttpAddBookComment mAddBookComment;
	
	@Override
	protected void setMyContentView() {
		this.setContentView(R.layout.bn_activity_chapter_comments);
	}

	@Override
	protected void initValues() {
		// The page list must exist here, before initViews adds both pages to it.
		views = new ArrayList<View>();
		book = (ModelBook) this.getIntent().getSerializableExtra(BOOK);
		chapter = (ModelOnlineChapter) this.getIntent().getSerializableExtra(CHAPTER);
		
		commentsBook = new ArrayList<ModelBookComment>();
		// Each adapter is bound to its own list object. Changes to a list show only after that
		// adapter's notifyDataSetChanged.
		adapterBook = new AdapterBookCommentsList(commentsBook, mActivityFrame);
		adapterBook.setBook(book);
		commentsChapter = new ArrayList<ModelBookComment>();
		adapterChapter = new AdapterBookCommentsList(commentsChapter, mActivityFrame);
		adapterChapter.setBook(book);
	}

	@Override
	protected void initViews() {
		tvChapter = (TextView) findViewById(R.id.tvChapter);
		tvBook = (TextView) findViewById(R.id.tvBook);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
		llBannerAd = (LinearLayout) findViewById(R.id.llAd);
		
		// Both pages inflate the same layout. Ids are looked up inside each pagerView, so the two
		// lists and refresh views do not clash.
		View pagerView = LayoutInflater.from(this).inflate(R.layout.pager_comment_list, null);
		views.add(pagerView);
		listViewBook = (LoadMoreListView) pagerView.findViewById(R.id.listView);
		// The header is added to the book list only, which shifts that list's item positions by
		// one. The item click handler subtracts this offset. The header is inflated with
		// attachToRoot false so that addHeaderView can add it.
		readsnsHeader = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_comment_readsns_header, listViewBook,false);
		tvRSTopicCount = (TextView) readsnsHeader.findViewById(R.id.tvRSTopicCount);
		listViewBook.addHeaderView(readsnsHeader);
		pullToRefreshViewBook = (PullToRefreshView) pagerView.findViewById(R.id.pullRefreshView);
		// Pull-down refresh is on and pull-up loading is off. Further pages come instead from the
		// list's load-more footer through doLoadData.
		pullToRefreshViewBook.setNeedPullDownUpdate(true);
		pullToRefreshViewBook.setNeedPullHighLoadMore(false);
		
		pagerView = LayoutInflater.from(this).inflate(R.layout.pager_comment_list, null);
		views.add(pagerView);
		listViewChapter = (LoadMoreListView) pagerView.findViewById(R.id.listView);
		pullToRefreshViewChapter = (PullToRefreshView) pagerView.findViewById(R.id.pullRefreshView);
		pullToRefreshViewChapter.setNeedPullDownUpdate(true);
		pullToRefreshViewChapter.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("我要评论");
		// A middle ellipsis keeps the start of a long chapter name and the fixed suffix visible.
		tvTitle.setText(chapter.getChapter_name()+"的评论");
		tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		
		listViewChapter.getTvEmpty().setText("本章还没有评论\n快来第一个评论吧");
		listViewChapter.setEmptyViewEmpty();
		listViewBook.getTvEmpty().setText("本书还没有评论\n快来第一个评论吧");
		listViewBook.setEmptyViewEmpty();
		
		// curPage is still 0 here, so the book tab starts highlighted.
		setTextColor();
		
		LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams)ivIndicator.getLayoutParams(); 
		// The indicator spans half the screen, one half per tab. onPageScrolled moves it.
		linearParam.width=MethodsUtil.getScreenWidth()/2;
		ivIndicator.setLayoutParams(linearParam); 
	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: comments disabled for the book, then read time under 600
				// seconds, then checkNBPhone (true stops here). Only then does the dialog open.
				if (book.getDisableComment() == 1) {
					MethodsUtil.showToast("此书作者已开启禁止评论");
					return;
				}
				// accumulated reading time of this book in seconds; 600 seconds are required to comment
				int second = PreferencesUtilReadTime.getInstance(MyApp.mInstance).getInt("" + book.getBookId());
				// Example: 450 seconds read shows the notice with 450 and returns without opening
				// the dialog.
				if (second < 600) {
					String msg = "阅读本书累计时间超过10分钟才能评论，当前阅读本书累计时间：" + second + "秒";
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
					return;
				}
				
				if (BusinessUtil.checkNBPhone(mActivityFrame))
					return;
				
				showCommentDialog();
			}
		});
		
		viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pageIndex) {
				// Lists load lazily, only when the selected page's list is empty. The first switch
				// to the chapter tab fetches page 0, and later switches keep the loaded data.
				// After a failed first load the list stays empty, so selecting the page again
				// retries.
				curPage = pageIndex;
				setTextColor();
				if(pageIndex == 1){
					if(commentsChapter.size() == 0) {
						pageIndexChapter = 0;
						startGetChapterCommentsRequest();
					}
				}
				else if(pageIndex == 0) {
					if(commentsBook.size() == 0) {
						pageIndexBook = 0;
						startGetBookCommentsRequest();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int pageIndex, float offset, int offsetPixels) {
				// The indicator moves half as far as the pages. Example: width 1080, page 0
				// halfway with offsetPixels 540 gives 0 + 270 = 270; page 1 fully settled gives
				// 540.
				int position = (MethodsUtil.getScreenWidth(mActivityFrame) * pageIndex) / 2 +
						offsetPixels / 2;
				// setX is not available before Honeycomb, so older versions position the indicator
				// with a left margin instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
					layoutParams.setMargins(position, 0, 0, 0);
					ivIndicator.setLayoutParams(layoutParams);
				}
				else {
					ivIndicator.setX(position);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		tvChapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
				// If a load is already in flight, the pull gesture is closed at once and no second
				// request starts. The running request finishes the refresh itself.
				if (isBookRequesting) {
					pullToRefreshViewBook.onHeaderRefreshComplete();
					return;
				}
				// Back to page 0 so that the success handler clears the list before filling it.
				pageIndexBook = 0;
				startGetBookCommentsRequest();
			}
		});
		listViewBook.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void doLoadData() {
				// Continues from pageIndexBook. Repeated triggers while loading are dropped by the
				// in-flight flag.
				startGetBookCommentsRequest();
			}
		});
		listViewBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemIndex, long id) {
				// the first row is the readsns header
				int position = itemIndex - 1;
				// A click on the header itself gives position -1 and is ignored here; the header
				// has its own click listener.
				if (position >= commentsBook.size() || position < 0)
					return;
				
				final ModelBookComment comment = commentsBook.get(position);
				ModelUserInfo user = AccountManager.getInstance().getUserInfo();
				
				// Blacklist needs the signed-in user to be the book's author and the comment to be
				// someone else's. Delete needs the comment to be the user's own. The author
				// viewing their own comment gets delete only. If neither applies, the reply screen
				// opens directly.
				boolean canAddBlackList = (user != null && user.getId() == bookUserId && user.getId() != comment.getUserId()) ? true : false;
				boolean canDelete = (user != null && user.getId() == comment.getUserId()) ? true : false;
				
				if (canAddBlackList || canDelete) {
					showAddBlackListDialog(comment, canAddBlackList, canDelete);
				}
				else {
					Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class);
					intent.putExtra("book", book);
					intent.putExtra("comment", comment);
					intent.putExtra("bookUserId", bookUserId);
					startActivity(intent);
				}
			}
			
		});
		readsnsHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityBookRSTopicList.class);
				intent.putExtra("book", book);
				startActivity(intent);
			}
		});
		
		pullToRefreshViewChapter.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (isChapterRequesting) {
					pullToRefreshViewChapter.onHeaderRefreshComplete();
					return;
				}
				pageIndexChapter = 0;
				startGetChapterCommentsRequest();
			}
		});
		listViewChapter.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void doLoadData() {
				startGetChapterCommentsRequest();
			}
		});
		listViewChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemIndex, long id) {
				// The chapter list has no header, so itemIndex maps straight to commentsChapter.
				if (itemIndex >= commentsChapter.size() || itemIndex < 0)
					return;
				
				final ModelBookComment comment = commentsChapter.get(itemIndex);
				ModelUserInfo user = AccountManager.getInstance().getUserInfo();
				
				boolean canAddBlackList = (user != null && user.getId() == bookUserId && user.getId() != comment.getUserId()) ? true : false;
				boolean canDelete = (user != null && user.getId() == comment.getUserId()) ? true : false;
				
				if (canAddBlackList || canDelete) {
					showAddBlackListDialog(comment, canAddBlackList, canDelete);
				}
				else {
					Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class);
					intent.putExtra("book", book);
					intent.putExtra("comment", comment);
					intent.putExtra("bookUserId", bookUserId);
					startActivity(intent);
				}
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
		// Only the book page loads at start. The chapter page waits until it is first selected.
		startGetBookCommentsRequest();
	}
	
	private void startGetBookCommentsRequest() {
		// A call while a book request is in flight returns without doing anything.
		if (isBookRequesting == true) 
			return;
		else 
			isBookRequesting = true;
		
		listViewBook.setEmptyViewPbLoading();
		// Arguments are page index, page size 20, book id, and chapter id 0, which asks for
		// comments on the whole book.
		HttpGetNovelCommentList.runTask(pageIndexBook, 20, book.getBookId(), 0, 
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookComment>>() {
					
					@Override
					public void responseSuccess(List<ModelBookComment> aObj, HttpRequestBaseTask<List<ModelBookComment>> aTask) {
						// Once the activity is finishing, the UI is not touched. The flag is left
						// set, which no longer matters because the screen is going away.
						if (isFinishing())
							return;
						
						// A full page of 20 suggests more may follow, so the load-more footer is
						// shown; fewer, e.g. 7, removes it. If the last page has exactly 20, one
						// more load returns 0 items and then removes the footer.
						if (aObj.size() >= 20) {
							listViewBook.addFooterLoadMore();
						}
						else {
							listViewBook.removeFooterLoadMore();
						}
						
						HttpGetNovelCommentList task = (HttpGetNovelCommentList)aTask;
						// A topic count of -1 means the response has none. The header text is
						// updated from the first page only.
						if (task.getTopicCount() != -1 && pageIndexBook == 0) {
							tvRSTopicCount.setText(task.getTopicCount() + "帖");
						}
						// The first page replaces the list. topComment is reassigned only here, so
						// it carries over to later pages.
						if (pageIndexBook == 0) {
							
							commentsBook.clear();
							
							topComment = task.getTopComment();
						}
						// With no pinned comment, any hot comments in this response come before
						// its page of comments.
						if (topComment == null) {
							if (task.getHotComments() != null && task.getHotComments().size() > 0) {
								commentsBook.addAll(task.getHotComments());
							}
							commentsBook.addAll(aObj);
						}
						else {
							// With a pinned comment, it goes first on page 0, hot comments are
							// prepended to aObj, and any entry with the pinned id is skipped.
							// Example: top id 7, hot [3,7], page [7,9] gives the list [7,3,9].
							// This mutates aObj.
							if(pageIndexBook == 0) {
								commentsBook.add(topComment);
							}
							if (task.getHotComments() != null && task.getHotComments().size() > 0) {
								aObj.addAll(0, task.getHotComments());
							}
							// the top comment is already shown first, skip its duplicate
							for (ModelBookComment obj : aObj) {
								if(obj.getId() != topComment.getId())
									commentsBook.add(obj);
							}
						}
						// Only a positive id overwrites the shared bookUserId. This handler passes
						// it to the book adapter only.
						if (task.getBookUserId() > 0) {
							bookUserId = task.getBookUserId();
							adapterBook.setBookUserId(bookUserId);
						}
						
						adapterBook.notifyDataSetChanged();
						
						// The index advances only on success, so a retry after a failure asks for
						// the same page again.
						pageIndexBook++;
						listViewBook.setEmptyViewEmpty();
						isBookRequesting = false;
						pullToRefreshViewBook.onHeaderRefreshComplete();
					}
					
					@Override
					public void responseSuccess(List<ModelBookComment> aObj) {
						
					}
					
					@Override
					public void responseFailed(ModelHttpFailed aFailed, Object aRequest) {
						if (isFinishing())
							return;
						
						// On failure the loaded items stay in place and the list shows its refresh
						// state.
						listViewBook.showRefresh();
						listViewBook.setEmptyViewRefresh();
						isBookRequesting = false;
						pullToRefreshViewBook.onHeaderRefreshComplete();
					}
					
					@Override
					public void responseException(Exception exception, Object aRequest) {
						if (isFinishing())
							return;
						
						listViewBook.showRefresh();
						listViewBook.setEmptyViewRefresh();
						isBookRequesting = false;
						pullToRefreshViewBook.onHeaderRefreshComplete();
					}
				});
	}
	
	private void startGetChapterCommentsRequest() {
		if (isChapterRequesting == true) 
			return;
		else 
			isChapterRequesting = true;
		
		listViewChapter.setEmptyViewPbLoading();
		// If the chapter nid is not an integer, chapterId stays 0, the same value the book request
		// sends.
		int chapterId = 0;
		try {
			chapterId = Integer.valueOf(chapter.getNid());
		}catch (Exception e) {
			e.printStackTrace();
		}
		HttpGetNovelCommentList.runTask(pageIndexChapter, 20, book.getBookId(), chapterId, 
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookComment>>() {
					
					@Override
					public void responseSuccess(List<ModelBookComment> aObj, HttpRequestBaseTask<List<ModelBookComment>> aTask) {
						if (isFinishing())
							return;
						
						if (aObj.size() >= 20) {
							listViewChapter.addFooterLoadMore();
						}
						else {
							listViewChapter.removeFooterLoadMore();
						}
						
						HttpGetNovelCommentList task = (HttpGetNovelCommentList)aTask;
						
						// The chapter list has no pinned or hot handling: page 0 replaces the list
						// and later pages append.
						if (pageIndexChapter == 0) {
							commentsChapter.clear();
						}
						commentsChapter.addAll(aObj);
						// Updates the shared bookUserId too, but only passes it to the chapter
						// adapter.
						if (task.getBookUserId() > 0) {
							bookUserId = task.getBookUserId();
							adapterChapter.setBookUserId(bookUserId);
						}
						adapterChapter.notifyDataSetChanged();
						
						pageIndexChapter++;
						listViewChapter.setEmptyViewEmpty();
						isChapterRequesting = false;
						pullToRefreshViewChapter.onHeaderRefreshComplete();
					}
					
					@Override
					public void responseSuccess(List<ModelBookComment> aObj) {
						
					}
					
					@Override
					public void responseFailed(ModelHttpFailed aFailed, Object aRequest) {
						if (isFinishing())
							return;
						
						listViewChapter.showRefresh();
						listViewChapter.setEmptyViewRefresh();
						isChapterRequesting = false;
						pullToRefreshViewChapter.onHeaderRefreshComplete();
					}
					
					@Override
					public void responseException(Exception exception, Object aRequest) {
						if (isFinishing())
							return;
						
						listViewChapter.showRefresh();
						listViewChapter.setEmptyViewRefresh();
						isChapterRequesting = false;
						pullToRefreshViewChapter.onHeaderRefreshComplete();
					}
				});
	}
	
	private void showCommentDialog() {
		// Each new dialog starts unrated.
		score = 0;
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
		final View view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_dialog_comment, null);
		// The dialog is the screen width minus 40dp. Example: 1080px at density 3 gives 1080 - 120
		// = 960px.
		int screenWidth = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(screenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Touching outside does not close the dialog. A successful post closes it.
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(book.getBookName());
		
		view.findViewById(R.id.llChapter).setVisibility(View.VISIBLE);
		final TextView tvChapter = (TextView) view.findViewById(R.id.tvChapter);
		final TextView tvWholeBook = (TextView) view.findViewById(R.id.tvWholeBook);
		// tag "1": comment on this chapter, "0": comment on the whole book
		tvChapter.setTag("1");
		tvChapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);

		final ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
		final ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
		final ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
		final ImageView iv4 = (ImageView) view.findViewById(R.id.iv4);
		final ImageView iv5 = (ImageView) view.findViewById(R.id.iv5);
		final TextView tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
		final EditText etComment = (EditText) view.findViewById(R.id.etComment);
		final TextView tvWordCount = (TextView) view.findViewById(R.id.tvWordCount);
		etComment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence aS, int aStart, int aBefore, int aCount) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence aS, int aStart, int aCount, int aAfter) {
				
			}
			
			@Override
			public void afterTextChanged(Editable aS) {
				String content = etComment.getText().toString();
				// Only updates the label with the current length against 1200. Example: 35
				// characters shows 35／1200.
				tvWordCount.setText(content.length()+"／1200");
			}
		});

		// The five star handlers differ only in the score they set, how many stars they light from
		// the left, and the prompt text.
		View.OnClickListener starOneListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score = 1;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_off);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("两分差评,太垃圾了");
			}
		};
		iv1.setOnClickListener(starOneListener);

		iv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score = 2;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("四分中评,差强人意,不怎么好");
			}
		});
		iv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score = 3;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("六分中评,还行,将就看");
			}
		});
		iv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score = 4;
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
				score = 5;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_on);
				iv5.setBackgroundResource(R.drawable.star_on);
				tvPrompt.setText("十分好评,非常好,极力点赞");
			}
		});

		// The tag on tvChapter ("1" or "0") is the only record of the target choice. It is read
		// when sending and again in the success callback.
		tvChapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvChapter.setTag("1");
				tvChapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
			}
		});
		
		tvWholeBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvChapter.setTag("0");
				tvChapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
			}
		});
		
		final Button btnComment = (Button) view.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enforces at least 20 seconds since the last successful post. Example: last post
				// at T and a click at T+15s shows the toast and returns. Failed posts do not
				// update lastPublishTime.
				if (System.currentTimeMillis() - lastPublishTime < 20000) {
					MethodsUtil.showCenterToast("不能评论得太频繁了!");
					return;
				}
				String content = etComment.getText().toString();
				if (content.trim().length() == 0) {
					MethodsUtil.showCenterToast("评论不能为空");
					return;
				}
				
				// Returns null when no sensitive word is found. Otherwise the offending range is
				// selected in the input so the user can edit it.
				ModelIllegalPos illegalPos = BusinessUtil.checkIllegalContent(content);
				if (illegalPos != null) {
					etComment.clearFocus();
					etComment.requestFocus();
					etComment.setSelection(illegalPos.getStartPos(), illegalPos.getEndPos());
					String msg = "内容中含有'" + illegalPos.getKeyword() + "'等敏感词,无法发布,请先修改!";
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
					return;
				}
				
				MethodsUtil.hideKeybord(view);
				
				// The login check comes after all content checks, so a user who is not logged in
				// is prompted only once the text is valid.
				if(!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
					
				// Cancelling the progress dialog nulls mAddBookComment. The pending task's
				// callbacks then fail the identity check and change nothing, and the comment
				// dialog stays open.
				showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface aDialog) {
						mAddBookComment = null;
					}
				});
				
				// cid 0 posts to the whole book. The chapter choice uses the chapter nid and falls
				// back to 0 if it is not an integer.
				int cid = 0;
				if(tvChapter.getTag().equals("1"))
					try {
						cid = Integer.valueOf(chapter.getNid());
					} catch (Exception e) {
						e.printStackTrace();
					}
				mAddBookComment = HttpAddBookComment.runTask(book.getBookId()+"", cid, content, score, new HttpRequestBaseTask.OnHttpRequestListener<ModelBookComment>() {
					
					@Override
					public void responseSuccess(ModelBookComment aObj, HttpRequestBaseTask<ModelBookComment> aTask) {
						// Ignores responses from a task that is no longer the current post, such
						// as one cancelled from the progress dialog.
						if (aTask != mAddBookComment || isFinishing())
							return;
						
						dismissProgressDialog();
						dialog.dismiss();
						MethodsUtil.showToast("评论成功");
						lastPublishTime = System.currentTimeMillis();
						// A new comment always goes to the top of the book list. It is added to
						// the chapter list only if it targets the chapter and that page is
						// showing; otherwise it appears there on a later load.
						commentsBook.add(0, aObj);
						adapterBook.notifyDataSetChanged();
						if(tvChapter.getTag().equals("1") && vpPager.getCurrentItem() == 1) {
							commentsChapter.add(0, aObj);
							adapterChapter.notifyDataSetChanged();
						}
					}
					
					@Override
					public void responseSuccess(ModelBookComment aObj) {
						
					}
					
					@Override
					public void responseFailed(ModelHttpFailed aFailed, Object aRequest) {
						if (aRequest != mAddBookComment || isFinishing())
							return;
						
						dismissProgressDialog();
						// Shows the server's message only if it is non-empty. The comment dialog
						// stays open in either case so the user can retry.
						if (aFailed != null && aFailed.getValue() != null && aFailed.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", aFailed.getValue(), "知道了", null, true);
						}
					}
					
					@Override
					public void responseException(Exception exception, Object aRequest) {
						if (aRequest != mAddBookComment || isFinishing())
							return;
						
						dismissProgressDialog();
						if (exception != null) {
							try {
								// The message includes the exception's class.
								String msg = "发布失败," + exception.getClass();
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
							} catch (Exception e) {
								exception.printStackTrace();
							}
						}
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * Only the reply row is always shown. canAddBlackList and canDelete each show or hide one
	 * optional row with its separator line.
	 */
	private void showAddBlackListDialog(final ModelBookComment aComment, boolean canAddBlackList, final boolean canDelete) {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_dialog_add_blacklist, null);
		int screenWidth = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(screenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		TextView tvConversation = (TextView) view.findViewById(R.id.tvConversation);
		tvConversation.setText("查看回复");
		tvConversation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class);
				intent.putExtra("book", book);
				intent.putExtra("comment", aComment);
				intent.putExtra("bookUserId", bookUserId);
				startActivity(intent);
			}
		});
		
		ImageView ivLine2 = (ImageView) view.findViewById(R.id.ivLine2);
		TextView tvAddBlackList = (TextView) view.findViewById(R.id.tvAddBlackList);
		if (canAddBlackList) {
			ivLine2.setVisibility(View.VISIBLE);
			tvAddBlackList.setVisibility(View.VISIBLE);
			tvAddBlackList.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The confirmation names the commenter by the comment's device string. Only
					// the confirm button starts the request.
					String msg = "你确定要将\""+aComment.getDevice()+"\"加入黑名单吗?加入后TA将无法再评论本书";
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface aDialog, int aWhich) {
							startAddBlackListRequest(aComment);
						}
					}, true);
				}
			});
		}
		else {
			ivLine2.setVisibility(View.GONE);
			tvAddBlackList.setVisibility(View.GONE);
		}
		
		ImageView ivLine3 = (ImageView) view.findViewById(R.id.ivLine3);
		TextView tvDelComment = (TextView) view.findViewById(R.id.tvDelComment);
		if (canDelete) {
			ivLine3.setVisibility(View.VISIBLE);
			tvDelComment.setVisibility(View.VISIBLE);
			tvDelComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String comment = aComment.getComment();
					// Long comments are cut for the prompt. Example: a 30-character comment shows
					// its first 20 characters plus "...".
					if (comment != null && comment.length() > 20)
						comment = comment.substring(0, 20) + "...";
					String msg = "你确定要删除\""+comment+"\"这条评论吗?\n删除后无法恢复!";
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface aDialog, int aWhich) {
							startDeleteCommentRequest(aComment);
						}
					}, true);
				}
			});
		}
		else {
			ivLine3.setVisibility(View.GONE);
			tvDelComment.setVisibility(View.GONE);
		}
		
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Sends the comment author's id and the comment id. The server's reply string is shown as a
	 * toast on success; failures only close the progress dialog.
	 */
	private void startAddBlackListRequest(ModelBookComment aComment) {
		showProgressDialog("正在发送请求...", null);
		HttpAddBlackList.runTask(aComment.getUserId(), 0, aComment.getId(), 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			
			@Override
			public void responseSuccess(String aObj, HttpRequestBaseTask<String> aTask) {
				if (isFinishing())
					return;
				
				dismissProgressDialog();
				MethodsUtil.showToast(aObj+"");
			}
			
			@Override
			public void responseSuccess(String aObj) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed aFailed, Object aRequest) {
				if (isFinishing())
					return;
				
				dismissProgressDialog();
			}
			
			@Override
			public void responseException(Exception exception, Object aRequest) {
				if (isFinishing())
					return;
				
				dismissProgressDialog();
			}
		});
	}
	
	private void startDeleteCommentRequest(final ModelBookComment aComment) {
		ModelUserInfo user = AccountManager.getInstance().getUserInfo();
		// With no signed-in user, nothing is sent and no progress dialog appears.
		if (user == null)
			return;
		
		showProgressDialog("正在发送请求...", null);
		HttpDeleteComment.runTask(user.getOpenId(), aComment.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			
			@Override
			public void responseSuccess(String aObj, HttpRequestBaseTask<String> aTask) {
				if (isFinishing())
					return;
				
				dismissProgressDialog();
				MethodsUtil.showToast(aObj+"");
				// Removal matches by id in both lists, since each list holds its own objects.
				removeCommentById(commentsBook, aComment);
				adapterBook.notifyDataSetChanged();
				removeCommentById(commentsChapter, aComment);
				adapterChapter.notifyDataSetChanged();
			}
			
			@Override
			public void responseSuccess(String aObj) {
				
			}
			
			@Override
			public void responseFailed(ModelHttpFailed aFailed, Object aRequest) {
				if (isFinishing())
					return;
				
				dismissProgressDialog();
			}
			
			@Override
			public void responseException(Exception exception, Object aRequest) {
				if (isFinishing())
					return;
				
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Walks backwards so removing an entry does not skip the next one. Every entry with that id is
	 * removed, including repeats such as a comment shown both as hot and in its page.
	 */
	private void removeCommentById(List<ModelBookComment> aList, ModelBookComment aComment) {
		for (int i = aList.size() - 1; i >= 0; i--) {
			if (aList.get(i).getId() == aComment.getId())
				aList.remove(i);
		}
	}
	
	/**
	 * The selected tab gets selected_color and the other un_selected_color. Values of curPage
	 * other than 0 or 1 leave the colours unchanged.
	 */
	private void setTextColor() {
		if(curPage == 1){
			tvChapter.setTextColor(getResources().getColor(
					R.color.selected_color));
			tvBook.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if(curPage == 0){
			tvChapter.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvBook.setTextColor(getResources().getColor(R.color.selected_color));
		}
	}
}
