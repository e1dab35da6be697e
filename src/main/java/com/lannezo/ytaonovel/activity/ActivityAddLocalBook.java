/*
 * Lets the user browse external storage and pick .txt files to add to the bookshelf through
 * BookDao. parentFile is the folder on screen, and null stands for the top level that lists the
 * storage roots. refresh() rebuilds the visible rows as sorted subfolders followed by sorted .txt
 * files, fills the txt-only list used by select-all, and clears any selection. Tapping a folder
 * descends into it and saves the scroll position of the folder being left, which the up button
 * restores. The add button turns every selected file into a ModelBook.
 */
package com.lannezo.ytaonovel.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterLocalFileList;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ActivityAddLocalBook extends ActivityFrame
{
    private ListView listView;
    private TextView tv;
    private Button btnUp,btnAddAll,btnSelectAll;
    /**
     * The folder being shown; null means the top level, where the rows are the storage roots.
     */
    private File parentFile;
    private List<String> rootPaths;
    /**
     * mLocalFiles holds every row in display order. mLocalTxtFiles holds only the .txt files of
     * the current folder and feeds select-all.
     */
    private List<File> mLocalFiles,mLocalTxtFiles;
    private AdapterLocalFileList mAdapter;
    //记录进入子目录前各目录的滚动位置
    private HashMap<String,Integer> mPosHash;
    /**
     * Tracks whether the select-all button is in its "invert" state; refresh() resets it on every
     * folder change.
     */
    private boolean isSelectedAll;
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_activity_add_local_book);
    }
    protected void initValues()
    {
        rootPaths = new ArrayList<>();
        mLocalFiles = new ArrayList<>();
        mLocalTxtFiles = new ArrayList<>();
        mPosHash = new HashMap<>();
        mAdapter = new AdapterLocalFileList(mLocalFiles,mActivityFrame);
        {
            // The storage roots come from MethodsUtil.getExternalRoots. When none are found,
            // "/mnt" is used so the top level always has at least one entry.
            List<String> paths = MethodsUtil.getExternalRoots();
            if (paths.size() > 0)
            {
                for (String path : paths)
                {
                    rootPaths.add(path);
                }
            }else {
                rootPaths.add("/mnt");
            }
        }
        // Browsing starts at the top level.
        parentFile = null;

    }
    protected void initViews()
    {
        listView = (ListView)this.findViewById(R.id.listView);
        tv = (TextView)this.findViewById(R.id.tv);
        btnUp = (Button)this.findViewById(R.id.btnUp);
        btnAddAll = (Button)this.findViewById(R.id.btnPlayAll);
        btnSelectAll = (Button)this.findViewById(R.id.btnSelectAll);
    }
    protected void setValuesForViews()
    {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("导入本地文件");
    }
    protected void setListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the file list do nothing.
                if (position >= mLocalFiles.size())
                {
                    return;
                }else {
                    final File file = mLocalFiles.get(position);
                    if (file.isDirectory())
                    {
                        // At the top level there is no folder to save a position for. Otherwise
                        // the key is the folder being left and the value is its first visible row.
                        if (parentFile != null)
                        {
                            mPosHash.remove(parentFile.getAbsolutePath());
                            int firstVisiblePosition = listView.getFirstVisiblePosition();
                            mPosHash.put(parentFile.getAbsolutePath(),firstVisiblePosition);
                        }
                        parentFile = file;
                        // refresh() also clears the selection, so selected files never carry over
                        // into another folder.
                        refresh();
                    }else {
                        // Files whose absolute path BookDao already holds cannot be selected.
                        if (BookDao.getInstance().isExist(mLocalFiles.get(position).getAbsolutePath()))
                        {
                            return;
                        }
                        // Tapping toggles the file in the adapter's set; File equality compares
                        // paths, so the same file is never added twice.
                        if (mAdapter.getSelectedFiles().contains(mLocalFiles.get(position)))
                        {
                            mAdapter.getSelectedFiles().remove(mLocalFiles.get(position));
                        }else {
                            mAdapter.getSelectedFiles().add(mLocalFiles.get(position));
                        }
                    }
                    // Redraws the list after either a folder change or a selection toggle.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh() hides this button at the top level, so parentFile is non-null whenever
                // it can be pressed. A folder whose absolute path equals a root path goes straight
                // back to the top level instead of to its parent.
                boolean isRootPath = false;
                for (String path : rootPaths)
                {
                    if (parentFile.getAbsolutePath().equals(path))
                    {
                        isRootPath = true;
                        break;
                    }
                }
                if (isRootPath)
                {
                    parentFile = null;
                }else
                {
                    parentFile = parentFile.getParentFile();
                }
                refresh();
                if (parentFile != null)
                {
                    // If no position was saved for the folder returned to, the list keeps the
                    // position refresh() left it at.
                    if (!mPosHash.containsKey(parentFile.getAbsolutePath()))
                    {
                        return;
                    }
                    final int pos = mPosHash.get(parentFile.getAbsolutePath());
                    // The saved row is selected in a task posted 50 ms later instead of being set
                    // right after refresh().
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(pos);
                        }
                    }, 50);
                }
            }
        });
        btnAddAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashSet<File> set = mAdapter.getSelectedFiles();
                // Pressing add with nothing selected only shows a toast.
                if (set.size() == 0)
                {
                    MethodsUtil.showToast("请选择至少一个需要导入的文件");
                    return;
                }
                List<ModelBook> books = new ArrayList<>();
                for (File file : set)
                {
                    ModelBook book = new ModelBook();
                    // The book id is the hash of the absolute path, so the same file always gets
                    // the same id.
                    book.setBookId(file.getAbsolutePath().hashCode());
                    book.setDownloadPath(file.getAbsolutePath());
                    // Only ".txt" and ".TXT" are removed from the name, so "a.txt" becomes "a"
                    // while "a.Txt" keeps its extension.
                    book.setBookName(file.getName().replace(".txt","").replace(".TXT",""));
                    book.setPercent("0.00%");
                    book.setLastReadTime(System.currentTimeMillis());
                    books.add(book);
                }
                BookDao.getInstance().addBooks(books);
                // After adding, the files exist in BookDao, so later taps can no longer select
                // them.
                mAdapter.getSelectedFiles().clear();
                mAdapter.notifyDataSetChanged();
                MethodsUtil.showToast("已添加到书架");
            }
        });
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectedAll)
                {
                    isSelectedAll = false;
                    btnSelectAll.setText("全选");
                    mAdapter.getSelectedFiles().clear();
                    mAdapter.notifyDataSetChanged();
                }else {
                    isSelectedAll = true;
                    btnSelectAll.setText("反选");
                    // Select-all picks only the current folder's .txt files that BookDao does not
                    // already hold; folders are never selected.
                    for (File file : mLocalTxtFiles)
                    {
                        if (!BookDao.getInstance().isExist(file.getAbsolutePath()))
                        {
                            mAdapter.getSelectedFiles().add(file);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    protected void setAdapters()
    {
        listView.setAdapter(mAdapter);
    }
    protected void initOver()
    {
        refresh();
    }
    private void refresh()
    {
        // At the top level the rows are the root paths; inside a folder they are its subfolders
        // whose names do not start with a dot.
        final File[] files;
        if (parentFile == null)
        {
            tv.setText("当前目录:");
            files = new File[rootPaths.size()];
            {
                int i = 0;
                for (String path : rootPaths)
                {
                    files[i] = new File(path);
                    ++i;
                }
            }
        }else {
            tv.setText("当前目录:" + MethodsUtil.getLocalDisplayPath(parentFile.getPath()));
            // listFiles returns null when the folder cannot be read, and the null check below then
            // leaves the list empty.
            files = parentFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.getName().startsWith("."))
                    {
                        return false;
                    }
                    if (file.isDirectory())
                    {
                        return true;
                    }
                    return false;
                }
            });
        }
        mLocalFiles.clear();
        if (files != null)
        {
            for (File file : files)
            {
                mLocalFiles.add(file);
            }
        }
        MethodsUtil.sortFileByName(mLocalFiles);
        File[] localTxtFiles = null;
        if (parentFile != null)
        {
            localTxtFiles = parentFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.getName().startsWith("."))
                    {
                        return false;
                    }
                    if (file.isDirectory())
                    {
                        return false;
                    }
                    final String fileName = file.getName();
                    // The extension check ignores case: "Book.TxT" passes, while "notes" (no dot)
                    // and "a.txt.bak" fail.
                    final int lastPointPos = fileName.lastIndexOf(".");
                    if (lastPointPos < 0)
                    {
                        return false;
                    }
                    if ("TXT".equals(fileName.substring(lastPointPos + 1).toUpperCase()))
                    {

                        return true;
                    }else {
                        return false;
                    }
                }
            });
        }
        mLocalTxtFiles.clear();
        if (localTxtFiles != null && localTxtFiles.length > 0)
        {
            for (File file : localTxtFiles)
            {
                mLocalTxtFiles.add(file);
            }
        }
        MethodsUtil.sortFileByName(mLocalTxtFiles);
        // The .txt files go after the folders, so folders always come first and each group is
        // sorted on its own.
        for (File file : mLocalTxtFiles)
        {
            mLocalFiles.add(file);
        }
        // Every refresh drops the selection and puts the select-all button back to its initial
        // state.
        mAdapter.getSelectedFiles().clear();
        isSelectedAll = false;
        btnSelectAll.setText("全选");
        mAdapter.notifyDataSetChanged();
        // The up button is hidden at the top level, which is why its click handler can use
        // parentFile without a null check.
        if (parentFile == null)
        {
            btnUp.setVisibility(View.INVISIBLE);
        }else {
            btnUp.setVisibility(View.VISIBLE);
        }
    }
}
