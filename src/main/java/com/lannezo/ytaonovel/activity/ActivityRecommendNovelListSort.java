/*
 * Shows a paged list of novels for one channel. A header above the list lets the user pick a sort
 * order and a completion-state filter, and a pair of male/female buttons swaps the channel for its
 * paired id. Each filter change or channel swap calls reset to clear the list, then requestBooks
 * to fetch page 0 again. Reaching the list's end calls requestBooks for the next page. The fields
 * sort, end, mChannelId and pageIndex build every request, and requestTag records the newest one
 * so that late responses for an older filter state are dropped. A footer view shows the loading,
 * empty or retry state of the first page.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelListByChannelId;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.GdtUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书籍排序页面。
 */
public class ActivityRecommendNovelListSort extends ActivityFrame {
	/**
	 * Intent extra keys read in initValues.
	 */
	public static final String CHANNEL_NAME = "channelName";
	public static final String CHANNEL_ID = "channelId";
	public static final String END = "end";
	private String mChannelName;
	private String mChannelId;
	/**
	 * Completion filter sent with each request. It is -1 for all states, which is also the default
	 * when the extra is absent, 1 after tvEnd is picked, and 0 after tvNotEnd is picked.
	 */
	private int end;
	private View headerView, footerLoadingFirst;
	private LinearLayout llSubTypes, llBannerAd;
	private TextView tvSortNew, tvSortHot, tvSortGood, tvNotEnd, tvEnd, tvAllState, tvSortMonthHot;
	private View llState;

	private LoadMoreListView listView;
	private AdapterBookList adapter;
	private TextView tvRefreshFirst;
	private View llLoadingFirst;
	/**
	 * Zero-based page for the next request. Only a success whose tag matches advances it, and
	 * reset sets it back to 0.
	 */
	private int pageIndex;
	/**
	 * The adapter holds this same list instance and is notified after each in-place change, so the
	 * field must not be reassigned.
	 */
	private List<ModelBook> mBooks;
	/**
	 * Maps each paired channel id to its opposite-gender partner. Both directions are stored.
	 */
	private HashMap<String, String> mChannelIds;//男女频频道ID

	private Button btnMale,btnFemale;

