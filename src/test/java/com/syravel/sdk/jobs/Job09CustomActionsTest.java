/*
 * Checks custom actions in both directions. JSON data sent through the bridge reaches bob with
 * action id 7, bob's custom action reaches the bridge's listener, and the room stores all three.
 * The test then cuts the network in Robolectric and expects the bridge to refuse a further custom
 * action with an error code and to leave the stored list unchanged.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnAction.FIZZOnActionRequestP;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension.FIZZRoomExtFieldsP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Job09CustomActionsTest extends BridgeTestSupport {
    /**
     * The error code the bridge's result carries when a custom action is refused while
     * disconnected.
     */
    private static final int NO_ACK_RESPONSE = 2400;

    @Test
    public void customActionsReachTheOtherMember() throws Exception {
        assertEquals("", initialize("alice-token").error);
        OtherUser bob = new OtherUser("bob-token");
        String room = createRoom("Arena", 0, "", 10);
        bob.join(room);
        awaitHeard("onJoinRoomAction", 2);

        // The SDK user sends two custom actions; the other member receives their data.
        List<FIZZOnActionRequestP> bobHears = bob.actions();
        for (String data : new String[] {"{\"move\":\"e4\"}", "{\"move\":\"d4\"}"}) {
            String request = decoded(bridge.createCustomActionSendRequest(b64(data), room));
            Result sent = process(request, bridge::processCustomActionSendRequest);
            assertEquals("", sent.error);
            // The processed result echoes the sent data under model.data.
            assertEquals(data, sent.json().getJSONObject("model").getString("data"));
        }
        await(() -> bobHears.size() >= 2);
        // Custom actions travel with action id 7, whereas chat messages use 1.
        assertEquals(7, bobHears.get(0).extensions[0].id);
        assertEquals("{\"move\":\"e4\"}", bobHears.get(0).extensions[0].fields.data);
        assertEquals("{\"move\":\"d4\"}", bobHears.get(1).extensions[0].fields.data);

        // The other member's custom action reaches the SDK user's room action listener.
        FIZZRoomExtFieldsP fields = new FIZZRoomExtFieldsP();
        fields.data = "{\"move\":\"e5\"}";
        // Id 7 makes bob's action a custom action on the SDK side.
        bob.act(room, 7, fields);
        List<String> heardData = new ArrayList<>();
        // Three callbacks come in: the two the SDK user sent, in order, then bob's.
        for (List<Object> call : awaitHeard("onCustomAction", 3)) {
            heardData.add(new JSONObject((String) call.get(0)).getString("data"));
        }
        assertEquals(Arrays.asList("{\"move\":\"e4\"}", "{\"move\":\"d4\"}", "{\"move\":\"e5\"}"), heardData);

        JSONArray actions = new JSONArray(bridge.getActionList(room));
        List<String> stored = new ArrayList<>();
        for (int i = 0; i < actions.length(); i++) {
            if (actions.getJSONObject(i).has("data")) stored.add(actions.getJSONObject(i).getString("data"));
        }
        // The stored data, filtered to actions that have a data field, must equal what was heard,
        // in the same order.
        assertEquals(heardData, stored);

        // Without a connection a custom action is refused at once, as other actions are, and not stored.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Clearing the active network and broadcasting a connectivity change makes the SDK see the
        // device as offline. The disconnect callback confirms this before the send is attempted.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitHeard("onSocketDisconnected", 1);
        String offline = decoded(bridge.createCustomActionSendRequest(b64("{}"), room));
        Result refused = process(offline, bridge::processCustomActionSendRequest);
        // The refusal comes back as a JSON error whose errorCode is the constant above.
        assertEquals(NO_ACK_RESPONSE, new JSONObject(refused.error).getInt("errorCode"));
        // actions still holds the list read before going offline, so an equal length shows that
        // nothing was added.
        assertEquals(actions.length(), new JSONArray(bridge.getActionList(room)).length());
    }
}
