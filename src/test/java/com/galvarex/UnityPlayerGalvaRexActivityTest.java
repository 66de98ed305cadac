/*
 * Sends four connectivity broadcasts to a running activity and checks that only changes of state
 * reach the native library. The first null brings no call, so the state starts out disconnected,
 * and the repeated "connected" brings none either.
 */
package com.galvarex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerGalvaRexActivityTest {

    @Test
    public void eachConnectivityChangeReachesTheGameOnce() {
        UnityPlayerGalvaRexActivity activity = Robolectric.setupActivity(UnityPlayerGalvaRexActivity.class);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

        for (NetworkInfo network : asList(null, connected, connected, null)) {
            shadowOf(manager).setActiveNetworkInfo(network);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Each broadcast is delivered on the main looper, so the looper is idled before the
            // active network is changed for the next one.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(asList("nativeOnNetworkStateChanged(true)", "nativeOnNetworkStateChanged(false)"),
                NativeLibraryShadows.calls());
    }
}
