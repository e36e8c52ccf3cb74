/*
 * Converts action request messages into JSON, making one object per message and collecting them
 * into an array in input order. Each object copies the room, nick, id and user id. The timestamp
 * passes through the inherited getStringValue, the extensions are converted by
 * FIZZProtobufRoomExtensionHelper, and warnings are added last.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufOnActionHelper extends FIZZProtobufBaseHelper {

    public static JSONArray convertOnActionListAckToJson(FIZZPOnAction.FIZZOnActionRequestP[] onActionRequestPArray) {
        final JSONArray jsonArray = new JSONArray();
        // The array must be non-null, because reading its length throws NullPointerException. An
        // empty array yields an empty JSONArray.
        for (int i = 0; i < onActionRequestPArray.length; i++) {
            jsonArray.put(convertOnActionObjectAckToJson(onActionRequestPArray[i]));
        }
        return jsonArray;
    }

    public static JSONObject convertOnActionObjectAckToJson(FIZZPOnAction.FIZZOnActionRequestP onActionRequestP) {
        JSONObject object = new JSONObject();
        // A JSONException from any put jumps to the catch, so keys after the failing one are
        // missing from the returned object.
        try {
            object.put("roomID", onActionRequestP.roomID);
            object.put("nick", onActionRequestP.nick);
            object.put("timestamp", getStringValue(onActionRequestP.timestamp));
            object.put("id", onActionRequestP.id);
            object.put("fizz_user_id", onActionRequestP.fizzUserId);
            object.put("extensions", FIZZProtobufRoomExtensionHelper.convertRoomExtensionsAckToJsonArray(onActionRequestP.extensions));
            object.put("warning", convertWarningsToJson(onActionRequestP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }
}
