/*
 * Checks that the SDK user can join an open room and a password room that another user created,
 * and that both sides see it. The bridge must report two joins, bob must get two more actions, and
 * each room's members must be bob and the SDK user.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Job07JoinRoomTest extends BridgeTestSupport {
    /**
     * Creates a room through the other user's own connection, so the SDK user is not a member. The
     * setting is passed here as a string, whereas the bridge takes an int.
     */
    private String createRoom(OtherUser owner, String name, String setting, String password) {
        FIZZPCreateRoom.FIZZCreateRoomRequestP request = new FIZZPCreateRoom.FIZZCreateRoomRequestP();
        request.name = name;
        request.roomSetting = setting;
        request.password = password;
        request.userlimit = 10;
        FIZZPCreateRoom.FIZZCreateRoomAckP ack = owner.emit("createRoom", request, new FIZZPCreateRoom.FIZZCreateRoomAckP());
        assertTrue(ack.status);
        return ack.roomId;
    }

    @Test
    public void joiningOpenAndPasswordRoomsReachesTheMembers() throws Exception {
        OtherUser bob = new OtherUser("bob-token");
        // Both rooms are made before initializing, so the SDK user comes to them only by joining.
        String open = createRoom(bob, "Open", "0", "");
        String locked = createRoom(bob, "Locked", "2", "pw");
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);
        // Counts bob's onAction events so far, so that only actions after the joins are counted
        // below.
        final int bobActions = Collections.frequency(bob.events, "onAction");

        assertEquals("", process(bridge.createJoinRoomRequest(open), bridge::processJoinRoomRequest).error);
        // This form of createJoinRoomRequest carries the password that Locked was created with.
        assertEquals("", process(bridge.createJoinRoomRequest(locked, "pw"), bridge::processJoinRoomRequest).error);
        awaitHeard("onRoomJoined", 2);
        // Each join produces one action at bob, hence at least two more than the baseline.
        await(() -> Collections.frequency(bob.events, "onAction") >= bobActions + 2);

        for (String roomId : new String[] {open, locked}) {
            JSONArray members = new JSONArray(bridge.getMemberList(roomId));
            Set<String> ids = new HashSet<>();
            for (int i = 0; i < members.length(); i++) ids.add(members.getJSONObject(i).getString("profileId"));
            // Members are compared as a set of profile ids, so their order does not matter.
            assertEquals(new HashSet<>(Arrays.asList("bobtoken", bridge.getUserId())), ids);
        }
    }
}
