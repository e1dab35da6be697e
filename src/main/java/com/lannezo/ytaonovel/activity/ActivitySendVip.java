/*
 * Lets the user gift one of three membership kinds to another player, who is passed in through the
 * PLAYER extra. initValues splits the global price list into three lists and gives each list its
 * own adapter, tagged with a type code 1, 2 or 3 and the recipient's id. initViews inflates one
 * identical page per kind into views, and setAdapters binds each adapter to the list view on its
 * page. A ViewPager set up through ViewPagerUtil moves between the pages, and curPage, the tab
 * label colours and a sliding indicator follow the selected page. Each page also links to buy,
 * send and receive history screens for its own type code.
 */
package com.lannezo.ytaonovel.activity;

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
import com.lannezo.ytaonovel.adapter.AdapterBuyMembershipByMoney;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelVipPrice;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *	赠送会员页面
 */
public class ActivitySendVip extends ActivityFrame {

	/**
	 * Intent extra key for the ModelPlayer recipient; initValues dereferences the player at once,
	 * so the extra must be present.
	 */
	public static final String PLAYER = "player";
	
	// 赠送会员的对象
	private ModelPlayer mPlayer;
	
	/**
	 * Each of the P, Y and T groups below belongs to one membership kind: its price list, its
	 * adapter, its page list view and its three history buttons. Code 1 is always P, 2 is Y and 3
	 * is T.
	 */
	private List<ModelVipPrice> mItemsP;
	private AdapterBuyMembershipByMoney mAdapterP;

	private List<ModelVipPrice> mItemsY;
	private AdapterBuyMembershipByMoney mAdapterY;
	
	private List<ModelVipPrice> mItemsT;
	private AdapterBuyMembershipByMoney mAdapterT;
	
	private TextView tvPVip, tvYVip, tvTVip;
	private ViewPager vpPager;
	private ImageView ivIndicator;
	private ViewPagerUtil viewPagerUtil;
	/**
	 * Pages in tab order P, Y, T. The indicator width is the screen width divided by this list's
	 * size, so initViews must fill it before setValuesForViews runs.
	 */
	private List<View> views;
	
	/**
	 * Index of the selected page. It starts at 0, so the first tab begins highlighted, and
	 * setTextColor colours the third tab for any value other than 0 or 1.
	 */
	private int curPage;

	private ListView mListViewP;
	private Button btnBuyHistoryP, btnSendHistoryP, btnReceiveHistoryP;
	
	private ListView mListViewY;
	private Button btnBuyHistoryY, btnSendHistoryY, btnReceiveHistoryY;
	
