/*
 * Drives the server through active, imminent-suspension, suspended and back to active. After each
 * setState, fetchServerStatus must report the matching state and the matching callback must fire.
 * While suspended the socket must actually close, and returning to active must reconnect it
 * without any call from the test.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.managers.FIZZUserManager;
import com.syravel.sdk.core.socket.FIZZSocketManager;

import org.json.JSONObject;
import org.junit.Test;

public class Job22ServerStatusTest extends BridgeTestSupport {
    @Test
    public void reportsServerStateChanges() throws Exception {
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);
        assertEquals("StateActive", status().getString("state"));

        setState("imminent");
        assertEquals("StateSuspensionImminent", status().getString("state"));
        JSONObject imminent = new JSONObject((String) awaitHeard("onServerSuspensionImminent", 1).get(0).get(0));
        // The imminent notice must carry a positive remainingTime.
        assertTrue(imminent.getLong("remainingTime") > 0);

        setState("suspended");
        assertEquals("StateSuspended", status().getString("state"));
        awaitHeard("onServerSuspended", 1);
        // The socket closes on its own thread: the server comes back only after it has.
        FIZZSocketManager socket = FIZZUserManager.getInstance().getFizzManagerForUser(1).getSocketManager();
        await(() -> !socket.isSocketConnected());

        // Back to active: the SDK connects again by itself.
        setState("active");
        assertEquals("StateActive", status().getString("state"));
        awaitHeard("onServerActive", 1);
        // A second onSocketConnected shows that the SDK reconnected by itself.
        awaitHeard("onSocketConnected", 2);
        assertTrue(bridge.isConnected());
        assertFalse(bridge.getUserId().isEmpty());
    }

    private JSONObject status() throws Exception {
        // Result serves as the callback for fetchServerStatus, and await blocks until it is
        // answered; a non-empty error fails the test, and the JSON answer is returned otherwise.
        Result result = new Result();
        bridge.fetchServerStatus(result);
        result.await();
        assertEquals("", result.error);
        return result.json();
    }
}
