/*
 * Finds .txt files on external storage and lets the user pick some to add to the bookshelf through
 * BookDao. startScanThread walks the storage roots on a background thread. scanFile recurses into
 * directories and posts each match to mHandler, and handleMyMessage adds it to txtfiles, the list
 * the adapter shows. When the scan ends, the found files are copied into allTxtfiles, which
 * startSearch filters back into txtfiles. The selection lives in the adapter's selected-file set,
 * which the select-all button, item clicks and the add button all read or change.
 */
package com.lannezo.ytaonovel.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterScanFileList;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.LogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 扫描本地文件
 * @Description 扫描本地文件
 * 
 */
public class ActivityScanLocalBook extends ActivityFrame {
    /**
     * Message codes that the scan thread sends to mHandler; handleMyMessage handles both.
     */
    private final static int HANDLER_SCAN_OVER = 0x1001;
    private final static int HANDLER_FILE_ADDED = 0x1002;

    private ListView listView;
    private Button btnAddAll;
    private Button btnSelectAll;
    private View llScaning; // 正在搜索
    private View llSearch; // 搜索区域
    private EditText etSearch; // 搜索框

    /**
     * State of the select-all button. Only that button flips it, and it decides whether the next
     * press clears the selection or fills it.
     */
    private boolean isSelectedAll; // 是否已经全选了

