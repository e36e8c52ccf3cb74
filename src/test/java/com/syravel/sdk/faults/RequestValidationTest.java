/*
 * Checks that malformed requests are refused with INVALID_PARAMS before they reach the server. Bob
 * joins alice's room so that he can later read its history over his own connection. After four
 * invalid requests and one valid message, three views must show only the valid effect: the
 * server's history, bob's join events and alice's room list.
 */
package com.syravel.sdk.faults;

import static org.junit.Assert.assertEquals;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchActionHistory.FIZZFetchActionHistoryRequestP;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchActionHistory.FIZZFetchActionHistoryResponseP;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnAction.FIZZOnActionRequestP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Requests that fail their own checks come back through the Unity ack and never reach the server. */
public class RequestValidationTest extends BridgeTestSupport {
    /**
     * The value expected under errorCode in the ack's error JSON for a request that fails its own
     * checks.
     */
    private static final int INVALID_PARAMS = 901;

    @Test
    public void invalidRequestsAreAnsweredLocally() throws Exception {
        OtherUser bob = new OtherUser("bob-token");
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);
        String roomId = createRoom("Lobby", 0, "", -1);
        bob.join(roomId);
        // Counted after bob's own join, so any later rise would mean the nameless room's
        // invitation reached him.
        int bobInvites = Collections.frequency(bob.events, "onJoinRoom");

        // An empty message, a message and a join without a room, a room without a name (inviting bob).
        assertEquals(INVALID_PARAMS, code(process(decoded(bridge.createChatMessageSendRequest(b64(""), roomId)),
                bridge::processChatMessageSendRequest)));
        // The message text is valid here, but the room id is empty.
        assertEquals(INVALID_PARAMS, code(process(decoded(bridge.createChatMessageSendRequest(b64("lost"), "")),
                bridge::processChatMessageSendRequest)));
        assertEquals(INVALID_PARAMS, code(process(bridge.createJoinRoomRequest(""), bridge::processJoinRoomRequest)));
        // The name is empty, while the invite list is a JSON array holding bob's id; the room must
        // be refused before any invitation goes out.
        assertEquals(INVALID_PARAMS, code(process(decoded(bridge.createChatRoomCreationRequest(b64(""), 0,
                "[\"" + bob.id() + "\"]", "", "", -1)), bridge::processCreateChatRoomCreationRequest)));

        assertEquals("", process(decoded(bridge.createChatMessageSendRequest(b64("hello"), roomId)),
                bridge::processChatMessageSendRequest).error);
        // The server holds only the valid message, bob was invited nowhere, alice has one room.
        FIZZFetchActionHistoryRequestP fetch = new FIZZFetchActionHistoryRequestP();
        fetch.roomId = roomId;
        List<String> messages = new ArrayList<>();
        // The history is fetched over bob's socket, so it shows what the server stored rather than
        // what alice holds locally.
        for (FIZZOnActionRequestP action : bob.emit("fetchActionHistory", fetch, new FIZZFetchActionHistoryResponseP()).actions) {
            // Only actions whose first extension has id 1 are collected as message texts.
            if (action.extensions[0].id == 1) messages.add(action.extensions[0].fields.msg);
        }
        assertEquals(Collections.singletonList("hello"), messages);
        assertEquals(bobInvites, Collections.frequency(bob.events, "onJoinRoom"));
        // Only Lobby: the refused creation must not add a room.
        assertEquals(1, new JSONArray(bridge.getRooms()).length());
    }

    private static int code(Result result) throws Exception {
        // For a successful request the error is "" and new JSONObject("") throws JSONException, so
        // this helper is only used on requests expected to fail.
        return new JSONObject(result.error).getInt("errorCode");
    }
}
