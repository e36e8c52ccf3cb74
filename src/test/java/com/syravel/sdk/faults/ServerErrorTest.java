/*
 * Checks that the server's refusals reach the game as the server's error codes. Bob sets up two
 * rooms over his own socket before alice initializes: one with a password and one with a user
 * limit of 1. Alice's joins, her friend request and her private room request to an unknown user
 * are then refused, and each refusal is checked by the errorCode in the ack's error JSON. Refused
 * joins must leave no room on alice's side, and the right password must still get her into the
 * locked room.
 */
package com.syravel.sdk.faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom.FIZZCreateRoomAckP;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom.FIZZCreateRoomRequestP;

import org.json.JSONObject;
import org.junit.Test;

/** The server's refusals reach the game through the Unity ack as the server's error codes. */
public class ServerErrorTest extends BridgeTestSupport {
    /**
     * The codes the server places under errorCode for each refusal checked below.
     */
    private static final int GAME_USER_NOT_FOUND = 201, JOIN_PASSWORD_INCORRECT = 800, ROOM_FULL = 804;

    @Test
    public void serverRefusalsComeBackWithTheirCodes() throws Exception {
        OtherUser bob = new OtherUser("bob-token");
        String locked = bobCreates(bob, "Locked", "2", "s3cret", -1);
        // With a user limit of 1, alice's join is expected to be refused as ROOM_FULL.
        String full = bobCreates(bob, "Full", "0", "", 1);
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);

        assertEquals(JOIN_PASSWORD_INCORRECT, code(process(bridge.createJoinRoomRequest(locked, "guess"), bridge::processJoinRoomRequest)));
        assertEquals(ROOM_FULL, code(process(bridge.createJoinRoomRequest(full), bridge::processJoinRoomRequest)));
        assertEquals(GAME_USER_NOT_FOUND, code(process(bridge.createSendFriendRequest("nobody"),
                bridge::processChangeRelationshipRequest)));
        assertEquals(GAME_USER_NOT_FOUND, code(process(bridge.createPrivateChatRoomCreationRequest("nobody"),
                bridge::processCreateChatRoomCreationRequest)));
        // getRoom returns "" for a room alice is not in, so the refused joins stored nothing
        // locally.
        assertEquals("", bridge.getRoom(locked));
        assertEquals("", bridge.getRoom(full));

        // The refused join did not spoil the room: the right password gets alice in.
        assertEquals("", process(bridge.createJoinRoomRequest(locked, "s3cret"), bridge::processJoinRoomRequest).error);
        assertTrue(bridge.getRoom(locked).contains("Locked"));
    }

    private String bobCreates(OtherUser bob, String name, String setting, String password, int limit) {
        FIZZCreateRoomRequestP request = new FIZZCreateRoomRequestP();
        request.name = name;
        request.roomSetting = setting;
        request.password = password;
        request.userlimit = limit;
        FIZZCreateRoomAckP ack = bob.emit("createRoom", request, new FIZZCreateRoomAckP());
        // A failed creation stops the test here rather than showing up later as a wrong error
        // code.
        assertTrue(ack.status);
        return ack.roomId;
    }

    private static int code(Result result) throws Exception {
        // new JSONObject("") throws JSONException, so this helper only suits results expected to
        // carry an error.
        return new JSONObject(result.error).getInt("errorCode");
    }
}
