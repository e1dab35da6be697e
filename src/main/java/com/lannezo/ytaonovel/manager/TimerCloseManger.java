/*
 * Counts down a sleep timer in one-second steps on a Handler and stops playback when it runs out.
 * startTimer sets the remaining milliseconds and posts timeRunnable at once. Each run subtracts
 * one second, reports the remainder to every registered OnTimerChange, and reposts itself until
 * the value drops below zero. It then sends a message whose handler calls stopPlay. closeTimer
 * cancels the pending step without notifying listeners.
 */
package com.lannezo.ytaonovel.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 定时关闭播放计时器，用定时器方式启动和关闭
 */
public class TimerCloseManger {

    private static TimerCloseManger instance;
    private Context mContext;
    private int minuteValue = 0; // 当前正在计时的值，若为0，表示无计时
    private long millisecond = 0;    // 剩余计时，毫秒
    private int delay = 1000;       // 延时1秒
    private boolean isRunning = false;  // 当前是否有进行中的计时
    private Set<OnTimerChange> mOnTimerChanges;

    /**
     * Any message, whatever its what value, ends the timer by stopping playback.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            stopPlay();
        }
    };

    private TimerCloseManger(Context c){
        this.mContext = c;
        mOnTimerChanges = new HashSet<>();
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static TimerCloseManger getInstance(Context c){
        if(instance == null){
            instance = new TimerCloseManger(c);
        }
        return instance;
    }

    /**
     * 启动定时器
     * @param minuteValue 计时分钟数
     */
    public boolean startTimer(int minuteValue){
        // Asking again for the duration already running does nothing and returns false; a
        // different duration restarts the countdown from its full length.
        if(isRunning && this.minuteValue == minuteValue){
            return false;
        }
        this.minuteValue = minuteValue;
        // For 5 minutes this is 300000 ms; the first step runs immediately and leaves 299000.
        millisecond = minuteValue * 60 * 1000;
        mHandler.removeCallbacks(timeRunnable);
        mHandler.postDelayed(timeRunnable, 0);
        isRunning = true;
        return true;
    }

    /**
     * 关闭定时器
     */
    public void closeTimer(){
        mHandler.removeCallbacks(timeRunnable);
        isRunning = false;
        minuteValue = 0;
    }

    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            millisecond -= delay;

            // With 300000 ms, steps 1 to 300 repost. Step 301 leaves -1000 and triggers the stop,
            // and listeners still receive that -1000.
            if(millisecond >= 0){
                mHandler.postDelayed(timeRunnable,delay);
            }else{
                mHandler.sendEmptyMessage(0);
            }
            for(OnTimerChange timerChange : mOnTimerChanges){
                if(timerChange != null)
                    timerChange.onTimerChange(millisecond);
            }
        }
    };

    /**
     * 时间结束后，处理关闭播放
     */
    private void stopPlay(){
        isRunning = false;
        minuteValue = 0;
        // A playing audio track is only paused; otherwise background music is released and speech
        // is stopped.
        if(AudioPlayerManager.getInstance().getState() == AudioPlayerManager.PlayState.PLAYING){
            AudioPlayerManager.getInstance().pause();
        }else{
            GlobalManager.getInstance().releaseBgMusic();
            PlayerEngineManager.getInstance().stopSpeak(true);
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public int getMinuteValue() {
        return minuteValue;
    }

    /**
     * Returns the live set, so callers register and remove listeners by changing it directly.
     */
    public Set<OnTimerChange> getOnTimerChanges() {
        return mOnTimerChanges;
    }

    public interface OnTimerChange{
        void onCloseChapterPlayOver();
        void onTimerChange(long millisecond);
    }
}
