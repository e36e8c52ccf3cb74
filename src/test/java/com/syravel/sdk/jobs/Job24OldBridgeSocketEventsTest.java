/*
 * Tests the older Unity bridge's socket events. A callback is registered and the socket is started
 * with a token twice. A second user then creates two rooms that list the SDK user as a member. The
 * join and action events arrive as Base64 protobuf payloads, which are decoded and parsed. After a
 * pause the counts must still be exactly two, so the replaced socket delivers nothing twice.
 * Restarting the server must bring a reconnect event, and disconnecting must bring a non-empty
 * payload.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnAction;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnJoinRoom;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Base64;
import java.util.List;

import fizz.io.unitysdk.bridge.FIZZUnityBridge;

public class Job24OldBridgeSocketEventsTest extends BridgeTestSupport {
    @Test
    public void connectsWithATokenAndReceivesServerEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FIZZUnityBridge old = FIZZUnityBridge.getInstance();
        old.registerSocketEventCallback(new OldBridgeCallback(), activity);
        old.initializeSocketWithToken(activity, "alice-token", serverUrl, "v0.5");
        awaitHeard("onConnectEvent", 1);
        // A second start replaces the socket: each event below still arrives once.
        old.initializeSocketWithToken(activity, "alice-token", serverUrl, "v0.5");
        awaitHeard("onConnectEvent", 2);

        OtherUser bob = new OtherUser("bob-token");
        String bobId = bob.id();
        // The server derives a user's id from the token's letters and digits, which gives this
        // value.
        String aliceId = "alicetoken"; // the stand-in makes a user's id of the token's letters and digits
        for (String name : new String[] {"Quest", "Raid"}) {
            FIZZPCreateRoom.FIZZCreateRoomRequestP create = new FIZZPCreateRoom.FIZZCreateRoomRequestP();
            create.name = name;
            create.userlimit = 10;
            create.roomSetting = "0";
            // Listing the SDK user in memberList adds it when each room is created, with no join
            // from its side.
            create.memberList = new String[] {aliceId};
            assertEquals(true, bob.emit("createRoom", create, new FIZZPCreateRoom.FIZZCreateRoomAckP()).status);
        }

        List<List<Object>> joins = awaitHeard("onJoinRoomEvent", 2);
        for (int i = 0; i < 2; i++) {
            // Each join event's second argument must be false.
            assertEquals(false, joins.get(i).get(1));
            FIZZPOnJoinRoom.FIZZOnJoinRoomP join = FIZZPOnJoinRoom.FIZZOnJoinRoomP.parseFrom(decode(joins.get(i)));
            // Joins arrive in creation order, so Quest comes first and Raid second.
            assertEquals(i == 0 ? "Quest" : "Raid", join.room.name);
            assertEquals(2, join.room.status); // invited
            assertEquals(bobId, join.invitedBy.id);
        }
        List<List<Object>> actions = awaitHeard("onActionEvent", 2);
        for (List<Object> event : actions) {
            FIZZPOnAction.FIZZOnActionRequestP action = FIZZPOnAction.FIZZOnActionRequestP.parseFrom(decode(event));
            assertEquals(bobId, action.id);
            assertEquals(4, action.extensions[0].id); // room invite
            assertEquals(aliceId, action.extensions[0].fields.id);
        }
        // Gives any duplicate deliveries time to arrive, and then both counts must still be
        // exactly two.
        settle(500);
        assertEquals(2, heard("onJoinRoomEvent").size());
        assertEquals(2, heard("onActionEvent").size());

        // The server goes away and comes back: the socket reconnects and says so.
        restartServer();
        // Only the reconnect event is awaited, so the socket must recover without any call from
        // the test.
        awaitHeard("onReconnectEvent", 1);

        old.disconnectToSocket();
        List<Object> disconnect = awaitHeard("onDisconnectEvent", 1).get(0);
        assertFalse(new String(decode(disconnect)).isEmpty());
    }

    private static byte[] decode(List<Object> event) {
        // The MIME decoder accepts Base64 text containing line breaks; the payload is the event's
        // first argument.
        return Base64.getMimeDecoder().decode((String) event.get(0));
    }
}
