package com.lannezo.ytaonovel.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Container around a list (or any scrolling view) that refreshes when pulled down at the top.
 * Children overlap as in a FrameLayout, so the empty view LoadMoreListView adds to its parent
 * covers the list. The header sits above the top edge and comes into sight as the content is
 * pulled down.
 */
public class PullToRefreshView extends FrameLayout {
	private static final int HEADER_HEIGHT_DP = 50;
	private static final int SCROLL_DURATION = 200;

	private LinearLayout header;
	private ProgressBar pbRefreshing;
	private TextView tvHeader;
	private int headerHeight;
	private int touchSlop;

	private boolean needPullDownUpdate = true;
	private boolean needPullHighLoadMore;
	private boolean refreshing;
	private boolean pulling;
	private float downX;
	private float downY;
	private float pullStartY;
	private ValueAnimator scrollAnimator;

	private OnHeaderRefreshListener onHeaderRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
				getResources().getDisplayMetrics());

		header = new LinearLayout(getContext());
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);

		pbRefreshing = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		pbRefreshing.setIndeterminate(true);
		pbRefreshing.setVisibility(View.GONE);
		header.addView(pbRefreshing, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		tvHeader = new TextView(getContext());
		tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tvHeader.setTextColor(Color.GRAY);
		tvHeader.setText("下拉刷新");
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvParams.leftMargin = headerHeight / 5;
		header.addView(tvHeader, tvParams);

		// Added before the layout's own children are inflated, so the header is child 0.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The header lies just above the top edge; scrolling the container down shows it.
		header.layout(0, -headerHeight, right - left, 0);
	}

	/**
	 * The content is at its top when no visible child besides the header can scroll further up.
	 */
	private boolean isContentAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!needPullDownUpdate || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startPullIfNeeded(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * A pull starts once the finger has moved down by more than the touch slop, more down than
	 * sideways, while the content is at its top.
	 */
	private boolean startPullIfNeeded(MotionEvent ev) {
		float dy = ev.getY() - downY;
		float dx = ev.getX() - downX;
		if (dy > touchSlop && dy > Math.abs(dx) && isContentAtTop()) {
			pulling = true;
			pullStartY = ev.getY();
			if (scrollAnimator != null) {
				scrollAnimator.cancel();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!needPullDownUpdate || refreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the touch, e.g. over an empty view; taking it here lets a
			// pull start from there too.
			downX = ev.getX();
			downY = ev.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && !startPullIfNeeded(ev)) {
				return true;
			}
			// Half the finger's travel, so the header follows with some resistance.
			int offset = (int) Math.max(0, (ev.getY() - pullStartY + touchSlop) / 2);
			scrollTo(0, -offset);
			tvHeader.setText(offset >= headerHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				if (-getScrollY() >= headerHeight) {
					startRefresh();
				} else {
					smoothScrollTo(0);
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void startRefresh() {
		refreshing = true;
		pbRefreshing.setVisibility(View.VISIBLE);
		tvHeader.setText("正在刷新...");
		smoothScrollTo(-headerHeight);
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void smoothScrollTo(int y) {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		scrollAnimator.setDuration(SCROLL_DURATION);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	/**
	 * Shows the refreshing header and calls the listener as a pull by the user would. Does nothing
	 * while a refresh is already running.
	 */
	public void simulatePullDown() {
		if (refreshing) {
			return;
		}
		startRefresh();
	}

	/**
	 * Ends the refresh: the spinner stops and the header slides back out of sight. Screens call it
	 * after every load, so it is harmless when no refresh is running.
	 */
	public void onHeaderRefreshComplete() {
		refreshing = false;
		pbRefreshing.setVisibility(View.GONE);
		tvHeader.setText("下拉刷新");
		// A pull the user is still making is left in place; releasing it decides what follows.
		if (!pulling) {
			smoothScrollTo(0);
		}
	}

	/**
	 * Whether the user may pull the content down to refresh. simulatePullDown works either way.
	 */
	public void setNeedPullDownUpdate(boolean needPullDownUpdate) {
		this.needPullDownUpdate = needPullDownUpdate;
	}

	/**
	 * This view offers no pull-up loading; lists load further pages through LoadMoreListView's
	 * footer, and every screen switches this off.
	 */
	public void setNeedPullHighLoadMore(boolean needPullHighLoadMore) {
		this.needPullHighLoadMore = needPullHighLoadMore;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	/**
	 * Called when a refresh starts, by a pull or by simulatePullDown. The screen loads its first
	 * page and then calls onHeaderRefreshComplete.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
