/*
 * Lists the chapters queued in BookChapterDownloadManager and lets the user select several and
 * delete them. The selection lives in the adapter's selected-chapters collection: the select-all
 * toggle, item clicks and the delete flow all change it and then rewrite the count on btnRight.
 * After a confirmed delete the queue is reloaded from the manager, so the list shows only what
 * remains.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterChapterCacheDelList;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.BookChapterDownloadManager;
import com.lannezo.ytaonovel.model.ModelChapterDownload;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除等待下载的章节
 */
public class ActivityChapterCacheDelList extends ActivityFrame{

	/**
	 * Local copy of the manager's queue, shared with the adapter and refilled in place by
	 * refreshChapters().
	 */
	private List<ModelChapterDownload> cacheChapters;
	private AdapterChapterCacheDelList adapterChapterCache;
	
	private TextView tvSelectAll;
	private LoadMoreListView listView;


	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_cache_chapter_del_list);
	}

	@Override
	protected void initValues() {
		cacheChapters = new ArrayList<ModelChapterDownload>();
		adapterChapterCache = new AdapterChapterCacheDelList(cacheChapters, mActivityFrame);
	}

	@Override
	protected void initViews() {

		listView = (LoadMoreListView) findViewById(R.id.listView);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
	}

	@Override
	protected void setValuesForViews() {
		listView.setEmptyViewEmpty();
		listView.getTvEmpty().setText("没有等待下载的章节");
	}

	@Override
	protected void setListeners() {

		//列表全选_点击
		tvSelectAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(tvSelectAll.isSelected()){

					//变成全不选
					tvSelectAll.setSelected(false);
					adapterChapterCache.getSelectedChapters().clear();
					adapterChapterCache.notifyDataSetChanged();
				}else{

					//变成全选
					tvSelectAll.setSelected(true);
					// Clearing first keeps each chapter in the selection only once when the whole
					// list is added back.
					adapterChapterCache.getSelectedChapters().clear();
					adapterChapterCache.getSelectedChapters().addAll(cacheChapters);
					adapterChapterCache.notifyDataSetChanged();
				}
				
				//更新删除按钮上选中的个数
				btnRight.setText("删除("+adapterChapterCache.getSelectedChapters().size()+")");
			}
		});
		
		//删除_点击
		btnRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(adapterChapterCache.getSelectedChapters().size()==0){
					//未选中任何章节
					MethodsUtil.showCenterToast("亲,您还没有选择要删除的章节哦!");
					return;
				}
				//删除
				String message = "\n您确认删除这"+adapterChapterCache.getSelectedChapters().size()+"章节吗?\n";
				// deleteChapter runs only from the confirm button; the cancel button gets no
				// listener.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteChapter();
					}
				}, "取消",null,true);
			}
		});
		
		//listViewItem_点击
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// There is no header here, so positions map directly to indices; positions at or
				// past the list size are ignored.
				if(arg2>=cacheChapters.size()){	return;	}

				//切换选中与未选中状态
				if(adapterChapterCache.getSelectedChapters().contains(cacheChapters.get(arg2))){
					adapterChapterCache.getSelectedChapters().remove(cacheChapters.get(arg2));
					// Removing any one chapter means not everything is selected, so the select-all
					// toggle is turned off; adding the last one back does not turn it on again.
					tvSelectAll.setSelected(false);
				}else{
					adapterChapterCache.getSelectedChapters().add(cacheChapters.get(arg2));
				}
				adapterChapterCache.notifyDataSetChanged();
				
				//更新删除按钮上选中的个数
				btnRight.setText("删除("+adapterChapterCache.getSelectedChapters().size()+")");
			}
		});

	}

	@Override
	protected void setAdapters() {

		listView.setAdapter(adapterChapterCache);
	}

	@Override
	protected void initOver() {

		refreshChapters();
	}
	
	//============================================================================
	//基本操作

	/**
	 * 刷新显示下载队列章节
	 */
	private void refreshChapters() {
		cacheChapters.clear();
		// Copies the manager's current queue into the local list, so later changes in the manager
		// show up only on the next refresh.
		cacheChapters.addAll(BookChapterDownloadManager.getInstance().getChapters());
		adapterChapterCache.notifyDataSetChanged();
	}
	
	/**
	 * 删除等待下载的章节
	 */
	private void deleteChapter() {
		// The selection is passed to the manager before it is cleared; then the toggle and the
		// counter are reset to match the empty selection.
		BookChapterDownloadManager.getInstance().deleteChapters(adapterChapterCache.getSelectedChapters());
		adapterChapterCache.getSelectedChapters().clear();
		tvSelectAll.setSelected(false);
		MethodsUtil.showToast("删除成功");
		
		btnRight.setText("删除(0)");
		refreshChapters();
	}


}
