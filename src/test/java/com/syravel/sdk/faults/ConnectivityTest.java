/*
 * Checks the connectivity broadcast path end to end. Once initialization has connected, clearing
 * the active network must bring a disconnect, and restoring a connected mobile network must bring
 * a second connect. Each network state is set on the Robolectric shadow before the broadcast that
 * announces it.
 */
package com.syravel.sdk.faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syravel.sdk.BridgeTestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Losing the network is reported to the game, and its return reports the live socket again. */
public class ConnectivityTest extends BridgeTestSupport {
    @Test
    public void networkLossAndReturnReachTheConnectionListener() throws Exception {
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

        // A null active network reads as no connectivity at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitHeard("onSocketDisconnected", 1);
        assertFalse(bridge.isConnected());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The count is 2 because the connect heard after initialization is still counted.
        awaitHeard("onSocketConnected", 2);
        assertTrue(bridge.isConnected());
    }
}
