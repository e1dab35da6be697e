/*
 * Shows one reply from a writing-community topic, which arrives through intent extras together
 * with a player. The user can praise or unpraise the reply, open the original topic, or post a
 * reply to it. initValues reads both extras, and setValuesForViews, the listeners and the send
 * request all dereference them, so it must run before any of them. mReply is shared, mutable
 * state: the praise and reply callbacks change its counters and then rewrite the matching text
 * views, so the model and the screen stay in step. mHttpAddWSTopicReply marks the current send
 * request, and results arriving from any other task are dropped.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityTopicPraiseList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

public class ActivityPlayerWSTopicReplyDetail extends ActivityFrame {
    /**
     * Extra keys: callers put a serializable ModelWSTopicReply under TOPIC_REPLY and a ModelPlayer
     * under PLAYER.
     */
    public static final String TOPIC_REPLY = "topicReply";
    public static final String PLAYER = "player";
    private ModelWSTopicReply mReply;
    private ModelPlayer mPlayer;
    private TextView tvComment, tvPublishTime, tvReplyCount,
            tvPraiseCount, tvReplyUser,
            tvReplyContent, tvTopicContent,
            tvLimit;
    private View llReply;
    private Button btnSend;
    private EditText etContent;
    /**
     * Handle of the send request now in flight. The cancel listener sets it to null, so a late
     * callback fails the identity check and does nothing.
     */
    private HttpAddWSTopicReply mHttpAddWSTopicReply;
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.writesns_activity_player_topic_reply_detail);
    }

    @Override
    protected void initValues() {
        // There is no null check, so a missing extra leaves mReply null and setValuesForViews
        // throws on its first access.
        mReply = (ModelWSTopicReply) getIntent().getSerializableExtra(TOPIC_REPLY);
        mPlayer = (ModelPlayer) getIntent().getSerializableExtra(PLAYER);
    }

    @Override
    protected void initViews() {
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvPublishTime = (TextView) findViewById(R.id.tvPublishTime);
        tvReplyCount = (TextView) findViewById(R.id.tvReplyCount);
        tvPraiseCount = (TextView) findViewById(R.id.tvPraiseCount);
        llReply = findViewById(R.id.llReply);
        tvReplyUser = (TextView) findViewById(R.id.tvReplyUser);
        tvReplyContent = (TextView) findViewById(R.id.tvReplyContent);
        tvTopicContent = (TextView) findViewById(R.id.tvTopicContent);
        etContent = (EditText) findViewById(R.id.etContent);
        btnSend = (Button) findViewById(R.id.btnSend);
        tvLimit = (TextView) findViewById(R.id.tvLimit);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("回答详情");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("查看原帖");
        // The quote block appears only when the reply targets a floor and carries a non-empty
        // quoted user name. For example, floor 3 with name "A" shows "3楼 A" above the quoted text,
        // and the comment stays plain.
        if (mReply.getReplyFloor() != 0 && mReply.getReplyUserName() != null && mReply.getReplyUserName().length() > 0) {
            llReply.setVisibility(View.VISIBLE);
            tvReplyUser.setText(mReply.getReplyFloor() + "楼 " + mReply.getReplyUserName());
            tvReplyContent.setText("" + mReply.getReplyContentSimple());
            tvComment.setText(mReply.getContent().trim());
        } else {
            llReply.setVisibility(View.GONE);
            // With no quoted user, a non-zero floor is folded into the comment as a prefix. Floor
            // 5 and content "ok" give "回复5楼:ok", while floor 0 shows the content alone.
            if (mReply.getReplyFloor() != 0) {
                tvComment.setText("回复" + mReply.getReplyFloor() + "楼:" + mReply.getContent().trim());
            } else {
                tvComment.setText(mReply.getContent().trim());
            }
        }
        tvPublishTime.setText(MethodsUtil.formatTimeToString(mReply.getPublishTime()));
        tvPraiseCount.setText("" + mReply.getPraiseCount());
        tvReplyCount.setText("" + mReply.getReplyCount());
        // Only topic content containing a link opening of the form "<a href=\"http" is parsed as
        // HTML. Anything else is shown as literal text.
        if (mReply.getTopicContent() != null && mReply.getTopicContent().contains("<a href=\"http")) {
            tvTopicContent.setText(Html.fromHtml("原帖: " + mReply.getTopicContent()));
        } else {
            tvTopicContent.setText("原帖: " + mReply.getTopicContent());
        }
    }

    @Override
    protected void setListeners() {
        tvPraiseCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tapped view is passed on so the praise callbacks later update the same
                // counter.
                onPraiseClicked(mReply, (TextView) view);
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
                // The counter appears only from 100 characters on, as for example "120/5000", and
                // is hidden again below 100.
                int count = etContent.getText().toString().length();
                if (count >= 100) {
                    tvLimit.setVisibility(View.VISIBLE);
                    tvLimit.setText(count + "/5000");
                } else {
                    tvLimit.setVisibility(View.GONE);
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the topic screen, passing the reply's topic id under the key "topicId".
                Intent intent = new Intent(mActivityFrame, ActivityReplyWSTopic.class);
                intent.putExtra("topicId", mReply.getTopicId());
                startActivity(intent);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When this check returns true, the send is aborted before anything is read.
                if (BusinessUtil.checkNBPhone(mActivityFrame)) {
                    return;
                }
                String content = etContent.getText().toString();
                // Only an empty string is rejected here; whitespace-only text still gets sent.
                if (content.length() == 0) {
                    MethodsUtil.showToast("请输入评论");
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
                int count = etContent.getText().toString().length();
                if (count >= 100) {
                    tvLimit.setVisibility(View.VISIBLE);
                    tvLimit.setText(count + "/5000");
                } else {
                    tvLimit.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Users who are not logged in are sent to the login prompt. Tapping your own reply opens its
     * praise list, and any other reply toggles the praise.
     */
    private void onPraiseClicked(final ModelWSTopicReply reply, final TextView textView) {
        if (!BusinessUtil.isBindAccount()) {
            AccountManager.promptLogin(mActivityFrame);
            return;
        }
        if (reply.getUserId() == AccountManager.getInstance().getUserInfo().getId()) {
            // Own reply: show the list of users who praised it
            Intent intent = new Intent(mActivityFrame, ActivityTopicPraiseList.class);
            intent.putExtra("topicId", reply.getId());
            intent.putExtra("sns",2);
            mActivityFrame.startActivity(intent);
        } else {
            // Toggle praise locally first, then roll back the stored state if the request fails
            if ( PreferencesUtilPraiseTopic.getInstance(mActivityFrame).getInt("writesnsreply_"+reply.getId()) ==1) {
                PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove("writesnsreply_"+reply.getId());
                // lowered records whether the count was actually decremented, so a rollback adds
                // one back only in that case. A count of 0 stays 0 and can't be raised to 1 by a
                // failure.
                final boolean lowered = reply.getPraiseCount() > 0;
                if (lowered) {
                    reply.setPraiseCount(reply.getPraiseCount() - 1);
                    textView.setText("" + reply.getPraiseCount());
                }
                // Both success callbacks are empty because the key and the count were already
                // changed before the request was sent.
                HttpCancelPraiseWSTopicReply.runTask(reply.getId(),new HttpRequestBaseTask.OnHttpRequestListener<String>(){

                    @Override
                    public void responseSuccess(String entity, HttpRequestBaseTask<String> task) {

                    }

                    @Override
                    public void responseSuccess(String entity) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failure, Object tag) {
                        // On failure the praised key is written back and the count restored,
                        // undoing the optimistic unpraise.
                        PreferencesUtilPraiseTopic.getInstance(mActivityFrame)
                                .putInt("writesnsreply_"+reply.getId(),1);
                        if (lowered) {
                            reply.setPraiseCount(reply.getPraiseCount() + 1);
                            textView.setText("" + reply.getPraiseCount());
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        // An exception is rolled back exactly like a failure response.
                        PreferencesUtilPraiseTopic.getInstance(mActivityFrame)
                                .putInt("writesnsreply_"+reply.getId(),1);
                        if (lowered) {
                            reply.setPraiseCount(reply.getPraiseCount() + 1);
                            textView.setText("" + reply.getPraiseCount());
                        }
                    }
                });
            } else{
                // The praise path raises the count without any condition. A failure removes the
                // key and subtracts one again, so for example 4 becomes 5 and then returns to 4.
                PreferencesUtilPraiseTopic.getInstance(mActivityFrame).putInt("writesnsreply_"+reply.getId(),1);
                reply.setPraiseCount(reply.getPraiseCount()+1);
                textView.setText(""+reply.getPraiseCount());
                HttpPraiseWSTopicReply.runTask(reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>(){

                    @Override
                    public void responseSuccess(String entity, HttpRequestBaseTask<String> task) {

                    }

                    @Override
                    public void responseSuccess(String entity) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failure, Object tag) {
                        // Both the failure and the exception callbacks undo the optimistic praise
                        // in the same way.
                        PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove("writesnsreply_"+reply.getId());
                        reply.setPraiseCount(reply.getPraiseCount() - 1);
                        textView.setText("" + reply.getPraiseCount());
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        PreferencesUtilPraiseTopic.getInstance(mActivityFrame).remove("writesnsreply_"+reply.getId());
                        reply.setPraiseCount(reply.getPraiseCount() - 1);
                        textView.setText("" + reply.getPraiseCount());
                    }
                });
            }
        }
    }

    @Override
    protected void setAdapters() {
    }

    @Override
    protected void initOver() {

    }

    private void startReplyRequest(String content) {
        // Cancelling the dialog does not stop the task. It only clears the handle so the task's
        // results get ignored.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpAddWSTopicReply = null;
            }
        });
        // Sends the new text, the floor of the reply being answered, the topic id as a string, the
        // replied-to user's id, the player's nickname and the quoted reply's content. The returned
        // task is kept for the identity checks below.
        mHttpAddWSTopicReply = HttpAddWSTopicReply.runTask(
                content, mReply.getFloor(), mReply.getTopicId() + "",
                mReply.getUserId(), mPlayer.getNickName(),
                mReply.getContent(), new HttpRequestBaseTask.OnHttpRequestListener<ModelWSTopicReply>() {
                    @Override
                    public void responseSuccess(ModelWSTopicReply reply, HttpRequestBaseTask<ModelWSTopicReply> task) {
                        // The result is acted on only if it comes from the current task and the
                        // activity is not finishing. On success the local reply count rises by
                        // one, for example from 2 to 3.
                        if (task == mHttpAddWSTopicReply && !isFinishing()) {
                            dismissProgressDialog();
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "回复成功", "知道了", null, true);
                            mReply.setReplyCount(mReply.getReplyCount() + 1);
                            tvReplyCount.setText(""+mReply.getReplyCount());
                        }
                    }

                    @Override
                    public void responseSuccess(ModelWSTopicReply entity) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failure, Object tag) {
                        // The failure and exception callbacks match the handle against tag rather
                        // than task. A failure with a null or empty message closes the dialog
                        // without showing anything.
                        if (tag == mHttpAddWSTopicReply && !isFinishing()) {
                            dismissProgressDialog();
                            if (failure != null && failure.getValue() != null && failure
                                    .getValue().length() > 0) {
                                DialogUtil.showOneButtonDialog(mActivityFrame,
                                        "提示", failure.getValue(), "知道了", null, true);
                            }
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        if (tag == mHttpAddWSTopicReply && !isFinishing()) {
                            dismissProgressDialog();
                            if (e != null) {
                                // The message names only the exception's class, with "class " in
                                // front of it, because it concatenates a Class object.
                                String msg = "发布失败," + e.getClass();
                                DialogUtil.showOneButtonDialog(mActivityFrame,
                                        "提示", msg, "知道了", null, true);
                            }
                        }
                    }
                });
    }
}
