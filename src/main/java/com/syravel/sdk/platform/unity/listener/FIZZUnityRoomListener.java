package com.syravel.sdk.platform.unity.listener;

/**
 * Each room arrives as a JSON string; pending join requests as one JSON array string.
 */
public interface FIZZUnityRoomListener {
    void onJoinRequestUpdated(String room);
    void onRoomActive(String room);
    void onRoomInviteReceived(String room);
    void onMemberListAvailable(String room);
    void onPendingJoinRoomRequestsUpdated(String pendingRequests);
    void onRoomCreated(String room);
    void onRoomJoined(String room);
    void onRoomDeleted(String room);
}
