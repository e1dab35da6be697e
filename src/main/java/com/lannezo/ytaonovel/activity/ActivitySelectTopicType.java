/*
 * Lists topic types for the user to pick one and returns the choice to the calling screen. The
 * list holds the types from GlobalManager plus one extra entry built locally. Tapping a row puts
 * that entry in the result intent under TYPE with RESULT_OK and closes the activity.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSelectTopicType;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelTopicType;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectTopicType extends ActivityFrame {
	
	private LoadMoreListView listViewCate;
	private List<ModelTopicType> mCates;
	
	private AdapterSelectTopicType bookCateListAdapter;
	public static final String TYPE = "type";

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_select_novel_type);
	}

	@Override
	protected void initValues() {
		mCates = new ArrayList<ModelTopicType>();
		mCates.addAll(GlobalManager.getInstance().getTopicTypes());
		// The extra entry is appended after the shared types and goes only into this local list,
		// not into GlobalManager.
		ModelTopicType type = new ModelTopicType();
		type.setId(9);
		type.setName("投票");
		type.setWordCount(200);
		type.setWriteDes("投票的简单介绍");
		mCates.add(type);
		bookCateListAdapter = new AdapterSelectTopicType(mCates, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listViewCate = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("选择动态分类");
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.GONE);
	}

	@Override
	protected void initOver() {
		
	}

	@Override
	protected void setListeners() {
		listViewCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size are ignored instead of indexing out of range.
				if (position >= mCates.size()) {
					return;
				}
				ModelTopicType type = mCates.get(position);
				Intent data = new Intent();
				// Callers read the chosen ModelTopicType back from the result intent under the
				// TYPE key.
				data.putExtra(TYPE, type);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listViewCate.setAdapter(bookCateListAdapter);	
	}
	
}
