/*
 * Maps the action of each notification button broadcast to a call on the audio book player or the
 * read-aloud engine. Audio actions go to the AudioPlayerManager singleton; close also takes
 * AudioPlayService out of the foreground and stops it. Read-aloud pause and play flip
 * PlayerEngineManager's manual-stop flag around stopping or resuming speech, then rebuild the
 * notification through OnlineReadContentManager.
 */
package com.lannezo.ytaonovel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannezo.ytaonovel.audio.AudioPlayService;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineReadContentManager;
import com.lannezo.ytaonovel.manager.PlayerEngineManager;

/**
 * Buttons of the two play notifications: the audio book one built by AudioPlayerManager and the
 * read-aloud one built by OnlineReadContentManager. The action of the intent names the button.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action is ignored. Any action not matched below also falls
        // through with no effect, since the comparisons are exact and case-sensitive.
        if (action == null) {
            return;
        }
        // 听书
        if (action.equals("notificationClickPauseAudio")) {
            AudioPlayerManager.getInstance().pause();
        } else if (action.equals("notificationClickPlayAudio")) {
            AudioPlayerManager.getInstance().goOnPlay();
        } else if (action.equals("notificationClickNextAudio")) {
            AudioPlayerManager.getInstance().startPlayNextChapter();
        } else if (action.equals("notificationClickPreAudio")) {
            AudioPlayerManager.getInstance().startPlayPreChapter();
        } else if (action.equals("notificationClickCloseAudio")) {
            // The player is released first. The service is stopped only if its static instance is
            // set; stopForeground(true) also removes its notification.
            AudioPlayerManager.getInstance().releasePlayer();
            // 关闭通知栏
            if (AudioPlayService.mInstance != null) {
                AudioPlayService.mInstance.stopForeground(true);
                AudioPlayService.mInstance.stopSelf();
            }
        }
        // 朗读
        else if (action.equals("notificationClickPause")) {
            // Background music is released and speech is stopped before the manual-stop flag is
            // set. The notification is redrawn last, so it is built after all three changes.
            GlobalManager.getInstance().releaseBgMusic();
            PlayerEngineManager.getInstance().stopSpeak(true);
            PlayerEngineManager.getInstance().setManualStop(true);
            OnlineReadContentManager.getInstance().showNotification();
        } else if (action.equals("notificationClickPlay")) {
            // The manual-stop flag is cleared before resuming, so the resumed speech does not
            // start with the flag still set.
            PlayerEngineManager.getInstance().setManualStop(false);
            OnlineReadContentManager.getInstance().resumeSpeak();
            OnlineReadContentManager.getInstance().showNotification();
        }
    }
}
