/*
 * Shows the paged comments of one book list passed in the intent, and lets the user post a comment
 * or, when allowed, delete one. startRequest fetches page pageIndex with 20 rows per page and
 * appends only rows whose id is not yet in comments; initOver and the list's load-more callback
 * both call it. Posting runs from showCommentDialog, which rejects empty or flagged text, to
 * startAddCommentRequest, which puts the returned comment at the top. Deleting runs from an item
 * click through showCommentOpDialog and a confirm dialog to startDeleteCommentRequest, which
 * removes the row and steps pageIndex back. The comments list is shared with the adapter by all
 * three paths, and each non-empty network callback stops once the activity is finishing.
 */
package com.lannezo.ytaonovel.booklist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书单评论列表页面
 */
public class ActivityBLComments extends ActivityFrame {

    /**
     * Intent extra key under which the caller passes the ModelBL whose comments are shown;
     * initValues reads it back as a Serializable.
     */
    public static final String BL = "bl";

    private LoadMoreListView listView;
    /**
     * Rows in display order, held by the adapter as the same list, so every add or remove here
     * must be followed by notifyDataSetChanged to show up.
     */
    private List<ModelBLComment> comments;
    private AdapterBLCommentsList adapter;

    /**
     * The book list being viewed; its id goes into the load and add requests, and its creator's id
     * is one of the ids allowed to open the delete menu.
     */
    private ModelBL mBL;

