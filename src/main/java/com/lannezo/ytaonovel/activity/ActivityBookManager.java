/*
 * Lists the bookshelf books from the DAO, sorted by read time, and lets the user pick some and
 * delete them from the history. The selection lives in the adapter's selected list. Row taps and
 * the select-all toggle edit it, and the right button's label shows its size. Deleting asks two
 * confirmations, then runs the DAO delete on a background thread. Its message to mHandler lands in
 * handleMyMessage, which drops the deleted books from the list and resets the selection.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterBookManagerList;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍删除管理
 *
 */
public class ActivityBookManager extends ActivityFrame {

    private TextView tvSelectAll;
    private LoadMoreListView listView;
    private AdapterBookManagerList adapterBookManager;
    /**
     * Backing list shared with the adapter by reference, so changes here show after
     * notifyDataSetChanged.
     */
    private List<ModelBook> historyBooks;
        
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_book_manager);
    }

    @Override
    protected void initValues() {

        historyBooks = new ArrayList<ModelBook>();
        // The adapter is built before the list is filled. It keeps this same list, so the addAll
        // below is what it shows.
        adapterBookManager = new AdapterBookManagerList(historyBooks, mActivityFrame);
        
        /** 加载书架上的书 */
        List<ModelBook> list = BookDao.getInstance().getBookshelfBooks();
        historyBooks.addAll(list);
        MethodsUtil.sortBookByReadTime(historyBooks);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
    }

    @Override
    protected void setValuesForViews() {
    }

    @Override
    protected void setListeners() {

        tvSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label's selected state marks select-all, so a second tap clears the
                // selection instead of re-adding.
                if (tvSelectAll.isSelected()) {
                    tvSelectAll.setSelected(false);
                    adapterBookManager.getSelectedBooks().clear();
                    adapterBookManager.notifyDataSetChanged();
                }
                else {
                    tvSelectAll.setSelected(true);
                    adapterBookManager.getSelectedBooks().clear();
                    // Clearing first keeps each book in the selection only once, even if some were
                    // already tapped.
                    adapterBookManager.getSelectedBooks().addAll(historyBooks);
                    adapterBookManager.notifyDataSetChanged();
                }

                // The label always shows the current count, for example "删除(3)" after three books
                // are selected.
                btnRight.setText("删除(" + adapterBookManager.getSelectedBooks().size() + ")");
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除文件
                if (adapterBookManager.getSelectedBooks().size() == 0) {
                    MethodsUtil.showCenterToast("亲,您还没有选择一本书哦!");
                    return;
                }

                int count = 0;
                String title = "";
                for (ModelBook selectBook : adapterBookManager.getSelectedBooks()) {
                    // Caps the names in the prompt. The first seven books are listed, and an
                    // eighth or later adds "等" and stops. With exactly seven selected no "等" is
                    // added, and the count in the message is still the full size.
                    if (count > 6) {
                        title += "等";
                        break;
                    }
                    title += "《" + selectBook.getBookName() + "》";
                    count++;
                }

                String msg = "\n您确认删除" + title + "这" + adapterBookManager.getSelectedBooks().size() + "本书吗?\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile();
                    }
                }, "取消", null, true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on positions past the data, such as a footer row, are ignored.
                if (position >= historyBooks.size()) {
                    return;
                }

                // Toggles the tapped book in or out of the selection.
                if (adapterBookManager.getSelectedBooks().contains(historyBooks.get(position))) {
                    adapterBookManager.getSelectedBooks().remove(historyBooks.get(position));
                }
                else {
                    adapterBookManager.getSelectedBooks().add(historyBooks.get(position));
                }

                adapterBookManager.notifyDataSetChanged();
                btnRight.setText("删除(" + adapterBookManager.getSelectedBooks().size() + ")");
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapterBookManager);
    }

    @Override
    protected void initOver() {
    }

    private void deleteFile() {
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n是否同时删除本地文件?\n", "是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelFile(true);
            }
        }, "否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelFile(false);
            }
        }, true);
    }

    private void doDelFile(final boolean delFile) {
        // The progress dialog stays up while the worker runs and is dismissed only in
        // handleMyMessage.
        showProgressDialog("正在删除,请稍候...", false, null);
        new Thread() {
            public void run() {
                // Runs off the UI thread with the adapter's own selected list, which is cleared
                // only after the message is handled, so that list must not change while this runs.
                BookDao.getInstance().deleteHistory(adapterBookManager.getSelectedBooks(), delFile);
                mHandler.sendEmptyMessage(4369);
            };
        }.start();
    }

    @Override
    protected void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);

        // When the activity is finishing, the list and dialog are left as they are.
        if (isFinishing()) {
            return;
        }

        dismissProgressDialog();
        // Removes the deleted books from the shown list. The selected entries are the same objects
        // taken from historyBooks.
        historyBooks.removeAll(adapterBookManager.getSelectedBooks());
        adapterBookManager.getSelectedBooks().clear();
        adapterBookManager.notifyDataSetChanged();
        btnRight.setText("删除(0)");
        MethodsUtil.showToast("删除成功");
    }
}
