/*
 * Shows a paged list of books for the category passed in the CATE intent extra, filtered by sort
 * key, sub-category and finished state. The filter controls sit in a list header, and a floating
 * bar that sums them up appears once that header scrolls off screen. Every filter change calls
 * reset() and then requestBooks(), which fetches pages of 20 through HttpGetBestNovelList and
 * appends them to mBooks, the list the adapter shows. Each request is stamped with a tag string
 * and a sequence number, and callbacks whose stamp is no longer current are dropped, so a slow
 * response from an old filter cannot mix into the new list.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetBestNovelList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookType;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小说列表
 */
public class ActivityCateBooksList extends ActivityFrame{

	/**
	 * Floating filter summary bar, shown only while the in-list header is scrolled away; tvFilter
	 * holds its text.
	 */
	private LinearLayout llFilter;
	private TextView tvFilter;
	
	private LoadMoreListView listView;
	private View headerView;
	private TextView tvAllType;
	private TextView tvAllState;
	
	private TextView tvSortNew;
	private TextView tvSortMonthHot;
	private TextView tvSortHot;
	private TextView tvSortGood;
	
	private TextView tvNotEnd;
	private TextView tvEnd;
	private LinearLayout llSubTypes;
	
	private View footerLoadingFirst;
	private TextView tvRefreshFirst;
	private View llLoadingFirst;
	
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<ModelBook> mBooks;
	private AdapterBookList adapter;
	
	/**
	 * Zero-based page to request next; it advances only after a non-empty page arrives and goes
	 * back to 0 in reset().
	 */
	private int pageIndex;	//页码
	
	private ModelBookType mCate,subType;	//分类
	private String sort = "month_hot_value";	//排序
	/**
	 * -1 for all, 1 for finished, 0 for ongoing, as set by the three state click handlers.
	 */
	private int end = -1;	//书籍结束状态
	/**
	 * Both are checked in every callback; requestSeq grows on each call, so only the latest
	 * request passes even when two requests build the same tag.
	 */
	private String requestTag = "";
	private int requestSeq;
	
