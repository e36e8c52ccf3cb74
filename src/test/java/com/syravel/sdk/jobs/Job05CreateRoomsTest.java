/*
 * Checks that group rooms the SDK user creates through the bridge can be read back by id and
 * listed by type. createRoom builds a creation request, processes it and returns the room id from
 * the response. roomIds reduces a rooms JSON array to its set of ids.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

public class Job05CreateRoomsTest extends BridgeTestSupport {
    private String createRoom(String name, int setting, String password) throws Exception {
        // The name is passed as Base64-encoded UTF-8, and the request also comes back as Base64,
        // so it is decoded before processing. The other arguments are the setting, an empty member
        // list, the password, an empty value and a limit of 10.
        String request = new String(Base64.getDecoder().decode(bridge.createChatRoomCreationRequest(
                Base64.getEncoder().encodeToString(name.getBytes("UTF-8")), setting, "[]", password, "", 10)), "UTF-8");
        Result created = process(request, bridge::processCreateChatRoomCreationRequest);
        assertEquals("", created.error);
        return created.json().getString("roomId");
    }

    @Test
    public void createdGroupRoomsAreListedByTypeAndId() throws Exception {
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);

        String lobby = createRoom("Lobby", 0, "");
        String guild = createRoom("Guild", 2, "secret");
        // Both creations must be reported before the rooms are read.
        awaitHeard("onRoomCreated", 2);

        JSONObject room = new JSONObject(bridge.getRoom(guild));
        assertEquals("Guild", room.getString("name"));
        assertEquals(2, room.getInt("roomSettings"));
        // The creating user is recorded as the owner.
        assertEquals(bridge.getUserId(), room.getString("ownerId"));
        assertEquals("Lobby", new JSONObject(bridge.getRoom(lobby)).getString("name"));

        Set<String> all = roomIds(bridge.getRooms());
        assertTrue(all.contains(lobby) && all.contains(guild));
        // Listing by 2 gives the same set as listing everything, and listing by 1 gives none, so
        // both group rooms fall under 2.
        assertEquals(all, roomIds(bridge.getRooms(2)));
        assertTrue(roomIds(bridge.getRooms(1)).isEmpty());
        // An unknown id yields an empty string rather than JSON.
        assertEquals("", bridge.getRoom("no-such-room"));
    }

    private static Set<String> roomIds(String json) throws Exception {
        Set<String> ids = new HashSet<>();
        JSONArray rooms = new JSONArray(json);
        for (int i = 0; i < rooms.length(); i++) ids.add(rooms.getJSONObject(i).getString("roomId"));
        return ids;
    }
}