    private AdapterScanFileList mAdapter;
    /**
     * Files currently shown, shared with the adapter. Scan messages fill it during the scan, and
     * startSearch rebuilds it afterwards.
     */
    private List<File> txtfiles;
    /**
     * Full scan result. It stays empty until HANDLER_SCAN_OVER and is the source that startSearch
     * filters.
     */
    private List<File> allTxtfiles;


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_scan_local_book);
    }

    @Override
    protected void initValues() {
        txtfiles = new ArrayList<File>();
        mAdapter = new AdapterScanFileList(txtfiles, mActivityFrame);
        allTxtfiles = new ArrayList<File>();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        llScaning = findViewById(R.id.llScaning);
        llSearch = findViewById(R.id.llSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnAddAll = (Button) findViewById(R.id.btnPlayAll);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("扫描本地文件");
        btnBack.setVisibility(View.VISIBLE);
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
                // Each edit re-filters from the full result, so deleting characters widens the
                // list again.
                startSearch(etSearch.getText().toString());
            }
        });
        btnAddAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty selection the handler shows a toast and writes nothing.
                HashSet<File> selectedFiles = mAdapter.getSelectedFiles();
                if (selectedFiles.size() == 0) {
                    MethodsUtil.showToast("请选择至少一个需要导入的文件");
                } else {
                    List<ModelBook> list = new ArrayList<ModelBook>();
                    for (File file : selectedFiles) {
                        ModelBook book = new ModelBook();
                        // The bookId is derived from the absolute path's hashCode, so the same
                        // file always gets the same id.
                        book.setBookId(file.getAbsolutePath().hashCode());
                        book.setDownloadPath(file.getAbsolutePath());
                        // Both replace calls remove every occurrence, not only the suffix:
                        // "a.txt.b.txt" becomes "a.b". A mixed-case suffix such as "Book.Txt"
                        // passes the scan filter but is kept as it is.
                        book.setBookName(file.getName().replace(".txt", "")
                                .replace(".TXT", ""));
                        book.setPercent("0.00%");
                        book.setLastReadTime(System.currentTimeMillis());
                        list.add(book);
                    }
                    BookDao.getInstance().addBooks(list);
                    // Clearing the selection after saving lets the rows redraw. Files that are now
                    // in BookDao can no longer be selected, because both select-all and item
                    // clicks check isExist.
                    mAdapter.getSelectedFiles().clear();
                    mAdapter.notifyDataSetChanged();
                    MethodsUtil.showToast("已添加到书架");
                }
            }
        });
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectedAll) {
                    isSelectedAll = false;
                    btnSelectAll.setText("全选");
                    mAdapter.getSelectedFiles().clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    isSelectedAll = true;
                    btnSelectAll.setText("反选");
                    // Only the files currently shown are selected, so after a search, select-all
                    // covers just the filtered subset. Files already on the shelf are skipped.
                    for (File file : txtfiles) {
                        if (!BookDao.getInstance().isExist(file.getAbsolutePath())) {
                            mAdapter.getSelectedFiles().add(file);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                // Ignores positions past the end of the data list, such as extra rows the ListView
                // may report.
                if (position >= txtfiles.size()) {
                    return;
                }
                // Files already on the shelf cannot be toggled.
                if (BookDao.getInstance().isExist(txtfiles.get(position).getAbsolutePath())) {
                    return;
                }
                if (mAdapter.getSelectedFiles().contains(txtfiles.get(position))) {
                    mAdapter.getSelectedFiles().remove(txtfiles.get(position));
                } else {
                    mAdapter.getSelectedFiles().add(txtfiles.get(position));
                }
                mAdapter.notifyDataSetChanged();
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

    /**
     * 开始搜索txt
     */
    private void startScanThread() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                LogUtil.writeLog("scan", "start");
                // Roots from MethodsUtil are preferred; the fixed paths below are tried only when
                // that list is empty.
                List<String> roots = MethodsUtil.getExternalRoots();
                if (roots.size() > 0) {
                    for (String root : roots) {
                        File rootFile = new File(root);
                        scanFile(rootFile);
                    }
                } else {
                    // 未获取到外部存储根目录时,逐个检查常见的存储路径
                    boolean isFound = false;
                    // path1 ends with "/" so it can equal one of the fixed paths below. For
                    // example, "/storage/emulated/0/" skips path5, so that directory is not
                    // scanned a second time under the same name.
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
                    // /mnt/ is scanned only when none of the five candidates existed.
                    if (!isFound) {
                        File sdFile2 = new File("/mnt/");
                        scanFile(sdFile2);
                    }

                }
                LogUtil.writeLog("scan", "end");
                // This is sent even when the walk stopped early because the activity was
                // finishing.
                mHandler.sendEmptyMessage(HANDLER_SCAN_OVER);
            }
        };
        thread.start();
    }

    /**
     * Depth-first recursive walk; the recursion depth equals the directory nesting depth.
     */
    private void scanFile(File file) {
        // Checked once each time a directory is entered. A closing activity therefore stops the
        // walk at the next directory, not partway through a listing.
        if (isFinishing()) {
            return;
        }
        File[] files = null;
        if (file != null && file.isDirectory()) {
            // The filter keeps directories so the recursion can continue. It also keeps files
            // whose lowercased name ends with ".txt", so "A.TXT" matches too.
            files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return true;
                    }
                    String name = pathname.getName();
                    if (name.toLowerCase().endsWith(".txt")) {
                        return true;
                    }
                    return false;
                }
            });
        } else {
            return;
        }
        // listFiles returns null for a directory it cannot read. Both null and an empty listing
        // end this branch.
        if (files == null || files.length == 0) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scanFile(f);
            } else {
                // Each file is handed over as a Serializable in a Bundle, so txtfiles is only
                // changed on mHandler's thread and never on the scan thread.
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
            // Takes a snapshot of everything found as the base for searching. The search area
            // becomes visible in the same step.
            allTxtfiles.addAll(txtfiles);
            break;
        case HANDLER_FILE_ADDED:
            File file = (File) msg.getData().getSerializable("file");
            LogUtil.writeLog("scan", file.getAbsolutePath());
            // Prepending puts the latest find on top, so the list runs in reverse of scan order.
            txtfiles.add(0, file);
            mAdapter.notifyDataSetChanged();
            break;
        }
        // Every message is passed on to ActivityFrame after the local cases are handled.
        super.handleMyMessage(msg);
    }

    /**
     * A null or empty key restores the full list. Otherwise the method keeps files whose absolute
     * path contains the key, case-sensitively: "novel" matches ".../novels/a.txt" but not
     * ".../Novel/a.txt". The adapter also receives the key.
     */
    private void startSearch(String key) {
        mAdapter.setKeyword(key);
        txtfiles.clear();
        if (key == null || key.length() == 0) {
            txtfiles.addAll(allTxtfiles);
            mAdapter.notifyDataSetChanged();
        } else {
            for (File file : allTxtfiles) {
                if (file.getAbsolutePath().contains(key)) {
                    txtfiles.add(file);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
