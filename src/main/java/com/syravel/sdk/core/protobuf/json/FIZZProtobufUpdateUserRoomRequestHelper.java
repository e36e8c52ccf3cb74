/*
 * Turns user-in-room protobuf messages into JSON. convertUpdateUserRoomRequestAckToJson nests one
 * user-room object under userInRoom beside status and warning. convertUserInRoomsAckToJson maps an
 * array of user-room messages to a JSON array. Both use convertUserRoomAckToJson, which writes
 * updated, status, options and app_user_id.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPUpdateUserRoomRequest.FIZZUpdateUserRoomRequestAckP;
import com.syravel.sdk.core.protobuf.nano.FIZZPUserRoom.FIZZUserRoomP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufUpdateUserRoomRequestHelper extends FIZZProtobufBaseHelper {
    public static final String USER_IN_ROOM_KEY = "userInRoom";

    public static final String FUIR_UPDATED_KEY = "updated";
    public static final String FUIR_OPTIONS_KEY = "options";
    public static final String FUIR_USER_ID_KEY = "app_user_id";


    public static JSONObject convertUpdateUserRoomRequestAckToJson(
            FIZZUpdateUserRoomRequestAckP fizzUpdateUserRoomRequestAckP) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", fizzUpdateUserRoomRequestAckP.status);
            jsonObject.put(USER_IN_ROOM_KEY, convertUserRoomAckToJson(fizzUpdateUserRoomRequestAckP.userInRoom));
            jsonObject.put("warning", convertWarningsToJson(fizzUpdateUserRoomRequestAckP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return jsonObject;
    }

    /**
     * userInRooms must not be null, since its length is read directly; an empty array gives [].
     */
    public static JSONArray convertUserInRoomsAckToJson(FIZZUserRoomP[] userInRooms) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < userInRooms.length; i++) {
            JSONObject jsonObject = convertUserRoomAckToJson(userInRooms[i]);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * A null message yields an empty object, so an ack's userInRoom key still holds a JSON object.
     */
    public static JSONObject convertUserRoomAckToJson(FIZZUserRoomP userInRoom) {
        JSONObject jsonObject = new JSONObject();
        if(userInRoom != null){
            try {
                jsonObject.put(FUIR_UPDATED_KEY, userInRoom.updated);
                jsonObject.put("status", userInRoom.status);
                jsonObject.put(FUIR_OPTIONS_KEY, userInRoom.options);
                jsonObject.put(FUIR_USER_ID_KEY, userInRoom.appUserId);

            } catch (JSONException e) {
                FIZZLog.e(e);
            }
        }
        return jsonObject;
    }
}
