/*
 * Tracks whether the device is on Wi-Fi, mobile data or neither. The singleton reads the current
 * state once when it is built. After registerNetworkState, a broadcast receiver keeps the public
 * networkState field up to date on connectivity changes and hands each new value to one optional
 * listener. The static helpers ask ConnectivityManager afresh on every call and never read or
 * write the singleton's field. unRegisterNetworkState detaches the receiver so it can be
 * registered again later.
 */
package com.lannezo.ytaonovel.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;

public class NetworkManager {

    /**
     * Context from the first getInstance call, kept for the singleton's whole life and used to
     * register and unregister the receiver.
     */
    private Context mContext;

    public enum NetworkState {
        WIFI, MOBILE, NULL
    }

    private static NetworkManager mInstance;
    private NetworkStatusReceiver mStatusReceiver;

    /**
     * Last known connection type, written by initNetwork and by the receiver; callers read it
     * directly.
     */
    public NetworkState networkState = NetworkState.NULL;

    private NetworkManager(Context context) {
        this.mContext = context;
        initNetwork();
    }

    /**
     * Each call builds a new receiver and subscribes it to connectivity-change broadcasts;
     * exceptions are printed, not rethrown.
     */
    public void registerNetworkState() {
        try {
            mStatusReceiver = new NetworkStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mStatusReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterNetworkState() {
        // The null check makes this a no-op when nothing is registered, and clearing the field
        // lets registerNetworkState be called again.
        if (mStatusReceiver != null) {
            mContext.unregisterReceiver(mStatusReceiver);
            mStatusReceiver = null;
        }
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static NetworkManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NetworkManager.class) {
                mInstance = new NetworkManager(context);
            }
        }
        return mInstance;
    }

    /**
     * Wi-Fi is tested first, so with both Wi-Fi and mobile connected the result is WIFI; a null
     * mobile NetworkInfo (type not supported) falls through to NULL.
     */
    private void initNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (State.CONNECTED == wifiState) {
            networkState = NetworkState.WIFI;
        } else {
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (State.CONNECTED == mobileState) {
                    networkState = NetworkState.MOBILE;
                } else {
                    networkState = NetworkState.NULL;
                }
            } else {
                networkState = NetworkState.NULL;
            }
        }
    }

    /**
     * Returns false when there is no active network, otherwise whether the active network reports
     * itself available.
     */
    public static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return cm.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * Uses the same Wi-Fi-before-mobile order as initNetwork but returns the result without
     * storing it in networkState.
     */
    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (State.CONNECTED == wifiState) {
            return NetworkState.WIFI;
        }
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && State.CONNECTED == mobileInfo.getState()) {
            return NetworkState.MOBILE;
        }
        return NetworkState.NULL;
    }

    public static boolean checkNetworkWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (State.CONNECTED == wifiState) {
            return true;
        }
        return false;
    }

    /**
     * A null NetworkInfo for the mobile type counts as not connected.
     */
    public static boolean checkNetworkMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && State.CONNECTED == mobileInfo.getState()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the NetworkInfo carried in the broadcast and ignores broadcasts without it; the stored
     * state changes only on the paths below, and every change is passed to the listener.
     */
    public class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Bundle bundle = intent.getExtras();
            NetworkInfo info = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info == null)
                return;
            State state = info.getState();
            NetworkInfo current = cm.getActiveNetworkInfo();
            // No active network at all means offline, whatever the broadcast said.
            if (current == null) {
                networkState = NetworkState.NULL;
                if (changeListener != null) {
                    changeListener.onChange(networkState);
                }
                return;
            }
            // The type comes from the active network, not the broadcast one. Example: a broadcast
            // saying mobile is CONNECTED while Wi-Fi is active yields WIFI. A broadcast that is
            // not CONNECTED while some network is still active leaves the state and listener
            // untouched.
            if (state == State.CONNECTED && current.getType() == ConnectivityManager.TYPE_WIFI) {
                networkState = NetworkState.WIFI;
                if (changeListener != null) {
                    changeListener.onChange(networkState);
                }
            } else if (state == State.CONNECTED && current.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkState = NetworkState.MOBILE;
                if (changeListener != null) {
                    changeListener.onChange(networkState);
                }
            }
        }
    }

    public interface NetworkChangeListener {
        public void onChange(NetworkState state);

    }

    /**
     * A single listener; each setNetworkChangeListener call replaces it, and null turns callbacks
     * off.
     */
    private NetworkChangeListener changeListener;

    public void setNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        changeListener = networkChangeListener;
    }

}