	/*
	 * 排序的选项：average_score（书评）,   month_hot_value（月排行）,read_count(阅读量),  update_time(最近更新时间）
	 * */
	private String sort = "update_time";//默认时间排序
	/**
	 * Tag of the most recent request. Every response callback compares its task's tag with this
	 * value.
	 */
	private String requestTag = "";
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_recommend_novel_list);
	}

	@Override
	protected void initValues() {
		mChannelName = getIntent().getStringExtra(CHANNEL_NAME);
		mChannelId = getIntent().getStringExtra(CHANNEL_ID);
		end = getIntent().getIntExtra(END, -1);
		mBooks = new ArrayList<>();
		adapter = new AdapterBookList(mBooks, mActivityFrame);
		mChannelIds = new HashMap<>();
		initChannelIds();//初始化男女频频道Id
	}

	@Override
	protected void initViews() {
		btnFemale = (Button) findViewById(R.id.btnFemale);
		btnMale = (Button) findViewById(R.id.btnMale);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		llBannerAd = (LinearLayout) findViewById(R.id.llAd);
		// Added as a list header at the end of this method, so adapter positions are shifted by
		// one for onItemClick.
		headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_filter, null);
		llSubTypes = (LinearLayout) headerView.findViewById(R.id.llSubTypes);
		tvSortNew = (TextView) headerView.findViewById(R.id.tvSortNew);
		tvSortMonthHot = (TextView) headerView.findViewById(R.id.tvSortMonthHot);
		tvSortHot = (TextView) headerView.findViewById(R.id.tvSortHot);
		tvSortGood = (TextView) headerView.findViewById(R.id.tvSortGood);

		tvNotEnd = (TextView) headerView.findViewById(R.id.tvNotEnd);
		tvEnd = (TextView) headerView.findViewById(R.id.tvEnd);
		tvAllState = (TextView) headerView.findViewById(R.id.tvAllState);
		llState = headerView.findViewById(R.id.llState);
		listView.addHeaderView(headerView);
		// Only inflated here. initOver attaches it, and reset detaches and re-attaches it.
		footerLoadingFirst = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_loading_book, null);//加载中
		tvRefreshFirst = (TextView) footerLoadingFirst.findViewById(R.id.tvRefreshFirst);
		llLoadingFirst = footerLoadingFirst.findViewById(R.id.llLoadingFirst);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(mChannelName);
		llSubTypes.setVisibility(View.GONE);
		tvSortNew.setSelected(true);
		if (this.end == 1) {
			tvEnd.setSelected(true);
		} else {
			tvAllState.setSelected(true);
		}
		// A channel with no partner in the map hides both buttons. Otherwise setLikeFemale
		// enlarges the text of the current side.
		if(mChannelIds.get(mChannelId) == null){//没有男女频差异时不显示男女频按钮
			btnFemale.setVisibility(View.GONE);
			btnMale.setVisibility(View.GONE);
		}else {
			setLikeFemale();
		}
		// mChannelId must be non-null here, because equals is called on it.
		if(mChannelId.equals("2") || mChannelId.equals("3") || mChannelId.equals("4")
				|| mChannelId.equals("5") || mChannelId.equals("6") || mChannelId.equals("7")
				|| mChannelId.equals("3002") || mChannelId.equals("3003") || mChannelId.equals("3004")
				|| mChannelId.equals("1001") || mChannelId.equals("2001") || mChannelId.equals("3001")
				){//这些频道不显示完结状态筛选
			llState.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so book index = position - 1. With 20 books, positions
				// 1..20 map to books 0..19, and position 21 (a footer) returns early.
				if(position > mBooks.size() || position < 1){
					return;
				}
				ModelBook book = mBooks.get(position - 1);
				Intent i = new Intent(mActivityFrame, ActivityBookDetail.class);
				i.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(i);
			}
		});
		tvRefreshFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the same page: a failed request never advanced pageIndex.
				tvRefreshFirst.setVisibility(View.INVISIBLE);
				llLoadingFirst.setVisibility(View.VISIBLE);
				requestBooks();
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void doLoadData() {
				// Requests pageIndex, which the previous successful response already advanced.
				requestBooks();
			}
		});
		tvSortNew.setOnClickListener(new View.OnClickListener() {//时间
			@Override
			public void onClick(View v) {
				// Clicking the option already chosen does nothing, so there is no needless reset
				// and reload.
				if(tvSortNew.isSelected()){
					return;
				}
				tvSortNew.setSelected(true);
				tvSortGood.setSelected(false);
				tvSortHot.setSelected(false);
				tvSortMonthHot.setSelected(false);
				// sort changes before reset and requestBooks so the new tag and request carry it
				// with page 0.
				sort = "update_time";
				reset();
				requestBooks();
			}
		});
		tvSortHot.setOnClickListener(new View.OnClickListener() {//总热度
			@Override
			public void onClick(View v) {
				if(tvSortHot.isSelected()){
					return;
				}
				tvSortNew.setSelected(false);
				tvSortGood.setSelected(false);
				tvSortHot.setSelected(true);
				tvSortMonthHot.setSelected(false);
				sort = "read_count";
				reset();
				requestBooks();
			}
		});
		tvSortMonthHot.setOnClickListener(new View.OnClickListener() {//月榜
			@Override
			public void onClick(View v) {
				if(tvSortMonthHot.isSelected()){
					return;
				}
				tvSortNew.setSelected(false);
				tvSortGood.setSelected(false);
				tvSortHot.setSelected(false);
				tvSortMonthHot.setSelected(true);
				sort = "month_hot_value";
				reset();
				requestBooks();
			}
		});
		tvSortGood.setOnClickListener(new View.OnClickListener() {//书评
			@Override
			public void onClick(View v) {
				if(tvSortGood.isSelected()){
					return;
				}
				tvSortNew.setSelected(false);
				tvSortGood.setSelected(true);
				tvSortHot.setSelected(false);
				tvSortMonthHot.setSelected(false);
				sort = "average_score";
				reset();
				requestBooks();
			}
		});
		tvAllState.setOnClickListener(new View.OnClickListener() {//全部状态
			@Override
			public void onClick(View v) {
				if(tvAllState.isSelected()){
					return;
				}
				tvEnd.setSelected(false);
				tvNotEnd.setSelected(false);
				tvAllState.setSelected(true);
				// The change alters requestTag, so any response still in flight for the old filter
				// is ignored.
				end = -1;
				reset();
				requestBooks();
			}
		});
		tvEnd.setOnClickListener(new View.OnClickListener() {//完结
			@Override
			public void onClick(View v) {
				if(tvEnd.isSelected()){
					return;
				}
				tvEnd.setSelected(true);
				tvNotEnd.setSelected(false);
				tvAllState.setSelected(false);
				end = 1;
				reset();
				requestBooks();
			}
		});
		tvNotEnd.setOnClickListener(new View.OnClickListener() {//连载
			@Override
			public void onClick(View v) {
				if(tvNotEnd.isSelected()){
					return;
				}
				tvEnd.setSelected(false);
				tvNotEnd.setSelected(true);
				tvAllState.setSelected(false);
				end = 0;
				reset();
				requestBooks();
			}
		});

		btnMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the current channel is on the female side; otherwise male is
				// already shown.
				if(!likeFemale()){
					return;
				}
				changeLikeFemale();
			}
		});

		btnFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(likeFemale()){
					return;
				}
				changeLikeFemale();
			}
		});
	}
	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// The loading footer is added before the first request so its spinner shows while page 0
		// loads.
		listView.addFooterView(footerLoadingFirst);
		tvRefreshFirst.setVisibility(View.INVISIBLE);
		llLoadingFirst.setVisibility(View.VISIBLE);
		requestBooks();
		//横幅广告
		GdtUtil.addBanner(mActivityFrame, llBannerAd, null, null, false);
	}

	private void requestBooks(){
		String key = null;
		// The tag joins channel, sort, key, filter state and page, e.g. "2_update_time_null_-1_0". key is
		// always null, so it contributes the literal "null". Responses carrying any other tag are
		// ignored.
		requestTag = mChannelId + "_" + sort + "_" + key + "_" + end + "_" + pageIndex;
		// Page size is 20. The same number decides below whether more pages may exist.
		HttpGetNovelListByChannelId.runTask(requestTag, sort, pageIndex, 20, mChannelId, end, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> value, HttpRequestBaseTask<List<ModelBook>> task) {
				String requestTag = ((HttpGetNovelListByChannelId)task).getRequestTag();
				// Drops results from a request made before the filter, sort or channel last
				// changed.
				if(!ActivityRecommendNovelListSort.this.requestTag.equals(requestTag)){
					return;
				}
				mBooks.addAll(value);
				adapter.notifyDataSetChanged();
				// Advanced only for the current request, so the next load-more asks for the
				// following page.
				pageIndex ++;
				// An empty page turns the footer into a "no matching novels" message. Otherwise
				// the loading footer is removed because books are now visible.
				if(value.size() == 0){
					tvRefreshFirst.setText("没有符合条件的小说");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				}else{
					listView.removeFooterView(footerLoadingFirst);
				}
				// A full page may have successors: 20 results add the load-more footer, while 7
				// remove it and end paging.
				if(value.size() >= 20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
			}
			@Override
			public void responseSuccess(List<ModelBook> value) {

			}
			@Override
			public void responseFailed(ModelHttpFailed failedModel, Object task) {
				String requestTag = ((HttpGetNovelListByChannelId)task).getRequestTag();
				if(!ActivityRecommendNovelListSort.this.requestTag.equals(requestTag)){
					return;
				}
				// When nothing has loaded yet, the footer becomes a retry prompt whose click
				// re-requests the same page.
				listView.showRefresh();
				if(mBooks.size() == 0){
					listView.removeFooterLoadMore();
					tvRefreshFirst.setText("加载失败,点击重试");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				}
			}
			@Override
			public void responseException(Exception exception, Object task) {
				String requestTag = ((HttpGetNovelListByChannelId)task).getRequestTag();
				if(!ActivityRecommendNovelListSort.this.requestTag.equals(requestTag)){
					return;
				}
				listView.showRefresh();
				if(mBooks.size() == 0){
					listView.removeFooterLoadMore();
					tvRefreshFirst.setText("加载失败,点击重试");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				}
			}
		});
	}

	public String getChannelId() {
		return mChannelId;
	}
	/**
	 * Empties the list and restarts at page 0. The loading footer is removed before being added so
	 * only one copy is attached. Callers call requestBooks next, which must come after this
	 * because the tag includes pageIndex.
	 */
	private void reset(){
		mBooks.clear();
		pageIndex = 0;
		listView.removeFooterView(footerLoadingFirst);
		listView.addFooterView(footerLoadingFirst);
		tvRefreshFirst.setVisibility(View.INVISIBLE);
		llLoadingFirst.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		listView.removeFooterLoadMore();
	}

	/**
	 * 初始化channelId
	 */
	private void initChannelIds() {
		// Every id maps to its partner and back, e.g. "5" -> "2" and "2" -> "5", so
		// changeLikeFemale toggles between the two.
		mChannelIds.put("31008", "32008");
		mChannelIds.put("31010", "32010");
		mChannelIds.put("5", "2");
		mChannelIds.put("6", "3");
		mChannelIds.put("7", "4");
		mChannelIds.put("1001", "2001");

		mChannelIds.put("32008", "31008");
		mChannelIds.put("32010", "31010");
		mChannelIds.put("2", "5");
		mChannelIds.put("3", "6");
		mChannelIds.put("4", "7");
		mChannelIds.put("2001", "1001");

	}
	/**
	 * The side in use gets 16sp text and the other 14sp.
	 */
	private void setLikeFemale(){
		if(likeFemale()){
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
	}
	private void changeLikeFemale(){
		// mChannelId must be a key of the map. The buttons are hidden for unpaired ids, so only
		// paired ids reach here. Example: "5" becomes "2", and likeFemale then returns true.
		mChannelId = mChannelIds.get(mChannelId);
		setLikeFemale();
		// Stores the side in effect after the swap.
		BusinessUtil.setLikeFemale(likeFemale());
		reset();
		requestBooks();
	}
	private boolean likeFemale(){
		// True for the values of the first six map entries, e.g. "2" is female while its partner
		// "5" is not.
		return  mChannelId.equals("32008")
				|| mChannelId.equals("32010")
				|| mChannelId.equals("2")
				|| mChannelId.equals("3")
				|| mChannelId.equals("4")
				|| mChannelId.equals("2001");
	}
}
