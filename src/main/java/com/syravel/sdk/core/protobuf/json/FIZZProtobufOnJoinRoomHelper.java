/*
 * Converts the on-join-room event into JSON. The room becomes one object, the users in the room
 * come from FIZZProtobufUpdateUserRoomRequestHelper, the inviter profile is added only when
 * present, and warnings are added last.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnJoinRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufOnJoinRoomHelper extends FIZZProtobufBaseHelper {
    public static final String OJR_ROOM_KEY = "room";
    /**
     * This key is the plural usersInRoom, whereas the join-room and update-user-room helpers use
     * userInRoom.
     */
    public static final String OJR_USER_IN_ROOM_KEY = "usersInRoom";
    public static final String OJR_INVITEDBY_KEY = "invitedBy";

    public static JSONObject convertOnJoinRoomAckToJson(FIZZPOnJoinRoom.FIZZOnJoinRoomP onJoinRoomP) {
        JSONObject object = new JSONObject();
        try {
            object.put(OJR_ROOM_KEY, FIZZProtobufRoomsHelper.convertRoomAckToJson(onJoinRoomP.room));
            object.put(OJR_USER_IN_ROOM_KEY, FIZZProtobufUpdateUserRoomRequestHelper.convertUserInRoomsAckToJson(onJoinRoomP.usersInRoom));
            // invitedBy is added only when the message carries an inviter, so readers must treat
            // the key as optional.
            if (onJoinRoomP.invitedBy != null) {
                object.put(OJR_INVITEDBY_KEY, FIZZProtobufUserProfileHelper.convertUserProfileAckToJson(onJoinRoomP.invitedBy));
            }
            object.put("warning", convertWarningsToJson(onJoinRoomP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }
}
