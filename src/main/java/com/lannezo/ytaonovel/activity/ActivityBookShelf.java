/*
 * Shows the user's saved books as either a grid or a list, choosing one of two pull-to-refresh
 * containers by the shelf mode that BusinessUtil stores, and refreshes both the shelf and a
 * recommendation header. Books come from BookDao into historyBooksGrid or historyBooks, which are
 * the same list objects the two adapters were built with, so refreshHistoryBook edits them in
 * place and then notifies the matching adapter. A pull-down runs updateLastChapter, which sends
 * the ids of online books to HttpGetLastChapterTitles and on success fills two copies of the
 * recommendation header, one for the grid and one for the list. Taps open a reader, a detail page
 * or audio playback, while long taps and the edit button open dialogs built from one shared
 * layout. The static mInstance points other code at the live activity and is cleared in onDestroy.
 */
package com.lannezo.ytaonovel.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookShelfGrid;
import com.lannezo.ytaonovel.adapter.AdapterBookshelfList;
import com.lannezo.ytaonovel.asynctask.HttpGetLastChapterTitles;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.ActivityAudioBookDetail;
import com.lannezo.ytaonovel.audio.download.ActivityAudioDownloadManager;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.control.HeaderGridView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookShelf extends ActivityFrame
{

	/**
	 * Set in initValues and reset to null in onDestroy only while it still points at this
	 * activity, so destroying an older instance after a newer one was created leaves the newer
	 * reference in place.
	 */
	public static ActivityBookShelf mInstance;

	private AdapterBookshelfList adapterBookShelf;
	private AdapterBookShelfGrid adapterBookShelfGrid;
	/**
	 * List-mode data; the list adapter keeps this same object, so it must be changed in place with
	 * clear and addAll rather than replaced.
	 */
	private List<ModelBook> historyBooks;
	/**
	 * Grid-mode data, shared with the grid adapter in the same way as historyBooks.
	 */
	private List<ModelBook> historyBooksGrid;

	// 书架顶部推荐
	private View mHeaderView, mHeaderView1;
	private Button btnAudio, btnAdd, btnEdit, btnChange, btnCheckIn, btnCache;

	// 推荐书籍
	private ModelBook mRecommendBook;
	/**
	 * Caption returned alongside mRecommendBook; it is shown with "" appended, so a null title
	 * appears as the text null.
	 */
	private String mRecommendTitle;
	/**
	 * Views ending in 1 belong to mHeaderView1, the list header; the others belong to mHeaderView,
	 * the grid header.
	 */
	private ImageView ivRBCover, ivRBCover1, ivCheckIn, ivCheckIn1;
	private TextView tvRBTitle, tvRBName, tvRBType, tvRBTitle1, tvRBName1, tvRBType1;

	/**
	 * Declared as GridView but holds a HeaderGridView from Honeycomb on, which is why the grid
	 * click handlers shift their positions.
	 */
	private GridView gridView;
	private ListView listView;
	/**
	 * pullRefreshView wraps the list and pullRefreshViewGrid the grid; setValuesForViews and
	 * refreshHistoryBook keep one visible and the other gone.
	 */
	private PullToRefreshView pullRefreshView, pullRefreshViewGrid;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.bn_activity_main);
	}

	@Override
	protected void initValues()
	{
		mInstance = this;

		historyBooks = new ArrayList<ModelBook>();
		historyBooksGrid = new ArrayList<ModelBook>();

		// Each adapter keeps a reference to its list, and refreshHistoryBook depends on that by
		// editing the lists instead of building new adapters.
		adapterBookShelf = new AdapterBookshelfList(historyBooks, mActivityFrame);
		adapterBookShelfGrid = new AdapterBookShelfGrid(historyBooksGrid, mActivityFrame);
	}

	@Override
	protected void initViews()
	{
		// Two copies of the same recommendation layout are inflated because one View can have only
		// one parent: mHeaderView goes into the grid and mHeaderView1 into the list.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_bookshelf_recommed_book, null);
		ivRBCover = (ImageView) mHeaderView.findViewById(R.id.ivBookCover);
		tvRBTitle = (TextView) mHeaderView.findViewById(R.id.tvRecommendTitle);
		tvRBName = (TextView) mHeaderView.findViewById(R.id.tvBookName);
		tvRBType = (TextView) mHeaderView.findViewById(R.id.tvRecommendType);
		ivCheckIn = (ImageView) mHeaderView.findViewById(R.id.ivCheckIn);

		mHeaderView1 = LayoutInflater.from(this).inflate(R.layout.view_bookshelf_recommed_book, null);
		ivRBCover1 = (ImageView) mHeaderView1.findViewById(R.id.ivBookCover);
		tvRBTitle1 = (TextView) mHeaderView1.findViewById(R.id.tvRecommendTitle);
		tvRBName1 = (TextView) mHeaderView1.findViewById(R.id.tvBookName);
		tvRBType1 = (TextView) mHeaderView1.findViewById(R.id.tvRecommendType);
		ivCheckIn1 = (ImageView) mHeaderView1.findViewById(R.id.ivCheckIn);

		btnAudio = (Button) findViewById(R.id.btnAudio);
		btnChange = (Button) findViewById(R.id.btnChange);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnCache = (Button) findViewById(R.id.btnCache);
		btnCheckIn = (Button) findViewById(R.id.btnCheckIn);

		listView = (ListView) findViewById(R.id.listView);
		// Before Honeycomb the grid gets no header, so mHeaderView stays detached and the grid
		// handlers use positions without a shift.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			gridView = (GridView) findViewById(R.id.gridView);
		}
		else
		{
			gridView = (HeaderGridView) findViewById(R.id.gridView);
			((HeaderGridView) gridView).addHeaderView(mHeaderView);
			// Stays hidden until updateLastChapter receives a recommendation book.
			mHeaderView.setVisibility(View.GONE);
		}
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		// Both containers allow pull-down refresh only; pulling up to load more is turned off.
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);

		pullRefreshViewGrid = (PullToRefreshView) findViewById(R.id.pullRefreshViewGrid);
		pullRefreshViewGrid.setNeedPullDownUpdate(true);
		pullRefreshViewGrid.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews()
	{
		// Mode 0 is grid and any other value is list; refreshHistoryBook repeats this switch, so
		// visibility also follows later mode changes.
		if (BusinessUtil.getShelfMode() == 0)
		{
			// 表格
			pullRefreshViewGrid.setVisibility(View.VISIBLE);
			pullRefreshView.setVisibility(View.GONE);
		}
		else
		{
			// 列表
			pullRefreshViewGrid.setVisibility(View.GONE);
			pullRefreshView.setVisibility(View.VISIBLE);
		}
		MethodsUtil.setActivityGray(mActivityFrame);
	}

	@Override
	protected void setListeners()
	{
		// Check-in needs a signed-in user: with no user info the login prompt is shown instead of
		// ActivityCheckIn. The check-in icons in both headers repeat this rule.
		btnCheckIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AccountManager.getInstance().getUserInfo() == null)
				{
					AccountManager.promptLogin(mActivityFrame);
				}
				else
				{
					startActivity(new Intent(mActivityFrame, ActivityCheckIn.class));
				}
			}
		});

		ivCheckIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AccountManager.getInstance().getUserInfo() == null)
				{
					AccountManager.promptLogin(mActivityFrame);
				}
				else
				{
					startActivity(new Intent(mActivityFrame, ActivityCheckIn.class));
				}
			}
		});

		ivCheckIn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AccountManager.getInstance().getUserInfo() == null)
				{
					AccountManager.promptLogin(mActivityFrame);
				}
				else
				{
					startActivity(new Intent(mActivityFrame, ActivityCheckIn.class));
				}
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens a store listing through the market: URI scheme, with setPackage
					// limiting it to one store app; if that app is missing, startActivity throws
					// and the catch only logs it, so the tap does nothing.
					intent.setData(Uri.parse("market://details?id=com.kdfc.txtral"));
					intent.setPackage("com.android.vending");
					startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		btnEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showManageOpDialog();
			}
		});

		btnCache.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(mActivityFrame, ActivityChapterCacheList.class));
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					// From Honeycomb on, the header added to HeaderGridView takes the first three
					// positions, so three is subtracted: position 5 becomes index 2, and a tap on
					// the header gives a negative index that the next check rejects.
					position -= 3;
				}

				if (position >= historyBooksGrid.size() || position < 0)
				{
					return;
				}
				ModelBook book = historyBooksGrid.get(position);

				// Audio books play directly. Other online books open the detail page when
				// getPreFavorite is 1, logging the tap as a recommendation click, and open the
				// reader otherwise. Local non-audio books match neither branch, so the tap has no
				// effect here.
				if (book.getIsAudioBook() == 1)
				{
					BusinessUtil.playAudioBook(book.toAudioBook(), mActivityFrame);
				}
				else if (!book.isLocalBook())
				{
					if (book.getPreFavorite() == 1)
					{
						Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, book);
						intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "加入书架");
						startActivity(intent);
						// Logs a recommendation click for this book under the same position label
						// that is passed to the detail page.
						RecommendDataManager.getInstance().addRecommendData(book.getBookId(), "加入书架", 1, 0, 0);
					}
					else
					{
						Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
						intent.putExtra("book", book);
						intent.putExtra("fromBookShelf", true);
						startActivity(intent);
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// ListView counts its header views in the position, so the header count is
				// subtracted: with the recommendation header added, position 1 maps to index 0 and
				// the header itself gives -1.
				int index = position - listView.getHeaderViewsCount();
				if (index >= historyBooks.size() || index < 0)
				{
					return;
				}
				ModelBook book = historyBooks.get(index);

				// Same routing as the grid handler: play audio, open details for books flagged by
				// getPreFavorite, otherwise open the reader.
				if (book.getIsAudioBook() == 1)
				{
					BusinessUtil.playAudioBook(book.toAudioBook(), mActivityFrame);
				}
				else if (!book.isLocalBook())
				{
					if (book.getPreFavorite() == 1)
					{
						Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, book);
						intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "加入书架");
						startActivity(intent);
						RecommendDataManager.getInstance().addRecommendData(book.getBookId(), "加入书架", 1, 0, 0);
					}
					else
					{
						Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
						intent.putExtra("book", book);
						intent.putExtra("fromBookShelf", true);
						startActivity(intent);
					}
				}
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					// Same three-position header shift as the click handler; returning true for
					// rejected positions still consumes the long press.
					position -= 3;
				}

				if (position >= historyBooksGrid.size() || position < 0)
				{
					return true;
				}
				ModelBook book = historyBooksGrid.get(position);
				showBookOpDialog(book);
				return true;
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Subtracts the list header count, as the click handler does, before opening the
				// per-book dialog.
				int index = position - listView.getHeaderViewsCount();
				if (index >= historyBooks.size())
				{
					return true;
				}
				ModelBook book = historyBooks.get(index);
				showBookOpDialog(book);
				return true;
			}
		});

		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
		{
			@Override
			public void onHeaderRefresh(PullToRefreshView view)
			{
				// Both containers trigger the same update, whichever one is visible.
				updateLastChapter();
			}
		});

		pullRefreshViewGrid.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
		{
			@Override
			public void onHeaderRefresh(PullToRefreshView view)
			{
				updateLastChapter();
			}
		});

		btnChange.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles between mode 0, grid, and mode 1, list, and stores the choice through
				// BusinessUtil; refreshHistoryBook then swaps the visible container, the button
				// label and the data.
				if (BusinessUtil.getShelfMode() == 0)
				{
					// 表格切换至列表
					BusinessUtil.setShelfMode(1);
				}
				else
				{
					// 列表切换至表格
					BusinessUtil.setShelfMode(0);
				}
				refreshHistoryBook();
			}
		});

		mHeaderView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mRecommendBook stays null until updateLastChapter gets a recommendation, so taps
				// before that are ignored.
				if (mRecommendBook == null)
				{
					return;
				}

				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, mRecommendBook);
				intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "书架顶部");
				startActivity(intent);

				// Logs the click under the same position label that is sent to the detail page.
				RecommendDataManager.getInstance().addRecommendData(mRecommendBook.getBookId(), "书架顶部", 1, 0, 0);
			}
		});

		mHeaderView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mRecommendBook == null)
				{
					return;
				}

				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, mRecommendBook);
				intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "书架顶部");
				startActivity(intent);

				RecommendDataManager.getInstance().addRecommendData(mRecommendBook.getBookId(), "书架顶部", 1, 0, 0);
			}
		});

		btnAudio.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(mActivityFrame, ActivityAudioDownloadManager.class));
			}
		});
	}

	@Override
	protected void setAdapters()
	{
		// Needs listView and gridView from initViews; on the grid, the header has already been
		// added by the time this adapter is set.
		listView.setAdapter(adapterBookShelf);
		gridView.setAdapter(adapterBookShelfGrid);
	}

	@Override
	protected void initOver()
	{
		// Starts the pull-down on whichever container setValuesForViews made visible.
		if (BusinessUtil.getShelfMode() == 0)
		{
			// 网格模式
			pullRefreshViewGrid.simulatePullDown();
		}
		else
		{
			// 列表模式
			pullRefreshView.simulatePullDown();
		}
	}

	/**
	 * Called only from onRequestPermissionsResult once storage permission is granted; it offers
	 * either an automatic scan or manual selection of local books.
	 */
	private void showAddWayDialog()
	{
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_book_way, null);
		// The dialog width is the screen width minus 40 density-scaled units: on a 1080-pixel
		// screen at density 3 that is 1080 - 120 = 960 pixels.
		int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Outside taps do not close the dialog, so one of its three entries must be chosen.
		dialog.setCanceledOnTouchOutside(false);

		TextView tvAutoScan = (TextView) dialogView.findViewById(R.id.tvAutoScan);
		tvAutoScan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

				startActivity(new Intent(mActivityFrame, ActivityScanLocalBook.class));
			}
		});

		TextView tvManualAdd = (TextView) dialogView.findViewById(R.id.tvManualAdd);
		tvManualAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

				startActivity(new Intent(mActivityFrame, ActivityAddLocalBook.class));
			}
		});

		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads the shelf each time the activity comes back to the foreground, which picks up
		// books added or removed on other screens.
		refreshHistoryBook();
	}

	@Override
	protected void onDestroy()
	{
		if (mInstance == this)
		{
			mInstance = null;
		}
		super.onDestroy();
	}

	/** 刷新历史记录 */
	private void refreshHistoryBook()
	{
		// The button label names the mode a tap would switch to, not the current mode.
		if (BusinessUtil.getShelfMode() == 0)
		{
			btnChange.setText("列 表");
		}
		else
		{
			btnChange.setText("网 格");
		}

		// Only the list for the active mode is refilled and sorted by read time, so the other list
		// can hold old data until the mode changes.
		List<ModelBook> bookList = BookDao.getInstance().getBookshelfBooks();
		if (BusinessUtil.getShelfMode() == 0)
		{
			// 表格
			pullRefreshViewGrid.setVisibility(View.VISIBLE);
			pullRefreshView.setVisibility(View.GONE);
			historyBooksGrid.clear();
			historyBooksGrid.addAll(bookList);
			MethodsUtil.sortBookByReadTime(historyBooksGrid);
			adapterBookShelfGrid.notifyDataSetChanged();
		}
		else
		{
			// 列表
			pullRefreshViewGrid.setVisibility(View.GONE);
			pullRefreshView.setVisibility(View.VISIBLE);
			historyBooks.clear();
			historyBooks.addAll(bookList);
			MethodsUtil.sortBookByReadTime(historyBooks);
			adapterBookShelf.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed()
	{
		MethodsUtil.showExitConfirmDialog(mActivityFrame);
	}

	public void updateLastChapter()
	{
		// Ends the pull animation on both containers before the request is even sent; the
		// callbacks below end it again.
		pullRefreshView.onHeaderRefreshComplete();
		pullRefreshViewGrid.onHeaderRefreshComplete();

		// Builds a comma-separated list of online book ids by putting a comma before each id and
		// then dropping the first character: ids 12 and 34 give ",12,34", then "12,34". With no
		// online books the string stays empty and the task still runs.
		String bookIds = "";
		List<ModelBook> books = BookDao.getInstance().getBookshelfBooks();
		for (ModelBook book : books)
		{
			if (!book.isLocalBook())
			{
				bookIds = bookIds + "," + book.getBookId();
			}
		}
		if (bookIds.length() > 0)
		{
			bookIds = bookIds.substring(1);
		}
		// Success updates the recommendation header and reloads the shelf when the task reports
		// true; exception and failure only stop the refresh animations.
		HttpGetLastChapterTitles.runTask(bookIds,
				new HttpRequestBaseTask.OnHttpRequestListener<Boolean>()
				{
					@Override
					public void responseSuccess(Boolean refresh)
					{

					}

					@Override
					public void responseSuccess(Boolean refresh, HttpRequestBaseTask<Boolean> task)
					{
						HttpGetLastChapterTitles mTask = (HttpGetLastChapterTitles) task;
						mRecommendBook = mTask.getRecommendBook();
						mRecommendTitle = mTask.getRecommendTitle();

						if (mRecommendBook != null)
						{
							MethodsUtil.setBookCoverImage(mRecommendBook.getBookName(), mRecommendBook.getBookCover(), ivRBCover);
							tvRBTitle.setText(mRecommendTitle + "");
							tvRBType.setText(mRecommendBook.getTypeName());
							tvRBName.setText(mRecommendBook.getBookName());

							MethodsUtil.setBookCoverImage(mRecommendBook.getBookName(), mRecommendBook.getBookCover(), ivRBCover1);
							tvRBTitle1.setText(mRecommendTitle + "");
							tvRBType1.setText(mRecommendBook.getTypeName());
							tvRBName1.setText(mRecommendBook.getBookName());

							// 添加曝光日志
							RecommendDataManager.getInstance().addRecommendDataShow(mRecommendBook.getBookId(), "书架顶部");


							mHeaderView.setVisibility(View.VISIBLE);
							// The list header is added only while the list has none, so repeated
							// refreshes do not stack copies of mHeaderView1.
							if (listView.getHeaderViewsCount() == 0)
							{
								try
								{
									// Before KitKat a ListView rejects addHeaderView once an
									// adapter is set, so the adapter is removed, the header added
									// and the adapter restored; any exception is only logged.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
									{
										listView.addHeaderView(mHeaderView1);
									}
									else
									{
										listView.setAdapter(null);
										listView.addHeaderView(mHeaderView1);
										listView.setAdapter(adapterBookShelf);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
						else
						{
							// Without a recommendation the grid header is hidden and the list
							// header is removed, which makes list positions equal to list indexes
							// again.
							mHeaderView.setVisibility(View.GONE);
							if (listView.getHeaderViewsCount() > 0)
							{
								listView.removeHeaderView(mHeaderView1);
							}
						}

						// The Boolean comes from the task; only when it is true is the shelf
						// re-read from BookDao.
						if (refresh)
						{
							refreshHistoryBook();
						}

						pullRefreshView.onHeaderRefreshComplete();
						pullRefreshViewGrid.onHeaderRefreshComplete();
					}

					@Override
					public void responseException(Exception e, Object tag)
					{
						pullRefreshView.onHeaderRefreshComplete();
						pullRefreshViewGrid.onHeaderRefreshComplete();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object tag)
					{
						pullRefreshView.onHeaderRefreshComplete();
						pullRefreshViewGrid.onHeaderRefreshComplete();
					}
				});
	}

	/** 显示书架操作菜单 */
	private void showManageOpDialog()
	{
		// Shelf-wide menu opened by the edit button: the first entry opens ActivityBookManager and
		// the second opens ActivityReadHistory. Unlike showBookOpDialog, it leaves tvManage as the
		// layout defines it.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_book_shelf_op, null);
		int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		TextView tvViewHomePage = (TextView) dialogView.findViewById(R.id.tvViewHomePage);
		TextView tvRemark = (TextView) dialogView.findViewById(R.id.tvRemark);

		tvViewHomePage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

				// The shelf counts as empty when the data for the current shelf mode is empty.
				if ((BusinessUtil.getShelfMode() == 0 ? historyBooksGrid : historyBooks).size() == 0)
				{
					MethodsUtil.showCenterToast("亲,书架上还没有书哦!");
				}
				else
				{
					startActivity(new Intent(mActivityFrame, ActivityBookManager.class));
				}
			}
		});

		tvRemark.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

				Intent intent = new Intent(mActivityFrame, ActivityReadHistory.class);
				startActivity(intent);
			}
		});

		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 长按操作弹框
	 *
	 * @param book
	 */
	private void showBookOpDialog(final ModelBook book)
	{
		// Reuses the shelf-menu layout for a single book, renaming the first entry to book details
		// and the second to remove from shelf, and showing the manage entry and its divider line.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_book_shelf_op, null);
		int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		TextView tvViewHomePage = (TextView) dialogView.findViewById(R.id.tvViewHomePage);
		TextView tvRemark = (TextView) dialogView.findViewById(R.id.tvRemark);

		tvViewHomePage.setText("书籍详情");
		if (book.isLocalBook())
		{
			// Local books get no detail entry, so a long press on one offers only removal and
			// management.
			tvViewHomePage.setVisibility(View.GONE);
		}
		tvRemark.setText("移除书架");

		tvViewHomePage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

				// Audio books open ActivityAudioBookDetail with the converted audio model; other
				// books open ActivityBookDetail without a recommendation position.
				if (book.getIsAudioBook() == 1)
				{
					ModelAudioBook audioBook = book.toAudioBook();
					Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
					intent.putExtra(ActivityAudioBookDetail.BOOK, audioBook);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
					intent.putExtra(ActivityBookDetail.BOOK, book);
					startActivity(intent);
				}
			}
		});

		tvRemark.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				String message = "你确认将《" + book.getBookName() + "》移除书架吗？";
				// Removal happens only on confirmation: the record is deleted by book id through
				// BookDao, then refreshHistoryBook rebuilds the visible shelf from the database.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						BookDao.getInstance().deleteHistory(book.getBookId());
						refreshHistoryBook();
						MethodsUtil.showToast("移除成功");
					}
				}, "取消", null, true);
			}
		});

		TextView tvManage = (TextView) dialogView.findViewById(R.id.tvManage);
		tvManage.setVisibility(View.VISIBLE);
		ImageView ivLine3 = (ImageView) dialogView.findViewById(R.id.ivLine3);
		ivLine3.setVisibility(View.VISIBLE);
		tvManage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

				startActivity(new Intent(mActivityFrame, ActivityBookManager.class));
			}
		});

		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Request code that onRequestPermissionsResult matches to handle the storage-permission result
	 * for importing local books.
	 */
	public static final int RC_PERMISSION_IMPORT = 1024;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == RC_PERMISSION_IMPORT)
		{
			// Re-checks the permission itself instead of reading grantResults, so the branch
			// follows the current grant state.
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				// 允许存储读取权限
				showAddWayDialog();
			}
			else
			{
				String message = "\n" + getString(R.string.app_name) + "需要获取存储权限才能读取导入本地文件。\n\n"
						+ "请点击下个界面中的\"权限\"开启存储权限后再试。\n";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "去设置", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Opens this app's system settings page, addressed by a package: URI, so
						// the user can turn on storage access there.
						Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						localIntent.setData(Uri.parse("package:" + getPackageName()));
						startActivity(localIntent);
					}
				}, "取消", null, false);
			}
		}
	}
}
