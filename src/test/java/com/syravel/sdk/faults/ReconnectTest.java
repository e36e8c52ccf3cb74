package com.syravel.sdk.faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.managers.FIZZUserManager;
import com.syravel.sdk.platform.socket.FIZZSocketService;

import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;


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
        JSONArray languages = new JSONArray(bridge.getSupportedChatLanguages());
        for (int i = 0; i < languages.length(); i++) {
            if (languages.getJSONObject(i).getString("code").equals("fr")) bridge.updateChatLanguage(languages.getJSONObject(i).toString());
        }

        // The stand-in restarts on the same port with nothing in memory: the user as it first was.
        restartServer();
        awaitHeard("onSocketConnected", 2);
        assertTrue(bridge.isConnected());
        assertEquals(userId, bridge.getUserId());
        assertEquals(freshMood, bridge.getUserMood());
        awaitHeard("onRelationshipsAvailable", 2);

        // The rooms the SDK held are still listed, the chosen chat language stays, and the new
        // connection serves requests.
        assertTrue(bridge.getRooms().contains("Before"));
        assertEquals("fr", new JSONObject(bridge.getChatLanguage()).getString("code"));
        updateMood("Back");

        // A repeated connect request closes the socket it replaces.
        Service service = service(FIZZSocketService.class);
        Socket replaced = (Socket) field(service, "mSocket");
        FIZZUserManager.getInstance().getFizzManagerForUser(1).getSocketManager().connectSocketManually();
        await(() -> field(service, "mSocket") != replaced && !replaced.connected());
        updateMood("Again");

        // Told to disconnect while the server is away, the socket stops retrying: the server's return
        // brings no connection.
        int connects = heard("onSocketConnected").size();
        stopServerOnly();
        settle(500);
        FIZZUserManager.getInstance().getFizzManagerForUser(1).getSocketManager().disconnectSocket();
        settle(500);
        restartServer();
        settle(10000); // longer than the socket's longest wait between retries
        assertEquals(connects, heard("onSocketConnected").size());
    }

    private void updateMood(String mood) throws Exception {
        String request = decoded(bridge.createUpdateProfileMoodRequest(b64(mood)));
        assertEquals("", process(request, bridge::processUpdateProfileRequest).error);
        await(() -> mood.equals(bridge.getUserMood()));
    }
}
