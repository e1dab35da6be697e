/*
 * Edits the text of an existing topic passed in the intent and submits it with HttpEditTopic. The
 * topic's type is looked up by name among GlobalManager's topic types; it supplies the input hint
 * and the maximum length, which caps the field and drives a live "count/max" label. Submitting
 * checks for empty text and for sensitive words via BusinessUtil, asks for confirmation, then runs
 * the request behind a cancelable progress dialog. Callbacks act only for the task currently held
 * in mHttpEditTopic. After a success, back returns the updated topic with RESULT_OK.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpEditTopic;
import com.lannezo.ytaonovel.asynctask.HttpGetSexWords;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

public class ActivityEditTopic extends ActivityFrame {
    /**
     * Extra key for the topic in both the launching intent and the result intent.
     */
    public static final String TOPIC = "topic";

    private TextView tvWordCount;
    private EditText etContent;

    /**
     * Holds the latest request. Callbacks compare their task against it, and cancelling the
     * progress dialog clears it so late results are dropped.
     */
    private HttpEditTopic mHttpEditTopic;

    private ModelTopic mTopic;

    /**
     * The type whose name matches the topic's type name, or the first global type when none
     * matches; supplies the hint text and the word limit.
     */
    private ModelTopicType topicType;

    private boolean publishSuccess;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.player_activity_edit_topic);
    }

    @Override
    protected void initValues() {
        mTopic = (ModelTopic) getIntent().getSerializableExtra(TOPIC);

        // Matches by exact name. A topic with a null type name skips every comparison and falls to
        // the default below. That fallback calls get(0), so the global type list must not be
        // empty.
        for (ModelTopicType type : GlobalManager.getInstance()
                .getTopicTypes()) {
            if (mTopic.getTypeName() != null
                    && mTopic.getTypeName().equals(type.getName())) {
                topicType = type;
                break;
            }
        }
        if (topicType == null) {
            topicType = GlobalManager.getInstance().getTopicTypes().get(0);
        }
    }

    @Override
    protected void initViews() {
        this.etContent = (EditText) findViewById(R.id.etContent);
        this.tvWordCount = (TextView) findViewById(R.id.tvWordCount);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        btnRight.setVisibility(View.VISIBLE);
        tvTitle.setText("修改动态内容");
        etContent.requestFocus();
        etContent.setHint("" + topicType.getWriteDes());
        // The length filter also applies to setText, so an existing text longer than the type's
        // limit is cut when placed below. For example, with a limit of 140, a 200-character topic
        // shows only its first 140 characters.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(topicType
                .getWordCount())});
        // Computed before the topic text is placed, so it reflects the field's length at that
        // moment; the watcher refreshes it on each later change.
        tvWordCount.setText(etContent.length() + "/" + topicType.getWordCount());

        etContent.setText(mTopic.getContent());
    }

    @Override
    protected void setListeners() {
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvWordCount.setText(etContent.length() + "/"
                        + topicType.getWordCount());
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected here; whitespace-only text passes on
                // to the sensitive-word check.
                if (etContent.getText().toString().length() <= 0) {
                    MethodsUtil.showToast("内容不能为空哦");
                    return;
                }

                ModelIllegalPos illegalPos = BusinessUtil
                        .checkIllegalContent(etContent.getText().toString());
                // A hit selects the offending span so the user sees where to edit, then names the
                // matched keyword in a dialog; nothing is sent.
                if (illegalPos != null) {
                    etContent.clearFocus();
                    etContent.requestFocus();
                    etContent.setSelection(illegalPos.getStartPos(),
                            illegalPos.getEndPos());

                    String promptString = "内容中含有'" + illegalPos.getKeyword()
                            + "'等敏感词,无法发布,请先修改!";
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            promptString, "知道了", null, true);
                    return;
                }

                // In this dialog the first button is cancel, with no listener, and the second is
                // confirm, which alone starts the request.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                        "\n检查好了吗?确定要提交修改吗?\n", "取消", null, "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startEditTopicRequest();
                            }
                        }, true);
            }
        });
    }

    @Override
    protected void initOver() {
        HttpGetSexWords.runTask();
    }

    private void startEditTopicRequest() {
        // Cancelling the dialog only forgets the task reference. The request keeps running, but
        // its callbacks will find a mismatched task and return early.
        showProgressDialog("正在发送请求...", true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpEditTopic = null;
            }
        });

        mHttpEditTopic = HttpEditTopic.runTask(mTopic.getId(), etContent
                .getText().toString(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String s, HttpRequestBaseTask<String> task) {
                // Ignores results once the screen is closing, and results from a task that was
                // cancelled or replaced. For example, if the user cancels and submits again, the
                // first task's reply no longer equals mHttpEditTopic.
                if (isFinishing() || mHttpEditTopic != task) {
                    return;
                }
                dismissProgressDialog();
                // The local topic takes the text now in the field, so the caller receives the
                // edited content; publishSuccess then makes back return it.
                mTopic.setContent(etContent.getText().toString());
                publishSuccess = true;

                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        s, "知道了", null, true);
            }

            @Override
            public void responseSuccess(String s) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object object) {
                if (isFinishing() || mHttpEditTopic != object) {
                    return;
                }
                dismissProgressDialog();
                // A failure with null or empty text just closes the progress dialog.
                if (failed != null && failed.getValue() != null
                        && failed.getValue().length() > 0) {

                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            failed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object object) {
                if (isFinishing() || mHttpEditTopic != object) {
                    return;
                }
                dismissProgressDialog();
                if (e != null) {
                    // The message names the exception's class rather than its message text.
                    DialogUtil.showOneButtonDialog(mActivityFrame,
                            "提示", "修改失败," + e.getClass(), "知道了", null,
                            true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns the edited topic only after a successful edit; otherwise back handling is left
        // to the superclass.
        if (publishSuccess) {
            Intent intent = new Intent();
            intent.putExtra(TOPIC, mTopic);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
