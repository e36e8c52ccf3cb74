package com.syravel.sdk.faults;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.managers.FIZZUserManager;
import com.syravel.sdk.core.socket.FIZZSocketManager;

import org.junit.Test;

/** A server that refuses the user's profile ends the load as a failed one, which the connection listener hears. */
public class ProfileLoadFailureTest extends BridgeTestSupport {
    @Test
    public void refusedProfileIsReportedAsADisconnect() throws Exception {
        listenAll();
        bridge.initialize(app, config("alice-token"), new Result());
        FIZZSocketManager socket = FIZZUserManager.getInstance().getFizzManagerForUser(1).getSocketManager();
        // The profile is asked for after the connection and the app meta: the server stops serving before that.
        await(socket::isSocketConnected);
        setState("suspended");

        awaitHeard("onSocketDisconnected", 1);
        assertTrue(heard("onSocketConnected").isEmpty());
        assertFalse(bridge.isConnected());
    }
}
