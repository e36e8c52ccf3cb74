/*
 * Sends protobuf requests through the older Unity bridge and reads back their acks. The emit
 * helper Base64-encodes a request, sends it with emitBinaryDataWithEventName, then waits for its
 * reply through the onEmitBinaryDataWithAck callback. The reply is decoded into the supplied ack
 * message. Two rooms are created this way, and a profile fetch must then list exactly those rooms,
 * in creation order and with the ids their acks returned.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.protobuf.nano.MessageNano;
import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchProfile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import fizz.io.unitysdk.bridge.FIZZUnityBridge;

public class Job25OldBridgeEmitTest extends BridgeTestSupport {
    private FIZZUnityBridge old;
    /**
     * Counts acks already taken, so each emit knows which callback entry is its own; emits run one
     * at a time.
     */
    private int acks;

    @Test
    public void emitsProtobufPayloadsAndReturnsTheirAcks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        old = FIZZUnityBridge.getInstance();
        old.registerSocketEventCallback(new OldBridgeCallback(), activity);
        old.initializeSocketWithToken(activity, "alice-token", serverUrl, "v0.5");
        awaitHeard("onConnectEvent", 1);

        List<String> roomIds = new ArrayList<>();
        for (String name : new String[] {"Quest", "Raid"}) {
            FIZZPCreateRoom.FIZZCreateRoomRequestP create = new FIZZPCreateRoom.FIZZCreateRoomRequestP();
            create.name = name;
            create.userlimit = 10;
            create.roomSetting = "0";
            FIZZPCreateRoom.FIZZCreateRoomAckP ack = emit("createRoom", create, new FIZZPCreateRoom.FIZZCreateRoomAckP());
            assertTrue(ack.status);
            // Each ack's roomId is kept to compare with the profile's room ids later.
            roomIds.add(ack.roomId);
        }

        FIZZPFetchProfile.FIZZFetchProfileAckP profile = emit("fetchProfile",
                new FIZZPFetchProfile.FIZZFetchProfileRequestP(), new FIZZPFetchProfile.FIZZFetchProfileAckP());
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (com.syravel.sdk.core.protobuf.nano.FIZZPUserRoom.FIZZUserRoomP room : profile.rooms) {
            names.add(room.name);
            ids.add(room.roomId);
        }
        // The profile's rooms must be exactly these two, in creation order.
        assertEquals(Arrays.asList("Quest", "Raid"), names);
        assertEquals(roomIds, ids);
    }

    /** Sends the request Base64-encoded through the bridge and parses the Base64 ack it hands back. */
    private <T extends MessageNano> T emit(String event, MessageNano request, T ack) throws Exception {
        old.emitBinaryDataWithEventName(event, Base64.getEncoder().encodeToString(MessageNano.toByteArray(request)),
                new OldBridgeCallback());
        // Incrementing before waiting makes index acks - 1 this emit's reply.
        List<Object> reply = awaitHeard("onEmitBinaryDataWithAck", ++acks).get(acks - 1);
        // The reply's second argument must be false.
        assertEquals(false, reply.get(1));
        // mergeFrom fills the passed-in ack instance and returns it.
        return MessageNano.mergeFrom(ack, Base64.getMimeDecoder().decode((String) reply.get(0)));
    }
}
