/*
 * Converts join-room request updates between org.json and nano protobuf messages.
 * convertJsonToRequest reads a requests array in which each object gives room_id, app_user_id and
 * an integer status. It builds one FIZZUserRoomP per element through convertUserRoomJsonToRequest.
 * convertUpdateJoinRoomRequestsAckToJson turns the server's ack back into a JSON object holding
 * status, error and warning fields.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPUpdateJoinRoomRequests.FIZZUpdateJoinRoomAckP;
import com.syravel.sdk.core.protobuf.nano.FIZZPUpdateJoinRoomRequests.FIZZUpdateJoinRoomRequestP;
import com.syravel.sdk.core.protobuf.nano.FIZZPUserRoom.FIZZUserRoomP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufUpdateJoinRoomRequestsHelper extends FIZZProtobufBaseHelper {

    public static final String REQUESTS_KEY = "requests";

    public static final String ROOM_ID_KEY = "room_id";
    public static final String USER_ID_KEY = "app_user_id";
    public static final String STATUS_KEY = "status";
    public static final String NAME_KEY = "name";

    public static JSONObject convertUpdateJoinRoomRequestsAckToJson(FIZZUpdateJoinRoomAckP updateJoinRoomAckP) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", updateJoinRoomAckP.status);
            jsonObject.put("errorMsg", updateJoinRoomAckP.errorMsg);
            jsonObject.put("errorCode", updateJoinRoomAckP.errorCode);
            jsonObject.put("warning", convertWarningsToJson(updateJoinRoomAckP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return jsonObject;
    }

    /**
     * A missing requests key leaves requests at its protobuf default. The array is stored only
     * after the loop ends, so a JSONException on any element, for example a number where an object
     * is expected, is logged and leaves requests unset rather than partly filled.
     */
    public static FIZZUpdateJoinRoomRequestP convertJsonToRequest(JSONObject updateJoinRoomRequestsJson) {
        FIZZUpdateJoinRoomRequestP fizzUpdateJoinRoomRequestP = new FIZZUpdateJoinRoomRequestP();
        try {
            if (updateJoinRoomRequestsJson.has(REQUESTS_KEY)) {
                JSONArray requestsJsonArray = updateJoinRoomRequestsJson.getJSONArray(REQUESTS_KEY);
                FIZZUserRoomP[] userRooms;
                // A null array gives an empty array of requests.
                if (requestsJsonArray != null) {
                    userRooms = new FIZZUserRoomP[requestsJsonArray.length()];
                    for (int i = 0; i < requestsJsonArray.length(); i++) {
                        JSONObject userRoomJsonObject = requestsJsonArray.getJSONObject(i);
                        userRooms[i] = convertUserRoomJsonToRequest(userRoomJsonObject);
                    }
                }
                else {
                    userRooms = new FIZZUserRoomP[0];
                }
                fizzUpdateJoinRoomRequestP.requests = userRooms;
            }
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return fizzUpdateJoinRoomRequestP;
    }

    /**
     * Fields are read in order inside one try, so a failing read is logged and the object keeps
     * only the fields read before it. A status of "abc" fails getInt after roomId and appUserId
     * are set, while "2" is coerced to 2.
     */
    private static FIZZUserRoomP convertUserRoomJsonToRequest(JSONObject userRoomJsonObject) {
        FIZZUserRoomP fizzUserRoomP = new FIZZUserRoomP();
        try {
            if (userRoomJsonObject.has(ROOM_ID_KEY)) {
                fizzUserRoomP.roomId = userRoomJsonObject.getString(ROOM_ID_KEY);
            }
            if (userRoomJsonObject.has(USER_ID_KEY)) {
                fizzUserRoomP.appUserId = userRoomJsonObject.getString(USER_ID_KEY);
            }
            if (userRoomJsonObject.has(STATUS_KEY)) {
                fizzUserRoomP.status = userRoomJsonObject.getInt(STATUS_KEY);
            }
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return fizzUserRoomP;
    }
}