	//引导参数
	public static final String CATE = "cate";
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_cate_book_list);
	}

	@Override
	protected void initValues() {
		
		mCate = (ModelBookType) getIntent().getSerializableExtra(CATE);
		mBooks = new ArrayList<ModelBook>();
		adapter = new AdapterBookList(mBooks, mActivityFrame);
	}

	@Override
	protected void initViews() {

		llFilter = (LinearLayout) findViewById(R.id.llFilter);
		tvFilter = (TextView) findViewById(R.id.tvFilter);
		
		listView = (LoadMoreListView) findViewById(R.id.listView);
		
		// Inflated with no parent so it can be added as a list header; the header takes adapter
		// position 0, which the item click handler accounts for.
		headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_filter_1, null);
		llSubTypes = (LinearLayout) headerView.findViewById(R.id.llSubTypes);
		tvAllType = (TextView) headerView.findViewById(R.id.tvAllType);
		tvAllState = (TextView) headerView.findViewById(R.id.tvAllState);
		
		tvSortNew = (TextView) headerView.findViewById(R.id.tvSortNew);
		tvSortMonthHot = (TextView) headerView.findViewById(R.id.tvSortMonthHot);
		tvSortHot = (TextView) headerView.findViewById(R.id.tvSortHot);
		tvSortGood = (TextView) headerView.findViewById(R.id.tvSortGood);

		tvNotEnd = (TextView) headerView.findViewById(R.id.tvNotEnd);
		tvEnd = (TextView) headerView.findViewById(R.id.tvEnd);
		listView.addHeaderView(headerView);
		
		// Footer used for the first page of every filter: it shows a spinner while loading and, in
		// tvRefreshFirst, either a no-results or a retry message.
		footerLoadingFirst = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_loading_book, null);
		tvRefreshFirst = (TextView) footerLoadingFirst.findViewById(R.id.tvRefreshFirst);
		llLoadingFirst = footerLoadingFirst.findViewById(R.id.llLoadingFirst);
	}

	@Override
	protected void setValuesForViews() {
		
		tvTitle.setText("分类: "+mCate.getName());
		btnBack.setVisibility(View.VISIBLE);
		
		// These defaults match the initial field values: all sub-categories (subType null),
		// month-hot sort and all states (end -1).
		tvAllType.setSelected(true);
		tvSortMonthHot.setSelected(true);
		tvAllState.setSelected(true);
		
		//设置二级分类
		setSubTypesViews();
		
		//设置筛选view上的值
		setFilterViewValue();
	}

	@Override
	protected void setListeners() {
		
		//list_总点击
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3) {
				
				// Position 0 is the header and positions past mBooks.size() are footers; books sit
				// at 1..size, so position 1 opens mBooks.get(0).
				if(arg2<1||arg2>mBooks.size()){
					return;
				}
				
				Intent intent = new Intent(mActivityFrame,ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, (Serializable) mBooks.get(arg2-1));
				startActivity(intent);
			}
		});
		//listView_监听
		listView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
											int visibleItemCount, int totalItemCount) {
				
				//第一项可见时隐藏悬浮的筛选栏，否则显示
				if(firstVisibleItem==0){
					llFilter.setVisibility(View.GONE);
				}else{
					llFilter.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void doLoadData() {
				// 执行加载更多
				requestBooks();
			}
		});
		
		//更新序列_点击
		tvSortNew.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the active option again returns early, so no duplicate reset and reload
				// happens; each sort handler below selects itself, clears the other three and sets
				// the server sort key.
				if(tvSortNew.isSelected()){return;}
				tvSortNew.setSelected(true);
				tvSortGood.setSelected(false);
				tvSortHot.setSelected(false);
				tvSortMonthHot.setSelected(false);
				
				sort = "update_time";
				// reset() must run before requestBooks() so that pageIndex is back to 0 and the
				// tag built from it names the first page of the new filter.
				reset();
				requestBooks();
			}
		});
		//最热序列_点击
		tvSortHot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tvSortHot.isSelected()){return;}
				tvSortNew.setSelected(false);
				tvSortGood.setSelected(false);
				tvSortHot.setSelected(true);
				tvSortMonthHot.setSelected(false);
			
				sort = "read_count";
				reset();
				requestBooks();
			}
		});
		//月热序列_点击
		tvSortMonthHot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tvSortMonthHot.isSelected()){return;}
				tvSortNew.setSelected(false);
				tvSortGood.setSelected(false);
				tvSortHot.setSelected(false);
				tvSortMonthHot.setSelected(true);
				
				sort = "month_hot_value";
				reset();
				requestBooks();
			}
		});
		//好评序列_点击
		tvSortGood.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tvSortGood.isSelected()){return;}
				tvSortNew.setSelected(false);
				tvSortGood.setSelected(true);
				tvSortHot.setSelected(false);
				tvSortMonthHot.setSelected(false);
				
				sort = "average_score";
				reset();
				requestBooks();
			}
		});
		//全部结束状态_点击
		tvAllState.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tvAllState.isSelected()){return;}
				tvEnd.setSelected(false);
				tvNotEnd.setSelected(false);
				tvAllState.setSelected(true);
				
				end = -1;
				reset();
				requestBooks();
			}
		});
		//完本状态_点击
		tvEnd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tvEnd.isSelected()){return;}
				tvEnd.setSelected(true);
				tvNotEnd.setSelected(false);
				tvAllState.setSelected(false);
				
				end = 1;
				reset();
				requestBooks();
			}
		});
		//连载状态_点击
		tvNotEnd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tvNotEnd.isSelected()){return;}
				tvEnd.setSelected(false);
				tvNotEnd.setSelected(true);
				tvAllState.setSelected(false);
				
				end = 0;
				reset();
				requestBooks();
			}
		});
		//加载第一次_点击
		tvRefreshFirst.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tvRefreshFirst.getText().toString().contains("点击重试")){
					tvRefreshFirst.setVisibility(View.INVISIBLE);
					llLoadingFirst.setVisibility(View.VISIBLE);
					
					requestBooks();
				}
			}
		});
		//筛选框_点击
		llFilter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls to position 0, bringing the header's full filter controls back into
				// view.
				listView.setSelection(0);
			}
		});
		//加载第一次_点击
		tvRefreshFirst.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the message for the spinner and requests the same page again, since
				// pageIndex does not advance on failure.
				tvRefreshFirst.setVisibility(View.INVISIBLE);
				llLoadingFirst.setVisibility(View.VISIBLE);
				
				requestBooks();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		
		//加载第一次
		listView.addFooterView(footerLoadingFirst);
		tvRefreshFirst.setVisibility(View.INVISIBLE);
		llLoadingFirst.setVisibility(View.VISIBLE);
		// The first load uses the default filters with pageIndex 0.
		requestBooks();
		
		//广告view
        LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
        GdtUtil.addBanner(mActivityFrame, llAd, null, null, false);
	}
	
	/**
	 * 请求书籍列表
	 */
	private void requestBooks() {
		
		String subTypeId = null;
		if(subType!=null){
			subTypeId = subType.getId()+"";
		}
		
		// The tag joins all request parameters; for example sort "update_time", no sub-category,
		// end 1 and page 0 give "update_time_null_1_0".
		requestTag = sort+"_"+subTypeId+"_"+end+"_"+pageIndex;
		final int seq = ++requestSeq;
		HttpGetBestNovelList.runTask(requestTag,pageIndex, 20, mCate.getId()+"", subTypeId, sort, end, new OnHttpRequestListener<List<ModelBook>>() {
			
			// Left empty; results are handled in the overload that also receives the task, which
			// is needed to read its tag.
			@Override
			public void responseSuccess(List<ModelBook> obj) {
				
			}
			
			@Override
			public void responseSuccess(List<ModelBook> obj,HttpRequestBaseTask<List<ModelBook>> requestClass) {
				String tag = ((HttpGetBestNovelList) requestClass).getRequestTag();
				// Drops responses from superseded requests: a filter change or a newer page
				// request changes requestTag and bumps requestSeq.
				if(!requestTag.equals(tag)||seq!=requestSeq){
					return;
				}
				
				mBooks.addAll(obj);
				adapter.notifyDataSetChanged();
				// An empty page keeps pageIndex, so the next load-more asks for the same page
				// again.
				if(obj.size()>0){
					pageIndex++;
				}
				
				//加载第一次
				if(obj.size()==0){
					tvRefreshFirst.setText("没有符合条件的小说");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				}else{
					listView.removeFooterView(footerLoadingFirst);
				}
				//加载more
				if(obj.size()>=20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed,Object requestClass) {
				String tag = ((HttpGetBestNovelList) requestClass).getRequestTag();
				if(!requestTag.equals(tag)||seq!=requestSeq){
					return;
				}
				
				//刷新表头
				listView.showRefresh();
				//加载第一次
				if(mBooks.size()==0){
					listView.removeFooterLoadMore();
					tvRefreshFirst.setText("加载失败,点击重试");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void responseException(Exception e,Object requestClass) {
				String tag = ((HttpGetBestNovelList) requestClass).getRequestTag();
				if(!requestTag.equals(tag)||seq!=requestSeq){
					return;
				}
				
				//刷新表头
				listView.showRefresh();
				//加载第一次
				if(mBooks.size()==0){
					listView.removeFooterLoadMore();
					tvRefreshFirst.setText("加载失败,点击重试");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * 设置二级分类views
	 */
	private void setSubTypesViews() {

		// With no sub-categories the row is hidden, which also drops the sub-category part from
		// the filter summary.
		if(mCate.getSubTypes()==null||mCate.getSubTypes().size()==0){
			llSubTypes.setVisibility(View.GONE);
			return;
		}
		
		for(ModelBookType type:mCate.getSubTypes()){
			TextView textView = new TextView(mActivityFrame);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setTextColor(getResources().getColorStateList(R.color.book_filter_text_color_selector));
			textView.setText(type.getName());
			// The tag carries the type so the shared click handler can read it back.
			textView.setTag(type);
			// Padding of 10 density-independent pixels, for example 30 px at density 3.0.
			int padding = (int) ( MethodsUtil.getScreenDensity()*10);
			textView.setPadding(padding, padding, padding, padding);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			llSubTypes.addView(textView, params);
		}
		
		// Listeners go on every child of the row, and a child with no tag acts as the all option
		// and clears subType.
		int count = llSubTypes.getChildCount();
		for(int i = 0;i<count;i++){
			TextView tv = (TextView) llSubTypes.getChildAt(i);
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Clears the selection on all siblings before marking this one, so exactly one
					// child stays selected.
					if(v.isSelected()){return;}
					
					int count = llSubTypes.getChildCount();
					for(int i = 0;i<count;i++){
						llSubTypes.getChildAt(i).setSelected(false);
					}
					
					if(v.getTag()==null){
						//全部
						subType = null;
					}else{
						subType = (ModelBookType) v.getTag(); 
					}
					v.setSelected(true);
					
					reset();
					requestBooks();
				}
			});
		}
	}
	
	/**
	 * 重置
	 */
	private void reset(){
		// Clears results and goes back to the first-page state: page 0, spinner footer, no
		// load-more footer.
		mBooks.clear();
		pageIndex = 0;
		// Removing before adding keeps a single copy of the footer whether or not it was still
		// attached.
		listView.removeFooterView(footerLoadingFirst);
		listView.addFooterView(footerLoadingFirst);
		tvRefreshFirst.setVisibility(View.INVISIBLE);
		llLoadingFirst.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		listView.removeFooterLoadMore();
		
		//设置筛选view上的值
		setFilterViewValue();
	}

	/**
	 * 设置筛选view上的值
	 */
	private void setFilterViewValue(){
		// Builds "sort[/sub-category]/state >"; for example, the initial filters with a visible
		// sub-category row give "本月最热/全部/全部 >".
		String text = "";
		//设置排序
		if(tvSortNew.isSelected()){
			text += "最近更新";
		}else if(tvSortHot.isSelected()){
			text += "总榜最热";
		}else if (tvSortMonthHot.isSelected()) {
			text += "本月最热";
		}else if (tvSortGood.isSelected()) {
			text += "好评排行";
		}
		
		//设置二级分类
		if(llSubTypes.getVisibility()==View.VISIBLE){
			if(subType==null){
				text += "/全部";
			}else{
				text += "/"+subType.getName();
			}
		}
		
		//设置连载
		if(tvAllState.isSelected()){
			text += "/全部";
		}else if(tvNotEnd.isSelected()){
			text += "/连载";
		}else {
			text += "/完本";
		}
		text += " >";
		
		tvFilter.setText(text);
	}
}
