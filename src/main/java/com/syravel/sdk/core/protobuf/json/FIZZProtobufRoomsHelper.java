/*
 * Converts user-room messages into JSON, either one room as an object or an array of rooms in
 * input order. The key names are public constants so that code reading these objects can share
 * them. The join-room, join-request, on-join and update-user-room helpers above all call into it.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPUserRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufRoomsHelper extends FIZZProtobufBaseHelper {
    public static final String FR_USER_ID_KEY = "app_user_id";
    public static final String FR_ROOM_ID_KEY = "room_id";
    public static final String FR_NAME_KEY = "name";
    /**
     * The room avatar is stored under avatar_id, although the message field is named avatar.
     */
    public static final String FR_ROOM_AVATAR_ID = "avatar_id";
    public static final String FR_SETTINGS_KEY = "settings";
    public static final String FR_ROLES_KEY = "roles";
    public static final String FR_OPTIONS_KEY = "options";
    public static final String FR_STATUS_KEY = "status";
    public static final String FR_IS_MUTE_KEY = "isMute";
    public static final String FR_OWNER_USER_APP_ID_KEY = "owner_user_app_id";
    public static final String FR_IS_DELETED_KEY = "is_deleted";
    public static final String FR_TYPE_KEY = "type";
    /**
     * This key is lower-case userlimit, unlike the userLimit key written by the room extension
     * fields converter.
     */
    public static final String FR_USER_LIMIT_KEY = "userlimit";


    public static JSONArray convertRoomsAckToJson(FIZZPUserRoom.FIZZUserRoomP[] roomsArray) {
        JSONArray rooms = new JSONArray();
        // A null array throws NullPointerException at its length, while an empty one gives an
        // empty JSONArray.
        for (int i = 0; i < roomsArray.length; i++) {
            JSONObject object = convertRoomAckToJson(roomsArray[i]);
            rooms.put(object);
        }
        return rooms;
    }

    public static JSONObject convertRoomAckToJson(FIZZPUserRoom.FIZZUserRoomP roomP) {
        JSONObject object = new JSONObject();
        // Any JSONException stops the remaining puts, so the object holds only the keys written
        // before the failure. A null value also leaves its key out, because org.json put removes
        // the key for null.
        try {
            object.put(FR_USER_ID_KEY, roomP.appUserId);
            object.put(FR_ROOM_ID_KEY, roomP.roomId);
            object.put(FR_NAME_KEY, roomP.name);
            object.put(FR_SETTINGS_KEY, roomP.settings);
            object.put(FR_ROLES_KEY, roomP.roles);
            object.put(FR_OPTIONS_KEY, roomP.options);
            object.put(FR_STATUS_KEY, roomP.status);
            object.put(FR_IS_MUTE_KEY, roomP.ismute);
            object.put(FR_OWNER_USER_APP_ID_KEY, roomP.ownerUserAppId);
            object.put(FR_IS_DELETED_KEY, roomP.isDeleted);
            object.put(FR_TYPE_KEY, roomP.type);
            object.put(FR_USER_LIMIT_KEY, roomP.userlimit);
            object.put(FR_ROOM_AVATAR_ID, roomP.avatar);
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }
}
