/*
 * Callbacks through which the Unity side learns of room history changes and of each kind of room
 * action, one method per kind. History callbacks carry only the room id, while action callbacks
 * carry the serialized action.
 */
package com.syravel.sdk.platform.unity.listener;

/**
 * Room IDs arrive as plain strings; every action as a JSON string.
 */
public interface FIZZUnityRoomActionListener {
    void onRoomHistoryUpdate(String roomId);
    void onRoomHistorySynced(String roomId);
    void onChatMessageAction(String action);
    void onKickUserAction(String action);
    void onAppKickedUserAction(String action);
    void onJoinRoomAction(String action);
    void onJoinRoomRequestAction(String action);
    void onLeaveRoomAction(String action);
    void onAppRemovedUserAction(String action);
    void onCustomAction(String action);
    void onUpdateRoomNameAction(String action);
    void onUpdateRoomPasswordAction(String action);
    void onUpdateRoomSettingsAction(String action);
    void onUpdateRoomLimitAction(String action);
    void onUpdateRoomAvatarAction(String action);
    void onUpdateProfileAction(String action);
    void onRoomInviteAction(String action);
    void onCancelRoomInviteAction(String action);
    /**
     * The only method here that takes several actions in one string, unlike the single-action
     * methods.
     */
    void onTranslateChatMessageActions(String actions);
    void onAdminRejectedRequestAction(String action);
    void onUserCanceledRequestAction(String action);
    void onUserRejectedInviteAction(String action);
}
