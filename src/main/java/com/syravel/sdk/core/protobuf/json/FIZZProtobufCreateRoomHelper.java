/*
 * Converts create-room acks to JSON and builds create-room protobuf requests from a request
 * object. The ack adds room_id only when the id is non-empty. The request copies the name, user
 * limit and settings string, sets the avatar and password only when present, and then uses either
 * a one-to-one room type or a plain member list, never both.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.syravel.sdk.core.models.room.FIZZRoomImpl;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom;
import com.syravel.sdk.core.socket.requests.createroom.FIZZCreateRoomRequestImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufCreateRoomHelper extends FIZZProtobufBaseHelper {

    public final static String FCRR_ROOM_ID_KEY = "room_id";

    public static JSONObject convertCreateRoomAckToJson(
            FIZZPCreateRoom.FIZZCreateRoomAckP ackP) {
        JSONObject jsonRoom = new JSONObject();

        try {
            jsonRoom.put(STATUS_KEY, ackP.status);
            jsonRoom.put(ERROR_MESSAGE_KEY, ackP.errorMsg);
            jsonRoom.put(ERROR_CODE_KEY, ackP.errorCode);

            // getStringValue turns an empty room id into null, so the room_id key is left out of
            // the JSON.
            jsonRoom.put(FCRR_ROOM_ID_KEY, getStringValue(ackP.roomId));
            jsonRoom.put(WARNINGS_KEY,
                    convertWarningsToJson(ackP.warning));

        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return jsonRoom;
    }

    public static FIZZPCreateRoom.FIZZCreateRoomRequestP convertJsonToRequest(
            FIZZCreateRoomRequestImpl request) {

        FIZZPCreateRoom.FIZZCreateRoomRequestP create;

        create = new FIZZPCreateRoom.FIZZCreateRoomRequestP();

        create.name = request.getName();
        create.userlimit = request.getUserLimit();
        create.roomSetting = FIZZRoomImpl
                .createSettingsString(request.getSettings());

        if (request.getAvatar() != null) {
            // The cast assumes the avatar is a FIZZAvatarInfoImpl, and any other implementation
            // throws ClassCastException; only its preset value is sent.
            create.avatar = ((FIZZAvatarInfoImpl) request.getAvatar()).getAvatarPreset();
        }

        // A password is copied only when the password flag is set, so a password supplied with the
        // flag off is not sent.
        if (request.getIsPassword()) {
            create.password = request.getPassword();
        }

        // check for 1v1 room setup
        if (request.getIsOneVOne()) {
            // The first member id becomes the participant and no memberList is set; a null or
            // empty member list throws here.
            FIZZPCreateRoom.FIZZRoomTypeDetailsP detailsP = new FIZZPCreateRoom.FIZZRoomTypeDetailsP();
            detailsP.particpantGameUserId = request.getMemberIds().get(0);
            detailsP.type = 1; // 1v1 room type
            create.roomTypeDetails = detailsP;
        }
        // Otherwise it is a normal group chat
        else if (request.getMemberIds() != null) {
            // toArray fills an array of exactly the list's size, so three ids give a String[3];
            // when the list is null, memberList is left at its default.
            int memberCount = request.getMemberIds().size();
            create.memberList = request.getMemberIds().toArray(new String[memberCount]);
        }

        return create;
    }
}
