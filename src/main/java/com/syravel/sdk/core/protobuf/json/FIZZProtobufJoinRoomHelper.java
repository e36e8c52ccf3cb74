/*
 * Turns a join-room acknowledgement into a JSON object. Status and error fields are copied as they
 * are, the joined rooms go through FIZZProtobufRoomsHelper, and warnings go through the inherited
 * base-helper converter.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPJoinRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufJoinRoomHelper extends FIZZProtobufBaseHelper {
    public static final String USER_IN_ROOM_KEY = "userInRoom";


    public static JSONObject convertJoinRoomAckToJson(FIZZPJoinRoom.FIZZJoinRoomAckP joinRoomAckP) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", joinRoomAckP.status);
            object.put("errorMsg", joinRoomAckP.errorMsg);
            object.put("errorCode", joinRoomAckP.errorCode);
            // userInRoom holds an array of room objects here. The update-user-room event uses the
            // same key for a single room object.
            object.put(USER_IN_ROOM_KEY, FIZZProtobufRoomsHelper.convertRoomsAckToJson(joinRoomAckP.userInRoom));
            object.put("warning", convertWarningsToJson(joinRoomAckP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }
}
