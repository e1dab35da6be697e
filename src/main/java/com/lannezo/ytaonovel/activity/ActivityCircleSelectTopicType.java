/*
 * Shows a fixed list of two topic types, id 1 ("其它", 2500 characters) and id 9 ("投票", 200
 * characters). The tapped type is returned as a Serializable extra under TYPE with RESULT_OK, and
 * the screen then closes. The publishing screen compares the returned id with its current type
 * and, for id 9, shows the vote rows.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSelectTopicType;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.model.ModelTopicType;

import java.util.ArrayList;
import java.util.List;

public class ActivityCircleSelectTopicType extends ActivityFrame {
    /**
     * Extra key for the chosen ModelTopicType; the caller reads it back as "type".
     */
    public final static String TYPE = "type";

    private LoadMoreListView listViewCate;

    private List<ModelTopicType> mCates;

    private AdapterSelectTopicType bookCateListAdapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_select_novel_type);
    }

    @Override
    protected void initValues() {
        mCates = new ArrayList<>();
        // These values must match the default type built by the publishing screen, which skips a
        // selection whose id equals its current one.
        ModelTopicType t1 = new ModelTopicType();
        t1.setId(1);
        t1.setName("其它");
        t1.setReadDes("");
        t1.setWriteDes("禁止发布涉黄、骂人、撕逼、反动等违规内容");
        t1.setWordCount(2500);
        mCates.add(t1);
        // Id 9 is the value the publishing screen checks for to show vote items.
        ModelTopicType t2 = new ModelTopicType();
        t2.setId(9);
        t2.setName("投票");
        t2.setWordCount(200);
        t2.setWriteDes("投票的简单介绍");
        mCates.add(t2);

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
    protected void setListeners() {
        listViewCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the end of mCates, so taps on any extra rows the list
                // view shows return nothing.
                if (position >= mCates.size()) {
                    return;
                }
                ModelTopicType t = mCates.get(position);
                Intent intent = new Intent();
                intent.putExtra(TYPE, t);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewCate.setAdapter(bookCateListAdapter);
    }

    @Override
    protected void initOver() {

    }
}