	private ListView mListViewT;
	private Button btnBuyHistoryT, btnSendHistoryT, btnReceiveHistoryT;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_send_vip);
	}
	
	@Override
	protected void initValues() {
		views = new ArrayList<View>();
		
		mPlayer = (ModelPlayer) getIntent().getSerializableExtra(PLAYER);
		
		// Only entries whose coin value is 0 and whose type is exactly "vip" go into this list. If
		// none match, the page stays blank. The same filter repeats below for "yvip" and "tvip".
		mItemsP = new ArrayList<ModelVipPrice>();
		for (ModelVipPrice itemVipPrice : GlobalManager.getInstance().getVipPrices()) {
			if (itemVipPrice.getCoin() == 0 && itemVipPrice.getType().equals("vip")) {
				mItemsP.add(itemVipPrice);
			}
		}
		mAdapterP = new AdapterBuyMembershipByMoney(mItemsP, this);
		// Type code 1 is the same code that the P page's history buttons send.
		mAdapterP.setType(1);
		mAdapterP.setTypeName("特权会员");
		//设置赠送会员的对象id
		mAdapterP.setOtherUserId(mPlayer.getId());
		
		mItemsY = new ArrayList<ModelVipPrice>();
		for(ModelVipPrice itemVipPrice : GlobalManager.getInstance().getVipPrices()) {
			if(itemVipPrice.getCoin() == 0 && itemVipPrice.getType().equals("yvip")) {
				mItemsY.add(itemVipPrice);
			}
		}
		mAdapterY = new AdapterBuyMembershipByMoney(mItemsY, this);
		mAdapterY.setType(2);
		mAdapterY.setTypeName("读书会员");
		mAdapterY.setOtherUserId(mPlayer.getId());
		
		mItemsT = new ArrayList<ModelVipPrice>();
		for(ModelVipPrice itemVipPrice : GlobalManager.getInstance().getVipPrices()) {
			if(itemVipPrice.getCoin() == 0 && itemVipPrice.getType().equals("tvip")) {
				mItemsT.add(itemVipPrice);
			}
		}
		mAdapterT = new AdapterBuyMembershipByMoney(mItemsT, this);
		mAdapterT.setType(3);
		mAdapterT.setTypeName("听书会员");
		mAdapterT.setOtherUserId(mPlayer.getId());
	}

	@Override
	protected void initViews() {
		tvPVip = (TextView) findViewById(R.id.tvPVip);
		tvYVip = (TextView) findViewById(R.id.tvYVip);
		tvTVip = (TextView) findViewById(R.id.tvTVip);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
				
		// The same layout is inflated three times, so ids such as btnBuyHistory repeat. Each one
		// must be looked up on its own page view rather than through the activity.
		View vPage1 = LayoutInflater.from(this).inflate(R.layout.vip_center_page_send_vip, null);
		views.add(vPage1);
		btnBuyHistoryP = (Button) vPage1.findViewById(R.id.btnBuyHistory);
		btnSendHistoryP = (Button) vPage1.findViewById(R.id.btnSendHistory);
		btnReceiveHistoryP = (Button) vPage1.findViewById(R.id.btnReceiveHistory);
		mListViewP = (ListView) vPage1.findViewById(R.id.listView);
		
		View vPage2 = LayoutInflater.from(this).inflate(R.layout.vip_center_page_send_vip, null);
		views.add(vPage2);
		btnBuyHistoryY = (Button) vPage2.findViewById(R.id.btnBuyHistory);
		btnSendHistoryY = (Button) vPage2.findViewById(R.id.btnSendHistory);
		btnReceiveHistoryY = (Button) vPage2.findViewById(R.id.btnReceiveHistory);
		mListViewY = (ListView) vPage2.findViewById(R.id.listView);
		
		View vPage3 = LayoutInflater.from(this).inflate(R.layout.vip_center_page_send_vip, null);
		views.add(vPage3);
		btnBuyHistoryT = (Button) vPage3.findViewById(R.id.btnBuyHistory);
		btnSendHistoryT = (Button) vPage3.findViewById(R.id.btnSendHistory);
		btnReceiveHistoryT = (Button) vPage3.findViewById(R.id.btnReceiveHistory);
		mListViewT = (ListView) vPage3.findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("送会员给 " + mPlayer.getNickName());
		btnRight.setVisibility(View.GONE);
		setTextColor();
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
		// Each page gets one slot: on a 1080 px screen with three pages, the indicator is 360 px
		// wide.
		lp.width = MethodsUtil.getScreenWidth() / views.size();
		ivIndicator.setLayoutParams(lp);
	}

	@Override
	protected void setListeners() {
		// curPage and the tab colours change only in onPageSelected; the tab label clicks below
		// just call setCurrentItem.
		viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				curPage = position;
				setTextColor();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator moves by a third of the swipe distance. For page 1 with 540 px of
				// drag on a 1080 px screen, x = 1080*1/3 + 540/3 = 360 + 180 = 540. The offset
				// term uses integer division.
				float tagetX = MethodsUtil.getScreenWidth(mActivityFrame) * position / views.size() + positionOffsetPixels / views.size();
				ivIndicator.setX(tagetX);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		btnBuyHistoryP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The buy and receive history screens get the literal key "type", which equals
				// ActivitySendVipHistory.VIP_TYPE used by the send buttons, so all three screens
				// read the code under one key.
				Intent itBuyVipHistory = new Intent(mActivityFrame, ActivityBuyVipHistory.class);
				itBuyVipHistory.putExtra("type", 1);
				startActivity(itBuyVipHistory);
			}
		});
		
		btnReceiveHistoryP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itReceiveVipHistory = new Intent(mActivityFrame, ActivityReceiveVipHistory.class);
				itReceiveVipHistory.putExtra("type", 1);
				startActivity(itReceiveVipHistory);
			}
		});
		
		btnSendHistoryP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itSendVipHistory = new Intent(mActivityFrame, ActivitySendVipHistory.class);
				itSendVipHistory.putExtra(ActivitySendVipHistory.VIP_TYPE, 1);
				startActivity(itSendVipHistory);
			}
		});
		
		btnBuyHistoryY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itBuyVipHistory = new Intent(mActivityFrame, ActivityBuyVipHistory.class);
				itBuyVipHistory.putExtra("type", 2);
				startActivity(itBuyVipHistory);
			}
		});
		
		btnReceiveHistoryY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itReceiveVipHistory = new Intent(mActivityFrame, ActivityReceiveVipHistory.class);
				itReceiveVipHistory.putExtra("type", 2);
				startActivity(itReceiveVipHistory);
			}
		});
		
		btnSendHistoryY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itSendVipHistory = new Intent(mActivityFrame, ActivitySendVipHistory.class);
				itSendVipHistory.putExtra(ActivitySendVipHistory.VIP_TYPE, 2);
				startActivity(itSendVipHistory);
			}
		});
		
		btnBuyHistoryT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itBuyVipHistory = new Intent(mActivityFrame, ActivityBuyVipHistory.class);
				itBuyVipHistory.putExtra("type", 3);
				startActivity(itBuyVipHistory);
			}
		});
		
		btnReceiveHistoryT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itReceiveVipHistory = new Intent(mActivityFrame, ActivityReceiveVipHistory.class);
				itReceiveVipHistory.putExtra("type", 3);
				startActivity(itReceiveVipHistory);
			}
		});
		
		btnSendHistoryT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itSendVipHistory = new Intent(mActivityFrame, ActivitySendVipHistory.class);
				itSendVipHistory.putExtra(ActivitySendVipHistory.VIP_TYPE, 3);
				startActivity(itSendVipHistory);
			}
		});
		
		tvPVip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tab indexes 0, 1 and 2 follow the order in which the pages were added to views.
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
	}

	@Override
	protected void setAdapters() {
		mListViewP.setAdapter(mAdapterP);
		mListViewY.setAdapter(mAdapterY);
		mListViewT.setAdapter(mAdapterT);
	}
	
	@Override
	protected void initOver() {
	}
	
	/**
	 * Highlights the label for curPage and greys the other two. It runs once on setup and again on
	 * each page selection.
	 */
	private void setTextColor() {
		if (curPage == 0) {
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
