/*
 * Shows a member center with three swipeable pages, one each for the 特权会员, 读书会员 and 听书会员
 * memberships, with a tab row and a sliding indicator above them. Price lists are filtered from
 * GlobalManager's cached VIP prices, and each page's header shows the matching expiry state, read
 * from AccountManager's user info. Pulling down on any page refreshes the user info over HTTP and
 * redraws all three headers. A coin-priced offer dialog and startBuyVipRequest handle buying;
 * responses from a dropped or replaced request are ignored. Each history button opens a history
 * screen tagged with its page's type constant.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBuyMembershipByCoin;
import com.lannezo.ytaonovel.adapter.AdapterBuyMembershipByMoney;
import com.lannezo.ytaonovel.asynctask.HttpBuyVip;
import com.lannezo.ytaonovel.asynctask.HttpGetCoinInfo;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.model.ModelVipPrice;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * vip中心
 */
public class ActivityMyVipCenter extends ActivityFrame {

	/*
	 * 跳转的类型
	 */
	public static final int GOTO_VIP_TYPE_P = 1;

	public static final int GOTO_VIP_TYPE_Y = 2;

	public static final int GOTO_VIP_TYPE_T = 3;

	/*
	 * 跳转的类型
	 */
	public static final String GOTO_VIP_TYPE = "gotoVipType";

	/**
	 * One list per page; each gets a header view added before its money-price adapter is attached.
	 */
	private LoadMoreListView mListViewP;

	private LoadMoreListView mListViewY;

	private LoadMoreListView mListViewT;

	private TextView tvPromptP;

	private TextView tvPromptT;

	private Button btnBuyHistoryP;

	private Button btnReceiveHistoryP;

	private Button btnSendHistoryP;

	private Button btnViewRight;

	private TextView tvBuyUseCoin;

	private TextView tvVipBooks;

	private AdapterBuyMembershipByMoney mAdapterP;

	private AdapterBuyMembershipByMoney mAdapterT;

	private List<ModelVipPrice> mItemsP;

	private List<ModelVipPrice> mItemsT;

	private TextView tvPVip;

	private TextView tvTVip;

	private ViewPager vpPager;

	/**
	 * The three inflated pages, in tab order; its size sets the indicator width and scroll offset,
	 * so a page added here changes both.
	 */
	private List<View> views;

	private ViewPagerUtil viewPagerUtil;

	private ImageView ivIndicator;

	/**
	 * Index of the selected page, set in onPageSelected and read by setTextColor; it stays 0 until
	 * a page change is reported.
	 */
	private int curPage;

	private TextView tvYVip;

	private Button btnBuyHistoryY;

	private Button btnReceiveHistoryY;

	private Button btnSendHistoryY;

	private Button btnBuyHistoryT;

	private Button btnReceiveHistoryT;

	private Button btnSendHistoryT;

	private TextView tvPromptY;

	private AdapterBuyMembershipByMoney mAdapterY;

	private List<ModelVipPrice> mItemsY;

	private PullToRefreshView mPullToRefreshViewP;

	private PullToRefreshView mPullToRefreshViewY;

	private PullToRefreshView mPullToRefreshViewT;

	/**
	 * The buy request currently awaited; callbacks from any other task are dropped, and it is
	 * cleared when the progress dialog is cancelled.
	 */
	private HttpBuyVip mHttpBuyVip;

	/*
	 * 去看的是什么种类的Vip
	 */
	private int gotoVipType;

