/*
 * Shows the locally stored reading history, read once from BookReadHistoryDao into mItems, which
 * the adapter displays directly. Each change edits mItems in memory, refreshes the adapter, and
 * then deletes the matching rows through the DAO, so the list and the database stay in step
 * without a reload. Tapping an entry requests that book's info, a long press asks before deleting
 * one entry, and the title-bar button clears everything. The more button opens a dialog leading to
 * online favorites and online reading history, and both require a bound account.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterReadHistory;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.db.BookReadHistoryDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBookReadHistory;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

@SuppressWarnings("deprecation")
public class ActivityReadHistory extends ActivityFrame {
    private Button btnMore;
    private LoadMoreListView listView;
    private AdapterReadHistory adapter;
    private List<ModelBookReadHistory> mItems;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_read_history);
    }

    @Override
    protected void initValues() {
        // The list from the DAO is shared with the adapter, so later removals from mItems appear
        // after notifyDataSetChanged.
        mItems = BookReadHistoryDao.getInstance().getBooks();
        adapter = new AdapterReadHistory(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.listView);
        btnMore = findViewById(R.id.btnMore);
    }

    @Override
    protected void setValuesForViews() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("清 空");
        tvTitle.setText("最近阅读");
        listView.getTvEmpty().setText("没有阅读记录");
    }

    /**
     * Nothing is fetched here, because the history was already read from the database in
     * initValues.
     */
    @Override
    protected void initOver() {
    }

    @Override
    protected void setListeners() {
        // 清空
        btnRight.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the on-screen list first, then deletes every stored history row.
                mItems.clear();
                adapter.notifyDataSetChanged();
                BookReadHistoryDao.getInstance().deleteAllData();
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showOpDialog();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Taps beyond the history entries are ignored.
                if (position >= mItems.size()) {
                    return;
                }
                BusinessUtil.requestBookInfo(mActivityFrame, mItems.get(position).getBookId());
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                	View view, int position, long id) {
                    // Returning true, both here and after the dialog is shown, consumes the long
                    // press so it is not also handled as a click.
                    if (position >= mItems.size()) {
                        return true;
                    }
                    // The entry is captured as an object, so confirming removes that exact item
                    // even if positions shift before the user confirms.
                    final ModelBookReadHistory history = mItems.get(position);
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要删除此条记录吗?\n",
                         "确定",    new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mItems.remove(history);
                                adapter.notifyDataSetChanged();
                                // The stored row is deleted by its bookId column, with the id
                                // converted to a string.
                                BookReadHistoryDao.getInstance().deleteByColumnName("bookId", history.getBookId()+"");
                            }
                        }, "取消", null, true);
                    return true;
                }
            });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    // 初始化更多操作的对话框
    private void showOpDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_read_history_op, null);
        int screenWidth = MethodsUtil.getScreenWidth();
        float density = MethodsUtil.getScreenDensity();
        // For example, a 1080 px wide screen at density 3 gives 1080 - 120 = 960 px for the dialog
        // width.
        int width = screenWidth - (int)(40 * density);// 减去两侧各20的间距
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touches outside the dialog do not close it, so it is normally closed through one of its
        // options.
        dialog.setCanceledOnTouchOutside(false);
        TextView tvViewHomePage = (TextView) view.findViewById(R.id.tvViewHomePage);
        TextView tvRemark = (TextView) view.findViewById(R.id.tvRemark);

        //收藏
        tvViewHomePage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each option dismisses the dialog before acting. Without a bound account, it
                // prompts for login instead of opening the screen.
                dialog.dismiss();
                if (BusinessUtil.isBindAccount()) {
                    Intent intent = new Intent(mActivityFrame, ActivityOnlineCollectHistory.class);
                    startActivity(intent);
                } else {
                    AccountManager.promptLogin(mActivityFrame);
                }
            }
        });
        //在线阅读记录
        tvRemark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (BusinessUtil.isBindAccount()) {
                    Intent intent = new Intent(mActivityFrame, ActivityOnlineReadHistory.class);
                    startActivity(intent);
                } else {
                    AccountManager.promptLogin(mActivityFrame);
                }
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the history unchanged.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
