/*
 * Checks that join requests to invite-only rooms are listed per room and across all rooms, and
 * that the admin can accept or reject them through the bridge. Two other users send joinRoom over
 * their own sockets, and the SDK user waits for two pending-request callbacks before reading the
 * lists. It then processes one accept and one reject, and confirms the outcome from the emptied
 * list, each requester's events and the room member lists. requestJoin returns the member status
 * from the join ack, and status reads a member's status back from a room.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPJoinRoom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class Job15PendingJoinRequestsTest extends BridgeTestSupport {
    @Test
    public void pendingJoinRequestsAreListedAcceptedAndRejected() throws Exception {
        assertEquals("", initialize("alice-token").error);
        OtherUser bob = new OtherUser("bob-token");
        OtherUser carol = new OtherUser("carol-token");
        String bobId = bob.id();
        String carolId = carol.id();

        // Two invite-only rooms, each asked to be joined by another user.
        String keep = createRoom("Keep", 1, "", -1);
        String tower = createRoom("Tower", 1, "", -1);
        // Both requests must come back with the same first member status, 3, before the admin does
        // anything.
        assertEquals(3, requestJoin(bob, keep));
        assertEquals(3, requestJoin(carol, tower));
        // Reading the lists before both callbacks arrive could show only one request, so the test
        // waits until the count reaches two.
        awaitHeard("onPendingJoinRoomRequestsUpdated", 2);

        JSONArray keepRequests = new JSONArray(bridge.getPendingJoinRoomRequestInfoList(keep));
        JSONArray towerRequests = new JSONArray(bridge.getPendingJoinRoomRequestInfoList(tower));
        assertEquals(1, keepRequests.length());
        assertEquals(bobId, keepRequests.getJSONObject(0).getString("userId"));
        assertEquals(carolId, towerRequests.getJSONObject(0).getString("userId"));
        // The no-argument overload spans every room, so it must hold both requests, 1 + 1.
        assertEquals(2, new JSONArray(bridge.getPendingJoinRoomRequestInfoList()).length());

        // The admin accepts bob's request and rejects carol's.
        String accept = bridge.createAcceptPendingJoinRoomRequest(keepRequests.getJSONObject(0).getString("objectId"));
        assertEquals("", process(accept, bridge::processPendingJoinRoomRequest).error);
        String reject = bridge.createRejectPendingJoinRoomRequest(towerRequests.getJSONObject(0).getString("objectId"));
        assertEquals("", process(reject, bridge::processPendingJoinRoomRequest).error);

        // This runs straight after processing, so the overall list must already be empty without
        // waiting for any server push.
        assertEquals(0, new JSONArray(bridge.getPendingJoinRoomRequestInfoList()).length());
        await(() -> bob.events.contains("onJoinRoom") && carol.events.contains("onUpdateUserRoomRequest"));
        awaitHeard("onAdminRejectedRequestAction", 1);
        // The accepted member's status may reach the local member list late, so it is polled,
        // while the rejected user's status 8 is asserted once.
        await(() -> status(keep, bobId) == 1);
        assertEquals(8, status(tower, carolId));
    }

    /**
     * Fails the test with the ack's errorMsg when status is false, and otherwise returns the
     * status of the first userInRoom entry, so an empty array would throw.
     */
    private int requestJoin(OtherUser user, String roomId) {
        FIZZPJoinRoom.FIZZJoinRoomRequestP request = new FIZZPJoinRoom.FIZZJoinRoomRequestP();
        request.roomID = roomId;
        FIZZPJoinRoom.FIZZJoinRoomAckP ack = user.emit("joinRoom", request, new FIZZPJoinRoom.FIZZJoinRoomAckP());
        assertTrue(ack.errorMsg, ack.status);
        return ack.userInRoom[0].status;
    }

    /** A member's status in the room's member list, 0 when not listed. */
    private int status(String roomId, String userId) throws Exception {
        JSONArray members = new JSONArray(bridge.getMemberList(roomId));
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            // The first entry whose profileId matches wins, and getString throws if an entry lacks
            // that key.
            if (member.getString("profileId").equals(userId)) return member.getInt("userStatus");
        }
        return 0;
    }
}
