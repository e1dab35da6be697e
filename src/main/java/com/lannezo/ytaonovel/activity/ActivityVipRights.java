/*
 * Lists the VIP member rights held by the global manager. When GdtUtil.isPardon() returns true,
 * any right whose text mentions advertising is left out. Tapping the members' discount zone entry
 * opens the recommended novel list for channel "67".
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterVipRights;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.util.GdtUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityVipRights extends ActivityFrame {

	private AdapterVipRights mAdapter;
	private ListView mListView;
	
	private List<String> mRights;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_vip_rights);
	}

	@Override
	protected void initValues() {
		
		mRights = new ArrayList<String>();
		
		// Filters while copying, so the adapter only ever sees the kept entries.
		if(GdtUtil.isPardon()){
			for(String right : GlobalManager.getInstance().getVipRights()){
				if(right.contains("广告")){
					continue;
				}
				
				mRights.add(right);
			}
		}
		else{
			mRights.addAll(GlobalManager.getInstance().getVipRights());
		}
		
		mAdapter = new AdapterVipRights(mRights, this);
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("VIP会员特权");
	}

	@Override
	protected void setListeners() {
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Matches on the row's text rather than its index, so the check still works after
				// filtering; position indexes mRights, the same list the adapter shows.
				if(mRights.get(position).contains("会员折扣专区")){
					Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelList.class);
					intent.putExtra("channelId", "67");
					intent.putExtra("channelName", "会员折扣专区");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		
	}
}
