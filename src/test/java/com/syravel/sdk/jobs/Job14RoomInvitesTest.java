/*
 * Walks through the room invite flows. The SDK user invites bob and carol to a room and cancels
 * carol's invite. bob then creates two rooms inviting the SDK user, who accepts one and rejects
 * the other. Finally the SDK user asks to join an invite-only room of bob's and cancels the
 * request. After each step the test compares the bridge's userStatus codes as plain numbers.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class Job14RoomInvitesTest extends BridgeTestSupport {
    @Test
    public void invitesAreSentCancelledAcceptedRejectedAndJoinRequestsCancelled() throws Exception {
        assertEquals("", initialize("alice-token").error);
        String alice = bridge.getUserId();
        OtherUser bob = new OtherUser("bob-token");
        OtherUser carol = new OtherUser("carol-token");
        String bobId = bob.id();
        String carolId = carol.id();

        // The SDK user invites two users, then cancels one invite.
        String guild = createRoom("Guild", 0, "", -1);
        for (String id : new String[] {bobId, carolId}) {
            assertEquals("", process(bridge.createSendRoomInviteRequest(id, guild), bridge::processSendRoomInviteRequest).error);
        }
        // One invite callback comes in per invite sent.
        awaitHeard("onRoomInviteAction", 2);
        assertEquals("", process(bridge.createCancelRoomInviteRequest(carolId, guild), bridge::processCancelRoomInviteRequest).error);
        awaitHeard("onCancelRoomInviteAction", 1);
        // bob's and carol's own connections must see the invite and its cancellation before the
        // member list is read.
        await(() -> bob.events.contains("onJoinRoom") && carol.events.contains("onUpdateUserRoomRequest"));
        JSONArray members = new JSONArray(bridge.getMemberList(guild));
        assertEquals(2, members.length());
        // bob stays listed with status 2, while carol's cancelled invite removes her entry
        // entirely.
        assertEquals(2, member(members, bobId).getInt("userStatus"));
        assertNull(member(members, carolId));

        // Another user invites the SDK user to two rooms: one invite is accepted, one rejected.
        String dojo = bobCreates(bob, "Dojo", "0", alice);
        String arena = bobCreates(bob, "Arena", "0", alice);
        awaitHeard("onRoomInviteReceived", 2);
        // A received invite shows on the room as status 2, the same code bob had as an invitee.
        assertEquals(2, new JSONObject(bridge.getRoom(dojo)).getInt("userStatus"));
        // Accept, reject and cancel requests all go through processUpdateJoinRoomRequest.
        assertEquals("", process(bridge.createAcceptJoinRoomInviteRequest(dojo), bridge::processUpdateJoinRoomRequest).error);
        assertEquals("", process(bridge.createRejectJoinRoomInviteRequest(arena), bridge::processUpdateJoinRoomRequest).error);
        assertEquals(1, new JSONObject(bridge.getRoom(dojo)).getInt("userStatus"));
        // Accepting moves the status to 1, and rejecting moves it to 9.
        assertEquals(9, new JSONObject(bridge.getRoom(arena)).getInt("userStatus"));
        // The SDK user's joins of Guild (on creation) and of Dojo reach the room action listener.
        assertEquals(dojo, new JSONObject((String) awaitHeard("onJoinRoomAction", 2).get(1).get(0)).getString("roomId"));
        // After accepting, the SDK user appears among Dojo's members.
        assertNotNull(member(new JSONArray(bridge.getMemberList(dojo)), alice));

        // The SDK user asks to join an invite-only room, then cancels the request.
        String keep = bobCreates(bob, "Keep", "1", null);
        assertEquals("", process(bridge.createJoinRoomRequest(keep), bridge::processJoinRoomRequest).error);
        // Joining this room leaves the status at 3, the pending request that is cancelled below.
        assertEquals(3, new JSONObject(bridge.getRoom(keep)).getInt("userStatus"));
        // bob, the owner, must hear of the request before it is cancelled.
        await(() -> bob.events.contains("onJoinRoomRequest"));
        assertEquals("", process(bridge.createCancelJoinRoomRequest(keep), bridge::processUpdateJoinRoomRequest).error);
        // Cancelling the request moves the status to 6.
        assertEquals(6, new JSONObject(bridge.getRoom(keep)).getInt("userStatus"));
    }

    /**
     * Creates a room as bob through his own connection, with user limit -1 and the invitee, if
     * there is one, as the only listed member. A failed ack fails the test and shows the server's
     * error message.
     */
    private String bobCreates(OtherUser bob, String name, String setting, String invitee) {
        FIZZPCreateRoom.FIZZCreateRoomRequestP request = new FIZZPCreateRoom.FIZZCreateRoomRequestP();
        request.name = name;
        request.roomSetting = setting;
        request.userlimit = -1;
        request.memberList = invitee == null ? new String[0] : new String[] {invitee};
        FIZZPCreateRoom.FIZZCreateRoomAckP ack = bob.emit("createRoom", request, new FIZZPCreateRoom.FIZZCreateRoomAckP());
        assertTrue(ack.errorMsg, ack.status);
        return ack.roomId;
    }

    /**
     * Returns the member entry whose profileId matches, or null when the user is not listed.
     */
    private static JSONObject member(JSONArray members, String userId) throws Exception {
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("profileId").equals(userId)) return members.getJSONObject(i);
        }
        return null;
    }
}
