/*
 * Checks chat messages in both directions in a room the SDK user owns and bob has joined. Messages
 * sent through the bridge reach bob, and bob's messages reach the bridge's listener. The room
 * keeps all four messages in order, and the test also checks unread counting, marking messages
 * read, and purging.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnAction.FIZZOnActionRequestP;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension.FIZZRoomExtFieldsP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Job08ChatMessagesTest extends BridgeTestSupport {
    @Test
    public void messagesReachTheOtherMemberAndTheRoomKeepsThem() throws Exception {
        assertEquals("", initialize("alice-token").error);
        OtherUser bob = new OtherUser("bob-token");
        String room = createRoom("Lobby", 0, "", 10);
        bob.join(room);
        // Two join actions are awaited before any messages are counted: the SDK user's own join on
        // creation, and bob's.
        awaitHeard("onJoinRoomAction", 2);
        // Marks everything read, so the unread count checked later covers only what follows.
        bridge.markAllMessagesAsRead(room);
        assertEquals(0, bridge.unreadActionsCount(room));

        // The SDK user sends two messages; the other member receives both.
        List<FIZZOnActionRequestP> bobHears = bob.actions();
        for (String text : new String[] {"hello bob", "how are you?"}) {
            // The text is passed as Base64, and the request also comes back as Base64, so it is
            // decoded before processing.
            String request = decoded(bridge.createChatMessageSendRequest(b64(text), room));
            assertEquals("", process(request, bridge::processChatMessageSendRequest).error);
        }
        await(() -> bobHears.size() >= 2);
        assertEquals("hello bob", bobHears.get(0).extensions[0].fields.msg);
        assertEquals("how are you?", bobHears.get(1).extensions[0].fields.msg);

        // The other member sends two; the SDK user's room action listener receives them, unread.
        for (String text : new String[] {"fine", "and you?"}) {
            FIZZRoomExtFieldsP fields = new FIZZRoomExtFieldsP();
            fields.msg = text;
            fields.userLang = "en";
            // Id 1 marks a chat message.
            bob.act(room, 1, fields);
        }
        List<String> heardMessages = new ArrayList<>();
        // Four message callbacks come in: the SDK user's own two sends and bob's two. containsAll
        // is used because their order is not asserted.
        for (List<Object> call : awaitHeard("onChatMessageAction", 4)) {
            heardMessages.add(new JSONObject((String) call.get(0)).getString("message"));
        }
        assertTrue(heardMessages.containsAll(Arrays.asList("hello bob", "how are you?", "fine", "and you?")));
        // Only bob's two messages count as unread; the SDK user's own messages do not.
        assertEquals(2, bridge.unreadActionsCount(room));
        assertTrue(bridge.isUnreadActionsExist(room));

        JSONArray actions = new JSONArray(bridge.getActionList(room));
        List<String> messages = new ArrayList<>();
        // Only actions with a message field are kept, so the room's other actions drop out.
        for (int i = 0; i < actions.length(); i++) {
            if (actions.getJSONObject(i).has("message")) messages.add(actions.getJSONObject(i).getString("message"));
        }
        assertEquals(Arrays.asList("hello bob", "how are you?", "fine", "and you?"), messages);
        assertEquals("and you?", new JSONObject(bridge.getLastAction(room)).getString("message"));

        // The form with no argument also clears this room's unread state.
        bridge.markAllMessagesAsRead();
        assertEquals(0, bridge.unreadActionsCount(room));
        assertFalse(bridge.isUnreadActionsExist(room));

        // After purging, the action list is empty and the last-action lookup gives an empty
        // string.
        bridge.purgeActionList(room);
        assertEquals(0, new JSONArray(bridge.getActionList(room)).length());
        assertEquals("", bridge.getLastAction(room));
    }
}