	private Button btnVipFree;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_my_vip_center);
	}

	@Override
	protected void initValues() {
		// With no extra the first page is used, and initOver only moves the pager for the Y and T
		// values.
		gotoVipType = getIntent().getIntExtra(GOTO_VIP_TYPE, GOTO_VIP_TYPE_P);
		// Created here because initViews adds the pages to it, so this method must run before
		// initViews.
		views = new ArrayList<View>();
		
		mItemsP = new ArrayList<ModelVipPrice>();
		// Only prices with a coin cost of 0 and type "vip" go into this list; prices that do cost
		// coins are offered separately in showBuyVipUseCoinDialog.
		for(ModelVipPrice p: GlobalManager.getInstance().getVipPrices()) {
			if(p.getCoin() == 0 && p.getType().equals("vip")) {
				mItemsP.add(p);
			}
		}
		
		mAdapterP = new AdapterBuyMembershipByMoney(mItemsP, 
				ActivityMyVipCenter.this);
		// The type constant and name given to each adapter match the page it will be shown on, P
		// first, then Y, then T.
		mAdapterP.setType(GOTO_VIP_TYPE_P);
		mAdapterP.setTypeName("特权会员");
		mItemsY = new ArrayList<ModelVipPrice>();
		for(ModelVipPrice p: GlobalManager.getInstance().getVipPrices()) {
			if(p.getCoin() == 0 && p.getType().equals("yvip")) {
				mItemsY.add(p);
			}
		}
		mAdapterY = new AdapterBuyMembershipByMoney(mItemsY,
				ActivityMyVipCenter.this);
		mAdapterY.setType(GOTO_VIP_TYPE_Y);
		mAdapterY.setTypeName("读书会员");
		mItemsT = new ArrayList<ModelVipPrice>();
		for(ModelVipPrice p: GlobalManager.getInstance().getVipPrices()) {
			if(p.getCoin() == 0 && p.getType().equals("tvip")) {
				mItemsT.add(p);
			}
		}
		mAdapterT = new AdapterBuyMembershipByMoney(mItemsT, 
				ActivityMyVipCenter.this);
		mAdapterT.setType(GOTO_VIP_TYPE_T);
		mAdapterT.setTypeName("听书会员");
	}

	@Override
	protected void initViews() {
		tvPVip = (TextView) findViewById(R.id.tvPVip);
		tvYVip = (TextView) findViewById(R.id.tvYVip);
		tvTVip = (TextView) findViewById(R.id.tvTVip);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
		// Inflated without a parent because the ViewPager, not this layout, will host the page.
		View v1 = LayoutInflater.from(this).
				inflate(R.layout.vip_center_page_pvip, null);
		views.add(v1);
		
		btnViewRight = (Button) v1.findViewById(R.id.btnViewRight);
		btnBuyHistoryP = (Button) v1.findViewById(R.id.btnBuyHistory);
		btnSendHistoryP = (Button) v1.findViewById(R.id.btnSendHistory);
		btnReceiveHistoryP = (Button) v1.findViewById(R.id.btnReceiveHistory);
		tvBuyUseCoin = (TextView) v1.findViewById(R.id.tvBuyUseCoin);
		tvVipBooks = (TextView) v1.findViewById(R.id.tvVipBooks);
		mPullToRefreshViewP = (PullToRefreshView) 
				v1.findViewById(R.id.pullRefreshView);
		// Every page allows pull-down refresh but not load-more, since each price list comes from
		// the cached prices and has no further pages.
		mPullToRefreshViewP.setNeedPullDownUpdate(true);
		mPullToRefreshViewP.setNeedPullHighLoadMore(false);
		mListViewP = 
				(LoadMoreListView) v1.findViewById(R.id.listView);
		// The expiry prompt is in a list header, so it scrolls with the prices and is filled in
		// later by setValuesForViews.
		View header = LayoutInflater.from(this).
				inflate(R.layout.vip_center_pvip_header, null);
		tvPromptP = (TextView) header.findViewById(R.id.tvPrompt);
		// The header is added here, before setAdapters attaches the adapter.
		mListViewP.addHeaderView(header);
		
		View v2 = LayoutInflater.from(this).
				inflate(R.layout.vip_center_page_yvip, null);
		views.add(v2);
		
		btnBuyHistoryY = (Button) v2.findViewById(R.id.btnBuyHistory);
		btnSendHistoryY = (Button) v2.findViewById(R.id.btnSendHistory);
		btnReceiveHistoryY = (Button) v2.findViewById(R.id.btnReceiveHistory);
		mPullToRefreshViewY = (PullToRefreshView) 
				v2.findViewById(R.id.pullRefreshView);
		mPullToRefreshViewY.setNeedPullDownUpdate(true);
		mPullToRefreshViewY.setNeedPullHighLoadMore(false);
		mListViewY = 
				(LoadMoreListView) v2.findViewById(R.id.listView);
		// Only the Y page has this button; its handler in setListeners opens a novel list chosen
		// by likeFemale.
		btnVipFree = (Button) v2.findViewById(R.id.btnVipFree);
		View yHeader = LayoutInflater.from(this).
				inflate(R.layout.vip_center_yvip_header, null);
		tvPromptY = (TextView) yHeader.findViewById(R.id.tvPrompt);
		mListViewY.addHeaderView(yHeader);
		
		View v3 = LayoutInflater.from(this).
				inflate(R.layout.vip_center_page_tvip, null);
		views.add(v3);
		
		btnBuyHistoryT = (Button) v3.findViewById(R.id.btnBuyHistory);
		btnSendHistoryT = (Button) v3.findViewById(R.id.btnSendHistory);
		btnReceiveHistoryT = (Button) v3.findViewById(R.id.btnReceiveHistory);
		mPullToRefreshViewT = (PullToRefreshView) 
				v3.findViewById(R.id.pullRefreshView);
		mPullToRefreshViewT.setNeedPullDownUpdate(true);
		mPullToRefreshViewT.setNeedPullHighLoadMore(false);
		mListViewT = 
				(LoadMoreListView) v3.findViewById(R.id.listView);
		View tHeader = LayoutInflater.from(this).
				inflate(R.layout.vip_center_tvip_header, null);
		tvPromptT = (TextView) tHeader.findViewById(R.id.tvPrompt);
		mListViewT.addHeaderView(tHeader);
	}

	@Override
	protected void setValuesForViews() {
		// This method runs again from onResume, refresh and buy callbacks, so every step here must
		// be safe to repeat.
		tvTitle.setText("VIP会员中心");
		setTextColor();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator is one page wide: with a 1080-pixel screen and three pages it becomes 360
        // pixels.
        lp.width = MethodsUtil.getScreenWidth() / views.size();
        ivIndicator.setLayoutParams(lp);
        
        ModelUserInfo userInfo = 
        		AccountManager.getInstance().getUserInfo();
        // For each membership, a missing or empty expiry date means never opened, a date with
        // isVip true shows the expiry date, and any other date is shown as expired on that date;
        // no user info counts as never opened.
        if(userInfo != null) {
        	if(userInfo.getVipExpireDate() == null || 
        			userInfo.getVipExpireDate().length() == 0) {
        		tvPromptP.setText("你还没开通特权会员");
        	} else if(userInfo.isVip()) {
            	tvPromptP.setText("到期日期:" 
                		+ userInfo.getVipExpireDate());
            } else {
            	tvPromptP.setText("已于" 
                    	+ userInfo.getVipExpireDate() + "过期");
            }
        } else {
        	tvPromptP.setText("你还没开通特权会员");
        }
        
        if(userInfo != null) {
        	if(userInfo.getyVipExpireDate() == null || 
        			userInfo.getyVipExpireDate().length() == 0) {
        		tvPromptY.setText("你还没开通读书会员");
        	} else if(userInfo.isYVip()) {
            	tvPromptY.setText("到期日期:" 
                		+ userInfo.getyVipExpireDate());
            } else {
            	tvPromptY.setText("已于" 
                   	+ userInfo.getyVipExpireDate() + "过期");
            }
        } else {
        	tvPromptY.setText("你还没开通读书会员");
        }
        
        if(userInfo != null) {
        	if(userInfo.gettVipExpireDate() == null || 
        			userInfo.gettVipExpireDate().length() == 0) {
        		tvPromptT.setText("你还没开通听书会员");
        	} else if(userInfo.isTVip()) {
            	tvPromptT.setText("到期日期:" 
                		+ userInfo.gettVipExpireDate());
            } else {
            	tvPromptT.setText("已于" 
                   	+ userInfo.gettVipExpireDate() + "过期");
            }
        } else {
        	tvPromptT.setText("你还没开通听书会员");
        }
        
        // The coin-purchase link and the member book link get an underline so they read as links.
        tvBuyUseCoin.setVisibility(View.VISIBLE);
        tvBuyUseCoin.getPaint().setUnderlineText(true);
        tvVipBooks.getPaint().setUnderlineText(true);
	}

	@Override
	protected void setListeners() {
		// The listener keeps the tab colours and the indicator in step with the pager;
		// onPageSelected updates curPage before recolouring.
		viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				curPage = position;
				setTextColor();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator moves a third as far as the page: for position 1 scrolled 540
				// pixels on a 1080-pixel screen, x = 540 / 3 + 1080 * 1 / 3 = 180 + 360 = 540;
				// multiplying before dividing keeps the page start exact under integer division.
				int x = positionOffsetPixels / views.size() + 
						MethodsUtil.getScreenWidth(mActivityFrame) * position 
						/ views.size();
				ivIndicator.setX(x);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// All three pages run the same refresh, which redraws every header and ends the refresh on
		// all three views.
		mPullToRefreshViewP.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				startUpdateRequest();
			}
		});
		mPullToRefreshViewY.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				startUpdateRequest();
			}
		});
		mPullToRefreshViewT.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				startUpdateRequest();
			}
		});
		btnViewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivityVipRights.class);
				startActivity(i);
			}
		});
		btnBuyHistoryP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivityBuyVipHistory.class);
				// The history screens are told which membership to list through the "type" extra,
				// using the same constants as the pages.
				i.putExtra("type", ActivityMyVipCenter.GOTO_VIP_TYPE_P);
				startActivity(i);
			}
		});
		
		btnReceiveHistoryP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivityReceiveVipHistory.class);
				i.putExtra("type", ActivityMyVipCenter.GOTO_VIP_TYPE_P);
				startActivity(i);
			}
		});
		
		btnSendHistoryP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivitySendVipHistory.class);
				i.putExtra("type", ActivityMyVipCenter.GOTO_VIP_TYPE_P);
				startActivity(i);
			}
		});
		
		tvBuyUseCoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuyVipUseCoinDialog();
			}
		});
		
		tvVipBooks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivityRecommendNovelList.class);
				// The list screen receives a fixed channel id and a title.
				i.putExtra("channelId", "67");
				i.putExtra("channelName", "会员折扣专区");
				startActivity(i);
			}
		});
		
		btnBuyHistoryY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivityBuyVipHistory.class);
				i.putExtra("type", ActivityMyVipCenter.GOTO_VIP_TYPE_Y);
				startActivity(i);
			}
		});
		
		btnReceiveHistoryY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivityReceiveVipHistory.class);
				i.putExtra("type", ActivityMyVipCenter.GOTO_VIP_TYPE_Y);
				startActivity(i);
			}
		});
		
		btnSendHistoryY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivitySendVipHistory.class);
				i.putExtra("type", ActivityMyVipCenter.GOTO_VIP_TYPE_Y);
				startActivity(i);
			}
		});

		btnBuyHistoryT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivityBuyVipHistory.class);
				i.putExtra("type", ActivityMyVipCenter.GOTO_VIP_TYPE_T);
				startActivity(i);
			}
		});
		
		btnReceiveHistoryT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivityReceiveVipHistory.class);
				i.putExtra("type", ActivityMyVipCenter.GOTO_VIP_TYPE_T);
				startActivity(i);
			}
		});
		
		btnSendHistoryT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivityFrame, ActivitySendVipHistory.class);
				i.putExtra("type", ActivityMyVipCenter.GOTO_VIP_TYPE_T);
				startActivity(i);
			}
		});
		
		// Tapping a tab only moves the pager; the colour and indicator change through the page
		// listener.
		tvPVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(0);
			}
		});
		
		tvYVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(1);
			}
		});
		
		tvTVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(2);
			}
		});
		
		btnVipFree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The channel id depends on BusinessUtil.likeFemale, with a fixed title either
				// way.
				String id = "31008";
				if(BusinessUtil.likeFemale()) {
					id = "32008";
				}
				Intent i = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
				i.putExtra("channelId", id);
				i.putExtra("channelName", "读书会员免费专区");
				startActivity(i);
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListViewP.setAdapter(mAdapterP);
		mListViewY.setAdapter(mAdapterY);
		mListViewT.setAdapter(mAdapterT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 可能需要刷新VIP会员的信息
		//第一次刷新
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinishing()) {
					return;
				}
				setValuesForViews();
			}
		}, 2500);
		//第二次刷新
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinishing()) {
					return;
				}
				setValuesForViews();
			}
		}, 4000);
	}
	
	@Override
	protected void initOver() {
		// Page 0 is already current, so only the other two types need a move; any unknown value
		// stays on page 0.
		if(gotoVipType == GOTO_VIP_TYPE_T) {
			vpPager.setCurrentItem(2);
		} else if(gotoVipType == GOTO_VIP_TYPE_Y) {
			vpPager.setCurrentItem(1);
		}
	}

	private void startUpdateRequest() {
		// The returned user info is not read here; setValuesForViews reads it again from
		// AccountManager.
		HttpGetCoinInfo.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
			@Override
			public void responseSuccess(ModelUserInfo result,
					HttpRequestBaseTask<ModelUserInfo> task) {
				if(isFinishing()) {
					return;
				}
				setValuesForViews();
				MethodsUtil.showToast("刷新成功");
				// Whichever page started the refresh, all three pull views are completed, so none
				// is left spinning.
				mPullToRefreshViewP.onHeaderRefreshComplete();
				mPullToRefreshViewY.onHeaderRefreshComplete();
				mPullToRefreshViewT.onHeaderRefreshComplete();
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failedModel,
					Object requestTag) {
				if(isFinishing()) {
					return;
				}
				// Failure and exception only end the refresh animations and leave the headers as
				// they were.
				mPullToRefreshViewP.onHeaderRefreshComplete();
				mPullToRefreshViewY.onHeaderRefreshComplete();
				mPullToRefreshViewT.onHeaderRefreshComplete();
			}
			
			@Override
			public void responseException(Exception e, Object requestTag) {
				if(isFinishing()) {
					return;
				}
				mPullToRefreshViewP.onHeaderRefreshComplete();
				mPullToRefreshViewY.onHeaderRefreshComplete();
				mPullToRefreshViewT.onHeaderRefreshComplete();
			}

			// This one-argument callback is left empty; this screen uses the variant that receives
			// the task.
			@Override
			public void responseSuccess(ModelUserInfo result) {
				
			}
		});
	}
	
	private void showBuyVipUseCoinDialog() {
		final Dialog d = new Dialog(mActivityFrame, R.style.dialog_1);
        LayoutInflater inflaterDl = LayoutInflater.from(mActivityFrame);
        View dialogView = inflaterDl.inflate(R.layout.view_dialog_buy_vip_use_coin, null);
		// The dialog is 40 dp narrower than the screen: at density 3 on a 1080-pixel screen that
		// is 1080 - 120 = 960 pixels.
		int width = MethodsUtil.getScreenWidth() - 
				(int)(40 * MethodsUtil.getScreenDensity());
		d.addContentView(dialogView, new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView lv = (ListView) dialogView.findViewById(R.id.listView);
		List<ModelVipPrice> list = new ArrayList<ModelVipPrice>(); 
		for(ModelVipPrice p: GlobalManager.getInstance().getVipPrices()) {
			// The reverse filter of initValues: only "vip" prices with a positive coin cost are
			// offered here.
			if(p.getCoin() > 0 && p.getType().equals("vip")) {
				list.add(p);
			}
		}
		AdapterBuyMembershipByCoin mAdapter = 
				new AdapterBuyMembershipByCoin(list, mActivityFrame);
		// The adapter gets the dialog so it can use it when a price is chosen.
		mAdapter.setDialog(d);
		lv.setAdapter(mAdapter);
		d.show();
	}
	
	public void startBuyVipRequest(ModelVipPrice p) {
		// Cancelling the progress dialog clears mHttpBuyVip, so a response that arrives later
		// fails the task check below and is ignored.
		this.showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpBuyVip = null;
			}
		});
		// Only the month and day of the chosen price are sent; assigning the task here lets
		// callbacks tell a current request from a replaced or cancelled one.
		mHttpBuyVip = HttpBuyVip.runTask(p.getMonth(), p.getDay(), 
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			
			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				// The success path compares the task itself, while the failure paths compare the
				// request tag with the stored task.
				if(isFinishing() || task != mHttpBuyVip) {
					return;
				}
				dismissProgressDialog();
				// The headers are redrawn from AccountManager after a successful buy, before the
				// confirmation dialog is shown.
				setValuesForViews();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
						"\n购买会员成功\n", "知道了", null, 
						true);
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failedModel, Object requestTag) {
				if(isFinishing() || requestTag != mHttpBuyVip) {
					return;
				}
				dismissProgressDialog();
				// A null failure model or exception only closes the progress dialog, with no
				// message shown.
				if(failedModel != null) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"" + failedModel.getValue(), "知道了", null, 
							false);
				}
			}
			
			@Override
			public void responseException(Exception e, Object requestTag) {
				if(isFinishing() || requestTag != mHttpBuyVip) {
					return;
				}
				dismissProgressDialog();
				if(e != null) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"" + e.getMessage(), "知道了", null, 
							false);
				}
			}

			@Override
			public void responseSuccess(String result) {
				
			}
		});
	}
	
	private void setTextColor() {
		// Exactly one tab is highlighted; any curPage other than 0 or 1 highlights the third tab.
		if(curPage == 0) {
			tvPVip.setTextColor(getResources().getColor(R.color.selected_color));
			tvYVip.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvTVip.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if(curPage == 1) {
			tvYVip.setTextColor(getResources().getColor(R.color.selected_color));
			tvPVip.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvTVip.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else {
			tvTVip.setTextColor(getResources().getColor(R.color.selected_color));
			tvPVip.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvYVip.setTextColor(getResources().getColor(R.color.un_selected_color));
		}
	}
}
