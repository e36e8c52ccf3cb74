package com.syravel.sdk.faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;

import org.junit.Test;

import java.util.Base64;

/** After the server drops the connection, the SDK reconnects and runs its whole load chain again. */
public class ReconnectTest extends BridgeTestSupport {
    @Test
    public void reconnectsAndReloadsAfterTheServerDrops() throws Exception {
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);
        String userId = bridge.getUserId();
        String freshMood = bridge.getUserMood();
        createRoom("Before", 0, "", -1);
        updateMood("Away");

        // The stand-in restarts on the same port with nothing in memory: the user as it first was.
        restartServer();
        awaitHeard("onSocketConnected", 2);
        assertTrue(bridge.isConnected());
        assertEquals(userId, bridge.getUserId());
        assertEquals(freshMood, bridge.getUserMood());
        awaitHeard("onRelationshipsAvailable", 2);

        // The rooms the SDK held are still listed, and the new connection serves requests.
        assertTrue(bridge.getRooms().contains("Before"));
        updateMood("Back");
    }

    private void updateMood(String mood) throws Exception {
        String request = new String(Base64.getDecoder().decode(bridge.createUpdateProfileMoodRequest(b64(mood))));
        assertEquals("", process(request, bridge::processUpdateProfileRequest).error);
        await(() -> mood.equals(bridge.getUserMood()));
    }
}
