/*
 * Converts an update-user-room event into JSON. Status and error fields are copied, and the client
 * timestamp passes through the inherited getStringValue. The updated room becomes a single object
 * through FIZZProtobufRoomsHelper, and warnings are added last.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnUpdateUserRoomRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufOnUpdateUserRoomRequestHelper extends FIZZProtobufBaseHelper {
    /**
     * This is the same key string as in the join-room helper, but here it holds one room object
     * instead of an array.
     */
    public static final String USER_IN_ROOM_KEY = "userInRoom";
    public static final String CLIENT_UPDATED_TIMESTAMP_KEY = "client_updated_timestamp";


    public static JSONObject convertOnUpdateUserRoomRequestToJson(FIZZPOnUpdateUserRoomRequest.FIZZOnUpdateUserRoomRequestP updateUserRoomRequestP) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", updateUserRoomRequestP.status);
            object.put(CLIENT_UPDATED_TIMESTAMP_KEY, getStringValue(updateUserRoomRequestP.clientUpdatedTimestamp));
            object.put(USER_IN_ROOM_KEY, FIZZProtobufRoomsHelper.convertRoomAckToJson(updateUserRoomRequestP.userInRoom));
            object.put("errorCode", updateUserRoomRequestP.errorCode);
            object.put("errorMsg", updateUserRoomRequestP.errorMsg);
            object.put("warning", convertWarningsToJson(updateUserRoomRequestP.warning));

        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }
}
