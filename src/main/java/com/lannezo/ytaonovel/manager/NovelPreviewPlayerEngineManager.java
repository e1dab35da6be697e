/*
 * Speaks a preview text through the current text-to-speech engine, keeps a single PlayState and
 * reports each change to one listener. speakPage is the entry point. It first halts the main
 * PlayerEngineManager reading and stops any speech in progress. It then either starts speaking or,
 * when manualStop is set, only reports PAUSED. The inner audio-focus helper pauses reading on a
 * transient focus loss. When focus returns, it clears manualStop and restarts the same text
 * through goOnSpeak.
 */
package com.lannezo.ytaonovel.manager;

import android.content.Context;
import android.media.AudioManager;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.tts.MyTts;
import com.lannezo.ytaonovel.tts.SystemTts;
import com.lannezo.ytaonovel.tts.TtsManager;

public class NovelPreviewPlayerEngineManager {
    private static NovelPreviewPlayerEngineManager instance;
    private OnPlayStateListener mListener;
    /**
     * Holds the last text given to speakPage. goOnSpeak replays it from the start, so a resume
     * restarts the whole text rather than continuing mid-way.
     */
    private String mCurSpeakString;
    /**
     * While true, speakPage reports PAUSED instead of speaking. The focus helper sets it on a
     * transient loss and clears it when focus comes back.
     */
    private boolean manualStop;
    /**
     * Stays null until speakPage or setPlayState first assigns it, so getPlayState can return null
     * rather than IDLE.
     */
    private PlayState playState;
    private int mLastSpeakType;
    //1本地 2在线
    public static final int SPEAK_TYPE_LOCAL = 1;
    public static final int SPEAK_TYPE_ONLINE = 2;
    private NovelPreviewPlayerEngineManager() {
    }
    private AudioFocusHelper mAudioFocusHelper = new AudioFocusHelper(MyApp.mInstance);

    public static NovelPreviewPlayerEngineManager getInstance() {
        if (instance == null) {
            synchronized (NovelPreviewPlayerEngineManager.class) {
                instance = new NovelPreviewPlayerEngineManager();
            }
        }
        return instance;
    }

    public void speakPage(String text){
        // The main reading engine is stopped first so the two engines never speak at once.
        PlayerEngineManager.getInstance().stopIfPlaying();
        mCurSpeakString = text;
        if (mCurSpeakString == null || mCurSpeakString.length() == 0) {
            // Null and empty text both become a single space, so the engine always receives a
            // non-empty string.
            mCurSpeakString = " ";
        }
        // Passing false leaves the state alone because it is overwritten just below. This stops
        // speech only when the state is PLAYING.
        stopSpeak(false);
        if (manualStop) {
            playState = PlayState.PAUSED;
            notifyPlayStateChanged();
        } else {
            playState = PlayState.PLAYING;
            notifyPlayStateChanged();

            // Any earlier focus is released. Focus is requested again only when the active engine
            // is SystemTts.
            mAudioFocusHelper.abandonFocus();
            MyTts myTts = TtsManager.getInstance().getTts();
            if(myTts instanceof SystemTts){
                mAudioFocusHelper.requestFocus();
            }
            myTts.startReadThread(mCurSpeakString,new MyTts.OnTtsListener() {
                @Override
                public void onSpeakOver() {
                    // PLAY_OVER is kept apart from PAUSED so listeners can tell a finished text
                    // from an interrupted one.
                    playState = PlayState.PLAY_OVER;
                    notifyPlayStateChanged();
                }
            });
        }
    }

    public void stopSpeak(boolean changeState) {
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
        // The separate audio player is paused before re-speaking so the two do not sound together.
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
     * Only one listener is kept. setListener replaces the previous one, and null silences
     * notifications.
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
         * Records that this helper caused the pause, so AUDIOFOCUS_GAIN resumes only a pause it
         * made itself.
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
            // Focus changes other than these two cases, such as a permanent loss, fall through the
            // switch unhandled.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // 表示目前aap回复焦点
                    if (isAudioFocusPause) {
                        isAudioFocusPause = false;
                        NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
                        NovelPreviewPlayerEngineManager.getInstance().goOnSpeak();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Reads the outer playState directly. Because the class is a singleton, this
                    // is the same object that getInstance returns.
                    if (playState == PlayState.PLAYING) {
                        GlobalManager.getInstance().releaseBgMusic();
                        NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
                        NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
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
        // Focus is released whatever the state. A PLAYING reading is then stopped and reported as
        // PAUSED.
        mAudioFocusHelper.abandonFocus();
        if(playState == PlayState.PLAYING){
            stopSpeak(true);
        }
    }
}
