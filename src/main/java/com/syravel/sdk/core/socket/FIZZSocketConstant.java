/*
 * Names the socket events exchanged with the server. REQUEST_ constants are event names a client
 * emits, and EVENT_ constants are names the server pushes back. The nested enum tells the socket
 * event handler what a queued socket request should do.
 */
package com.syravel.sdk.core.socket;

public interface FIZZSocketConstant {
    /**
     * Socket REQUEST
     */
    public static final String REQUEST_SEND_ACTION = "action";
    public static final String REQUEST_TRANSLATE_CHAT_ACTION = "translateArray";
    public static final String REQUEST_FETCH_APP_META = "fetchAppMeta";
    public static final String REQUEST_FETCH_PROFILE = "fetchProfile";
    public static final String REQUEST_SEARCH = "search";
    public static final String REQUEST_FETCH_ACTION_HISTORY = "fetchActionHistory";
    public static final String REQUEST_FETCH_JOIN_PENDING = "fetchJoinRoomRequests";
    public static final String REQUEST_FETCH_RELATIONSHIP = "fetchRelationships";
    public static final String REQUEST_FETCH_USER_PROFILES = "fetchUserProfiles";
    public static final String REQUEST_UPDATE_PROFILE = "updateProfile";
    public static final String REQUEST_PROFILE_FETCHED = "profileFetched";
    public static final String REQUEST_CREATE_ROOM = "createRoom";
    public static final String REQUEST_DELETE_ROOM = "deleteRoom";
    public static final String REQUEST_JOIN_ROOM = "joinRoom";
    public static final String REQUEST_UPDATE_JOIN_PENDING_REQUEST = "updateJoinRoomRequests";
    public static final String REQUEST_UPDATE_USER_ROOM_REQUEST = "updateUserRoomRequest";
    public static final String REQUEST_CHANGE_RELATIONSHIP = "changeRelationship";


    /**
     * Socket RESPONSE
     */
    public static final String EVENT_ON_ACTION = "onAction";
    public static final String EVENT_ON_TRANSLATE_ARRAY = "onTranslateArray";
    public static final String EVENT_ON_ROOM_DELETED = "onRoomDeleted";
    public static final String EVENT_ON_FETCH_USER_PROFILES = "onFetchUserProfiles";
    public static final String EVENT_ON_RELATIONSHIP_CHANGE = "onRelationShipChange";
    public static final String EVENT_ON_UPDATE_PROFILE = "onUpdateProfile";
    public static final String EVENT_ON_JOIN_ROOM = "onJoinRoom";
    public static final String EVENT_ON_JOIN_ROOM_REQUEST = "onJoinRoomRequest";
    public static final String EVENT_ON_UPDATE_USER_ROOM_REQUEST = "onUpdateUserRoomRequest";
    /**
     * This is the only custom event name the socket event handler registers a listener for. It
     * forwards the first argument of each push as the batch payload.
     */
    public static final String EVENT_ON_BATCH_EVENTS = "onBatchEvents";

    /**
     * Read by emitRequestToSocket. Binary and JSON types emit with an ack, FIZZ_UPDATE_USER_TOKEN
     * replaces the token and reconnects, FIZZ_REQUEST_CONNECT_SOCKET connects with the stored
     * token, and FIZZ_REQUEST_DISCONNECT_SOCKET closes the socket.
     */
    public enum FizzOttoRequestType {
        FIZZ_REQUEST_TYPE_BINARY,
        FIZZ_REQUEST_TYPE_JSON,
        FIZZ_UPDATE_USER_TOKEN,
        FIZZ_REQUEST_CONNECT_SOCKET,
        FIZZ_REQUEST_DISCONNECT_SOCKET
    }
}
