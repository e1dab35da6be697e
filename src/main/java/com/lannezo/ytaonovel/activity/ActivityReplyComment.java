/*
 * Shows one book comment as a list header and pages its replies beneath it, letting the user post
 * a reply, like the comment, flip the sort order and act on single replies. initValues reads
 * either the full comment or only its id from the Intent, initViews inflates the header into the
 * list, and initOver fires the first page request; when a page response carries the comment, it
 * replaces mComment and setValuesForViews redraws the header. The reply target (replyFloor,
 * replyUserId, replyUserName, replyContentSimple) is shared state set by the header tap,
 * updateReplyFloor and setValuesForViews, and read by startReplyRequest. isRequesting blocks
 * refresh and sort toggles while a page load is in flight, and pageIndex drops to 0 on pull-down
 * so the next successful page clears the list first.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterCommentReplyList;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpAddCommentReply;
import com.lannezo.ytaonovel.asynctask.HttpDeleteCommentReply;
import com.lannezo.ytaonovel.asynctask.HttpGetCommentReplyList;
import com.lannezo.ytaonovel.asynctask.HttpPraiseComment;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.control.RateControl;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookComment;
import com.lannezo.ytaonovel.model.ModelCommentReply;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态评论回复列表
 */
public class ActivityReplyComment extends ActivityFrame {

    /**
     * Intent extra keys: BOOK carries a serialized ModelBook and COMMENT a serialized
     * ModelBookComment; COMMENT_ID is read only when COMMENT is absent.
     */
    public static final String BOOK = "book";//ModelBook
    public static final String COMMENT = "comment";//ModelBookComment
    public static final String COMMENT_ID = "commentId";//评论ID
    /**
     * Read into bookUserId with a default of 0 when the extra is missing.
     */
    public static final String BOOK_USER_ID = "bookUserId";

    /**
     * Request code for the conversation screen; onActivityResult matches it to take the reply the
     * user picked there as the new reply target.
     */
    public static final int REQUEST_CODE_CONV = 17;

    private LoadMoreListView listView;
    /**
     * Same list instance the adapter was built with, so it is only changed in place and then
     * followed by notifyDataSetChanged.
     */
    private List<ModelCommentReply> replys;
    private ImageView ivTop;
    private TextView tvLimit;
    private PullToRefreshView pullRefreshView;
    private AdapterCommentReplyList adapter;
    private View headerView;

    //头部
    private TextView tvComment;
    private TextView tvPraiseCount;
    private TextView tvPublishTime;
    private ImageView ivHead;
    private TextView tvNickName;
    private ImageView ivUserFlag;
    private RateControl rateControl;
    private TextView tvCity;
    private TextView tvReplyCount;
    private EditText etContent;
    private Button btnSend;
    private TextView tvOrder;//正序，倒序切换

    private int bookUserId;//作者ID
    private ModelBook mBook;
    private ModelBookComment mComment;
    /**
     * Floor being replied to; 0 means the comment itself. updateReplyFloor sets it to a reply's
     * floor and a tap on tvReplyCount puts it back to 0.
     */
    private int replyFloor;
    private int commentId;
    private int replyUserId;
    private String replyContentSimple;//被回复内容简略
    private String replyUserName;

