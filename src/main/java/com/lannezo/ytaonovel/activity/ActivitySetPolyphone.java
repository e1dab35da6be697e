/*
 * Edits the user's polyphone replacement pairs, each mapping an entered text to the text that
 * replaces it. The in-memory map from GlobalManager and the store in PreferencesPolyphoneUtil are
 * changed together, by the add dialog and by the delete confirmation. refresh then rebuilds the
 * list rows from the in-memory map alone. Rows are plain strings of the form key->value, which the
 * delete path splits to recover the key.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterPolyphoneList;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesPolyphoneUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多音字替换
 */
public class ActivitySetPolyphone extends ActivityFrame {
    private ListView mListView;
    /**
     * Display rows built by refresh, one "key->value" string per map entry; the adapter holds this
     * same list, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> mItems;
    private AdapterPolyphoneList mAdapter;


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_set_polyphone_list);
    }

    @Override
    protected void initValues() {
        mItems = new ArrayList<>();
        mAdapter = new AdapterPolyphoneList(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("多音字替换");
        btnRight.setText("添 加");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPolyphoneDialog();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Ignores positions past the end of mItems so the lookup below cannot go out of
                // range.
                if (position >= mItems.size()) {
                    return;
                }

                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "确定要删除此项吗?",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The key is the text before the first "->", e.g. row "a->b" gives
                                // "a"; position was fixed when the row was tapped, and refresh
                                // after the removal rebuilds the rows.
                                String key = mItems.get(position).split("->")[0];
                                //删除本地存储
                                PreferencesPolyphoneUtil.getInstance(mActivityFrame).remove(key);
                                //删除内存中的数据
                                GlobalManager.getInstance().getPolyphoneHash().remove(key);
                                refresh();
                            }
                        }, "取消", null, true);
            }
        });
    }

    @Override
    protected void initOver() {
        refresh();
    }


    private void showAddPolyphoneDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_polyphone, null);
        // Dialog width is the screen width less 40 density-scaled pixels, e.g. 1080 - 40*3 = 960
        // on a screen with density 3.
        int width = (MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity()));
        dialog.addContentView(view, new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final EditText etContent1 = (EditText) view.findViewById(R.id.etContent1);
        final EditText etContent2 = (EditText) view.findViewById(R.id.etContent2);
        Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);

        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                String content1 = etContent1.getText().toString();
                String content2 = etContent2.getText().toString();
                // Either field empty leaves the dialog open with no message.
                if (content1.length() == 0 || content2.length() == 0) {
                    return;
                }
                //判断是否存在
                HashMap<String, String> hash = GlobalManager.getInstance().getPolyphoneHash();
                // Only the key is checked for duplicates; an existing key cannot be overwritten
                // here and must be deleted first.
                if (hash.containsKey(content1)) {
                    MethodsUtil.showToast("已存在");
                    return;
                }
                dialog.dismiss();
                //添加到内存中
                hash.put(content1, content2);
                //保存到本地
                PreferencesPolyphoneUtil.getInstance(mActivityFrame).putString(content1, content2);
                refresh();
            }
        });

        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void refresh() {
        mItems.clear();
        //显示内存上的数据
        HashMap<String, String> hash = GlobalManager.getInstance().getPolyphoneHash();
        // Row order follows HashMap iteration, so it is not sorted and may shift after an add or
        // delete.
        for (String key : hash.keySet()) {
            mItems.add(key + "->" + hash.get(key));
        }
        mAdapter.notifyDataSetChanged();
    }
}
