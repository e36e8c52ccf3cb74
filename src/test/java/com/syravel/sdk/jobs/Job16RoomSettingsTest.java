/*
 * Verifies five room-setting updates made by the SDK user, and that a member who joined earlier
 * hears each of them. The room is created with a limit of 10, a second user joins, and after the
 * join callbacks that user's onAction count is saved as a baseline. Each builder's output goes
 * through processUpdateRoomSettingsRequest. The test then awaits each kind of callback, reads the
 * room back, and lets a third user join with the new password. count tallies a user's events under
 * the list's lock.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPJoinRoom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class Job16RoomSettingsTest extends BridgeTestSupport {
    @Test
    public void roomSettingsAreUpdatedAndMembersHearOfIt() throws Exception {
        assertEquals("", initialize("alice-token").error);
        OtherUser bob = new OtherUser("bob-token");
        String roomId = createRoom("Guild", 0, "", 10);
        FIZZPJoinRoom.FIZZJoinRoomRequestP join = new FIZZPJoinRoom.FIZZJoinRoomRequestP();
        join.roomID = roomId;
        assertTrue(bob.emit("joinRoom", join, new FIZZPJoinRoom.FIZZJoinRoomAckP()).status);
        // Letting the join actions land first keeps them out of the baseline, so the later figure
        // of five covers only the updates.
        awaitHeard("onJoinRoomAction", 2);
        final int bobHeardBefore = count(bob, "onAction");

        JSONArray avatars = new JSONArray(bridge.getAvatarsList());
        // Takes the last avatar in the list: its objectId goes into the update, and its avatarUrl
        // is what the room must report afterwards.
        JSONObject avatar = avatars.getJSONObject(avatars.length() - 1);
        // The name is sent Base64-encoded through b64, but it is read back as plain text.
        update(bridge.createUpdateRoomNameRequest(b64("Guild Hall"), roomId));
        update(bridge.createUpdateRoomAvatarRequest(avatar.getString("objectId"), roomId));
        update(bridge.createUpdateRoomUserLimitRequest(5, roomId));
        update(bridge.createUpdateRoomPrivacySettingsRequest(3, roomId));
        // The password update carries 2 and the room later reads roomSettings 2, replacing the 3
        // set just before, so these two calls must stay in this order.
        update(bridge.createUpdateRoomPasswordRequest("s3cret", 2, roomId));

        awaitHeard("onUpdateRoomNameAction", 1);
        awaitHeard("onUpdateRoomAvatarAction", 1);
        awaitHeard("onUpdateRoomLimitAction", 1);
        awaitHeard("onUpdateRoomPasswordAction", 1);
        awaitHeard("onUpdateRoomSettingsAction", 2); // on its own, then with the password
        // The member must hear one onAction per update, five above the baseline.
        await(() -> count(bob, "onAction") == bobHeardBefore + 5);

        JSONObject room = new JSONObject(bridge.getRoom(roomId));
        assertEquals("Guild Hall", room.getString("name"));
        assertEquals(avatar.getString("avatarUrl"), room.getJSONObject("avatar").getString("avatarUrl"));
        assertEquals(5, room.getInt("userLimit"));
        assertEquals(2, room.getInt("roomSettings"));
        // The new password is the room's password on the server.
        join.password = "s3cret";
        // Reuses the join request with the password set; a fresh user must be let in.
        assertTrue(new OtherUser("carol-token").emit("joinRoom", join, new FIZZPJoinRoom.FIZZJoinRoomAckP()).status);
    }

    private void update(String request) throws Exception {
        assertEquals("", process(request, bridge::processUpdateRoomSettingsRequest).error);
    }

    private static int count(OtherUser user, String event) {
        // Holding the list's monitor keeps events appended from the socket side from landing while
        // the list is walked.
        synchronized (user.events) {
            int n = 0;
            for (String name : user.events) if (name.equals(event)) n++;
            return n;
        }
    }
}
