/*
 * Checks paging of room history. bob posts 25 messages before the SDK user joins, joining loads
 * the newest page, one fetchRoomHistory call loads the rest, and a further call returns false.
 * messages reads the room's actions that carry a message, in stored order.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension.FIZZRoomExtFieldsP;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class Job10RoomHistoryTest extends BridgeTestSupport {
    @Test
    public void olderHistoryIsFetchedPageByPage() throws Exception {
        assertEquals("", initialize("alice-token").error);
        OtherUser bob = new OtherUser("bob-token");
        FIZZPCreateRoom.FIZZCreateRoomRequestP create = new FIZZPCreateRoom.FIZZCreateRoomRequestP();
        create.name = "Old Hall";
        create.roomSetting = "0";
        create.userlimit = -1;
        String room = bob.emit("createRoom", create, new FIZZPCreateRoom.FIZZCreateRoomAckP()).roomId;
        List<String> sent = new ArrayList<>();
        // Messages 1 to 25 are all sent before the SDK user joins, so none of them arrive live.
        for (int i = 1; i <= 25; i++) {
            FIZZRoomExtFieldsP fields = new FIZZRoomExtFieldsP();
            fields.msg = "message " + i;
            fields.userLang = "en";
            bob.act(room, 1, fields);
            sent.add(fields.msg);
        }

        // Joining loads the newest page of the room's history (the stand-in's pages hold 20).
        assertEquals("", process(bridge.createJoinRoomRequest(room), bridge::processJoinRoomRequest).error);
        awaitHeard("onRoomHistoryUpdate", 1);
        // subList(6, 25) is message 7 through message 25, nineteen texts, so messages 1 to 6 are
        // not loaded yet.
        assertEquals(sent.subList(6, 25), messages(room));

        // Asking for more loads the older page, after which the whole history is there.
        assertTrue(bridge.fetchRoomHistory(room));
        List<List<Object>> updates = awaitHeard("onRoomHistoryUpdate", 2);
        // The update callback's first argument is the room id.
        assertEquals(room, updates.get(1).get(0));
        assertEquals(sent, messages(room));
        // Once the whole history is loaded, the call returns false.
        assertFalse(bridge.fetchRoomHistory(room));
    }

    private List<String> messages(String room) throws Exception {
        JSONArray actions = new JSONArray(bridge.getActionList(room));
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < actions.length(); i++) {
            if (actions.getJSONObject(i).has("message")) messages.add(actions.getJSONObject(i).getString("message"));
        }
        return messages;
    }
}
