/*
 * Shows the check-in rules received from the calling screen through the RULE extra, under a fixed
 * heading.
 */
package com.lannezo.ytaonovel.activity;

import android.widget.TextView;

import com.lannezo.ytaonovel.R;

/**
 * 签到说明
 */
public class ActivityCheckInRule extends ActivityFrame {

    /**
     * Extra key shared with ActivityCheckIn, which puts mRule under this name.
     */
    public static final String RULE = "rule";

    private String mRule;
    private TextView tvPrompt;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_check_in_rule);
    }

    @Override
    protected void initValues() {
        // If the extra is absent this is null, and the concatenation in setValuesForViews then
        // shows the word "null".
        mRule = getIntent().getStringExtra(RULE);
    }

    @Override
    protected void initViews() {
        tvPrompt = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected void setValuesForViews() {
        tvPrompt.setText("签到领阅币规则:\n"+mRule);
    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {

    }
}
