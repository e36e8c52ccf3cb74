/*
 * Turns a fetch-join-room ack into JSON holding only status and warnings; unlike the other acks,
 * it copies no error message or error code.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchJoinRoomRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufFetchJoinRoomHelper extends FIZZProtobufBaseHelper {

    /**
     * A JSONException is logged and the partly filled object is returned.
     */
    public static JSONObject convertFetchJoinRoomAckToJson(FIZZPFetchJoinRoomRequests.FIZZFetchJoinRoomAckP ackRequest) {

        JSONObject room;

        room = new JSONObject();
        try {

            room.put(STATUS_KEY, ackRequest.status);
            room.put(WARNINGS_KEY,
                    convertWarningsToJson(ackRequest.warning));

        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return room;
    }
}
