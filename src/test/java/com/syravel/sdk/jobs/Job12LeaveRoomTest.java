/*
 * Checks leaving two rooms that the SDK user created and bob joined. Both leave requests must
 * succeed, and bob must hear one leave action per room from the SDK user. Afterwards each room
 * must report user status 4 with bob as its only member.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnAction.FIZZOnActionRequestP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Job12LeaveRoomTest extends BridgeTestSupport {
    @Test
    public void leavingTwoRoomsTellsTheOtherMember() throws Exception {
        assertEquals("", initialize("alice-token").error);
        String alice = bridge.getUserId();
        OtherUser bob = new OtherUser("bob-token");
        String[] rooms = {createRoom("North", 0, "", 10), createRoom("South", 0, "", 10)};
        for (String room : rooms) bob.join(room);
        // Four join actions come in: the SDK user's own join on each creation, plus bob's join of
        // each room.
        awaitHeard("onJoinRoomAction", 4);
        // Taken once the joins have settled; the loop below expects every action in this list to
        // be a leave.
        List<FIZZOnActionRequestP> bobHears = bob.actions();

        for (String room : rooms) {
            assertEquals("", process(bridge.createLeaveRoomRequest(room), bridge::processLeaveRoomRequest).error);
        }
        awaitHeard("onLeaveRoomAction", 2);
        await(() -> bobHears.size() >= 2);
        Set<String> leftRooms = new HashSet<>();
        for (FIZZOnActionRequestP action : bobHears) {
            // Every action bob hears has extension id 3, and the action's own id is the SDK user's
            // id.
            assertEquals(3, action.extensions[0].id);
            assertEquals(alice, action.id);
            leftRooms.add(action.roomID);
        }
        assertEquals(new HashSet<>(Arrays.asList(rooms)), leftRooms);

        for (String room : rooms) {
            // The SDK user's status in each room is 4 after leaving, and the member list shrinks
            // to bob alone.
            assertEquals(4, new JSONObject(bridge.getRoom(room)).getInt("userStatus"));
            JSONArray members = new JSONArray(bridge.getMemberList(room));
            assertEquals(1, members.length());
            assertEquals(bob.id(), members.getJSONObject(0).getString("profileId"));
        }
    }
}
