/*
 * Lets the user start or cancel the shared close timer in TimerCloseManger by picking a minute
 * count from a list kept in preferences. Each entry is a "label,minutes" string. Row 0 is a fixed
 * add-custom-time row, and the other rows are saved joined by ";" under TIMER_CLOSE_TIME_ARRAY.
 * Tapping a row starts the timer and closes the page, and a long press deletes a row. The activity
 * registers as an OnTimerChange listener in setListeners and unregisters in onDestroy, and it
 * redraws the countdown text from those callbacks.
 */
package com.lannezo.ytaonovel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterTimerCloseTimeList;
import com.lannezo.ytaonovel.manager.TimerCloseManger;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此页面应显示定时器设置页面，设置定时时间
 **/

public class ActivityTimerClose extends ActivityFrame implements TimerCloseManger.OnTimerChange {

    private Button btnCancel;
    private TextView tvTimer;
    private ListView mListTime;
    private AdapterTimerCloseTimeList mTimeListAdapter;
    private List<String> mTimes;
    /**
     * Index in mTimes of the tapped entry; -1 means none was chosen, and startTimer then does
     * nothing.
     */
    private int mCurrentTimeIndex = -1;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_timer_close);
    }

    @Override
    protected void initValues() {

        mTimes = new ArrayList<>();
        // Row 0 keeps the "label,minutes" form with 0 minutes, so split(",")[1] works on it in the
        // duplicate check.
        mTimes.add(new String("添加自定义时间,0"));
        String timeString;

        timeString = PreferencesUtil.getInstance(mActivityFrame).getString("TIMER_CLOSE_TIME_ARRAY", "");
        // An empty stored string, on first run or after every entry is deleted, brings back the
        // default list and writes it to preferences.
        if (timeString.length() == 0) {
            mTimes.add(new String("5分钟,5"));
            mTimes.add(new String("10分钟,10"));
            mTimes.add(new String("15分钟,15"));
            mTimes.add(new String("30分钟,30"));
            mTimes.add(new String("45分钟,45"));
            mTimes.add(new String("1小时,60"));
            mTimes.add(new String("1小时15分钟,75"));
            mTimes.add(new String("1小时30分钟,90"));
            mTimes.add(new String("1小时45分钟,105"));
            mTimes.add(new String("2小时,120"));
            saveTimeArray();
        } else {
            // Each ";"-separated piece is one "label,minutes" entry, appended after the fixed row
            // 0.
            String[] timeStringArrayTemp = timeString.split(";");
            for (int i = 0; i < timeStringArrayTemp.length; i++) {
                mTimes.add(timeStringArrayTemp[i]);
            }
        }
        mTimeListAdapter = new AdapterTimerCloseTimeList(mTimes, mActivityFrame, null);
    }

    @Override
    protected void initViews() {
        btnCancel = (Button) findViewById(R.id.btnCancel);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        mListTime = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("设置定时关闭");
        btnBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {

        mListTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens the input dialog instead of starting a timer.
                if (position == 0) {
                    showTimeInputDialog();
                    return;
                }
                mTimeListAdapter.setSelectedTime(mTimes.get(position));
                mTimeListAdapter.notifyDataSetChanged();
                mCurrentTimeIndex = position;
                startTimer();
                // The page closes right after the timer starts; the countdown shows when the page
                // is opened again.
                finish();
            }
        });

        mListTime.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Row 0 cannot be deleted; for it the long press is left unconsumed.
                if (position > 0) {
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "确认删除此项吗?", "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position is captured as final, so the row pressed is removed, and
                            // the remaining list is saved.
                            mTimes.remove(position);
                            mTimeListAdapter.notifyDataSetChanged();
                            saveTimeArray();
                        }
                    }, "取消", null, true);
                    return true;
                }
                return false;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCancel.setVisibility(View.GONE);
                closeTimer();
                tvTimer.setText("定时关闭未开启");
            }
        });
        // Paired with the removal in onDestroy so the manager's listener list drops this activity
        // when it is destroyed.
        TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().add(this);
    }

    private void closeTimer() {
        TimerCloseManger.getInstance(mActivityFrame).closeTimer();
    }

    @Override
    protected void setAdapters() {
        mListTime.setAdapter(mTimeListAdapter);
    }

    @Override
    protected void initOver() {
        LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
        GdtUtil.addBanner(mActivityFrame, llAd, "openTimeCloseBanner", "TimeClose", false);
    }

    private void startTimer() {
        if (mCurrentTimeIndex == -1) {
            return;
        }

        // The number after the comma is passed to the timer, for example "1小时15分钟,75" gives 75.
        int time = Integer.valueOf(mTimes.get(mCurrentTimeIndex).split(",")[1]);
        TimerCloseManger.getInstance(mActivityFrame).startTimer(time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the cancel button is synced here; the countdown text comes from onTimerChange.
        if (TimerCloseManger.getInstance(mActivityFrame).isRunning()) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            tvTimer.setText("定时关闭未开启");
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().remove(this);
        super.onDestroy();
    }

    @Override
    public void onTimerChange(long time) {
        // Zero or a negative time counts as no timer running.
        if (time <= 0) {
            tvTimer.setText("定时关闭未开启");
            btnCancel.setVisibility(View.GONE);
        } else {
            tvTimer.setText(MethodsUtil.formatSongTime(time) + " 后停止播放(朗读)");
        }
    }

    @Override
    public void onCloseChapterPlayOver() {

    }

    /**
     * Joins every entry except row 0 with ";", for example two entries give "5分钟,5;10分钟,10"; with
     * no entries it stores an empty string.
     */
    private void saveTimeArray() {
        String time = "";
        for (int i = 1; i < mTimes.size(); i++) {
            if (i == 1) {
                time += mTimes.get(i);
            } else {
                time += ";" + mTimes.get(i);
            }
        }
        PreferencesUtil.getInstance(mActivityFrame).putString("TIMER_CLOSE_TIME_ARRAY", time);
    }

    private void showTimeInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加自定义时间");
        View layout = LayoutInflater.from(this).inflate(R.layout.view_self_input_time, null);
        builder.setView(layout);
        final EditText editText = (EditText) layout.findViewById(R.id.etTime);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = editText.getText().toString();
                try {
                    // Non-numeric input throws inside the try and is swallowed, and zero or
                    // negative input is skipped, so neither adds a row.
                    int time = Integer.valueOf(input);
                    if (time > 0) {
                        boolean isInArray = false;
                        // Matching is on the minute part only, so a custom 60 counts as a
                        // duplicate of "1小时,60"; row 0's 0 never matches because time is above 0.
                        for (String itemString : mTimes) {
                            String timeNum = itemString.split(",")[1];
                            if (timeNum.equals(time + "")) {
                                isInArray = true;
                                break;
                            }
                        }
                        if (!isInArray) {
                            // Inserted at index 1, just below the fixed row, with a label in
                            // minutes even for values of 60 or more.
                            mTimes.add(1, time + "分钟," + time);
                            mTimeListAdapter.notifyDataSetChanged();
                            saveTimeArray();
                        }
                    }
                } catch (Exception e) {
                    return;
                }

            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

}
