/*
 * Shows the members of one circle, which arrives as the CIRCLE intent extra, in two modes that
 * share the adapter's backing list mUsers. Normal mode pages through members 20 at a time,
 * appending each page, and pull-down refresh resets the page index so the next success replaces
 * the list. Tapping btnMore switches to search mode for good: it fetches up to 1000 members once
 * into mAllUsers, and the search box and the order toggle then filter and sort that snapshot into
 * mUsers without further requests. Tapping a row opens an action dialog whose buttons depend on
 * whether the viewer manages or owns the circle. Each action sends a request and, on success,
 * edits the shared member objects or lists in place and refreshes the adapter.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterCircleUserList;
import com.lannezo.ytaonovel.asynctask.HttpGetCircleUserList;
import com.lannezo.ytaonovel.asynctask.HttpRemoveUser;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpSetCircleManager;
import com.lannezo.ytaonovel.asynctask.HttpSetUserJobTitle;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelCircleUser;
import com.lannezo.ytaonovel.model.ModelShareContent;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 圈子成员
 */
public class ActivityCircleUserList extends ActivityFrame {

    /**
     * Intent extra key for the serializable ModelCircle this screen reads, and the key under which
     * it is passed on to the invite screen.
     */
    public static final String CIRCLE = "circle";

    private PullToRefreshView mPullToRefreshView;
    private LoadMoreListView mListView;
    private AdapterCircleUserList mAdapter;
    /**
     * The list the adapter renders. In normal mode it accumulates pages, and in search mode it
     * holds the filtered subset of mAllUsers.
     */
    private List<ModelCircleUser> mUsers;
    private ModelCircle mCircle;
    /**
     * Zero-based page number for the next paged request. It rises by one after each successful
     * page and is reset to 0 by pull-down refresh.
     */
    private int mIndex;
    /**
     * Blocks overlapping paged requests; it is set before a request and cleared by that request's
     * callbacks unless they return early.
     */
    private boolean isRequesting;

