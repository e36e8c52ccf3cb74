package com.syravel.sdk.faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension.FIZZRoomExtFieldsP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A room and its actions are stored in SQLite and read back by the load chain, with no server to offer them. */
public class DatabaseReloadTest extends BridgeTestSupport {
    @Test
    public void roomAndActionsComeBackFromTheDatabase() throws Exception {
        OtherUser bob = new OtherUser("bob-token");
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);
        String roomId = createRoom("Den", 0, "", -1);
        bob.join(roomId);
        String send = decoded(bridge.createChatMessageSendRequest(b64("one"), roomId));
        assertEquals("", process(send, bridge::processChatMessageSendRequest).error);
        FIZZRoomExtFieldsP fields = new FIZZRoomExtFieldsP();
        fields.msg = "two";
        bob.act(roomId, 1, fields);
        await(() -> messages(roomId).size() == 2);
        settle(1500); // the DB helper writes its queue on a 500 ms tick

        // Forget the actions in memory, and restart the server with nothing in it.
        bridge.purgeActionList(roomId);
        assertEquals("[]", bridge.getActionList(roomId));
        restartServer();
        awaitHeard("onSocketConnected", 2);
        await(() -> messages(roomId).size() == 2);
        List<String> expected = new ArrayList<>();
        expected.add("one");
        expected.add("two");
        assertEquals(expected, messages(roomId));
        assertEquals("Den", new JSONObject(bridge.getRoom(roomId)).getString("name"));
    }

    private List<String> messages(String roomId) throws Exception {
        List<String> messages = new ArrayList<>();
        JSONArray actions = new JSONArray(bridge.getActionList(roomId));
        for (int i = 0; i < actions.length(); i++) {
            if (actions.getJSONObject(i).has("message")) messages.add(actions.getJSONObject(i).getString("message"));
        }
        return messages;
    }
}
