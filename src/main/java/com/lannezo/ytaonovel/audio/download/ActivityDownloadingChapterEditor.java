/*
 * Lists the chapters that have not finished downloading and lets the user pick some and delete
 * them together. initValues fills mFiles from DownloadManager, skipping files in state 3, and
 * passes that list to the adapter. The adapter's checked set holds the current selection: a row
 * tap adds or removes one file, and the select-all button either fills the set or empties it.
 * Delete gives a copy of the selection to DownloadManager, then drops those files from mFiles,
 * clears the set and refreshes the rows.
 */
package com.lannezo.ytaonovel.audio.download;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDownloadingChapterEditor extends ActivityFrame {
	private LoadMoreListView listView;
	private Button btnDelete;
	private Button btnSelectAll;
	
	/**
	 * Rows shown on screen, in list order; list positions from item clicks index straight into it.
	 */
	public List<ModelDownloadFile> mFiles;
	private AdapterChapterDownloadingEditor mAdapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_audio_activity_downloading_chapter_edidtor);
	}

	@Override
	protected void initValues() {
		mFiles=new ArrayList<ModelDownloadFile>();
		mAdapter=new AdapterChapterDownloadingEditor(mFiles,mActivityFrame);
		
		refreshDownloadingFile();
	}

	/**
	 * Fills the list by changing it in place, so the list object handed to the adapter in
	 * initValues is the one that gets the rows.
	 */
	private void refreshDownloadingFile() {
		List<ModelDownloadFile> files=new ArrayList<ModelDownloadFile>();

		// 只保留未下载完成的文件
		for (ModelDownloadFile file : DownloadManager.getInstance().getDownloadFiles()) {
			// State 3 is the finished state (the chapter adapter shows 下载完成 for it), so only
			// queued, running, paused, failed or preparing files stay.
			if (file.getDownloadState()!=3) {
				files.add(file);
			}
		}
		mFiles.clear();
		mFiles.addAll(files);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
		btnDelete=(Button) findViewById(R.id.btnDelete);
		btnSelectAll=(Button) findViewById(R.id.btnSelectAll);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("批量删除");
		btnBack.setVisibility(View.VISIBLE);
		
		listView.getTvEmpty().setText("没有正在下载的内容");
		listView.setEmptyViewEmpty();
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void setListeners() {
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button's own label is the toggle state: "反选" means everything is selected.
				// Tapping single rows never changes the label, so it can disagree with the real
				// selection.
				if(btnSelectAll.getText().toString().equals("反选")){
					btnSelectAll.setText("全选");
					mAdapter.getCheckedFiles().clear();
					mAdapter.notifyDataSetChanged();
				}else {
					btnSelectAll.setText("反选");
					mAdapter.getCheckedFiles().addAll(mFiles);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Tapping a row flips it in or out of the checked set; the set compares files by
				// equality.
				if (mAdapter.getCheckedFiles().contains(mFiles.get(position))) {
					mAdapter.getCheckedFiles().remove(mFiles.get(position));
				}else {
					mAdapter.getCheckedFiles().add(mFiles.get(position));
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAdapter.getCheckedFiles().size()==0) {
					MethodsUtil.showToast("请选择要删除的文件");
					return;
				}
				// The selection is copied before it goes to DownloadManager, because the same set
				// is read again for removeAll and then cleared below.
				List<ModelDownloadFile> files=new ArrayList<ModelDownloadFile>();
				files.addAll(mAdapter.getCheckedFiles());
				
				DownloadManager.getInstance().deleteDownloadFiles(files);
				
				MethodsUtil.showToast("删除成功");
				
				// Removes the deleted files from the local list so the rows disappear without
				// reloading from DownloadManager.
				mFiles.removeAll(mAdapter.getCheckedFiles());
				mAdapter.getCheckedFiles().clear();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initOver() {

	}

}
