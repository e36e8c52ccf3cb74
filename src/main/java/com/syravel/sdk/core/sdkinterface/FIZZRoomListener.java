/*
 * Listener contract for room lifecycle events; every callback but one receives the affected
 * FIZZRoom.
 */
package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfo;
import com.syravel.sdk.core.models.room.FIZZRoom;

import java.util.List;

public interface FIZZRoomListener {
    void onJoinRequestUpdated(FIZZRoom room);
    void onRoomActive(FIZZRoom room);
    void onRoomInviteReceived(FIZZRoom room);
    void onMemberListAvailable(FIZZRoom room);
    /**
     * Unlike the other callbacks, this one receives a list of pending join request details instead
     * of a room.
     */
    void onPendingJoinRoomRequestsUpdated(List<FIZZPendingJoinRoomRequestInfo> pendingRequests);
    void onRoomCreated(FIZZRoom room);
    void onRoomJoined(FIZZRoom room);
    void onRoomDeleted(FIZZRoom room);
}
