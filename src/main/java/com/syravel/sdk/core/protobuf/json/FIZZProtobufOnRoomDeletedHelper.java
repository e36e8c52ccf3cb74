/*
 * Converts a room-deleted event into a JSON object holding only the deleted room's id and any
 * warnings.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnRoomDeleted;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufOnRoomDeletedHelper extends FIZZProtobufBaseHelper {
    /**
     * The key is roomID, not the room_id used by FIZZProtobufRoomsHelper, so code reading
     * deleted-room events must use this constant.
     */
    public static final String DELETED_ROOM_ID_KEY = "roomID";


    public static JSONObject convertOnRoomDeletedAckToJson(FIZZPOnRoomDeleted.FIZZOnRoomDeletedP roomDeleted) {
        JSONObject object = new JSONObject();
        try {
            object.put(DELETED_ROOM_ID_KEY, roomDeleted.roomID);
            object.put("warning", convertWarningsToJson(roomDeleted.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }
}
