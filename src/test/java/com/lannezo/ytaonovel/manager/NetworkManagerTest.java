/*
 * Checks NetworkManager on a device whose Wi-Fi is known but disconnected and which has no mobile
 * network. In that case getNetworkState must report NULL and checkNetworkMobile must return false.
 * Both network types are set on the ConnectivityManager shadow before either static method is
 * called.
 */
package com.lannezo.ytaonovel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Test
    public void wifiOnlyDeviceWithWifiOffHasNoNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi exists as a network type, but it is reported as DISCONNECTED.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // no mobile radio: the platform knows no mobile network
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        // A disconnected Wi-Fi network plus a null mobile network must give NULL.
        assertEquals(NetworkManager.NetworkState.NULL, NetworkManager.getNetworkState(context));
        assertFalse(NetworkManager.checkNetworkMobile(context));
    }
}
