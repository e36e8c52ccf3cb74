/*
 * Turns a delete-room ack into JSON holding status, error message, error code and warnings, using
 * the shared base-helper keys.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPDeleteRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufDeleteRoomHelper extends FIZZProtobufBaseHelper {

    public static JSONObject convertDeleteRoomAckToJson(
            FIZZPDeleteRoom.FIZZDeleteRoomAckP ackP) {
        JSONObject jsonRoom = new JSONObject();

        try {
            jsonRoom.put(STATUS_KEY, ackP.status);
            jsonRoom.put(ERROR_MESSAGE_KEY, ackP.errorMsg);
            jsonRoom.put(ERROR_CODE_KEY, ackP.errorCode);
            // Warnings come from the base helper, so a null warning array still produces an empty
            // JSON array here.
            jsonRoom.put(WARNINGS_KEY,
                    convertWarningsToJson(ackP.warning));

        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return jsonRoom;
    }
}
