/*
 * Shows a paged list of ranked books, filtered by a ranking type from a left-hand column of
 * buttons, a channel (type1) from header tabs and a period (sort) from two header buttons. Every
 * filter change clears the list through reset() and then calls requestBooks(). requestBooks() maps
 * the current rankingType, type1 and sort to a channel id and fetches 20 books per page with
 * HttpGetNovelListByChannelId. Each request is stamped with requestTag, and callbacks whose tag no
 * longer matches are ignored, so only the latest request updates mBooks. A footer shows the
 * first-page spinner, an empty or retry message, and LoadMoreListView's own footer fetches later
 * pages.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterRankingBookList;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelListByChannelId;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendSearchKeyManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookStoreRanking extends ActivityFrame{

	/**
	 * Scroll-to-top button; it is shown only once the first visible row index reaches 20, and
	 * tapping it jumps to position 0.
	 */
	private ImageView ivTop;
	private LoadMoreListView listView;
	
	private TextView tvBL;
	private TextView tvFemale;
	private TextView tvMale;
	private TextView tvSortMonth;
	private TextView tvSortTotal;
	private View llSort;
	private ImageView ivSearch;
	private View headerView;
	
	/**
	 * Left column ranking buttons; each carries its ranking key as its view tag, and
	 * setLeftTextColor marks exactly one of them selected.
	 */
	private List<TextView> mLeftTextViews;
	private TextView tvHot,tvSale,tvReward,tvRecommend,tvUp,tvContinue,tvWord,tvFree,tvSelfRecommend,tvEnd,tvGood;
	
	/**
	 * Books shown by the adapter; list row i+1 maps to mBooks[i] because the filter header
	 * occupies row 0.
	 */
	private List<ModelBook> mBooks;
	private AdapterRankingBookList adapter;
	private View footerLoadingFirst;//启始加载View
	private TextView tvRefreshFirst;
	/**
	 * Next page to fetch, counted from 0; reset() sets it to 0 and each accepted response adds 1,
	 * so after two pages have loaded it is 2.
	 */
	private int pageIndex;
	private View llLoadingFirst;
	
	private int type1=2;//1男生2女生3bl
	private String sort="month";//month或total，对应两个排序按钮
	/**
	 * Key of the selected left button, matching one of the tags set in setValuesForViews; the
	 * default matches tvSale, which starts selected.
	 */
	private String rankingType="rankingSale";
	
	/**
	 * Tag of the most recent request; responses carrying any other tag are dropped.
	 */
	private String requestTag="";
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_book_store_ranking);
	}
	
	@Override
	protected void initValues() {
		// Must exist before initViews fills it, so initValues has to run first.
		mLeftTextViews=new ArrayList<>();
		
		mBooks=new ArrayList<>();
		adapter=new AdapterRankingBookList(mBooks, mActivityFrame);
		// The adapter is told the ranking type again whenever setLeftTextColor changes it.
		adapter.setRankingType(rankingType);
	}
	
	@Override
	protected void initViews() {
		tvHot=(TextView) findViewById(R.id.tvHot);
		mLeftTextViews.add(tvHot);
		tvSale=(TextView) findViewById(R.id.tvSale);
		mLeftTextViews.add(tvSale);
		tvReward=(TextView) findViewById(R.id.tvReward);
		mLeftTextViews.add(tvReward);
		tvRecommend=(TextView) findViewById(R.id.tvRecommend);
		mLeftTextViews.add(tvRecommend);
		tvUp=(TextView) findViewById(R.id.tvUp);
		mLeftTextViews.add(tvUp);
		tvContinue=(TextView) findViewById(R.id.tvContinue);
		mLeftTextViews.add(tvContinue);
		tvWord=(TextView) findViewById(R.id.tvWord);
		mLeftTextViews.add(tvWord);
		tvFree=(TextView) findViewById(R.id.tvFree);
		mLeftTextViews.add(tvFree);
		tvSelfRecommend=(TextView) findViewById(R.id.tvSelfRecommend);
		mLeftTextViews.add(tvSelfRecommend);
		tvEnd=(TextView) findViewById(R.id.tvEnd);
		mLeftTextViews.add(tvEnd);
		tvGood=(TextView) findViewById(R.id.tvGood);
		mLeftTextViews.add(tvGood);
		listView=(LoadMoreListView) findViewById(R.id.listView);
		ivTop=(ImageView) findViewById(R.id.ivTop);
		ivSearch=(ImageView) findViewById(R.id.ivSearch);
		
		// Channel tabs and sort buttons live in this header, so they scroll with the rows and
		// shift every item position by one.
		headerView=LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_filter_3, null);
		tvMale=(TextView) headerView.findViewById(R.id.tvMale);
		tvFemale=(TextView) headerView.findViewById(R.id.tvFemale);
		tvBL=(TextView) headerView.findViewById(R.id.tvBL);
		tvSortMonth=(TextView) headerView.findViewById(R.id.tvSortMonth);
		tvSortTotal=(TextView) headerView.findViewById(R.id.tvSortTotal);
		llSort=headerView.findViewById(R.id.llSort);
		listView.addHeaderView(headerView);
		
		// Holds both the first-page spinner (llLoadingFirst) and the retry or empty-result text
		// (tvRefreshFirst); the code keeps one visible and the other hidden.
		footerLoadingFirst=LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_loading_book, null);
		tvRefreshFirst=(TextView) footerLoadingFirst.findViewById(R.id.tvRefreshFirst);
		llLoadingFirst=footerLoadingFirst.findViewById(R.id.llLoadingFirst);
		
	}
	
	@Override
	protected void setValuesForViews() {
		tvTitle.setText("各大排行榜");
		tvSale.setSelected(true);
		tvSortMonth.setSelected(true);
		// The starting channel follows BusinessUtil.likeFemale(): the female tab when true, the
		// male tab otherwise; the BL tab never starts selected.
		if (BusinessUtil.likeFemale()) {
			type1=2;
			tvFemale.setSelected(true);
			tvMale.setSelected(false);
			tvBL.setSelected(false);
		}else {
			type1=1;
			tvFemale.setSelected(false);
			tvMale.setSelected(true);
			tvBL.setSelected(false);
		}
		
		// These tags are the keys that setLeftTextColor copies into rankingType and requestBooks
		// matches against, so each tag and its branches there must be spelled the same.
		tvHot.setTag("rankingHot");
		tvSale.setTag("rankingSale");
		tvReward.setTag("rankingReward");
		tvRecommend.setTag("rankingRecommend");
		tvUp.setTag("rankingUp");
		tvContinue.setTag("rankingContinue");
		tvWord.setTag("rankingWord");
		tvFree.setTag("rankingFree");
		tvSelfRecommend.setTag("rankingSelfRecommend");
		tvEnd.setTag("rankingEnd");
		tvGood.setTag("rankingGood");
		
		// 后台控制 Bl频道
		if(!OnlineConfigManager.getConfigParams(mActivityFrame, "hideBlPop").equals("0")) {
			// The BL tab stays visible only when the online config value for hideBlPop is exactly
			// "0".
			tvBL.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void setListeners() {
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendSearchKeyManager.getInstance().startRequest();
				startActivity(new Intent(mActivityFrame, ActivitySearchMain.class));
			}
		});
		
		// Every left button goes through setLeftTextColor, which ignores a tap on the ranking
		// already selected.
		for(TextView textView:mLeftTextViews) {
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setLeftTextColor((TextView) v);
				}
			});
		}
		
		tvBL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the current channel returns early so nothing reloads; otherwise the tab
				// selection changes, the list is cleared and page 0 is requested. The female and
				// male tabs follow the same pattern.
				if (type1==3) {
					return;
				}
				type1=3;
				tvBL.setSelected(true);
				tvFemale.setSelected(false);
				tvMale.setSelected(false);
				reset();
				requestBooks();
			}
		});
		
		tvFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type1==2) {
					return;
				}
				type1=2;
				tvFemale.setSelected(true);
				tvMale.setSelected(false);
				tvBL.setSelected(false);
				reset();
				requestBooks();
			}
		});
		
		tvMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type1==1) {
					return;
				}
				type1=1;
				tvFemale.setSelected(false);
				tvMale.setSelected(true);
				tvBL.setSelected(false);
				reset();
				requestBooks();
			}
		});
		
		tvSortTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort buttons always send the keys "total" and "month", whatever their labels
				// read; setLeftTextColor changes only the labels.
				if (sort.equals("total")) {
					return;
				}
				sort="total";
				tvSortTotal.setSelected(true);
				tvSortMonth.setSelected(false);
				reset();
				requestBooks();
			}
		});
		
		tvSortMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sort.equals("month")) {
					return;
				}
				sort="month";
				tvSortTotal.setSelected(false);
				tvSortMonth.setSelected(true);
				reset();
				requestBooks();
			}
		});
		ivTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});
		tvRefreshFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry only applies when the first page failed and nothing is loading.
				if (mBooks.size()!=0||pageIndex!=0||llLoadingFirst.getVisibility()==View.VISIBLE) {
					return;
				}
				// Switching the footer back to the spinner before requesting also makes a second
				// tap return early through the visibility check.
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Row indices include the header, so the button appears once the header and 19
				// books have scrolled above the top.
				if (firstVisibleItem>=20) {
					ivTop.setVisibility(View.VISIBLE);
				}else {
					ivTop.setVisibility(View.GONE);
				}	
			}
			@Override
			public void doLoadData() {
				// Called by LoadMoreListView for the next page; requestBooks uses the current
				// pageIndex, which the last accepted response already advanced.
				requestBooks();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header and positions past mBooks.size() are footers, so only 1
				// to size open a book; position 3 opens mBooks.get(2).
				if (position>mBooks.size()||position<1) {
					return;
				}
				ModelBook book=mBooks.get(position-1);

				Intent intent=new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void initOver() {
		// The first-load footer starts in its spinner state while page 0 loads.
		listView.addFooterView(footerLoadingFirst);
		tvRefreshFirst.setVisibility(View.INVISIBLE);
		llLoadingFirst.setVisibility(View.VISIBLE);
		
		requestBooks();
	}
	
	/**
	 * Returns to the first-page state: no books, page 0, the first-load footer showing its spinner
	 * and no load-more footer. Callers set the new filter first and call requestBooks right after.
	 */
	private void reset() {
		mBooks.clear();
		pageIndex=0;
		// Removing before adding keeps the footer from being attached twice when it is still
		// present.
		listView.removeFooterView(footerLoadingFirst);
		listView.addFooterView(footerLoadingFirst);
		tvRefreshFirst.setVisibility(View.INVISIBLE);
		llLoadingFirst.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		listView.removeFooterLoadMore();
	}
	
	// 设置 左边栏排行榜的设置
	private void setLeftTextColor(TextView textView) {
		// A tap on the ranking already selected does nothing.
		if (rankingType.equals(textView.getTag())) {
			return;
		}
		rankingType=textView.getTag().toString();
		adapter.setRankingType(rankingType);
		for(TextView item:mLeftTextViews) {
			if (item==textView) {
				item.setSelected(true);
			}else {
				item.setSelected(false);
			}
		}
		// These three rankings offer two periods; the labels change but sort keeps its value, so
		// the selected period button stays in effect.
		if (rankingType.equals("rankingHot")||rankingType.equals("rankingFree")||rankingType.equals("rankingEnd")) {
			llSort.setVisibility(View.VISIBLE);
			tvSortTotal.setVisibility(View.VISIBLE);
			tvSortMonth.setText("月 榜");
			tvSortTotal.setText("总 榜");
		}else if (rankingType.equals("rankingSale")) {
			llSort.setVisibility(View.VISIBLE);
			tvSortTotal.setVisibility(View.VISIBLE);
			tvSortMonth.setText("周 榜");
			tvSortTotal.setText("月 榜");
		}else if (rankingType.equals("rankingReward")) {
			llSort.setVisibility(View.VISIBLE);
			tvSortTotal.setVisibility(View.GONE);
			tvSortMonth.setText("月 榜");
			tvSortMonth.setSelected(true);
			tvSortTotal.setSelected(false);
			sort="month";
		}else if (rankingType.equals("rankingRecommend")) {
			llSort.setVisibility(View.VISIBLE);
			tvSortTotal.setVisibility(View.GONE);
			tvSortMonth.setText("月 榜");
			tvSortMonth.setSelected(true);
			tvSortTotal.setSelected(false);
			sort="month";
		}else {
			llSort.setVisibility(View.GONE);
		}
		
		reset();
		requestBooks();
	}
	
	private void requestBooks() {
		// The tag captures every input of this request, for example "rankingSale_2_month_0" for
		// the first page of the default female sales list; any filter change or page advance
		// yields a new tag.
		requestTag=rankingType+"_"+type1+"_"+sort+"_"+pageIndex;
		String channelId="";
		//根据排行类型、频道和排序选出排行榜Id
		if (rankingType.equals("rankingHot")&&type1==1&&sort.equals("month")) {
			channelId="12";
		}else if (rankingType.equals("rankingHot")&&type1==1&&sort.equals("total")) {
			channelId="13";
		}else if (rankingType.equals("rankingHot")&&type1==2&&sort.equals("month")) {
			channelId="8";
		}else if (rankingType.equals("rankingHot")&&type1==2&&sort.equals("total")) {
			channelId="9";
		}else if (rankingType.equals("rankingHot")&&type1==3&&sort.equals("month")) {
			channelId="3008";
		}else if (rankingType.equals("rankingHot")&&type1==3&&sort.equals("total")) {
			channelId="3009";
		}else if (rankingType.equals("rankingReward")&&type1==1) {
			channelId="20";
		}else if (rankingType.equals("rankingReward")&&type1==2) {
			channelId="19";
		}else if (rankingType.equals("rankingReward")&&type1==3) {
			channelId="3019";
		}else if (rankingType.equals("rankingSale")&&type1==1&&sort.equals("month")) {
			channelId="1101";
		}else if (rankingType.equals("rankingSale")&&type1==2&&sort.equals("month")) {
			channelId="2101";
		}else if (rankingType.equals("rankingSale")&&type1==3&&sort.equals("month")) {
			channelId="3101";
		}else if (rankingType.equals("rankingSale")&&type1==1&&sort.equals("total")) {
			channelId="1102";
		}else if (rankingType.equals("rankingSale")&&type1==2&&sort.equals("total")) {
			channelId="2102";
		}else if (rankingType.equals("rankingSale")&&type1==3&&sort.equals("total")) {
			channelId="3102";
		}else if (rankingType.equals("rankingRecommend")&&type1==1) {
			channelId="18";
		}else if (rankingType.equals("rankingRecommend")&&type1==2) {
			channelId="17";
		}else if (rankingType.equals("rankingRecommend")&&type1==3) {
			channelId="3017";
		}else if (rankingType.equals("rankingContinue")&&type1==1) {
			channelId="14";
		}else if (rankingType.equals("rankingContinue")&&type1==2) {
			channelId="10";
		}else if (rankingType.equals("rankingContinue")&&type1==3) {
			channelId="3010";
		}else if (rankingType.equals("rankingUp")&&type1==1) {
			channelId="1108";
		}else if (rankingType.equals("rankingUp")&&type1==2) {
			channelId="2108";
		}else if (rankingType.equals("rankingUp")&&type1==3) {
			channelId="3108";
		}else if (rankingType.equals("rankingWord")&&type1==1) {
			channelId="15";
		}else if (rankingType.equals("rankingWord")&&type1==2) {
			channelId="11";
		}else if (rankingType.equals("rankingWord")&&type1==3) {
			channelId="3011";
		}else if (rankingType.equals("rankingFree")&&type1==1&&sort.equals("month")) {
			channelId="1103";
		}else if (rankingType.equals("rankingFree")&&type1==1&&sort.equals("total")) {
			channelId="1104";
		}else if (rankingType.equals("rankingFree")&&type1==2&&sort.equals("month")) {
			channelId="2103";
		}else if (rankingType.equals("rankingFree")&&type1==3&&sort.equals("month")) {
			channelId="3103";
		}else if (rankingType.equals("rankingFree")&&type1==2&&sort.equals("total")) {
			channelId="2104";
		}else if (rankingType.equals("rankingFree")&&type1==3&&sort.equals("total")) {
			channelId="3104";
		}else if (rankingType.equals("rankingSelfRecommend")&&type1==1) {
			channelId="7";
		}else if (rankingType.equals("rankingSelfRecommend")&&type1==2) {
			channelId="4";
		}else if (rankingType.equals("rankingSelfRecommend")&&type1==3) {
			channelId="3004";
		}else if (rankingType.equals("rankingEnd")&&type1==1&&sort.equals("month")) {
			channelId="1105";
		}else if (rankingType.equals("rankingEnd")&&type1==2&&sort.equals("month")) {
			channelId="2105";
		}else if (rankingType.equals("rankingEnd")&&type1==3&&sort.equals("month")) {
			channelId="3105";
		}else if (rankingType.equals("rankingEnd")&&type1==1&&sort.equals("total")) {
			channelId="1106";
		}else if (rankingType.equals("rankingEnd")&&type1==2&&sort.equals("total")) {
			channelId="2106";
		}else if (rankingType.equals("rankingEnd")&&type1==3&&sort.equals("total")) {
			channelId="3106";
		}else if (rankingType.equals("rankingGood")&&type1==1) {
			channelId="1107";
		}else if (rankingType.equals("rankingGood")&&type1==2) {
			channelId="2107";
		}else if (rankingType.equals("rankingGood")&&type1==3) {
			channelId="3107";
		}
		// Requests 20 books for pageIndex under requestTag; this page size must stay in step with
		// the >= 20 check in the success callback.
		HttpGetNovelListByChannelId.runTask(requestTag, "", pageIndex, 20, channelId, -1, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
					
			// This single-argument variant is empty; results are handled in the overload that also
			// receives the task, which carries the tag.
			@Override
			public void responseSuccess(List<ModelBook> resultList) {
			}
			
			@Override
			public void responseSuccess(List<ModelBook> resultList,HttpRequestBaseTask<List<ModelBook>> httpRequestBaseTask) {
				String reqTag=((HttpGetNovelListByChannelId)httpRequestBaseTask).getRequestTag();
				// A response for an older filter or page is dropped, so switching tabs quickly
				// cannot mix two lists.
				if (!requestTag.equals(reqTag)) {
					return;
				}
					mBooks.addAll(resultList);
					adapter.notifyDataSetChanged();
					// Advanced after every accepted response, including an empty one.
					pageIndex++;
					// An empty page turns the first-load footer into the no-results message; a
					// non-empty page removes that footer.
					if (resultList.size()==0) {
						tvRefreshFirst.setText("没有符合条件的小说");
						tvRefreshFirst.setVisibility(View.VISIBLE);
						llLoadingFirst.setVisibility(View.GONE);
					}else {
						listView.removeFooterView(footerLoadingFirst);
					}
					// A full page of 20 means more may exist, so the load-more footer is shown; a
					// shorter page ends paging. With 45 books the pages hold 20, 20 and 5, and the
					// footer goes away after the third.
					if (resultList.size()>=20) {
						listView.addFooterLoadMore();
					}else {
						listView.removeFooterLoadMore();
					}
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed,Object object) {
				String reqTag=((HttpGetNovelListByChannelId)object).getRequestTag();
				if (!requestTag.equals(reqTag)) {
					return;
				}
				// Only when nothing has loaded does the first-load footer switch to the
				// tap-to-retry text; after a first-page failure pageIndex is still 0, so the retry
				// listener accepts the tap.
				listView.showRefresh();
				if (mBooks.size()==0) {
					listView.removeFooterLoadMore();
					tvRefreshFirst.setText("加载失败,点击重试");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void responseException(Exception exception,Object object) {
				// Same handling as responseFailed, for requests that ended in an exception.
				String reqTag=((HttpGetNovelListByChannelId)object).getRequestTag();
				if (!requestTag.equals(reqTag)) {
					return;
				}
				listView.showRefresh();
				if (mBooks.size()==0) {
					listView.removeFooterLoadMore();
					tvRefreshFirst.setText("加载失败,点击重试");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				}				
			}
		});
	}

	
}