    private LinearLayout llBannerAd;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.booklist_activity_bl_comments);
    }

    @Override
    protected void initValues() {
        mBL = (ModelBL) this.getIntent().getSerializableExtra(BL);

        comments = new ArrayList<ModelBLComment>();
        // The adapter gets this list instance rather than a copy made here, so later changes to
        // comments need no new adapter.
        adapter = new AdapterBLCommentsList(comments, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        llBannerAd = (LinearLayout) findViewById(R.id.llAd);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("我要评论");
        // Reads mBL, so it relies on initValues having set it from the intent.
        tvTitle.setText(mBL.getTitle() + "的评论");
        // Middle ellipsizing keeps both the start of a long title and the trailing suffix visible.
        tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        // This text is what the empty state shows when a load succeeds with no rows at all.
        listView.getTvEmpty().setText("本书单还没有评论\n快来第一个评论吧");
        listView.setEmptyViewEmpty();
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                // The list asks for the next page here; pageIndex decides which page is fetched.
                startRequest();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When checkNBPhone returns true the input dialog is not opened at all.
                if (BusinessUtil.checkNBPhone(mActivityFrame))
                    return;
                showCommentDialog();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions outside the data, such as a footer row after the last comment, carry
                // no comment and are ignored.
                if (position >= comments.size() || position < 0)
                    return;
                final ModelBLComment comment = comments.get(position);
                final ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
                // A signed-out user cannot manage comments, so the tap does nothing.
                if (userInfo == null)
                    return;
                // Only the book list's creator, the comment's author or one of two fixed user ids
                // get the menu; a user whose id matches none of these is ignored.
                if (userInfo.getId() != mBL.getCreator().getId()
                        && userInfo.getId() != comment.getUserId()
                        && userInfo.getId() != 4 && userInfo.getId() != 93350)
                    return;
                showCommentOpDialog(comment);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // Loads the first page, as pageIndex starts at 0.
        startRequest();

        // The banner goes into the llAd container found in initViews.
        GdtUtil.addBanner(mActivityFrame, llBannerAd, null, null, false);
    }

    /**
     * Zero-based page number for the next request. It advances only after a successful load, so a
     * failed load retries the same page. A delete steps it back one page.
     */
    private int pageIndex = 0;

    /**
     * Requests page pageIndex with a page size of 20 for this book list and merges the result into
     * comments.
     */
    private void startRequest() {
        // Shows the loading state while the request runs; a success switches it back to the empty
        // state, a failure to the refresh state.
        listView.setEmptyViewPbLoading();
        HttpGetBLCommentList.runTask(pageIndex, 20, mBL.getId(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBLComment>>() {

                    // Left empty; the result is handled in the two-argument overload below.
                    @Override
                    public void responseSuccess(List<ModelBLComment> result) {

                    }

                    @Override
                    public void responseSuccess(List<ModelBLComment> result,
                            HttpRequestBaseTask<List<ModelBLComment>> task) {
                        // The activity may have closed while the request ran, so its views are
                        // left alone then.
                        if (isFinishing())
                            return;
                        // A full page means more rows may follow. A page of exactly 20 still adds
                        // the footer, so 40 comments load as 20, 20, then an empty page that
                        // removes it.
                        if (result.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }

                        // Rows already in the list are skipped, as pages can overlap after a
                        // comment is added or deleted.
                        for (ModelBLComment item : result) {
                            if (!containsComment(item))
                                comments.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        // Advances even when every row was a duplicate, so a page that fully
                        // overlaps earlier rows still moves paging forward.
                        pageIndex++;

                        listView.setEmptyViewEmpty();
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed error,
                            Object tag) {
                        if (isFinishing())
                            return;
                        // pageIndex is not touched on failure, so the refresh retries the same
                        // page.
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        if (isFinishing())
                            return;
                        // Exceptions are handled the same way as server failures.
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                    }
                });
    }

    /**
     * Linear scan matching by id rather than by object, since each page brings new model
     * instances; a page of 20 against 100 shown rows costs up to 2000 comparisons.
     */
    private boolean containsComment(ModelBLComment item) {
        for (ModelBLComment c : comments) {
            if (c.getId() == item.getId())
                return true;
        }
        return false;
    }

    /**
     * Builds the input dialog 40 dp narrower than the screen, with a live character counter and a
     * send button that validates before sending. Touches outside do not close it, so typed text
     * survives a stray tap.
     */
    private void showCommentDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
        final View view = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.booklist_view_dialog_comment, null);
        // For example, a 1080 px wide screen at density 3.0 gives 1080 - 120 = 960 px.
        int width = MethodsUtil.getScreenWidth()
                - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) view.findViewById(R.id.tvTitle)).setText(mBL.getTitle());
        final EditText etComment = (EditText) view
                .findViewById(R.id.etComment);
        final TextView tvWordCount = (TextView) view
                .findViewById(R.id.tvWordCount);
        etComment
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Counts the characters of the whole text after each edit, so 15 typed
                        // characters show 15／1200.
                        tvWordCount.setText(etComment.getText().toString()
                                .length() + "／1200");
                    }
                });
        Button btnComment = (Button) view.findViewById(R.id.btnComment);
        btnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String comment = etComment.getText().toString();
                // Whitespace-only text counts as empty, but the untrimmed text is what gets sent.
                if (comment.trim().length() == 0) {
                    MethodsUtil.showCenterToast("评论不能为空");
                    return;
                }

                ModelIllegalPos illegalPos = BusinessUtil
                        .checkIllegalContent(etComment.getText().toString());
                // When a flagged keyword is found, the field is refocused and its span selected so
                // the user sees what to change, and nothing is sent.
                if (illegalPos != null) {
                    etComment.clearFocus();
                    etComment.requestFocus();
                    etComment.setSelection(illegalPos.getStartPos(),
                            illegalPos.getEndPos());
                    String text = "内容中含有'" + illegalPos.getKeyword()
                            + "'等敏感词,无法发布,请先修改!";
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", text,
                            "知道了", null, true);
                    return;
                }
                // The input dialog stays open during the request; only a successful response
                // dismisses it.
                MethodsUtil.hideKeybord(view);
                startAddCommentRequest(dialog, comment);
            }
        });

        dialog.show();
    }

    /**
     * Shows the menu for one comment; deleting still asks for confirmation before any request is
     * sent.
     */
    private void showCommentOpDialog(final ModelBLComment comment) {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(
                R.layout.booklist_view_dialog_comment_op, null);
        int width = MethodsUtil.getScreenWidth()
                - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) view.findViewById(R.id.tvDelComment))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The menu closes first, so the confirm dialog replaces it rather than
                        // stacking on it.
                        dialog.dismiss();
                        String content = comment.getComment();
                        // Long text is shortened for the prompt, so a 30-character comment shows
                        // its first 20 characters followed by "..."; null content shows as the
                        // text null.
                        if (content != null && content.length() > 20)
                            content = content.substring(0, 20) + "...";
                        String str = "你确定要删除\"" + content + "\"这条评论吗?\n删除后无法恢复!";
                        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", str,
                                "确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        startDeleteCommentRequest(comment);
                                    }
                                }, "取消", null, true);
                    }
                });
        ((TextView) view.findViewById(R.id.tvCancel))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Deletes one comment on the server and, on success, removes it locally and steps paging back
     * one page.
     */
    private void startDeleteCommentRequest(final ModelBLComment comment) {
        ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // No request is sent for a signed-out user.
        if (userInfo == null)
            return;

        showProgressDialog("正在发送请求...", null);
        HttpDeleteBLComment.runTask(comment.getId(),
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                    @Override
                    public void responseSuccess(String result) {

                    }

                    @Override
                    public void responseSuccess(String result,
                            HttpRequestBaseTask<String> task) {
                        if (isFinishing())
                            return;
                        dismissProgressDialog();
                        // The server's reply text is shown as is; the empty-string prefix turns
                        // null into the text null.
                        MethodsUtil.showToast("" + result);
                        comments.remove(comment);
                        adapter.notifyDataSetChanged();
                        // Server offsets shift back by one, so the next load re-reads the previous
                        // page and keeps only rows not yet shown.
                        pageIndex = Math.max(0, pageIndex - 1);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed error,
                            Object tag) {
                        if (isFinishing())
                            return;
                        // On failure the comment stays in the list and pageIndex is unchanged;
                        // only the progress dialog closes.
                        dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        if (isFinishing())
                            return;
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * The add task whose reply is awaited; callbacks from any other task are ignored, and
     * cancelling the progress dialog sets it to null so a late reply is dropped.
     */
    private HttpAddBLComment mHttpAddBLComment;

    private void startAddCommentRequest(final Dialog dialog,
            String commentContent) {
        // The cancel listener only clears mHttpAddBLComment, which makes the callbacks below drop
        // the reply.
        showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpAddBLComment = null;
            }
        });

        mHttpAddBLComment = HttpAddBLComment.runTask(mBL.getId(),
                commentContent, new HttpRequestBaseTask.OnHttpRequestListener<ModelBLComment>() {

                    @Override
                    public void responseSuccess(ModelBLComment result) {
                    }

                    @Override
                    public void responseSuccess(ModelBLComment result,
                            HttpRequestBaseTask<ModelBLComment> task) {
                        // After a cancel the field is null, so the identity check fails and the
                        // input dialog stays open.
                        if (task != mHttpAddBLComment)
                            return;
                        if (isFinishing())
                            return;
                        dismissProgressDialog();
                        dialog.dismiss();

                        // The new comment goes to the top without a reload; pageIndex stays as is,
                        // and the id check in startRequest skips it if a later page returns it.
                        comments.add(0, result);
                        adapter.notifyDataSetChanged();

                        MethodsUtil.showToast("评论成功");
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed error,
                            Object tag) {
                        // The failure callbacks apply the same current-task check through tag.
                        if (tag != mHttpAddBLComment)
                            return;
                        if (isFinishing())
                            return;
                        dismissProgressDialog();
                        // With no error or an empty message, only the progress dialog closes,
                        // leaving the input dialog open for another try.
                        if (error == null)
                            return;
                        String str = error.getValue();
                        if (str == null || str.length() == 0)
                            return;
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                error.getValue(), "知道了", null, true);
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        if (tag != mHttpAddBLComment)
                            return;
                        if (isFinishing())
                            return;
                        dismissProgressDialog();
                        if (e == null)
                            return;
                        // Shows the exception's class, not its message.
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                "发布失败," + e.getClass(), "知道了", null, true);
                    }
                });
    }
}
