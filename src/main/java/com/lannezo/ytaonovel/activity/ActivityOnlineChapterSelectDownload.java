/*
 * Lists an online book's chapters so the user can pick which ones to download, one at a time or
 * with a select-all toggle. The chapter list is fetched into mChapters, which the adapter shares,
 * and the picks live in the adapter's selected-chapter list. setChapterCount rebuilds the prompt
 * and the button label after every change. A selection with no priced, locked chapters is queued
 * straight into BookChapterDownloadManager. Otherwise the user must be logged in and confirm a
 * purchase, after which bought chapters are unlocked and the whole selection is queued. The
 * activity registers with the download and account managers in setListeners and unregisters in
 * onDestroy.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterOnlineChapterSelectDownload;
import com.lannezo.ytaonovel.asynctask.HttpAddCollectCount;
import com.lannezo.ytaonovel.asynctask.HttpBuyChapters;
import com.lannezo.ytaonovel.asynctask.HttpGetChapterList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.AccountManager.OnBindListener;
import com.lannezo.ytaonovel.manager.BookChapterDownloadManager;
import com.lannezo.ytaonovel.manager.OnlineReadContentManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择下载章节
 *
 */
public class ActivityOnlineChapterSelectDownload extends ActivityFrame implements
		BookChapterDownloadManager.OnStateChangedListener, OnBindListener {
	private Button btnDownload;
	private TextView tvPrompt;
	private TextView tvSelectAll;
	private LoadMoreListView listView;
	/**
	 * Built on the same mChapters list, so refilling that list and calling notifyDataSetChanged is
	 * enough to redraw it; the selection is held by the adapter, not by this activity.
	 */
	private AdapterOnlineChapterSelectDownload mAdapter;
	private List<ModelOnlineChapter> mChapters;
	private ModelBook mBook;
	/**
	 * Maps chapter nid to chapter for the priced, locked chapters of the latest download attempt,
	 * so the buy response can find and unlock them.
	 */
	private HashMap<String, ModelOnlineChapter> mNeedPayChapters;
	/**
	 * The most recent buy task; callbacks whose task or tag is a different object are ignored.
	 */
	private HttpBuyChapters mHttpBuyChapters;
	/**
	 * Blocks overlapping chapter-list requests; each response callback that gets past the
	 * isFinishing check sets it back to false.
	 */
	private boolean isRequesting;
	public static final String BOOK = "book";

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_online_chapter_list_select_download);
	}

	@Override
	protected void initValues() {
		// mBook is dereferenced later without a null check, so callers must put a ModelBook under
		// BOOK.
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
		mChapters = new ArrayList<ModelOnlineChapter>();
		mAdapter = new AdapterOnlineChapterSelectDownload(mChapters,
				mActivityFrame);
		mAdapter.setBook(mBook);
		mNeedPayChapters = new HashMap<String, ModelOnlineChapter>();
	}

	@Override
	protected void initViews() {
		btnDownload = (Button) findViewById(R.id.btnDownload);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(mBook.getBookName());
		btnBack.setVisibility(View.VISIBLE);

		tvPrompt.setText("");
		tvSelectAll.setTag(0);// 用来判断当前是否要全选--0代表全选,1代表反选
	}

	@Override
	protected void setListeners() {
		listView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void doLoadData() {
				// Load-more runs the same full reload: requestChapterList replaces the whole list
				// rather than appending a page.
				requestChapterList(false);
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions beyond the chapter data, such as extra list rows, are ignored.
				if (position >= mChapters.size()) {
					return;
				}
				ModelOnlineChapter chapter = mChapters.get(position);
				// A selected chapter is always deselected, but an unselected one is added only if
				// it is neither downloaded nor already known to the download manager.
				if (mAdapter.getSelectedChapters().contains(chapter)) {
					mAdapter.getSelectedChapters().remove(chapter);
				} else {
					// 未加入队列并且未下载的才可以被加入下载列表
					boolean isDownloaded = BusinessUtil.isChapterDownloaded(mBook.getBookId(),
							chapter.getNid(),chapter.getUpdateTime());
					boolean isExist = BookChapterDownloadManager.getInstance().isExist(
							chapter);
					if (!isDownloaded && !isExist) {
						mAdapter.getSelectedChapters().add(chapter);
					}
				}
				mAdapter.notifyDataSetChanged();
				setChapterCount();
			}
		});

		tvSelectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is read back as an Integer, which relies on setValuesForViews having set
				// it.
				if ((Integer) tvSelectAll.getTag() == 0) {
					// 全选情况
					tvSelectAll.setTag(1);
					tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.checkbox_selected_white, 0);
					// Skips chapters that are downloaded, already queued or already selected, so
					// the selection never gets duplicates.
					for (ModelOnlineChapter chapter : mChapters) {
						// 未加入队列并且未下载的才可以被加入下载列表
						boolean isDownloaded = BusinessUtil.isChapterDownloaded(mBook.getBookId(),
								chapter.getNid(), chapter.getUpdateTime());
						boolean isExist = BookChapterDownloadManager.getInstance().isExist(
								chapter);
						if (!isDownloaded && !isExist && !mAdapter.getSelectedChapters().contains(chapter)) {
							mAdapter.getSelectedChapters().add(chapter);
						}
					}
				} else {
					tvSelectAll.setTag(0);
					tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.checkbox_unselected_white, 0);
					// Removes only chapters that are in the current list from the selection.
					mAdapter.getSelectedChapters().removeAll(mChapters);
				}
				mAdapter.notifyDataSetChanged();
				setChapterCount();
			}
		});

		btnDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload();
			}
		});

		// Both managers are singletons, so these registrations are undone in onDestroy to avoid
		// callbacks into a finished activity.
		BookChapterDownloadManager.getInstance().getListeners().add(this);
		AccountManager.getInstance().getBindListeners().add(this);
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		requestChapterList(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BookChapterDownloadManager.getInstance().getListeners().remove(this);
		AccountManager.getInstance().getBindListeners().remove(this);
	}
	//请求章节目录
	private void requestChapterList(final boolean userClick) {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		// A user-started refresh shows a progress dialog, and any other load uses the list's own
		// loading view; every call shown here passes false.
		if (userClick) {
			showProgressDialog("正在刷新目录...", null);
		} else {
			listView.setEmptyViewPbLoading();
		}
		HttpGetChapterList.runTask(false,mBook.getBookId(),false,
				new OnHttpRequestListener<List<ModelOnlineChapter>>() {

					@Override
					public void responseSuccess(
							List<ModelOnlineChapter> result,
							HttpRequestBaseTask<List<ModelOnlineChapter>> task) {
						if (isFinishing()) {
							return;
						}
						if (userClick) {
							dismissProgressDialog();
						}
						// The list is replaced wholesale, and the title then changes from the book
						// name to a count, e.g. 120 chapters gives "目录列表(共120章)".
						mChapters.clear();
						mChapters.addAll(result);
						mAdapter.notifyDataSetChanged();
						listView.setEmptyViewEmpty();
						tvTitle.setText("目录列表(共" + result.size() + "章)");

						// Runs after notifyDataSetChanged so the target position already exists in
						// the list.
						scrollToCurChapter();
						setChapterCount();

						isRequesting = false;
					}

					@Override
					public void responseFailed(ModelHttpFailed result, Object tag) {
						if (isFinishing()) {
							return;
						}
						if (userClick) {
							dismissProgressDialog();
						}
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						isRequesting = false;
					}

					@Override
					public void responseException(Exception ex, Object tag) {
						if (isFinishing()) {
							return;
						}
						if (userClick) {
							dismissProgressDialog();
						}
						listView.showRefresh();
						listView.setEmptyViewRefresh();
						isRequesting = false;
					}

					// This listener acts only in the two-argument responseSuccess, which receives
					// the task.
					@Override
					public void responseSuccess(List<ModelOnlineChapter> result) {

					}
				});
	}

	/**
	 * 滚动到当前阅读的章节
	 */
	private void scrollToCurChapter() {
		ModelBook book = OnlineReadContentManager.getInstance().getCurBook();
		ModelOnlineChapter chapter = OnlineReadContentManager.getInstance()
				.getCurChapter();
		// Scrolls only when the reading manager's current book is this book; the chapter is
		// matched by sort value, and the first match wins.
		if (book == null || chapter == null
				|| book.getBookId() != mBook.getBookId()) {
			return;
		}
		for (int i = 0; i < mChapters.size(); i++) {
			if (chapter.getSort() == mChapters.get(i).getSort()) {
				listView.setSelection(i);
				break;
			}
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		if (mAdapter.getSelectedChapters().size() == 0) {
			MethodsUtil.showToast("请选择要下载的章节");
			return;
		}
		List<ModelOnlineChapter> needDownload = mAdapter
				.getSelectedChapters();
		//统计选中章节中需要购买的章节
		int needPayChapterCount = 0;//收费章节数量
		BigDecimal needCoin = new BigDecimal(0);//收费章节的VIP价格合计
		int needPayPrice = 0;//收费章节所需阅币
		// Cleared so the map holds only the chapters of this attempt.
		mNeedPayChapters.clear();//移除hashmap中所有的映射关系
		String chapterIds = "";//章节ID
		for (ModelOnlineChapter chapter : needDownload) {
			// A chapter needs payment only when its price is above 0 and lockDown is 1. Its nid is
			// appended with "#" as separator, e.g. nids 101 and 102 give "101#102".
			if (chapter.getPrice() > 0 && chapter.getLockDown() == 1) {
				needPayChapterCount++;
				needPayPrice += chapter.getPrice();
				needCoin = needCoin.add(chapter.getVipPrice());
				if (chapterIds.length() == 0) {
					chapterIds += chapter.getNid();//章节ID
				} else {//此步应该是在提交请求时需要传递的数据
					chapterIds += "#" + chapter.getNid();
				}
				mNeedPayChapters.put(chapter.getNid(), chapter);//hashmap映射关系
			}
		}
		//无收费数据
		if (needPayChapterCount == 0) {
			//添加下载
			BookChapterDownloadManager.getInstance().addChapterToDownload(
					mBook, needDownload);
			// The selection is cleared once queued, so the prompt and button drop back to zero.
			mAdapter.getSelectedChapters().clear();
			setChapterCount();

			collectBook();
			return;
		}

		// Login is needed only when the selection contains a paid chapter; free downloads never
		// reach this check.
		if (AccountManager.getInstance().getUserInfo() == null) {
			AccountManager.promptLogin(mActivityFrame);
			return;
		}
		// E.g. 3 paid chapters priced 10 each give "...有 3 章需要购买...共需 30 阅币...".
		String msg = "你选中的章节其中有 "+needPayChapterCount+" 章需要购买后才能下载，共需 "+needPayPrice+" 阅币，你确定要购买吗?";
		final String tempChapterIds = chapterIds;
		// Cancel has a null listener, so nothing is bought; confirming sends only the paid chapter
		// ids, while the free ones wait in the selection.
		DialogUtil.showTwoButtonDialog(mActivityFrame,"提示", msg, "直接购买",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startBuyChaptersRequest(tempChapterIds);
			}
		}, "取消", null, true);
	}

	/**
	 * Recomputes everything from the current selection. The total shown comes from
	 * mBook.getChapterCount(), not from the loaded list. E.g. 2 selected, one locked at 15, gives
	 * "已选择 2 章,其中 1 章需要购买,共需 15 阅币" and the button text "下载(2)".
	 */
	public void setChapterCount() {
		int lockedCount = 0;//收费章节
		int lockedAllCoint = 0;
		for (ModelOnlineChapter chapter : mAdapter.getSelectedChapters()) {
			if (chapter.getPrice() > 0 && chapter.getLockDown() == 1) {
				lockedCount++;
				lockedAllCoint += chapter.getPrice();
			}
		}
		String text = "共 <font color=\"#ff8400\">" + mBook.getChapterCount()
				+ "</font> 章,已选择 <font color=\"#ff8400\">"
				+ mAdapter.getSelectedChapters().size() + "</font> 章";
		if (lockedCount > 0) {
			text += ",其中 <font color=\"#ff8400\">" + lockedCount
					+ "</font> 章需要购买,共需 <font color=\"#ff8400\">" + lockedAllCoint
					+ "</font> 阅币";
		}
		// Html.fromHtml renders the font tags so the numbers appear in orange.
		tvPrompt.setText(Html.fromHtml(text));
		btnDownload.setText("下载(" + mAdapter.getSelectedChapters().size() + ")");
	}
	//发送购买请求,参数为以#分隔的章节ID
	public void startBuyChaptersRequest(String chapterIds) {
		showProgressDialog("正在发送请求...", false,null);
		// Stored before any callback can arrive, so each callback can compare itself against the
		// latest task.
		mHttpBuyChapters = HttpBuyChapters.runTask(chapterIds, mBook.getBookId(),
				new OnHttpRequestListener<List<ModelOnlineChapter>>() {

					@Override
					public void responseSuccess(List<ModelOnlineChapter> result,
							HttpRequestBaseTask<List<ModelOnlineChapter>> task) {
						if (isFinishing()) {
							return;
						}
						// Success compares the task argument, while failure and exception compare
						// the tag, both against mHttpBuyChapters.
						if (mHttpBuyChapters != task) {
							return;
						}
						dismissProgressDialog();
						//购买成功
						// 刷新列表
						for (ModelOnlineChapter i : result) {
							// Each returned chapter is looked up by nid, and its lockDown is set
							// to 0 so setChapterCount no longer counts it as paid. Returned
							// chapters not in the map are skipped.
							ModelOnlineChapter chapter = mNeedPayChapters.get(i.getNid());
							if (chapter != null) {
								chapter.setLockDown(0);
							}
						}
						// 成功后直接加入下载队列
						BookChapterDownloadManager.getInstance().addChapterToDownload(mBook,
								mAdapter.getSelectedChapters());
						// The whole selection, both free and just-bought chapters, was queued
						// above, so it is cleared here.
						mAdapter.getSelectedChapters().clear();
						mAdapter.notifyDataSetChanged();
						setChapterCount();

						collectBook();
						DialogUtil.showOneButtonDialog(mActivityFrame,"提示", "已加入下载", "知道了", null, true);
					}

					@Override
					public void responseFailed(ModelHttpFailed result, Object tag) {
						if (isFinishing()) {
							return;
						}
						if (mHttpBuyChapters != tag) {
							return;
						}
						dismissProgressDialog();
						String message = result.getValue();
						// The low-balance message is split on "#" into the text, the current
						// balance and the total needed, e.g. "阅币余额不足#12.5#30" gives
						// "阅币余额不足，当前阅币余额12.5，总共需要30阅币". The parsed balance is written into the
						// cached user info.
						if (message != null && message.contains("阅币余额不足")) {
							String[] temp = message.split("#");
							Double coin = Double.valueOf(temp[1]);
							AccountManager.getInstance().getUserInfo().setCoin(coin);
							String value = temp[0] + "，当前阅币余额" + coin + "，总共需要"
									+ temp[2] + "阅币";
							DialogUtil.showTwoButtonDialog(mActivityFrame,"提示", value,"购买阅币", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(mActivityFrame, ActivityBuyCoin.class));
										}
									}, "取消", null, true);

						} else {
							// Concatenating with "" turns a null message into the text "null"
							// instead of throwing.
							DialogUtil.showOneButtonDialog(mActivityFrame,"提示", message + "","知道了",null, true);
						}
					}

					@Override
					public void responseException(Exception ex, Object tag) {
						if (isFinishing()) {
							return;
						}
						if (mHttpBuyChapters != tag) {
							return;
						}
						dismissProgressDialog();
						DialogUtil.showOneButtonDialog(mActivityFrame,"提示", ex.getMessage() + "","知道了", null, true);
					}

					@Override
					public void responseSuccess(List<ModelOnlineChapter> result) {

					}
				});
	}

	@Override
	public void onChanged() {
		// Called by the download manager when download state changes, so rows can redraw their
		// status.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void bindSuccess() {
		// After an account bind, the list and the selection are dropped and refetched, so chapter
		// data comes back from a new response.
		mChapters.clear();
		mAdapter.getSelectedChapters().clear();
		mAdapter.notifyDataSetChanged();
		setChapterCount();
		requestChapterList(false);
	}

	/**
	 * 收藏书籍
	 */
	private void collectBook() {
		// Does nothing if the book is already stored. Otherwise it stores the reading manager's
		// current book object when the ids match, and else stamps mBook with the current time as
		// last read time.
		boolean isCollect = BookDao.getInstance().isExist(mBook.getBookId());
		if (isCollect) {
			return;
		}
		ModelBook book = OnlineReadContentManager.getInstance().getCurBook();
		if (book != null && book.getBookId() == mBook.getBookId()) {
			BookDao.getInstance().addBook(book);
		} else {
			mBook.setLastReadTime(System.currentTimeMillis());
			BookDao.getInstance().addBook(mBook);
		}

		// Sent only when the book was newly stored, with no listener for the result.
		HttpAddCollectCount.runTask(mBook.getBookId(), null);
	}

}
