/*
 * Checks that the log level set on the bridge decides whether the SDK writes debug lines to the
 * Android log, which Robolectric's ShadowLog captures in memory. Level 3 must keep initialization
 * silent at debug level, while level 0 must let a room creation produce debug output.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Log;

import com.syravel.sdk.BridgeTestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;


public class Job02LogLevelTest extends BridgeTestSupport {
    /**
     * True once any captured debug entry carries one of the two SDK tags; debug entries under
     * other tags are ignored.
     */
    private static boolean sdkLoggedDebug() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.DEBUG && (item.tag.equals("FIZZ_DB") || item.tag.equals("FIZZSocketService"))) return true;
        }
        return false;
    }

    @Test
    public void theLogLevelGatesTheSdkLog() throws Exception {
        bridge.setLogLevel(3);
        // Clearing after the level is set drops earlier entries, so the check sees only what
        // initializing and connecting wrote.
        ShadowLog.clear();
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);
        // Waiting a second gives late debug lines time to appear before asserting that there are
        // none.
        settle(1000);
        assertFalse(sdkLoggedDebug());

        bridge.setLogLevel(0);
        String request = decoded(bridge.createChatRoomCreationRequest(
                b64("Lobby"), 0, "", "", "", 10));
        assertEquals("", process(request, bridge::processCreateChatRoomCreationRequest).error);
        // The room creation drives SDK work at level 0, and the test waits until a debug line from
        // it shows up.
        await(() -> sdkLoggedDebug());
    }
}
