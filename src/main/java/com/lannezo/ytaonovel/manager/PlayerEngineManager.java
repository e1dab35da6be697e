/*
 * Reads page text aloud through the current text-to-speech engine, keeps one PlayState and pushes
 * each change to a single listener. speakPage stops any speech under way, then either starts the
 * engine or, while manualStop is set, only reports PAUSED. stopSpeak, goOnSpeak and stopIfPlaying
 * move playback between these states. The inner focus helper pauses on a transient focus loss and
 * restarts the same text when focus returns. It skips the pause for five seconds after the time
 * stored in GdtUtil.lastShowCpTime.
 */
package com.lannezo.ytaonovel.manager;

import android.content.Context;
import android.media.AudioManager;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.tts.MyTts;
import com.lannezo.ytaonovel.tts.SystemTts;
import com.lannezo.ytaonovel.tts.TtsManager;
import com.lannezo.ytaonovel.util.GdtUtil;

public class PlayerEngineManager {
    private static PlayerEngineManager instance;
    private OnPlayStateListener mListener;
    /**
     * Kept so goOnSpeak can replay it. A resume starts the text over from its beginning.
     */
    private String mCurSpeakString;
    private boolean manualStop;
    /**
     * Null until speakPage or setPlayState first assigns it.
     */
    private PlayState playState;
    /**
     * Only stored and returned here, holding SPEAK_TYPE_LOCAL or SPEAK_TYPE_ONLINE as the caller
     * sets it.
     */
    private int mLastSpeakType;
    //1本地 2在线
    public static final int SPEAK_TYPE_LOCAL = 1;
    public static final int SPEAK_TYPE_ONLINE = 2;
    private PlayerEngineManager() {
    }
    private AudioFocusHelper mAudioFocusHelper = new AudioFocusHelper(MyApp.mInstance);

    public static PlayerEngineManager getInstance() {
        if (instance == null) {
            synchronized (PlayerEngineManager.class) {
                instance = new PlayerEngineManager();
            }
        }
        return instance;
    }

    public void speakPage(String text){
        mCurSpeakString = text;
        if (mCurSpeakString == null || mCurSpeakString.length() == 0) {
            // Null or empty text becomes one space so the engine always gets a non-empty string.
            mCurSpeakString = " ";
        }
        // Stops silently because the state is reassigned just after. Nothing happens unless the
        // state was PLAYING.
        stopSpeak(false);
        if (manualStop) {
            playState = PlayState.PAUSED;
            notifyPlayStateChanged();
        } else {
            playState = PlayState.PLAYING;
            notifyPlayStateChanged();

            // Earlier focus is released first. Focus is held again only while the engine is
            // SystemTts.
            mAudioFocusHelper.abandonFocus();
            MyTts myTts = TtsManager.getInstance().getTts();
            if(myTts instanceof SystemTts){
                mAudioFocusHelper.requestFocus();
            }
            myTts.startReadThread(mCurSpeakString,new MyTts.OnTtsListener() {
                @Override
                public void onSpeakOver() {
                    playState = PlayState.PLAY_OVER;
                    notifyPlayStateChanged();
                }
            });
        }
    }

    public void stopSpeak(boolean changeState) {
        // Makes stopSpeak do nothing from IDLE, PAUSED, PLAY_OVER or a null state.
        if(playState != PlayState.PLAYING){
            return;
        }
        TtsManager.getInstance().getTts().stop();
        if (changeState) {
            playState = PlayState.PAUSED;
            notifyPlayStateChanged();
        }
    }

    public void goOnSpeak() {
        // The audio player is paused so the resumed reading is not mixed with it.
        AudioPlayerManager.getInstance().pause();
        speakPage(mCurSpeakString);
    }

    public PlayState getPlayState() {
        return playState;
    }

    public void setPlayState(PlayState state) {
        playState = state;
    }

    public enum PlayState {
        IDLE,
        PLAYING,
        PAUSED,
        PLAY_OVER;
    }

    /**
     * 播放状态监听事件
     */
    public interface OnPlayStateListener {
        void playStateChanged(PlayState state);
    }

    /**
     * Only one listener is kept, and a null listener means changes go unreported.
     */
    private void notifyPlayStateChanged() {
        if (mListener != null) {
            mListener.playStateChanged(playState);
        }
    }

    public boolean isManualStop() {
        return manualStop;
    }

    public void setManualStop(boolean manualStop) {
        this.manualStop = manualStop;
    }

    private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        private AudioManager mAudioManager;
        /**
         * Set only by a pause this helper makes, so regaining focus after a user pause does not
         * restart speech.
         */
        private boolean isAudioFocusPause = false;

        public AudioFocusHelper(Context context) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        public boolean requestFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager
                    .requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
        }

        public boolean abandonFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // 表示目前aap回复焦点
                    if (isAudioFocusPause) {
                        isAudioFocusPause = false;
                        PlayerEngineManager.getInstance().setManualStop(false);
                        PlayerEngineManager.getInstance().goOnSpeak();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 插屏广告展示后5秒内的焦点丢失不暂停朗读
                    if (playState == PlayState.PLAYING && System.currentTimeMillis() - GdtUtil.lastShowCpTime > 5000) {
                        // Background music is released first. Reading is then paused and reported,
                        // and manualStop is set so later speakPage calls stay paused until focus
                        // returns.
                        GlobalManager.getInstance().releaseBgMusic();
                        PlayerEngineManager.getInstance().stopSpeak(true);
                        PlayerEngineManager.getInstance().setManualStop(true);
                        isAudioFocusPause = true;
                    }

                    break;
            }
        }
    }

    public void setListener(OnPlayStateListener listener) {
        mListener = listener;
    }

    public OnPlayStateListener getListener() {
        return mListener;
    }

    public int getLastSpeakType() {
        return mLastSpeakType;
    }

    public void setLastSpeakType(int lastSpeakType) {
        mLastSpeakType = lastSpeakType;
    }

    public void stopIfPlaying(){
        // Focus is released even when nothing is playing.
        mAudioFocusHelper.abandonFocus();
        if(playState == PlayState.PLAYING){
            stopSpeak(true);
        }
    }
}
