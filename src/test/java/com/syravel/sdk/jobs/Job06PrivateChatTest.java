/*
 * Checks that private rooms with two other users can be found by partner id. Each lookup must
 * return a room of type 1 whose partner is that user, and an unknown partner must give an empty
 * string.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class Job06PrivateChatTest extends BridgeTestSupport {
    @Test
    public void privateRoomsAreFoundByPartner() throws Exception {
        OtherUser bob = new OtherUser("bob-token");
        OtherUser carol = new OtherUser("carol-token");
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);

        // Partners are passed as user ids.
        for (String partner : new String[] {"bobtoken", "caroltoken"}) {
            Result created = process(bridge.createPrivateChatRoomCreationRequest(partner),
                    bridge::processCreateChatRoomCreationRequest);
            assertEquals("", created.error);
        }
        awaitHeard("onRoomCreated", 2);
        // Waits until both partners have been told that they joined, so the rooms exist for them
        // too before the lookups.
        await(() -> bob.events.contains("onJoinRoom") && carol.events.contains("onJoinRoom"));

        for (String partner : new String[] {"bobtoken", "caroltoken"}) {
            JSONObject room = new JSONObject(bridge.getPrivateChatRoom(partner));
            assertEquals(1, room.getInt("type"));
            // The room's objectId is the id that the partner lookup takes.
            assertEquals(partner, bridge.getPrivateChatRoomPartnerUserId(room.getString("objectId")));
        }
        // Exactly the two private rooms are listed under type 1.
        assertEquals(2, new JSONArray(bridge.getRooms(1)).length());
        assertEquals("", bridge.getPrivateChatRoom("nobody"));
    }
}
