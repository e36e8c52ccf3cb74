/*
 * Converts the on-join-room-request event into JSON. The request list becomes an array of room
 * objects built by FIZZProtobufRoomsHelper under requests, source is copied as it is, and warnings
 * are added.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnJoinRoomRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufOnJoinRoomRequestHelper extends FIZZProtobufBaseHelper {
    public static final String SOURCE_KEY = "source";
    public static final String REQUESTS_KEY = "requests";


    public static JSONObject convertOnJoinRoomRequestAckToJson(FIZZPOnJoinRoomRequest.FIZZOnJoinRoomRequestP joinRoomAckP) {
        JSONObject object = new JSONObject();
        try {
            // Only JSONException is caught here, so a NullPointerException from a null requests
            // array propagates to the caller.
            object.put(REQUESTS_KEY, FIZZProtobufRoomsHelper.convertRoomsAckToJson(joinRoomAckP.requests));
            object.put(SOURCE_KEY, joinRoomAckP.source);
            object.put("warning", convertWarningsToJson(joinRoomAckP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }
}
