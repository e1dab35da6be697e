/*
 * Shows the invite reward rules screen: it inflates its layout, sets the title text, and in
 * initOver starts an HTTP task that fetches the rule text. The two-argument success callback puts
 * a non-null body into the prompt view, and both the failure and exception callbacks show a fixed
 * failure message there. Every callback that touches the view first returns early if the activity
 * is finishing.
 */
package com.lannezo.ytaonovel.activity;

import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpGetInviteRewardRule;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;

/**
 * 邀请奖励规则
 */
public class ActivityInviteRewardRule extends ActivityFrame {

    /**
     * Receives either the fetched rule text or the failure message; it is assigned in initViews,
     * so the request callbacks need initViews to have run first.
     */
    private TextView tvPrompt;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_invite_reward_rule);
    }

    @Override
    protected void initViews() {
        tvPrompt = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("邀请奖励规则");
    }

    @Override
    protected void initOver() {
        HttpGetInviteRewardRule.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String content) {

            }

            @Override
            public void responseSuccess(String content, HttpRequestBaseTask<String> task) {
                // The response can arrive after the user has left, so a finishing activity gets no
                // view update.
                if(isFinishing()){
                    return;
                }
                // A null body leaves the prompt unchanged rather than showing the failure message.
                if(content != null){
                    tvPrompt.setText(content);
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object data) {
                if(isFinishing()){
                    return;
                }
                tvPrompt.setText("获取失败");
            }

            @Override
            public void responseException(Exception e, Object data) {
                if(isFinishing()){
                    return;
                }
                tvPrompt.setText("获取失败");
            }
        });
    }
}
