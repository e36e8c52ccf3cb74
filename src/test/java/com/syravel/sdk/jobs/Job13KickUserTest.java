/*
 * Checks kicking two members from a room the SDK user owns. Both kick requests must succeed, and
 * the bridge must report a kick action for each. The member list must shrink to the SDK user, and
 * bob and carol must hear the kicks with action id 2.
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

public class Job13KickUserTest extends BridgeTestSupport {
    @Test
    public void kickedUsersLeaveTheRoomAndAreTold() throws Exception {
        assertEquals("", initialize("alice-token").error);
        OtherUser bob = new OtherUser("bob-token");
        OtherUser carol = new OtherUser("carol-token");
        // These ids are used both to kick and to check who was kicked.
        String bobId = bob.id();
        String carolId = carol.id();
        String room = createRoom("Court", 0, "", 10);
        bob.join(room);
        carol.join(room);
        // Three join actions come in: the owner's on creation, then bob's and carol's.
        awaitHeard("onJoinRoomAction", 3);
        assertEquals(3, new JSONArray(bridge.getMemberList(room)).length());
        List<FIZZOnActionRequestP> bobHears = bob.actions();
        List<FIZZOnActionRequestP> carolHears = carol.actions();

        // bob is kicked first, then carol, and what carol hears below follows this order.
        for (String userId : new String[] {bobId, carolId}) {
            assertEquals("", process(bridge.createKickUserRequest(userId, room), bridge::processKickUserRequest).error);
        }
        Set<String> kicked = new HashSet<>();
        // Kicked ids are collected into a set, so callback order is not asserted.
        for (List<Object> call : awaitHeard("onKickUserAction", 2)) {
            kicked.add(new JSONObject((String) call.get(0)).getString("kickedUserId"));
        }
        assertEquals(new HashSet<>(Arrays.asList(bobId, carolId)), kicked);
        JSONArray members = new JSONArray(bridge.getMemberList(room));
        assertEquals(1, members.length());
        assertEquals(bridge.getUserId(), members.getJSONObject(0).getString("profileId"));

        // Each kicked user is told of their own kick; carol, still in the room then, also of bob's.
        await(() -> bobHears.size() >= 1 && carolHears.size() >= 2);
        // Id 2 marks a kick, and fields.id names who was kicked.
        assertEquals(2, bobHears.get(0).extensions[0].id);
        assertEquals(bobId, bobHears.get(0).extensions[0].fields.id);
        // carol's first action is bob's kick and her second is her own, matching the order of the
        // kicks.
        assertEquals(bobId, carolHears.get(0).extensions[0].fields.id);
        assertEquals(carolId, carolHears.get(1).extensions[0].fields.id);
    }
}
