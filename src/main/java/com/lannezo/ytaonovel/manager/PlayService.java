/*
 * A started service that publishes itself in the static mInstance and holds the reading-engine and
 * online-content singletons for other code to reach. It offers no binding.
 */
package com.lannezo.ytaonovel.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PlayService extends Service {
    private PlayerEngineManager playerEngineManager;
    private OnlineReadContentManager onlineReadContentManager;

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set on every start rather than in onCreate, so mInstance is null between creation and
        // the first start command.
        mInstance = this;
        playerEngineManager = PlayerEngineManager.getInstance();
        onlineReadContentManager = OnlineReadContentManager.getInstance();
        // If the system kills the service, it is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public PlayerEngineManager getPlayerEngineManager() {
        return playerEngineManager;
    }

    public void setPlayerEngineManager(PlayerEngineManager playerEngineManager) {
        this.playerEngineManager = playerEngineManager;
    }

    public OnlineReadContentManager getOnlineReadContentManager() {
        return onlineReadContentManager;
    }

    public void setOnlineReadContentManager(OnlineReadContentManager onlineReadContentManager) {
        this.onlineReadContentManager = onlineReadContentManager;
    }

    public static PlayService mInstance;
    /**
     * Only declared here; nothing in this class reads or writes it.
     */
    public static long lastStartTime;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so code that checks mInstance sees the service as gone.
        mInstance = null;
    }
}
