/*
 * Shows the chapters waiting in the shared download queue, lets the user start or pause that
 * queue, and opens a separate screen for deleting queued chapters. The activity keeps its own
 * list, which the adapter shares. refreshChapters reloads that list from
 * BookChapterDownloadManager each time. The activity registers itself as the manager's state
 * listener in setListeners and unregisters in onDestroy, so every queue change calls onChanged,
 * which redraws the list, count title and button label. Tapping a failed chapter offers help for
 * the two paid-chapter failure messages it recognises.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterChapterCacheList;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.BookChapterDownloadManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelChapterDownload;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书章节缓存列表
 */
public class ActivityChapterCacheList extends ActivityFrame implements BookChapterDownloadManager.OnStateChangedListener {

	private Button btnCache; // 开始/暂停下载按钮
	private Button btnDel; // 管理下载按钮
	private LoadMoreListView listView;
	private TextView tvPrompt;

	private AdapterChapterCacheList adapterChapterCache;

	/** 待下载列表 */
	private List<ModelChapterDownload> cacheChapters;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_cache_chapter_list);
	}

	@Override
	protected void initValues() {
		cacheChapters = new ArrayList<ModelChapterDownload>();
		// The adapter gets this same list instance, so refreshChapters must change it in place
		// (clear plus addAll) rather than assign a new list, or notifyDataSetChanged would redraw
		// stale data.
		adapterChapterCache = new AdapterChapterCacheList(cacheChapters, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
		btnCache = (Button) findViewById(R.id.btnCache);
		btnDel = (Button) findViewById(R.id.btnDel);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
	}

	@Override
	protected void setValuesForViews() {
		listView.setEmptyViewEmpty();
		listView.getTvEmpty().setText("没有等待下载的章节");
		// This sets only the initial label; after that, onChanged and the click handler keep the
		// label matched to the manager's downloading state.
		if(BookChapterDownloadManager.getInstance().isDownloading()) {
			btnCache.setText("暂停下载");
		}else{
			btnCache.setText("开始下载");
		}
	}

	@Override
	protected void setListeners() {
		btnCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles. While downloading it sets the manual pause flag. Otherwise
				// it clears that flag before calling startDownload, so a download started here is
				// not immediately held by an earlier pause.
				if (BookChapterDownloadManager.getInstance().isDownloading()) {
					btnCache.setText("开始下载");
					BookChapterDownloadManager.getInstance().setManualPause(true);
				} else {
					btnCache.setText("暂停下载");
					BookChapterDownloadManager.getInstance().setManualPause(false);
					BookChapterDownloadManager.getInstance().startDownload(true);
				}
			}
		});
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty queue the delete screen is not opened at all, only a toast is
				// shown.
				if (cacheChapters.size() == 0) {
					MethodsUtil.showToast("没有等待下载的章节");
					return;
				}
				if (BookChapterDownloadManager.getInstance().isDownloading()) {
					btnCache.setText("开始下载");
					BookChapterDownloadManager.getInstance().setManualPause(true);
				}
				Intent intent = new Intent(mActivityFrame, ActivityChapterCacheDelList.class);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions at or beyond the list size are ignored; for example, with 5 chapters,
				// position 5 returns without action.
				if (position >= cacheChapters.size()) {
					return;
				}
				final ModelChapterDownload cache = cacheChapters.get(position);

				// The insufficient-balance text is checked first, so a message containing both
				// phrases gets only the one-button notice. A null message, or any other text, does
				// nothing on tap.
				if (cache.getFailedMsg() != null && cache.getFailedMsg().contains("阅币余额不足")) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"本章为付费章节,您的阅币余额不足,请回到软件主页,点'我的->购买'充值后再试.", "知道了", null, true);
				} else if (cache.getFailedMsg() != null && cache.getFailedMsg().contains("本章为付费章节")) {
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
							"你需要设置自动购买本书的所有付费章节后,才能下载本书的付费章节?"
									+ "设置后可以去'我的->购买的书->管理自动购买付费章节的书'里取消.\n\n你确定现在要设置自动购买本书的所有付费章节吗?",
							"确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// setAutoBuy receives a new ModelBook carrying only the
									// chapter's book id and name.
									ModelBook book = new ModelBook();
									book.setBookId(cache.getBookId());
									book.setBookName(cache.getBookName());
									BusinessUtil.setAutoBuy(book, true);
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
											"设置成功.请点右上角'开始下载'按钮重新下载",
											"知道了", null, true);
								}
							}, "取消", null, true);
				}
			}
		});

		// The manager keeps this activity in its listener list until onDestroy removes it.
		BookChapterDownloadManager.getInstance().getListeners().add(this);
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapterChapterCache);
	}

	@Override
	protected void initOver() {
		refreshChapters();
	}

	private void refreshChapters() {
		// The prompt view is visible only when chapters are queued. The title shows the count,
		// e.g. 3 queued chapters give "待下载章节(3)".
		cacheChapters.clear();
		cacheChapters.addAll(BookChapterDownloadManager.getInstance().getChapters());
		adapterChapterCache.notifyDataSetChanged();
		if (cacheChapters.size() > 0) {
			tvPrompt.setVisibility(View.VISIBLE);
		} else {
			tvPrompt.setVisibility(View.GONE);
		}
		// 显示个数
		tvTitle.setText("待下载章节(" + cacheChapters.size() + ")");
	}

	@Override
	public void onChanged() {
		// Besides reloading the list, the button label is re-read from the manager, because
		// downloading may have stopped or started without a click here.
		refreshChapters();
		if (BookChapterDownloadManager.getInstance().isDownloading()) {
			btnCache.setText("暂停下载");
		} else {
			btnCache.setText("开始下载");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BookChapterDownloadManager.getInstance().getListeners().remove(this);
	}
}
