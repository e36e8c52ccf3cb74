/*
 * The shared instance receives the core's room callbacks, turns each room, or the list of pending
 * join requests, into JSON through FIZZGsonFactory's shared instance and hands the string to the
 * Unity listener set through setRoomListener. Every method checks the listener first, so nothing
 * is serialized or queued while it is null, and callbacks fired before setRoomListener are lost.
 */
package com.syravel.sdk.platform.unity.bridge;

import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfo;
import com.syravel.sdk.core.models.room.FIZZRoom;
import com.syravel.sdk.core.sdkinterface.FIZZRoomListener;
import com.syravel.sdk.core.util.FIZZGsonFactory;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRoomListener;

import java.util.List;

/**
 * Singleton forwarding room callbacks to one Unity listener as JSON strings, dropping them while
 * none is set.
 */
public class FIZZRoomListenerBridge implements FIZZRoomListener {
    private static FIZZRoomListenerBridge sFIZZRoomListenerBridge = new FIZZRoomListenerBridge();

    private FIZZRoomListenerBridge() {}

    private FIZZUnityRoomListener listener = null;

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setRoomListener(FIZZUnityRoomListener listener) {
        this.listener = listener;
    }

    public static FIZZRoomListenerBridge getInstance() {
        return sFIZZRoomListenerBridge;
    }

    @Override
    public void onJoinRequestUpdated(FIZZRoom room) {
        if(listener != null) {
            // Serialized at call time, so the string shows the room as it is when the callback
            // fires.
            listener.onJoinRequestUpdated(FIZZGsonFactory.getInstance().toJson(room));
        }
    }

    @Override
    public void onRoomActive(FIZZRoom room) {
        if(listener != null) {
            listener.onRoomActive(FIZZGsonFactory.getInstance().toJson(room));
        }
    }

    @Override
    public void onRoomInviteReceived(FIZZRoom room) {
        if(listener != null) {
            listener.onRoomInviteReceived(FIZZGsonFactory.getInstance().toJson(room));
        }
    }

    @Override
    public void onMemberListAvailable(FIZZRoom room) {
        if(listener != null) {
            listener.onMemberListAvailable(FIZZGsonFactory.getInstance().toJson(room));
        }
    }

    @Override
    public void onPendingJoinRoomRequestsUpdated(List<FIZZPendingJoinRoomRequestInfo> pendingRequests) {
        // The whole list becomes one JSON array string, e.g. two requests give "[{...},{...}]".
        if(listener != null) {
            listener.onPendingJoinRoomRequestsUpdated(FIZZGsonFactory.getInstance().toJson(pendingRequests));
        }
    }

    @Override
    public void onRoomCreated(FIZZRoom room) {
        if(listener != null) {
            listener.onRoomCreated(FIZZGsonFactory.getInstance().toJson(room));
        }
    }

    @Override
    public void onRoomJoined(FIZZRoom room) {
        if(listener != null) {
            listener.onRoomJoined(FIZZGsonFactory.getInstance().toJson(room));
        }
    }

    @Override
    public void onRoomDeleted(FIZZRoom room) {
        if(listener != null) {
            listener.onRoomDeleted(FIZZGsonFactory.getInstance().toJson(room));
        }
    }
}