    private ImageView ivLineTop1;
    private TextView tvOrder;
    private View llSearch;
    private EditText etSearch;
    /**
     * Snapshot of up to 1000 members from the single search-mode request; filtering and sorting
     * both read from it.
     */
    private List<ModelCircleUser> mAllUsers;
    /**
     * Blocks overlapping all-members requests, in the same way that isRequesting blocks paged
     * ones.
     */
    private boolean isAllRequesting;
    /**
     * Becomes true when btnMore is tapped and is never reset here. It routes load-more to the
     * all-members request and makes paged callbacks drop their results so they cannot overwrite
     * the search list.
     */
    private boolean searchMode;
    private Button btnMore;
    private ImageView ivLineTop;
    /**
     * Read by the comparator in sortCircleUsers each time it sorts, and flipped by taps on
     * tvOrder.
     */
    private int order; //排序:0升序,1降序

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_circle_user_list);
    }

    @Override
    protected void initValues() {
        // mCircle must be present, because setValuesForViews and every request read it without a
        // null check.
        mCircle = (ModelCircle) getIntent().getSerializableExtra(CIRCLE);
        mAllUsers = new ArrayList<ModelCircleUser>();
        mUsers = new ArrayList<ModelCircleUser>();
        // The adapter holds this same mUsers instance, so the code changes the list in place with
        // clear and addAll and never assigns a new list.
        mAdapter = new AdapterCircleUserList(mUsers, mActivityFrame);
    }

    @Override
    protected void initViews() {
        ivLineTop1 = (ImageView) findViewById(R.id.ivLineTop1);
        tvOrder = (TextView) findViewById(R.id.tvOrder);
        llSearch = findViewById(R.id.llSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnMore = (Button) findViewById(R.id.btnMore);
        ivLineTop = (ImageView) findViewById(R.id.ivLineTop);
        mListView = (LoadMoreListView) findViewById(R.id.listView);

        // 下拉刷新
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        // Pull-down refresh reloads page 0, while pull-up loading stays off because paging is
        // driven by the list's load-more footer instead.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("圈子成员");

        // btnMore, which enters search mode, is shown to every member.
        btnMore.setVisibility(View.VISIBLE);
        // 管理员才显示邀请
        if (mCircle.getIsManager() == 1) {
            ivLineTop.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("邀 请");
        }
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on rows past the data, such as the load-more footer, have no member to
                // open and are ignored.
                if (position >= mUsers.size()) {
                    return;
                }

                ModelCircleUser circleUser = mUsers.get(position);
                showOpDialog(circleUser);
            }
        });

        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                // In search mode load-more repeats the all-members request; otherwise it fetches
                // the next page at the current mIndex.
                if (searchMode) {
                    startRequestAllUser();
                } else {
                    startRequestUser(false);
                }
            }
        });

        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A refresh is ignored while a page is in flight. Otherwise mIndex drops to 0 so
                // that the success handler clears the list before adding the fresh first page.
                if (isRequesting) {
                    return;
                }
                mIndex = 0;
                startRequestUser(true);
            }
        });

        // 邀请
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showViteDialog();
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs only on the first tap. It shows the sort control and search box,
                // closes any refresh header, disables pull-down so paged data cannot come back,
                // and empties the list until the full snapshot arrives.
                if (!searchMode) {
                    tvOrder.setVisibility(View.VISIBLE);
                    ivLineTop1.setVisibility(View.VISIBLE);
                    searchMode = true;
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.setNeedPullDownUpdate(false);
                    llSearch.setVisibility(View.VISIBLE);
                    mUsers.clear();
                    mAdapter.notifyDataSetChanged();
                    startRequestAllUser();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters again from mAllUsers locally, with no network request.
                startSearch(etSearch.getText().toString());
            }
        });

        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the direction and its icon; for example, 0 becomes 1, which makes the next
                // sort put the most recent speakers first.
                if (order == 1) {
                    order = 0;
                    tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.section_sequence, 0);
                } else {
                    order = 1;
                    tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.section_reverse, 0);
                }
                // The order of these two calls matters: sorting mAllUsers first lets the filter
                // rebuild mUsers in the new order with the current query still applied.
                sortCircleUsers();
                startSearch(etSearch.getText().toString());
            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // The first load runs with mIndex at its initial value 0, so the success handler treats it
        // like a refresh.
        startRequestUser(false);
    }

    /**
     * 加载用户(分页)
     */
    private void startRequestUser(final boolean isRefresh) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        mListView.setEmptyViewPbLoading();
        // Passes the current page number mIndex and a page size of 20.
        HttpGetCircleUserList.runTask(mCircle.getId(), mIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCircleUser>>() {
                    @Override
                    public void responseSuccess(List<ModelCircleUser> result,
                            HttpRequestBaseTask<List<ModelCircleUser>> task) {
                        // Results are dropped once the activity is finishing or search mode has
                        // taken over the list.
                        if (isFinishing() || searchMode) {
                            return;
                        }

                        // A full page suggests more members exist. For example, 20 results keep
                        // the footer, while 13 remove it. With exactly 20 members in total, the
                        // footer stays until the next page comes back empty.
                        if (result.size() >= 20) {
                            mListView.addFooterLoadMore();
                        } else {
                            mListView.removeFooterLoadMore();
                        }

                        // 重新刷新先情况集合
                        if (mIndex == 0) {
                            mUsers.clear();

                        }
                        mUsers.addAll(result);
                        mAdapter.notifyDataSetChanged();
                        // The page number advances only on success, so after a failure the next
                        // load-more asks for the same page again.
                        mIndex++;

                        mListView.setEmptyViewEmpty();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed model, Object flag) {
                        if (isFinishing() || searchMode) {
                            return;
                        }

                        // On failure the list shows its retry state, and mIndex stays unchanged so
                        // a retry asks for the same page.
                        mListView.showRefresh();
                        mListView.setEmptyViewRefresh();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object flag) {
                        if (isFinishing() || searchMode) {
                            return;
                        }

                        mListView.showRefresh();
                        mListView.setEmptyViewRefresh();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        isRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelCircleUser> result) {
                    }
                });
    }

    /**
     * 加载用户(分页)(搜索用,避免一直查询, 限制最大1000用户)
     */
    private void startRequestAllUser() {
        if (isAllRequesting) {
            return;
        }
        isAllRequesting = true;

        mListView.setEmptyViewPbLoading();

        // One request for page 0 with up to 1000 members replaces paging in search mode.
        HttpGetCircleUserList.runTask(mCircle.getId(), 0, 1000,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCircleUser>>() {
                    @Override
                    public void responseSuccess(List<ModelCircleUser> result,
                            HttpRequestBaseTask<List<ModelCircleUser>> task) {
                        if (isFinishing()) {
                            return;
                        }

                        // When the 1000 limit is reached the footer stays, but load-more in search
                        // mode repeats this same page-0 request, which replaces the lists rather
                        // than adding to them.
                        if (result.size() >= 1000) {
                            mListView.addFooterLoadMore();
                        } else {
                            mListView.removeFooterLoadMore();
                        }

                        // Both lists are replaced with the raw result, so the view shows every
                        // member in server order until the next text edit or order tap applies the
                        // filter and sort again.
                        mAllUsers.clear();
                        mAllUsers.addAll(result);
                        // 显示列表
                        mUsers.clear();
                        mUsers.addAll(result);
                        mAdapter.notifyDataSetChanged();

                        mListView.setEmptyViewEmpty();
                        isAllRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed model, Object flag) {
                        if (isFinishing()) {
                            return;
                        }
                        // Failure leaves mAllUsers as it was and shows the retry state; the
                        // refresh header needs no reset because pull-down is already disabled in
                        // this mode.
                        mListView.showRefresh();
                        mListView.setEmptyViewRefresh();
                        isAllRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object flag) {
                        if (isFinishing()) {
                            return;
                        }
                        mListView.showRefresh();
                        mListView.setEmptyViewRefresh();
                        isAllRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelCircleUser> result) {
                    }
                });
    }

    /**
     * 邀请对话框
     */
    private void showViteDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View contentView = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.view_dialog_circle_vite_op, null);
        // The dialog is the screen width minus 40 dp of margin. For example, 1080 px at density
        // 3.0 gives 1080 - 120 = 960 px.
        int width = MethodsUtil.getScreenWidth()
                - (int) (MethodsUtil.getScreenDensity() * 40.0F);
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Only the dialog's own buttons close it.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvVite = (TextView) contentView.findViewById(R.id.tvIn);
        tvVite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The circle is forwarded under the same CIRCLE key that this screen reads it
                // from.
                Intent i = new Intent(mActivityFrame, ActivitySearchPlayerForVite.class);
                i.putExtra(CIRCLE, mCircle);
                startActivity(i);
            }
        });

        TextView tvShare = (TextView) contentView.findViewById(R.id.tvOut);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The share text is built from the circle name and the app name, and the same
                // string fills both the general and the Weibo content.
                String name = getResources().getString(R.string.app_name);
                String content = "我在书海网创建了一个兴趣圈子\"" + mCircle.getName() + "\",赶快下载APP\"" + name
                        + "\",搜索\"" + mCircle.getName() + "\"申请加入吧!下载地址:"
                        + BusinessUtil.getBookNovelRecommendUrl() + " ,书海官网:http://www.novel-site.example";

                ModelShareContent shareContent = new ModelShareContent();
                shareContent.setContent(content);
                shareContent.setWeiBoContent(content);
                BusinessUtil.showShareDialog(mActivityFrame, shareContent);
            }
        });

        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 用户操作对话框
     */
    private void showOpDialog(final ModelCircleUser circleUser) {
        // 不是管理员
        if (mCircle.getIsManager() != 1) {
            BusinessUtil.requestPlayerInfo(mActivityFrame, circleUser.getUserId());
            return;
        }

        // The viewer counts as the owner when the logged-in user's id equals the circle creator's
        // id, and this assumes getUserInfo returns a user.
        boolean isOwner = mCircle.getCreatorUserId() == AccountManager.getInstance().getUserInfo().getId();

        // 不是圈主,无法操作管理员
        if (!isOwner && circleUser.getIsManager() == 1) {
            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "只有圈主才能对管理员操作", "知道了", null, true);
            return;
        }

        // This is true when the tapped member is the circle's creator, which for an owner means
        // the owner has tapped their own row.
        boolean isOpenUserOwner = circleUser.getUserId() == mCircle.getCreatorUserId();

        // 对话框
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View contentView = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.view_dialog_circle_user_op, null);
        int width = MethodsUtil.getScreenWidth()
                - (int) (MethodsUtil.getScreenDensity() * 40.0F);
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView tvSetAdmin = (TextView) contentView.findViewById(R.id.tvSetManager);
        TextView tvSetJobTitle = (TextView) contentView.findViewById(R.id.tvSetJob);
        TextView tvDisable = (TextView) contentView.findViewById(R.id.tvDisable);
        TextView tvRemove = (TextView) contentView.findViewById(R.id.tvRemove);

        // 不是圈主
        if (!isOwner) {
            tvSetAdmin.setVisibility(View.GONE);
            tvSetJobTitle.setVisibility(View.GONE);
            contentView.findViewById(R.id.ivLine1).setVisibility(View.GONE);
            contentView.findViewById(R.id.ivLine2).setVisibility(View.GONE);
        } else if (isOwner && isOpenUserOwner) {
            tvSetAdmin.setVisibility(View.GONE);
            tvDisable.setVisibility(View.GONE);
            tvRemove.setVisibility(View.GONE);
            contentView.findViewById(R.id.ivLine1).setVisibility(View.GONE);
            contentView.findViewById(R.id.ivLine2).setVisibility(View.GONE);
            contentView.findViewById(R.id.ivLine3).setVisibility(View.GONE);
        } else if (circleUser.getIsManager() == 1) {
            tvSetAdmin.setText("取消管理");
        }

        tvSetAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // setManager reads the member's current flag, so the same button both grants and
                // revokes management.
                setManager(circleUser);
            }
        });

        tvSetJobTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                showSetJobDialog(circleUser);
            }
        });

        tvDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Disabling is handed off completely to BusinessUtil with the member's id,
                // nickname and circle id, and this screen's lists are not changed.
                BusinessUtil.showDisableCircleUserDialog(mActivityFrame, circleUser.getUserId(), circleUser.getNickName(),
                        mCircle.getId());
            }
        });

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                String message = "你确定要移除" + circleUser.getNickName() + "吗?";
                // Removal takes a second confirmation, and only the confirm button sends the
                // request.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startRemoveUserRequest(circleUser);
                            }
                        }, "再想想", null, true);
            }
        });

        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 设置头衔
     */
    private void showSetJobDialog(final ModelCircleUser circleUser) {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_set_job_title, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40.0F);
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        // 成员信息
        TextView tvNickName = (TextView) contentView.findViewById(R.id.tvNickName);
        tvNickName.setText("成员:" + circleUser.getNickName());

        // 头衔
        final EditText etTitle = (EditText) contentView.findViewById(R.id.etTitle);
        // The field is prefilled with the current title, so the owner edits it rather than
        // retyping it.
        etTitle.setText(circleUser.getJobTitle());
        //把下光标放在文字的最后
        try {
            int len = etTitle.getText().toString().length();
            etTitle.setSelection(len);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button btnOne = (Button) contentView.findViewById(R.id.buttonOne);
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnTwo = (Button) contentView.findViewById(R.id.buttonTwo);
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The field text is sent as typed, even if it is empty.
                startSetJobRequest(circleUser, etTitle.getText().toString());
            }
        });

        dialog.show();
    }

    /**
     * 设置/取消管理
     */
    private void setManager(final ModelCircleUser circleUser) {
        String message = "你确定将 " + circleUser.getNickName() + " 设置为管理员吗";
        // The wording follows the member's current flag: 1 asks to revoke, and anything else asks
        // to grant.
        if (circleUser.getIsManager() == 1) {
            message = "你确定撤销 " + circleUser.getNickName() + " 的管理吗";
        }

        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSetManagerRequest(circleUser);
                    }
                }, "再想想", null, true);
    }

    /**
     * 设置/取消管理
     */
    private void startSetManagerRequest(final ModelCircleUser user) {
        showProgressDialog("正在发送请求...", null);

        // Requests the opposite of the current state: 1 becomes 0, and any other value becomes 1.
        int isManager = (user.getIsManager() == 1) ? 0 : 1;
        HttpSetCircleManager.runTask(mCircle.getId(), user.getUserId(), isManager,
                new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
                    @Override
                    public void responseSuccess(Integer data, HttpRequestBaseTask<Integer> task) {
                        if (isFinishing()) {
                            return;
                        }

                        dismissProgressDialog();
                        // Stores the value the server returns rather than the requested one. The
                        // member object is shared by mUsers and mAllUsers, so both lists see the
                        // change.
                        user.setIsManager(data);
                        mAdapter.notifyDataSetChanged();
                        MethodsUtil.showToast("设置成功");
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed model, Object flag) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        // Only a non-empty server message is shown; otherwise the failure just
                        // closes the progress dialog.
                        if (model != null && model.getValue() != null && model.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", model.getValue(),
                                    "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object flag) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e != null) {
                            try {
                                // The message shows the exception's class rather than its message
                                // text.
                                String message = "设置失败," + e.getClass();
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
                                        "知道了", null, true);
                            } catch (Exception ex) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void responseSuccess(Integer data) {
                    }
                });
    }

    /**
     * 设置头衔
     */
    private void startSetJobRequest(final ModelCircleUser circleUser, final String str) {
        showProgressDialog("正在发送请求...", null);

        HttpSetUserJobTitle.runTask(mCircle.getId(), circleUser.getUserId(), str,
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String data, HttpRequestBaseTask<String> task) {
                        if (isFinishing()) {
                            return;
                        }

                        dismissProgressDialog();
                        // Stores the submitted title, not the response; the response string is
                        // only shown as a toast.
                        circleUser.setJobTitle(str);
                        mAdapter.notifyDataSetChanged();
                        MethodsUtil.showToast(data + "");
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed model, Object flag) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (model != null && model.getValue() != null && model.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", model.getValue(),
                                    "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object flag) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e != null) {
                            try {
                                String message = "设置失败," + e.getClass();
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
                                        "知道了", null, true);
                            } catch (Exception ex) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void responseSuccess(String data) {

                    }
                });
    }

    /**
     * 移除用户
     */
    private void startRemoveUserRequest(final ModelCircleUser circleUser) {
        showProgressDialog("正在发送请求...", null);
        HttpRemoveUser.runTask(mCircle.getId(), circleUser.getUserId(), mCircle.getName(),
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String data, HttpRequestBaseTask<String> task) {
                        if (isFinishing()) {
                            return;
                        }

                        dismissProgressDialog();
                        // List.remove(Object) drops the first element equal to circleUser from
                        // each list, so the member is gone both from the current view and from
                        // later filters.
                        mUsers.remove(circleUser);
                        mAllUsers.remove(circleUser);
                        mAdapter.notifyDataSetChanged();
                        MethodsUtil.showToast(data + "");
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed model, Object flag) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (model != null && model.getValue() != null && model.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", model.getValue(),
                                    "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object flag) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e != null) {
                            try {
                                String message = "移除失败," + e.getClass();
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
                                        "知道了", null, true);
                            } catch (Exception ex) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void responseSuccess(String data) {
                    }
                });
    }

    /**
     * 更新显示
     */
    private void startSearch(String query) {
        // A null or empty query restores the whole snapshot in its current sort order.
        mUsers.clear();
        if (query == null || query.length() == 0) {
            mUsers.addAll(mAllUsers);
            mAdapter.notifyDataSetChanged();
            return;
        }

        for (ModelCircleUser u : mAllUsers) {
            // String.contains makes this a case-sensitive substring match on the nickname, and it
            // assumes every nickname is non-null.
            if (u.getNickName().contains(query)) {
                mUsers.add(u);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 列表排序
     */
    public void sortCircleUsers() {
        // Sorts mAllUsers in place by last speak time. For example, with times 100 and 300 the
        // difference is -200: order 0 returns -1 and puts 100 first, while order 1 returns 1 and
        // puts 300 first. Equal times return 0, and Collections.sort is stable, so such members
        // keep their relative order.
        Collections.sort(mAllUsers, new Comparator<ModelCircleUser>() {
            @Override
            public int compare(ModelCircleUser arg0, ModelCircleUser arg1) {
                long changedValue = arg0.getLastSpeakTime() - arg1.getLastSpeakTime();
                if (changedValue < 0) {
                    if (order == 1) {
                        return 1;
                    }
                    return -1;
                } else if (changedValue == 0) {
                    return 0;
                } else {
                    if (order == 1) {
                        return -1;
                    }
                    return 1;
                }
            }
        });
    }
}
