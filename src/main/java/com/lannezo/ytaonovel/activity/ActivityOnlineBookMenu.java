/*
 * Shows an online book's contents in a three-page ViewPager (chapters, reading history, bookmarks)
 * and hands the chosen position back to the calling screen through setResult before finishing.
 * Chapters are first filled from the in-memory reading state in OnlineReadContentManager. They are
 * then refreshed through HttpGetChapterList; a fresh result replaces the list, overwrites the
 * in-memory chapters when the same book is open, and is written to the per-book chapter DAO on a
 * worker thread. History and bookmarks come from BookMarkDao and load only the first time their
 * page is selected. initViews fills the page list created in initValues, and setListeners passes
 * that list to ViewPagerUtil, so these hooks must run in that order.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookMarkList;
import com.lannezo.ytaonovel.adapter.AdapterOnlineChapterList;
import com.lannezo.ytaonovel.asynctask.HttpGetChapterList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.db.BookMarkDao;
import com.lannezo.ytaonovel.db.OnlineBookChapterDao;
import com.lannezo.ytaonovel.db.OnlineBookChapterManager;
import com.lannezo.ytaonovel.manager.OnlineReadContentManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookMark;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**在线目录*/
public class ActivityOnlineBookMenu extends ActivityFrame {
	/**
	 * Intent extra key for the ModelBook this screen needs; it is also used to pass the book on to
	 * the download screen.
	 */
	public static final String BOOK = "book";
	
	private ViewPager vpPager;
	private ViewPagerUtil viewPagerUtil;
	private List<View> views;
	private Button btnDownload;
	private ImageView ivLine,ivIndicator;
	private TextView tvBookMark, tvChapter,tvHistory;
	
	/**
	 * Selected page index: 0 is chapters, 1 history, 2 bookmarks, matching the order pages are
	 * added in initViews.
	 */
	private int curPage;
	private ModelBook mBook;
	private OnlineBookChapterDao mDao;
	private ListView mListViewBookMarks,mListViewHistory;
	private LoadMoreListView mListView;
	private AdapterOnlineChapterList mAdapter;
	private AdapterBookMarkList mAdapterBookMarks,mAdapterHistory;
	private List<ModelOnlineChapter> mChapters;
	private List<ModelBookMark> mBookMarks,mHistorys;
	