    /**
     * Set true in startRequest and back to false in its failure, exception and two-argument
     * success callbacks.
     */
    private boolean isRequesting;
    /**
     * Zero-based page for the next list request: it goes up by one after each successful page and
     * is reset to 0 by a pull-down refresh.
     */
    private int pageIndex = 0;
    /**
     * Handle of the running add-reply task; the callbacks compare against it, so when the progress
     * dialog is cancelled (which nulls it) a late result is ignored. mHttpDeleteCommentReply works
     * the same way for deletes.
     */
    private HttpAddCommentReply mAddCommentReply;
    private HttpDeleteCommentReply mHttpDeleteCommentReply;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_comment_reply);
    }

    @Override
    protected void initValues() {
        bookUserId = getIntent().getIntExtra(BOOK_USER_ID, 0);
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        mComment = (ModelBookComment) getIntent().getSerializableExtra(COMMENT);
        // With a full comment object its id is used; otherwise the id comes from COMMENT_ID,
        // defaulting to 0, and the header stays empty until a response supplies the comment.
        if (mComment != null) {
            commentId = mComment.getId();
        } else {
            commentId = getIntent().getIntExtra(COMMENT_ID, 0);
        }
        replys = new ArrayList<>();
        adapter = new AdapterCommentReplyList(replys, mActivityFrame);
    }

    @Override
    protected void initViews() {
        etContent = findViewById(R.id.etContent);
        tvOrder = findViewById(R.id.tvOrder);
        btnSend = findViewById(R.id.btnSend);
        ivTop = findViewById(R.id.ivTop);
        tvLimit = findViewById(R.id.tvLimit);
        listView = findViewById(R.id.listView);
        pullRefreshView = findViewById(R.id.pullRefreshView);
        // Pull-down refresh is turned on while pulling from the bottom is off, since further pages
        // come from the list footer through doLoadData.
        pullRefreshView.setNeedPullDownUpdate(true);
        pullRefreshView.setNeedPullHighLoadMore(false);
        // Inflated with no parent and added as the list header at the end of this method, which
        // shifts every reply down one position (see onItemClick).
        headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_comment_reply_list_header, null);
        ivHead = headerView.findViewById(R.id.ivHead);
        ivUserFlag = headerView.findViewById(R.id.ivUserFlag);
        tvComment = headerView.findViewById(R.id.tvComment);
        tvPraiseCount = headerView.findViewById(R.id.tvPraiseCount);
        tvReplyCount = headerView.findViewById(R.id.tvReplyCount);
        tvPublishTime = headerView.findViewById(R.id.tvPublishTime);
        // The nickname text view is bound to the tvDevice id.
        tvNickName = headerView.findViewById(R.id.tvDevice);
        tvCity = headerView.findViewById(R.id.tvCity);
        rateControl = headerView.findViewById(R.id.rateControl);
        listView.addHeaderView(headerView);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("回复列表");
        // mComment can be null on the first call when only an id was passed; startRequest calls
        // this method again once the server returns the comment.
        if (mComment != null) {
            if (mComment.getHide() == 1) {
                tvComment.setText("此评论内容已被本书作者隐藏");
            } else {
                tvComment.setText(mComment.getComment().trim());
            }
            tvPublishTime.setText(MethodsUtil.formatTimeToString(mComment.getPublishTime()));
            // The rate control is given twice the comment's score, e.g. a score of 4 is passed as
            // 8.
            rateControl.setScore(mComment.getScore() * 2);
            BusinessUtil.setUserFlagView(mComment.getUserIsSigned(),
                    mComment.getUserSignLevel(),
                    mComment.isUserIsVip(), ivUserFlag);
            if (mComment.isUserIsVip()) {
                tvNickName.setTextColor(Color.parseColor("#eb3d00"));
            } else {
                tvNickName.setTextColor(Color.parseColor("#888888"));
            }
            tvNickName.setText(BusinessUtil.getUserRemarkName(mComment.getUserId(), mComment.getDevice()));
            tvPraiseCount.setText("" + mComment.getPraiseCount());
            tvReplyCount.setText("回复");
            // The reply target is reset to the comment only when no floor is chosen, so a redraw
            // after a page load keeps a floor the user already picked.
            if (replyFloor == 0) {
                replyContentSimple = mComment.getComment();
                replyUserName = mComment.getDevice();
                replyUserId = mComment.getUserId();
            }
            MethodsUtil.setImageViewImageRound(mComment.getUserHead(), ivHead);
            // Sex 0 gets the male icon, 1 the female icon, and any other value no icon.
            if (mComment.getUserSex() == 0) {
                tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
            } else if (mComment.getUserSex() == 1) {
                tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
            } else {
                tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // A non-empty city has its commas removed and is wrapped in brackets, e.g. "A,B" is
            // shown as "[AB]"; a null or empty city hides the view.
            if (mComment.getUserCity() != null && mComment.getUserCity().length() > 0) {
                tvCity.setVisibility(View.VISIBLE);
                tvCity.setText("[" + mComment.getUserCity().replace(",", "") + "]");
            } else {
                tvCity.setVisibility(View.GONE);
            }
        }
        // The sort choice is kept in preferences under "replySort"; 1 makes the button offer
        // switching to reverse order, any other value offers switching to forward order.
        int replySort = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
        if (replySort == 1) {
            tvOrder.setText("切为倒序");
            tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
        } else {
            tvOrder.setText("切为正序");
            tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
        }
    }

    @Override
    protected void setListeners() {
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.requestPlayerInfo(mActivityFrame, mComment.getUserId());
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When BusinessUtil.checkNBPhone returns true the send is dropped with no further
                // checks.
                if (BusinessUtil.checkNBPhone(mActivityFrame)) {
                    return;
                }
                String content = etContent.getText().toString();
                // Only fully empty text is refused; text of spaces alone passes on to the keyword
                // check.
                if (content.length() == 0) {
                    MethodsUtil.showToast("请输入评论");
                    return;
                }
                // A non-null result marks a flagged keyword; its range is selected in the input so
                // the user can see and edit it, and the dialog names the keyword.
                ModelIllegalPos pos = BusinessUtil.checkIllegalContent(content);
                if (pos != null) {
                    etContent.clearFocus();
                    etContent.requestFocus();
                    etContent.setSelection(pos.getStartPos(), pos.getEndPos());
                    String msg = "内容中含有'" + pos.getKeyword() + "'等敏感词,无法发布,请先修改!";
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
                    return;
                }
                MethodsUtil.hideKeybord(mActivityFrame);
                startReplyRequest(content);
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter appears from 150 characters on and is shown against 1200, e.g. 200
                // characters gives "200／1200"; below 150 it is hidden. The length itself is not
                // capped here.
                int len = etContent.getText().toString().length();
                if (len >= 150) {
                    tvLimit.setVisibility(View.VISIBLE);
                    tvLimit.setText(len + "／1200");
                } else {
                    tvLimit.setVisibility(View.GONE);
                }
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows once the first visible item is past position 20;
                // the header counts as position 0.
                if (firstVisibleItem > 20) {
                    ivTop.setVisibility(View.VISIBLE);
                } else {
                    ivTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void doLoadData() {
                // The footer asks for the next page; pageIndex already points at it because it was
                // raised after the previous success.
                startRequest();
            }
        });

        //点赞，自己的评论则查看点赞列表
        tvPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mComment == null) {
                    return;
                }
                // On the user's own comment, the tap opens the praise list instead of liking.
                if (AccountManager.getInstance().getUserInfo() != null
                        && mComment.getUserId() == AccountManager.getInstance().getUserInfo().getId()) {
                    Intent intent = new Intent(mActivityFrame, ActivityCommentPraiseList.class);
                    intent.putExtra("commentId", mComment.getId());
                    startActivity(intent);
                    return;
                }

                //判断是否已赞过了
                if (PreferencesUtilPraiseComment.getInstance(mActivityFrame).getInt("" + commentId) == 1) {
                    MethodsUtil.showToast("已经赞过了");
                    return;
                }
                // The like is recorded and the count raised before the request; the failure and
                // exception handlers remove the record and take the count back down.
                PreferencesUtilPraiseComment.getInstance(mActivityFrame).putInt("" + commentId, 1);
                mComment.setPraiseCount(mComment.getPraiseCount() + 1);
                tvPraiseCount.setText("" + mComment.getPraiseCount());

                HttpPraiseComment.runTask(commentId, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String value) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed mFailed, Object object) {
                        //失败还原
                        PreferencesUtilPraiseComment.getInstance(mActivityFrame).remove("" + commentId);
                        mComment.setPraiseCount(mComment.getPraiseCount() - 1);
                        tvPraiseCount.setText("" + mComment.getPraiseCount());
                    }

                    @Override
                    public void responseException(Exception cause, Object object) {
                        //失败还原
                        PreferencesUtilPraiseComment.getInstance(mActivityFrame).remove("" + commentId);
                        mComment.setPraiseCount(mComment.getPraiseCount() - 1);
                        tvPraiseCount.setText("" + mComment.getPraiseCount());
                    }

                    @Override
                    public void responseSuccess(String result, HttpRequestBaseTask<String> task) {

                    }
                });
            }
        });

        tvReplyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already replying to the comment itself, so the hint and input stay as they are.
                if (replyFloor == 0) {
                    return;
                }
                replyFloor = 0;
                replyContentSimple = mComment.getComment();
                replyUserName = mComment.getDevice();
                replyUserId = mComment.getUserId();
                etContent.setHint("回复楼主");
                etContent.setText("");
                MethodsUtil.showToast("回复楼主");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so position 1 maps to replys index 0; a header tap
                // gives -1 and a footer tap gives an index past the end, and both are ignored.
                int index = position - 1;
                if (index >= replys.size() || index < 0) {
                    return;
                }
                showAddBlackListDialog(replys.get(index));
            }
        });

        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // While a page load is running, a new pull only closes the refresh indicator so
                // two loads never overlap.
                if (isRequesting) {
                    pullRefreshView.onHeaderRefreshComplete();
                    return;
                }
                pageIndex = 0;
                startRequest();
            }
        });

        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling is refused during a load so pages of the old and new order are not
                // mixed in one list.
                if (isRequesting) {
                    MethodsUtil.showToast("正在请求中,请稍候再试");
                    return;
                }
                int replySort = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
                // The stored value is flipped and the label changed to offer the opposite switch,
                // e.g. stored 1 becomes 0 and the button then reads "切为正序".
                if (replySort == 1) {//切为正序
                    replySort = 0;
                    tvOrder.setText("切为正序");
                    tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_sequence, 0);
                } else {//切为倒序
                    replySort = 1;
                    tvOrder.setText("切为倒序");
                    tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_reverse, 0);
                }
                //保存排序
                PreferencesUtil.getInstance(mActivityFrame).putInt("replySort", replySort);
                //开始加载数据
                if (replys.size() > 0) {
                    // With rows present the list jumps to the top and the simulated pull-down is
                    // posted through mHandler 100 ms later; with an empty list the pull-down runs
                    // at once.
                    listView.setSelection(0);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshView.simulatePullDown();
                        }
                    }, 100);
                } else {
                    pullRefreshView.simulatePullDown();
                }
            }
        });

        //置顶
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // First page load; pageIndex is still 0 here.
        startRequest();
    }

    //请求添加评论回复
    private void startReplyRequest(String content) {
        // Cancelling the progress dialog nulls mAddCommentReply, which makes every callback below
        // ignore the request's result.
        showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mAddCommentReply = null;
            }
        });

        // Ids are sent as strings along with the current reply target; a replyFloor of 0 replies
        // to the comment itself.
        mAddCommentReply = HttpAddCommentReply.runTask("" + mBook.getBookId(), content, replyFloor,
                "" + commentId, "" + replyUserId, replyUserName, replyContentSimple, new HttpRequestBaseTask.OnHttpRequestListener<ModelCommentReply>() {
                    @Override
                    public void responseFailed(ModelHttpFailed mFailed, Object object) {
                        // Acts only while the activity is alive and the result belongs to the
                        // current task; with no failure text the progress dialog is just closed.
                        if (!isFinishing() && object == mAddCommentReply) {
                            dismissProgressDialog();
                            if (mFailed != null && mFailed.getValue() != null && mFailed.getValue().length() > 0) {
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", mFailed.getValue(), "知道了", null, true);
                            }
                        }
                    }

                    @Override
                    public void responseException(Exception cause, Object object) {
                        if (!isFinishing() && object == mAddCommentReply) {
                            dismissProgressDialog();
                            if (cause == null) {
                                return;
                            }
                            try {
                                // The dialog names the exception's class rather than its message.
                                String str = "发布失败," + cause.getClass();
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", str, "知道了", null, true);
                            } catch (Exception e) {
                                cause.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void responseSuccess(ModelCommentReply value) {

                    }

                    @Override
                    public void responseSuccess(ModelCommentReply value, HttpRequestBaseTask<ModelCommentReply> task) {
                        // Here the task argument is compared instead of the object argument used
                        // by the failure paths.
                        if (isFinishing() || task != mAddCommentReply) {
                            return;
                        }
                        // The new reply is appended to the end of the list, the list then jumps to
                        // the top and the input is cleared.
                        replys.add(value);
                        adapter.notifyDataSetChanged();

                        listView.setSelection(0);
                        etContent.setText("");
                        dismissProgressDialog();
                        MethodsUtil.showToast("回复成功");
                    }
                });
    }

    //开始请求回复列表
    private void startRequest() {
        listView.setEmptyViewPbLoading();
        // Type 1 is sent only when no comment object is held, which is also the case where the
        // response is read for the comment below.
        int replyCommentType = 0;
        if (mComment == null) {
            replyCommentType = 1;
        }
        isRequesting = true;
        // Pages hold 20 replies; the same 20 decides the load-more footer in the success handler.
        HttpGetCommentReplyList.runTask(pageIndex, 20, commentId, replyCommentType, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCommentReply>>() {
            @Override
            public void responseSuccess(List<ModelCommentReply> mList) {

            }

            @Override
            public void responseFailed(ModelHttpFailed mFailed, Object object) {
                // On failure the list shows its refresh view and the flag is cleared; pageIndex is
                // unchanged, so the next try asks for the same page again.
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                pullRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception cause, Object object) {
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                pullRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelCommentReply> mList, HttpRequestBaseTask<List<ModelCommentReply>> task) {
                HttpGetCommentReplyList request = (HttpGetCommentReplyList) task;
                // When the response carries the comment it replaces mComment and the header is
                // redrawn.
                if (request.getComment() != null) {
                    mComment = request.getComment();
                    setValuesForViews();
                }
                // A full page of 20 keeps the load-more footer and a shorter page removes it, e.g.
                // 20 rows keep it and 7 rows drop it; when the total is a multiple of 20 one more
                // request returns fewer rows.
                if (mList.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
                // Page 0 means a fresh load or refresh, so earlier rows are cleared before the new
                // ones are added.
                if (pageIndex == 0) {
                    replys.clear();
                }
                replys.addAll(mList);
                adapter.notifyDataSetChanged();
                pageIndex++;
                listView.setEmptyViewNone();
                pullRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }
        });
    }

    /**
     * Makes the given reply's floor the reply target; picking the floor already targeted returns
     * early, so text the user typed is kept.
     */
    public void updateReplyFloor(ModelCommentReply reply) {
        if (replyFloor == reply.getFloor()) {
            return;
        }
        replyFloor = reply.getFloor();
        replyUserId = reply.getUserId();
        replyContentSimple = reply.getContent();
        replyUserName = reply.getDevice();
        etContent.setText("");
        etContent.setHint("回复" + replyFloor + "楼");
        MethodsUtil.showToast("回复" + replyFloor + "楼");
    }

    //处理回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CONV:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK result is expected to carry the chosen reply under "reply".
                    ModelCommentReply reply = (ModelCommentReply) data.getSerializableExtra("reply");
                    updateReplyFloor(reply);
                }
                break;
        }
    }

    //显示加入黑名单窗口
    private void showAddBlackListDialog(final ModelCommentReply reply) {
        AccountManager.getInstance().getUserInfo();
        int myId = 0;
        // myId stays 0 without a bound account, and the myId > 0 checks below then keep both
        // ownership flags at 0.
        if (BusinessUtil.isBindAccount()) {
            myId = AccountManager.getInstance().getUserInfo().getId();
        }

        int isCommentOwner = 0;//评论是否为自己的
        int isReplyOwner = 0;//回复是否为自己的
        int hasReplyFloor = 0;//是否有回复楼层
        if (myId > 0 && myId == mComment.getUserId()) {
            isCommentOwner = 1;
        }
        if (myId > 0 && myId == reply.getUserId()) {
            isReplyOwner = 1;
        }
        // A reply that answers another floor has a replyFloor above 0, which enables the
        // conversation action.
        if (reply.getReplyFloor() > 0) {
            hasReplyFloor = 1;
        }
        // With no action to offer the dialog is not shown, e.g. another user's reply on another
        // user's comment that answers no floor.
        if (isCommentOwner == 0 && isReplyOwner == 0 && hasReplyFloor == 0) {
            return;
        }

        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(mActivityFrame);
        View dialogView = inflater.inflate(R.layout.view_dialog_add_blacklist, null);
        // Dialog width is the screen width less 40 times the screen density, e.g. 1080 px at
        // density 3 gives 1080 − 120 = 960 px.
        int paddingPx = (int) (MethodsUtil.getScreenDensity() * 40);
        int width = MethodsUtil.getScreenWidth() - paddingPx;
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        TextView tvConversation = dialogView.findViewById(R.id.tvConversation);
        TextView tvAddBlackList = dialogView.findViewById(R.id.tvAddBlackList);
        TextView tvDelComment = dialogView.findViewById(R.id.tvDelComment);
        tvDelComment.setText("删除此楼");

        View ivLine1 = dialogView.findViewById(R.id.ivLine1);
        View ivLine2 = dialogView.findViewById(R.id.ivLine2);
        View ivLine3 = dialogView.findViewById(R.id.ivLine3);
        // The conversation row shows only for replies to a floor, the blacklist row only for the
        // comment's owner, and the delete row for either the comment's owner or the reply's owner.
        if (hasReplyFloor == 0) {
            tvConversation.setVisibility(View.GONE);
            ivLine1.setVisibility(View.GONE);
        }
        if (isCommentOwner == 0) {
            tvAddBlackList.setVisibility(View.GONE);
            ivLine2.setVisibility(View.GONE);
        }
        if (isCommentOwner != 0 || isReplyOwner != 0) {
            tvDelComment.setVisibility(View.VISIBLE);
            ivLine3.setVisibility(View.VISIBLE);
        }


        tvConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //跳转回复本楼对话
                Intent intent = new Intent(mActivityFrame, ActivityCommentReplyConversation.class);
                intent.putExtra("reply", reply);
                // The screen's result comes back through onActivityResult under REQUEST_CODE_CONV.
                startActivityForResult(intent, REQUEST_CODE_CONV);
            }
        });
        tvAddBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String msg = "你确定要将\"" + reply.getDevice() + "\"加入黑名单吗?加入后TA将无法再评论你的动态";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int idx) {
                                startAddBlackListRequest(reply);
                            }
                        }, true);
            }
        });
        tvDelComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String msg = "你确定要将 " + reply.getFloor() + " 楼的回复删除吗?\n\n删除后将无法恢复!";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "取消", null, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int idx) {
                                startDeleteReply(reply);
                            }
                        }, true);
            }
        });
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //请求加入黑名单
    private void startAddBlackListRequest(ModelCommentReply reply) {
        showProgressDialog("正在发送请求...", null);
        // The reply's author and the reply id are sent; on failure or exception the progress
        // dialog is only closed, with no message.
        HttpAddBlackList.runTask(reply.getUserId(), 0, 0, reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseFailed(ModelHttpFailed mFailed, Object object) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception cause, Object object) {
                dismissProgressDialog();
            }

            @Override
            public void responseSuccess(String value, HttpRequestBaseTask<String> task) {
                dismissProgressDialog();
                // On success the server's returned text is shown as a toast.
                MethodsUtil.showToast("" + value);
            }

            @Override
            public void responseSuccess(String value) {

            }
        });
    }

    /** 删除回复请求 */
    private void startDeleteReply(final ModelCommentReply reply) {
        // Same cancel pattern as startReplyRequest: cancelling nulls mHttpDeleteCommentReply so
        // late callbacks are ignored.
        showProgressDialog("正在发送请求", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpDeleteCommentReply = null;
            }
        });
        mHttpDeleteCommentReply = HttpDeleteCommentReply.runTask(reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

            @Override
            public void responseFailed(ModelHttpFailed mFailed, Object object) {
                if (!isFinishing() && object == mHttpDeleteCommentReply) {
                    dismissProgressDialog();
                    if (mFailed != null && mFailed.getValue() != null
                            && mFailed.getValue().length() > 0) {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", mFailed.getValue(),
                                "知道了", null, true);
                    }
                }
            }

            @Override
            public void responseException(Exception cause, Object object) {
                if (!isFinishing() && object == mHttpDeleteCommentReply) {
                    dismissProgressDialog();
                    if (cause == null) {
                        return;
                    }
                    // As with posting, the dialog names the exception's class.
                    String str = "删除失败," + cause.getClass();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", str, "知道了", null, true);
                }
            }

            @Override
            public void responseSuccess(String value) {

            }

            @Override
            public void responseSuccess(String value, HttpRequestBaseTask<String> task) {
                if (isFinishing() || mHttpDeleteCommentReply != task) {
                    return;
                }
                // The reply object chosen in the dialog is removed from the shared list and the
                // adapter refreshed.
                replys.remove(reply);
                adapter.notifyDataSetChanged();
                dismissProgressDialog();
                MethodsUtil.showToast("删除成功");
            }
        });
    }
}
