/*
 * Scans external storage for .mp3 files and lets the user pick one as background music through
 * BusinessUtil. The walk follows the same pattern as the local-book scan. A background thread runs
 * startScanThread, scanFile recurses and posts each hit to mHandler, and handleMyMessage prepends
 * it to musicFiles. At the end, the results are copied into allMusicFiles for startSearch to
 * filter. A volatile scanStopped flag, set in onDestroy, lets the scan thread stop early and keeps
 * it from posting its completion message once the activity is being destroyed.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterScanMusicFileList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.LogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描本地文件
 * @Description 扫描本地文件
 * 
 */
public class ActivityScanMusic extends ActivityFrame {
    private final static int HANDLER_SCAN_OVER = 0x1001;
    private final static int HANDLER_FILE_ADDED = 0x1002;
    
    
    private ListView listView;
    private View llScaning; // 正在搜索
    private View llSearch; // 搜索区域
    private EditText etSearch; // 搜索框
    
    private AdapterScanMusicFileList mAdapter;
    /**
     * Files currently shown, shared with the adapter. Scan messages fill it, and startSearch
     * rebuilds it afterwards.
     */
    private List<File> musicFiles;
    /**
     * Full scan result. It is filled only at HANDLER_SCAN_OVER and is what startSearch filters.
     */
    private List<File> allMusicFiles;
    /**
     * onDestroy writes this flag on the main thread and the scan thread reads it. volatile makes
     * the write visible to the scan thread without locking.
     */
    private volatile boolean scanStopped = false;
    
    
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_scan_music);
    }

    @Override
    protected void initValues() {
        musicFiles = new ArrayList<File>();
        mAdapter = new AdapterScanMusicFileList(musicFiles, mActivityFrame);
        allMusicFiles = new ArrayList<File>();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        llScaning = findViewById(R.id.llScaning);
        llSearch = findViewById(R.id.llSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("扫描mp3文件");
        btnBack.setVisibility(View.VISIBLE);
        
        btnRight.setVisibility(View.VISIBLE);
        // The right-hand button opens ActivityBgMusicTopicList, not a scan action.
        btnRight.setText("发现好音乐");
    }

    @Override
    protected void setListeners() {
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean isFocused) {
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters from the full result, so removing characters widens the
                // list again.
                startSearch(etSearch.getText().toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                // Ignores positions past the end of the data list.
                if (position >= musicFiles.size()) {
                    return;
                }
                final File file = musicFiles.get(position);
                // Picking the file that is already the background music does nothing, and no
                // dialog is shown.
                if (BusinessUtil.getBgMusicPath().equals(file.getAbsolutePath())) {
                    return;
                } else {
                    String tip="你确认要设置" + file.getName() + "为背景音乐文件吗?";
                    // Only the confirm button saves the path, returns RESULT_OK to the caller and
                    // closes the activity. Cancel has a null listener, so nothing changes.
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", tip, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BusinessUtil.setBgMusicPath(file.getAbsolutePath());
                            ActivityScanMusic.this.setResult(RESULT_OK);
                            ActivityScanMusic.this.finish();
                        }
                    }, "取消", null, true);
                }
            }
        });
        
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBgMusicTopicList.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        startScanThread();
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so the scan thread stops at its next check. Then messages already
        // queued are removed, so they are not handled after destruction.
        scanStopped = true;
        mHandler.removeMessages(HANDLER_FILE_ADDED);
        mHandler.removeMessages(HANDLER_SCAN_OVER);
        super.onDestroy();
    }

    /**
     * 开始搜索
     */
    private void startScanThread() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                LogUtil.writeLog("scan", "start");
                // The fallback works as in the local-book scan. The fixed paths are tried only
                // when this list is empty, each is skipped if it equals path1 ignoring case, and
                // /mnt/ is scanned only if none of them existed.
                List<String> roots = MethodsUtil.getExternalRoots();
                if (roots.size() > 0) {
                    for (String root : roots) {
                        File rootFile = new File(root);
                        scanFile(rootFile);
                    }
                } else {
                    // 未获取到外部存储根目录时,逐个检查常见的存储路径
                    boolean isFound = false;
                    String path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                    File sdFile1 = new File(path1);
                    if (sdFile1.exists()) {
                        isFound = true;
                        scanFile(sdFile1);
                    }
                    String path2 = "/storage/sdcard0/";
                    if (!path1.equalsIgnoreCase(path2)) {
                        sdFile1 = new File(path2);
                        if (sdFile1.exists()) {
                            isFound = true;
                            scanFile(sdFile1);
                        }
                    }
                    String path3 = "/storage/sdcard1/";
                    if (!path1.equalsIgnoreCase(path3)) {
                        sdFile1 = new File(path3);
                        if (sdFile1.exists()) {
                            isFound = true;
                            scanFile(sdFile1);
                        }
                    }
                    String path4 = "/storage/sdcard2/";
                    if (!path1.equalsIgnoreCase(path4)) {
                        sdFile1 = new File(path4);
                        if (sdFile1.exists()) {
                            isFound = true;
                            scanFile(sdFile1);
                        }
                    }
                    String path5 = "/storage/emulated/0/";
                    if (!path1.equalsIgnoreCase(path5)) {
                        sdFile1 = new File(path5);
                        if (sdFile1.exists()) {
                            isFound = true;
                            scanFile(sdFile1);
                        }
                    }
                    if (!isFound) {
                        File sdFile2 = new File("/mnt/");
                        scanFile(sdFile2);
                    }

                }
                LogUtil.writeLog("scan", "end");
                // The completion message is posted only if the scan was not stopped by onDestroy.
                if (!scanStopped) {
                    mHandler.sendEmptyMessage(HANDLER_SCAN_OVER);
                }
            }
        };
        thread.start();
    }
    
    private void scanFile(File file) {
        // Checked on entry and again for each entry in the loop below, so a stop takes effect
        // between files even inside a large directory.
        if (scanStopped) {
            return;
        }
        File[] files = null;
        if (file != null && file.isDirectory()) {
            files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return true;
                    }
                    String name = pathname.getName();
                    // The name is already lowercased, so the first test also matches "SONG.MP3".
                    if (name.toLowerCase().endsWith(".mp3")|| name.toLowerCase().endsWith(".MP3")) {
                        return true;
                    }
                    return false;
                }
            });
        } else {
            return;
        }
        // A null listing from an unreadable directory, or an empty one, ends this branch.
        if (files == null || files.length == 0) {
            return;
        }
        for (File f : files) {
            if (scanStopped) {
                return;
            }
            if (f.isDirectory()) {
                scanFile(f);
            } else {
                // Each hit is handed to mHandler as a Serializable, so musicFiles is only changed
                // on mHandler's thread.
                Message msg = mHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putSerializable("file", f);
                msg.setData(data);
                msg.what = HANDLER_FILE_ADDED;
                mHandler.sendMessage(msg);
            }
        }
    }
    
    @Override
    protected void handleMyMessage(Message msg) {
        switch (msg.what) {
        case HANDLER_SCAN_OVER:
            llScaning.setVisibility(View.GONE);
            llSearch.setVisibility(View.VISIBLE);
            // Takes a snapshot of all hits as the base for searching. The search area appears in
            // the same step.
            allMusicFiles.addAll(musicFiles);
            break;
        case HANDLER_FILE_ADDED:
            File file = (File) msg.getData().getSerializable("file");
            LogUtil.writeLog("scan", file.getAbsolutePath());
            // Prepending puts the latest hit first, so rows appear in reverse of scan order.
            musicFiles.add(0, file);
            mAdapter.notifyDataSetChanged();
            break;
        }
        super.handleMyMessage(msg);
    }
    
    /**
     * A null or empty key restores all files. Otherwise the method keeps files whose absolute path
     * contains the key, case-sensitively: "music" matches ".../music/a.mp3" but not
     * ".../Music/a.mp3". The adapter also receives the key.
     */
    private void startSearch(String key) {
        mAdapter.setKeyword(key);
        musicFiles.clear();
        if (key == null || key.length() == 0) {
            musicFiles.addAll(allMusicFiles);
            mAdapter.notifyDataSetChanged();
        } else {
            for (File file : allMusicFiles) {
                if (file.getAbsolutePath().contains(key)) {
                    musicFiles.add(file);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