	/**
	 * Latest chapter-list request. Callbacks compare their task with this field and drop any
	 * response from an older or cancelled request.
	 */
	private HttpGetChapterList mHttpGetChapterList;
	
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_online_book_menu);
	}
	
	protected void initValues() {
		views = new ArrayList<>();
		
		// The book extra is required: without it mBook is null and the next line throws on
		// getBookId.
		mBook=(ModelBook) getIntent().getSerializableExtra(BOOK);
		mDao=OnlineBookChapterManager.getInstance().getBookChapterDao(mBook.getBookId());
		
		mChapters=new ArrayList<>();
		mAdapter=new AdapterOnlineChapterList(mChapters, mActivityFrame);
		mAdapter.setBook(mBook);

		mHistorys=new ArrayList<>();
		mAdapterHistory = new AdapterBookMarkList(mHistorys, mActivityFrame);
		
		mBookMarks=new ArrayList<>();
		mAdapterBookMarks=new AdapterBookMarkList(mBookMarks, mActivityFrame);
	}

	protected void initViews() {
		vpPager=(ViewPager) findViewById(R.id.vpPager);
		btnDownload=(Button) findViewById(R.id.btnDownload);
		ivLine=(ImageView) findViewById(R.id.ivLine);
		tvBookMark=(TextView) findViewById(R.id.tvBookMark);
		tvChapter=(TextView) findViewById(R.id.tvChapter);
		tvHistory=(TextView) findViewById(R.id.tvHistory);
		ivIndicator=(ImageView) findViewById(R.id.ivIndicator);
		
		// Pages are added as chapters, history, bookmarks; this order sets the page indexes used
		// by curPage, the tab clicks and the lazy loading. History and bookmarks share the
		// pager_bookmark layout.
		View view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.pager_chapter, null);
		mListView=(LoadMoreListView) view.findViewById(R.id.listView);
		views.add(view);
		
		View viewHistory = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.pager_bookmark, null);
		mListViewHistory=(ListView) viewHistory.findViewById(R.id.listView);
		views.add(viewHistory);
		
		View viewBookMark = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.pager_bookmark, null);
		mListViewBookMarks=(ListView) viewBookMark.findViewById(R.id.listView);
		views.add(viewBookMark);
	}

	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);//显示返回按钮
		
		tvTitle.setText(mBook.getBookName());
		setTextColor();
		
		//设置指示线宽度
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
		// One third of the screen width, one slot per tab.
		params.width=MethodsUtil.getScreenWidth()/3;
		ivIndicator.setLayoutParams(params);
	}

	protected void setListeners() {
		//点击目录跳转到对应章节
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Clicks at positions past the end of the chapter data are ignored.
				if (position >= mChapters.size()) {
					return;
				}
				Intent data = new Intent();
				// The caller receives the chapter's sort value, not its list index.
				data.putExtra("chapterSort", mChapters.get(position).getSort());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		
		//跳转到历史记录位置
		mListViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (position >= mHistorys.size()) {
					return;
				}
				Intent data = new Intent();
				// History and bookmark picks also return startPos, the position within the
				// chapter, alongside chapterSort.
				data.putExtra("startPos", mHistorys.get(position).getStartPos());
				data.putExtra("chapterSort", mHistorys.get(position).getLastReadChapter());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		
		//删除历史纪录
		mListViewHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position,long id) {
				if (position >= mHistorys.size()) {
					return true;
				}
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n"
						+ "是否删除此条记录?" + "\n", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The record is removed from the database by id and then from the
								// list, using the position captured when the long press happened.
								BookMarkDao.getInstance().delete(mHistorys.get(
										position).getId());// 清除数据库
								mHistorys.remove(position);
								mAdapterHistory.notifyDataSetChanged();// 刷新列表
							}
						}, "取消", null, true);
				return true;
			}
		});
		
		//跳转到书签位置
		mListViewBookMarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (position >= mBookMarks.size()) {
					return;
				}
				Intent data = new Intent();
				data.putExtra("startPos", mBookMarks.get(position).getStartPos());
				data.putExtra("chapterSort", mBookMarks.get(position).getLastReadChapter());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		
		//删除书签
		mListViewBookMarks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position,long id) {
				if (position >= mBookMarks.size()) {
					return true;
				}
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n"
						+ "是否删除此条书签?" + "\n", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Same delete order as for history: database row first, then the
								// list entry and a refresh.
								BookMarkDao.getInstance().delete(mBookMarks
										.get(position).getId());// 清除数据库
								mBookMarks.remove(position);
								mAdapterBookMarks.notifyDataSetChanged();// 刷新列表
							}
						}, "取消", null, true);
				return true;
			}
		});
		
		//按照页面加载数据
		viewPagerUtil = new ViewPagerUtil(vpPager, views,
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int page) {
						curPage = page;
						setTextColor();
						// Each list loads from BookMarkDao once per screen, type 1 for history and
						// type 0 for bookmarks. The flags are never reset, so later reselecting
						// the page does not reload; deletions here edit the lists directly.
						if (curPage == 1&& !isHistoryLoaded) {
							mHistorys.clear();
							List<ModelBookMark> history = BookMarkDao.getInstance().getBookMarks(
									mBook.getBookId(), 1);
							if (history != null && history.size() > 0) {
								mHistorys.addAll(history);
							}
							mAdapterHistory.notifyDataSetChanged();
							isHistoryLoaded = true;
						} else if (curPage == 2 && !isBookMarkLoaded) {
							mBookMarks.clear();
							List<ModelBookMark> mMarks = BookMarkDao.getInstance().getBookMarks(
									mBook.getBookId(), 0);
							if (mMarks != null && mMarks.size() > 0) {
								mBookMarks.addAll(mMarks);
							}
							mAdapterBookMarks.notifyDataSetChanged();
							isBookMarkLoaded = true;
						}
						
						// Refresh, divider line and download button apply only to the chapters
						// page.
						if (curPage == 0) {
							btnRight.setVisibility(View.VISIBLE);
							ivLine.setVisibility(View.VISIBLE);
							btnDownload.setVisibility(View.VISIBLE);
						} else {
							btnRight.setVisibility(View.GONE);
							ivLine.setVisibility(View.GONE);
							btnDownload.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onPageScrolled(int page, float offset, int offsetPixels) {
						//设置选中线条的位置
						int position = MethodsUtil.getScreenWidth(mActivityFrame)* page / 3 + offsetPixels / 3;
						ivIndicator.setX(position);
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		tvChapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(0);
			}
		});
		tvHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(1);
			}
		});
		tvBookMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(2);
			}
		});
		
		// 刷新目录
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A manual refresh runs in the foreground, with a progress dialog and a success
				// toast.
				requestChapterList(false);
			}
		});
		
		//下载
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivityFrame, ActivityOnlineChapterSelectDownload.class);
				intent.putExtra(ActivityOnlineBookMenu.BOOK, mBook);
				startActivity(intent);
			}
		});
	}

	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
		mListViewBookMarks.setAdapter(mAdapterBookMarks);
		mListViewHistory.setAdapter(mAdapterHistory);
	}

	protected void initOver() {
		LinearLayout llAd=(LinearLayout) findViewById(R.id.llAd);
		GdtUtil.addBanner(mActivityFrame, llAd, null, "BookMenu", false);
		
		// Cached chapters are shown at once, and the background request below then replaces them.
		List<ModelOnlineChapter> chapters=OnlineReadContentManager.getInstance().getChapters();
		if(chapters!=null){
			mChapters.addAll(chapters);
			// The index is -1 when nothing is being read or the current chapter is not in the
			// list.
			int index=getCurChapterIndex();
			mAdapter.setCurChapterIndex(index);
			mListView.setSelection(index);
			mAdapter.notifyDataSetChanged();
			tvChapter.setText("目录("+mChapters.size()+")");
		}
		requestChapterList(true);
	}

	/**
	 * Matches the current chapter by sort value, not by object identity, and returns the first
	 * match from a linear scan.
	 */
	private int getCurChapterIndex(){
		ModelOnlineChapter currChapter=OnlineReadContentManager.getInstance().getCurChapter();
		if(currChapter==null){
			return -1;
		}
		for (int i = 0; i < mChapters.size(); i++) {
			if(currChapter.getSort()==mChapters.get(i).getSort()){
				return i;
			}
		}
		return -1;
	}

	private boolean isHistoryLoaded,isBookMarkLoaded;
	/**
	 * Highlights the tab for curPage and dims the other two; any other page value leaves the
	 * colours as they are.
	 */
	private void setTextColor() {
		if(curPage==0){
			tvChapter.setTextColor(getResources().getColor(
					R.color.selected_color));
			tvHistory.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvBookMark.setTextColor(getResources().getColor(
					R.color.un_selected_color));
		}else if(curPage==1){
			tvChapter.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvHistory.setTextColor(getResources().getColor(
					R.color.selected_color));
			tvBookMark.setTextColor(getResources().getColor(
					R.color.un_selected_color));
		}else if(curPage==2){
			tvChapter.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvHistory.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvBookMark.setTextColor(getResources().getColor(
					R.color.selected_color));
		}
	}
	
	private void requestChapterList(final boolean background) {
		if (!background) {
			// Cancelling the dialog clears the request field, so the mismatch checks in the
			// callbacks drop its late response.
			showProgressDialog("正在获取数据...", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mHttpGetChapterList = null;
				}
			});
		}
		mHttpGetChapterList = HttpGetChapterList.runTask(mBook.getBookId(), background,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineChapter>>() {
			@Override
			public void responseSuccess(List<ModelOnlineChapter> result,HttpRequestBaseTask<List<ModelOnlineChapter>> object) {
				// Once the activity is finishing, views and dialogs are not touched.
				if (isFinishing()) {
					return;
				}
				// Drops responses from a request that a later refresh replaced or that the user
				// cancelled.
				if (mHttpGetChapterList != object) {
					return;
				}
				if (!background) {
					dismissProgressDialog();
					MethodsUtil.showToast("刷新成功");
				}
				
				// A null result leaves the current list as it is; the dialog has already been
				// closed above.
				if(result==null){
					return;
				}
				mChapters.clear();
				mChapters.addAll(result);
				mAdapter.notifyDataSetChanged();
				mListView.setEmptyViewEmpty();
				tvChapter.setText("目录("+mChapters.size()+")");
				
				// 如果正在读
				ModelBook curRBook = OnlineReadContentManager.getInstance()
						.getCurBook();
				// Only when the book being read has the same id is the shared chapter list
				// refilled in place, so anything holding that list sees the new chapters.
				if (curRBook != null
						&& curRBook.getBookId() == mBook.getBookId()
						&& OnlineReadContentManager.getInstance().getChapters() != null) {
					// 覆盖内存
					OnlineReadContentManager.getInstance().getChapters()
							.clear();
					OnlineReadContentManager.getInstance().getChapters()
							.addAll(mChapters);
				}
				
				// The database write runs off the UI thread. It is handed a copy of mChapters.
				final List<ModelOnlineChapter> chaptersToSave = new ArrayList<>(mChapters);
				new Thread() {
					@Override
					public void run() {
						mDao.resetChapters(chaptersToSave);
					};
				}.start();
			}
			
			@Override
			public void responseSuccess(List<ModelOnlineChapter> result) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed,Object cancelObject) {
				if (isFinishing()) {
					return;
				}
				if (mHttpGetChapterList != cancelObject) {
					return;
				}
				if (!background) {
					dismissProgressDialog();
				}
			}
			
			@Override
			public void responseException(Exception ex, Object cancelObject) {
				if (isFinishing()) {
					return;
				}
				if (mHttpGetChapterList != cancelObject) {
					return;
				}
				if (!background) {
					dismissProgressDialog();
				}
			}
		});
	}
}
