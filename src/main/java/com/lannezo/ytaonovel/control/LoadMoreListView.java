/*
 * A ListView that loads more data while the user scrolls, with a footer that is idle, loading
 * (llLoadingMore shown) or failed (btnRefresh shown). Scrolling while the footer is attached and
 * idle switches it to loading and calls doLoadData. The caller answers with showRefresh on
 * failure, addFooterLoadMore to reset it to idle, or removeFooterLoadMore when nothing is left. A
 * separate empty view in the parent layout shows a spinner, a retry text or an empty text through
 * the setEmptyView methods.
 */
package com.lannezo.ytaonovel.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.util.BusinessUtil;

public class LoadMoreListView extends ListView {
	private View footerLoadMore;
	private ProgressBar pbLoadingMore;
	private View llLoadingMore;
	private TextView btnRefresh;
	private TextView tvEmpty;
	private TextView tvRefresh;
	private ProgressBar pbLoading;
	private Handler handler = new Handler();
	private OnLoadMoreListViewListener onLoadMoreListViewListener;
	/**
	 * Time of the latest addFooterLoadMore call, used to ignore scroll callbacks that come right
	 * after it.
	 */
	private long lastAddFooterTime;

	public LoadMoreListView(Context context) {
		super(context);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setFooterDividersEnabled(false);

		// 空数据视图，显示加载中，加载失败，重新加载视图
		final View emptyView = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.view_list_empty_view_bl, null);
		tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
		tvRefresh = (TextView) emptyView.findViewById(R.id.tvRefresh);
		tvRefresh.setText(Html.fromHtml("加载失败,点击重试"));
		pbLoading = (ProgressBar) emptyView.findViewById(R.id.pbLoading);

		if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
			pbLoading.setIndeterminateTintList(ColorStateList.valueOf(MyApp.mInstance.getResources().getColor(
					R.color.selected_color)));
		}

		tvEmpty.setOnClickListener(null);
		// Tapping the retry text shows the spinner and reloads, but only when a listener is set.
		tvRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onLoadMoreListViewListener != null) {
					setEmptyViewPbLoading();
					onLoadMoreListViewListener.doLoadData();
				}
			}
		});

		// 列表加入父布局后，把空数据视图添加到父布局末尾
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This runs after construction, once the list has a parent. For example, a parent
				// with 2 children gets the empty view at index 2, after them.
				ViewGroup parent = (ViewGroup) getParent();
				int index = parent.getChildCount();
				parent.addView(emptyView, index, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			}
		});

		View lv = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.view_list_temp_footer_bl, null);

		// A footer is added here, before any adapter is set. On older platform versions ListView
		// accepts footers added later only if one existed when setAdapter ran, so footerLoadMore
		// can come and go freely.
		addFooterView(lv);

		footerLoadMore = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.view_list_load_more_footer_bl, null);
		llLoadingMore = footerLoadMore.findViewById(R.id.llLoadingMore);
		pbLoadingMore = (ProgressBar) footerLoadMore.findViewById(R.id.pbLoadingMore);

		if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
			pbLoadingMore.setIndeterminateTintList(ColorStateList.valueOf(MyApp.mInstance.getResources().getColor(
					R.color.selected_color)));
		}

		// The empty listener takes taps on the footer row itself, so only btnRefresh reacts.
		footerLoadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		btnRefresh = (TextView) footerLoadMore.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRefresh.setVisibility(View.GONE);
				llLoadingMore.setVisibility(View.VISIBLE);

				if (onLoadMoreListViewListener != null) {
					onLoadMoreListViewListener.doLoadData();
				}
			}
		});

		setOnScrollListener(scrollListener);
	}

	public void addFooterLoadMore() {
		// Resets the footer to idle. Removing it first keeps it from being added twice and puts it
		// after the temporary footer.
		lastAddFooterTime = System.currentTimeMillis();
		llLoadingMore.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		removeFooterView(footerLoadMore);
		addFooterView(footerLoadMore);
	}

	public void removeFooterLoadMore() {
		removeFooterView(footerLoadMore);
	}

	public void showRefresh() {
		llLoadingMore.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.VISIBLE);
	}

	public void setEmptyViewPbLoading() {
		// setEmptyView makes the list show the given view only while the adapter is empty, so the
		// other two views are hidden by hand.
		setEmptyView(pbLoading);
		tvEmpty.setVisibility(View.GONE);
		tvRefresh.setVisibility(View.GONE);
	}

	public void setEmptyViewRefresh() {
		setEmptyView(tvRefresh);
		pbLoading.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}

	public void setEmptyViewNone() {
		setEmptyView(null);
		pbLoading.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		tvRefresh.setVisibility(View.GONE);
	}

	public void setEmptyViewEmpty() {
		setEmptyView(tvEmpty);
		pbLoading.setVisibility(View.GONE);
		tvRefresh.setVisibility(View.GONE);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (onLoadMoreListViewListener != null) {
				onLoadMoreListViewListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (onLoadMoreListViewListener != null) {
				onLoadMoreListViewListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			// Loading starts only while the footer is attached as a child and idle, so a load
			// already running or a failed one waiting for retry is not started twice.
			if (footerLoadMore.getParent() != null && llLoadingMore.getVisibility() != View.VISIBLE
					&& btnRefresh.getVisibility() != View.VISIBLE) {
				// For example, a callback 50 ms after addFooterLoadMore returns here, while one at
				// 150 ms starts loading.
				if (System.currentTimeMillis() - lastAddFooterTime < 100) {
					return;
				}
				llLoadingMore.setVisibility(View.VISIBLE);

				if (onLoadMoreListViewListener != null) {
					onLoadMoreListViewListener.doLoadData();
				}
			}
		}
	};

	public OnLoadMoreListViewListener getOnLoadMoreListViewListener() {
		return onLoadMoreListViewListener;
	}

	public void setOnLoadMoreListViewListener(OnLoadMoreListViewListener onLoadMoreListViewListener) {
		this.onLoadMoreListViewListener = onLoadMoreListViewListener;
	}

	public TextView getTvEmpty() {
		return tvEmpty;
	}

	public TextView getTvRefresh() {
		return tvRefresh;
	}

	public ProgressBar getPbLoading() {
		return pbLoading;
	}

	public interface OnLoadMoreListViewListener {
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(AbsListView view, int scrollState);

		void doLoadData();
	}
}
