/*
 * Covers room deletion in both directions. The SDK user creates two rooms, a second user joins
 * both, and the SDK deletes each through processDeleteRoomRequest. The other user and the SDK's
 * own listener must each hear onRoomDeleted twice, and both rooms must read as deleted. Then the
 * other user creates a room over its socket, the SDK user joins it through the bridge and the
 * other user deletes it, so the third onRoomDeleted heard must name that room.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom;
import com.syravel.sdk.core.protobuf.nano.FIZZPDeleteRoom;
import com.syravel.sdk.core.protobuf.nano.FIZZPJoinRoom;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

public class Job17DeleteRoomTest extends BridgeTestSupport {
    @Test
    public void deletedRoomsAreHeardOfByTheirMembers() throws Exception {
        assertEquals("", initialize("alice-token").error);
        final OtherUser bob = new OtherUser("bob-token");

        // The SDK user deletes two rooms of its own; bob, a member of both, hears of each.
        String guild = createRoom("Guild", 0, "", -1);
        String dojo = createRoom("Dojo", 0, "", -1);
        join(bob, guild);
        join(bob, dojo);
        for (String roomId : new String[] {guild, dojo}) {
            // Each deletion must process without error before the next one starts.
            assertEquals("", process(bridge.createDeleteRoomRequest(roomId), bridge::processDeleteRoomRequest).error);
        }
        // Counts under the list's lock so an event appended meanwhile can't disturb
        // Collections.frequency, and waits until exactly two deletions are heard.
        await(() -> { synchronized (bob.events) { return Collections.frequency(bob.events, "onRoomDeleted") == 2; } });
        awaitHeard("onRoomDeleted", 2);
        assertTrue(new JSONObject(bridge.getRoom(guild)).getBoolean("isDeleted"));
        assertTrue(new JSONObject(bridge.getRoom(dojo)).getBoolean("isDeleted"));

        // Bob deletes a room the SDK user has joined; the SDK user hears of it.
        FIZZPCreateRoom.FIZZCreateRoomRequestP create = new FIZZPCreateRoom.FIZZCreateRoomRequestP();
        create.name = "Arena";
        // Unlike the int setting given to createRoom, this request carries the setting as a
        // string.
        create.roomSetting = "0";
        create.userlimit = -1;
        String arena = bob.emit("createRoom", create, new FIZZPCreateRoom.FIZZCreateRoomAckP()).roomId;
        assertEquals("", process(bridge.createJoinRoomRequest(arena), bridge::processJoinRoomRequest).error);
        // The SDK user must be in the room, with status 1, before the other user deletes it, so
        // the later isDeleted comes from that deletion.
        assertEquals(1, new JSONObject(bridge.getRoom(arena)).getInt("userStatus"));
        FIZZPDeleteRoom.FIZZDeleteRoomRequestP delete = new FIZZPDeleteRoom.FIZZDeleteRoomRequestP();
        delete.roomID = arena;
        assertTrue(bob.emit("deleteRoom", delete, new FIZZPDeleteRoom.FIZZDeleteRoomAckP()).status);
        // awaitHeard returns every call so far: index 2 is the third, after the two heard for the
        // SDK's own deletions, and its first argument is JSON whose roomId must match.
        assertEquals(arena, new JSONObject((String) awaitHeard("onRoomDeleted", 3).get(2).get(0)).getString("roomId"));
        assertTrue(new JSONObject(bridge.getRoom(arena)).getBoolean("isDeleted"));
    }

    private void join(OtherUser user, String roomId) {
        FIZZPJoinRoom.FIZZJoinRoomRequestP join = new FIZZPJoinRoom.FIZZJoinRoomRequestP();
        join.roomID = roomId;
        // Fails the test if the join ack reports status false.
        assertTrue(user.emit("joinRoom", join, new FIZZPJoinRoom.FIZZJoinRoomAckP()).status);
    }
}
