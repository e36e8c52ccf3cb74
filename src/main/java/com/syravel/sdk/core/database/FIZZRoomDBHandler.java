/*
 * Saves, updates, deletes and loads rooms in the local FIZZRoom table, keyed by room_id. A
 * FIZZRoomImpl is flattened into column values: enum fields become their getValue() number,
 * booleans become 1 or 0, and the avatar becomes its preset string. Save and update skip rooms
 * whose id is empty or null. getAllFizzRooms reverses the boolean encoding so callers receive true
 * or false, and updateUnreadActionsCount reuses the full update.
 */
package com.syravel.sdk.core.database;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.syravel.sdk.core.models.room.FIZZRoomImpl;
import com.syravel.sdk.platform.FIZZContentValuePlatform;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZRoomDBHandler extends FIZZObject {

    protected FIZZRoomDBHandler(int fizzId) {
        super(fizzId);
    }

    /**
     * Constructs the handler and then calls init() on the finished object.
     */
    static public FIZZRoomDBHandler create(int fizzId) {
        FIZZRoomDBHandler handler = new FIZZRoomDBHandler(fizzId);
        handler.init();
        return handler;
    }

    protected void init() {

    }

    public void saveFizzRoom(FIZZRoomImpl fizzRoom){
        // A room without an id is dropped silently, since room_id is the key every other method
        // uses to find the row.
        if(!FIZZUtil.isEmptyOrNull(fizzRoom.getRoomId())) {
            FIZZContentValuePlatform roomContentValuePlatform = new FIZZContentValuePlatform();
            roomContentValuePlatform.put("room_id", fizzRoom.getRoomId());
            roomContentValuePlatform.put("name", fizzRoom.getName());
            roomContentValuePlatform.put("settings", fizzRoom.getRoomSettingsString());
            roomContentValuePlatform.put("roles", fizzRoom.getRoleString());
            roomContentValuePlatform.put("options", fizzRoom.getOptionsString());
            roomContentValuePlatform.put("status", fizzRoom.getUserStatus().getValue());
            // Booleans are stored as 1 or 0; getAllFizzRooms turns isMute, is_deleted and
            // complete_history_available back into booleans.
            roomContentValuePlatform.put("isMute", (fizzRoom.isMute()) ? 1 : 0);
            roomContentValuePlatform.put("owner_user_app_id", fizzRoom.getOwnerId());
            roomContentValuePlatform.put("is_deleted", (fizzRoom.isDeleted()) ? 1 : 0);
            roomContentValuePlatform.put("complete_history_available", (fizzRoom.isCompleteMsgHistoryAvailable()) ? 1 : 0);
            roomContentValuePlatform.put("type", fizzRoom.getType().getValue());
            roomContentValuePlatform.put("userlimit", fizzRoom.getUserLimit());
            roomContentValuePlatform.put("unread_actions_count", fizzRoom.getUnreadActionsCount());
            // Defaults to an empty string so avatar_id is always written. For a room with no
            // avatar, an update therefore replaces a stored preset with an empty string.
            String avatarPreset = "";
            if (fizzRoom.getAvatar() != null) {
                avatarPreset = ((FIZZAvatarInfoImpl) fizzRoom.getAvatar()).getAvatarPreset();
            }
            roomContentValuePlatform.put("avatar_id", avatarPreset);

            getFizzManager().getDBManager().getFIZZDBHelper().insert("FIZZRoom", roomContentValuePlatform);
        }
    }

    /**
     * Writes the same columns as saveFizzRoom except room_id, which serves as the match key
     * instead.
     */
    public void updateFizzRoom(FIZZRoomImpl fizzRoom){
        if(!FIZZUtil.isEmptyOrNull(fizzRoom.getRoomId())) {
            FIZZContentValuePlatform roomContentValuePlatform = new FIZZContentValuePlatform();
            roomContentValuePlatform.put("name", fizzRoom.getName());
            roomContentValuePlatform.put("settings", fizzRoom.getRoomSettingsString());
            roomContentValuePlatform.put("roles", fizzRoom.getRoleString());
            roomContentValuePlatform.put("options", fizzRoom.getOptionsString());
            roomContentValuePlatform.put("status", fizzRoom.getUserStatus().getValue());
            roomContentValuePlatform.put("isMute", (fizzRoom.isMute()) ? 1 : 0);
            roomContentValuePlatform.put("owner_user_app_id", fizzRoom.getOwnerId());
            roomContentValuePlatform.put("is_deleted", (fizzRoom.isDeleted()) ? 1 : 0);
            roomContentValuePlatform.put("complete_history_available", (fizzRoom.isCompleteMsgHistoryAvailable()) ? 1 : 0);
            roomContentValuePlatform.put("type", fizzRoom.getType().getValue());
            roomContentValuePlatform.put("userlimit", fizzRoom.getUserLimit());
            roomContentValuePlatform.put("unread_actions_count", fizzRoom.getUnreadActionsCount());
            String avatarPreset = "";
            if (fizzRoom.getAvatar() != null) {
                avatarPreset = ((FIZZAvatarInfoImpl) fizzRoom.getAvatar()).getAvatarPreset();
            }
            roomContentValuePlatform.put("avatar_id", avatarPreset);

            getFizzManager().getDBManager().getFIZZDBHelper().update("FIZZRoom", "room_id", fizzRoom.getRoomId(), roomContentValuePlatform);
        }
    }

    public void deleteFizzRoom(FIZZRoomImpl fizzRoom){
        getFizzManager().getDBManager().getFIZZDBHelper().delete("FIZZRoom", "room_id", fizzRoom.getRoomId());
    }

    public void deleteAllFizzRooms(){
        getFizzManager().getDBManager().getFIZZDBHelper().deleteAll("FIZZRoom");
    }

    /**
     * Loads every room row and rewrites the three 0/1 flag columns in place on each JSON object
     * before returning the array.
     */
    public JSONArray getAllFizzRooms(){
        JSONArray roomsArray = getFizzManager().getDBManager().getFIZZDBHelper().fetchAllRecords("FIZZRoom");

        try {
            for (int i = 0; i < roomsArray.length(); i++) {
                JSONObject room = roomsArray.getJSONObject(i);

                // Stored as 0/1 in the database, exposed as booleans
                int isMute = FIZZUtil.parseKey(mClassName, room, "isMute", int.class);
                room.remove("isMute");
                // Only 1 maps to true, so a stored 1 gives true, while 0 or any other number gives
                // false.
                room.put("isMute", (isMute == 1));

                int isDeleteFromDb = FIZZUtil.parseKey(mClassName, room, "is_deleted", int.class);
                room.remove("is_deleted");
                room.put("is_deleted", (isDeleteFromDb == 1));

                int isCompleteMsgHistoryAvailableFromDb = FIZZUtil.parseKey(mClassName, room, "complete_history_available", int.class);
                room.remove("complete_history_available");
                room.put("complete_history_available", (isCompleteMsgHistoryAvailableFromDb == 1));
            }
        }
        catch (Exception ex) {
            // If parsing fails on some row, the loop stops. The array is then returned with
            // earlier rows converted and later rows still holding 0/1.
            FIZZLog.e(ex);
        }

        return roomsArray;
    }

    /**
     * Rewrites every column of the room, not only unread_actions_count. Like updateFizzRoom, it
     * does nothing when the room id is empty or null.
     */
    public void updateUnreadActionsCount(FIZZRoomImpl fizzRoom) {
        updateFizzRoom(fizzRoom);
    }
}
