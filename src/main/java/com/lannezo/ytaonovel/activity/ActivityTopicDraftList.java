/*
 * Lists locally stored topic drafts, read once from TopicDraftDao when the screen starts into a
 * list shared with the adapter. A tap opens ActivityTopicDraftDetail with that draft, a confirmed
 * long-press deletes one draft, and the right button clears all drafts after confirmation. Each
 * change deletes from the DAO first, then updates mItems and notifies the adapter, so the store
 * and the shown list stay in step.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterTopicDraftList;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.db.TopicDraftDao;
import com.lannezo.ytaonovel.model.ModelTopicDraft;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class ActivityTopicDraftList extends ActivityFrame{

    private LoadMoreListView mListView;
    private AdapterTopicDraftList mAdapter;
    
    /**
     * The same list instance the adapter holds, so removing from it and notifying updates the
     * screen; it is loaded only in initValues, so drafts saved while this screen is open appear
     * only after it is reopened.
     */
    private List<ModelTopicDraft> mItems;
    
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_recycle_bin);
    }

    @Override
    protected void initValues() {
        
        mItems = TopicDraftDao.getInstance().loadAll();
        mAdapter = new AdapterTopicDraftList(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        
        mListView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        
        tvTitle.setText("草稿");
        
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("清空");
        
        mListView.getTvEmpty().setText("没有数据");
        // The empty text is set up front because the list comes straight from local storage, with
        // no loading phase.
        mListView.setEmptyViewEmpty();
    }

    @Override
    protected void setListeners() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Positions past the data, such as a footer row, hold no draft and are ignored.
                if (position >= mItems.size()) {
                    return;
                }
                
                ModelTopicDraft draft = mItems.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityTopicDraftDetail.class);
                // The draft travels as a Serializable extra, which the detail screen reads back
                // with getSerializableExtra.
                intent.putExtra(ActivityTopicDraftDetail.TOPIC_DRAFT, draft);
                startActivity(intent);
            }
        });
        
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                
                if (position >= mItems.size()) {
                    // Returning false leaves the long-press unhandled for such rows; returning
                    // true below consumes it, so a normal click does not also fire.
                    return false;
                }
                
                final ModelTopicDraft draft = mItems.get(position);
                
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要删除此项吗?删除后无法恢复", "取消", null, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The store deletes by draft id, while the in-memory list removes the same
                        // object it handed to the dialog.
                        TopicDraftDao.getInstance().delete(draft.getId());
                        mItems.remove(draft);
                        mAdapter.notifyDataSetChanged();

                    }
                }, true);
                
                return true;
            }
        });
        
        btnRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                // With no drafts there is nothing to clear, so a toast is shown instead of the
                // confirmation dialog.
                if(mItems.size() == 0)
                {
                    MethodsUtil.showToast("没有草稿");
                    return;
                }
                
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要清空所有草稿吗?清空后无法恢复", "取消", null, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        TopicDraftDao.getInstance().deleteAllData();
                        mItems.clear();
                        mAdapter.notifyDataSetChanged();

                    }
                }, true);
            }
        });
        
    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void setAdapters() {
        
        mListView.setAdapter(mAdapter);
    }

}
