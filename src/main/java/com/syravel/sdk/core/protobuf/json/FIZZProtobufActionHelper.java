/*
 * Converts between protobuf action messages and JSON. For an ack, the top-level status, error
 * message and error code are written first, then the first entry of responseArr and then the first
 * entry of result overwrite those same three keys, so the last non-null source wins; warnings are
 * added through the base helper. For a request, roomID and an extensions array are read from JSON,
 * and each extension object is passed to the room-extension helper. A JSONException is logged and
 * whatever was built so far is returned.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPAction;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomRequestStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufActionHelper extends FIZZProtobufBaseHelper {

    public static JSONObject convertActionAckToJson(FIZZPAction.FIZZActionAckP actionResponse) {

        JSONObject action;

        action = new JSONObject();
        try {
            action.put(STATUS_KEY, actionResponse.status);
            action.put(ERROR_MESSAGE_KEY,
                    actionResponse.errorMsg);
            action.put(ERROR_CODE_KEY,
                    actionResponse.errorCode);

            // Only element 0 is read and any later entries are ignored; a null element keeps the
            // top-level values already written.
            if (actionResponse.responseArr != null
                    && actionResponse.responseArr.length > 0) {
                FIZZPAction.FIZZActionStatusP status = actionResponse.responseArr[0];
                if (status != null) {
                    action.put(STATUS_KEY, status.status);
                    action.put(ERROR_MESSAGE_KEY, status.errorMsg);
                    action.put(ERROR_CODE_KEY, status.errorCode);
                }
            }
            // Runs after the responseArr block, so a non-null first result entry overrides both
            // earlier sources; for example, top-level status 0, responseArr status 1 and result
            // status 2 give status 2 in the JSON.
            if (actionResponse.result != null
                    && actionResponse.result.length > 0) {
                FIZZPRoomRequestStatus.FIZZRoomRequestStatusP room = actionResponse.result[0];
                if (room != null) {
                    action.put(STATUS_KEY, room.status);
                    action.put(ERROR_MESSAGE_KEY, room.errorMsg);
                    action.put(ERROR_CODE_KEY, room.errorCode);
                }
            }
            // The warnings array is written last and does not depend on which status source won
            // above.
            action.put(WARNINGS_KEY,
                    convertWarningsToJson(actionResponse.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return action;
    }

    public static FIZZPAction.FIZZActionRequestP convertJsonObjectToRequest(
            JSONObject jsonObject) {

        FIZZPAction.FIZZActionRequestP objPRequest = new FIZZPAction.FIZZActionRequestP();
        try {
            if (jsonObject.has(FIZZProtobufActionKeyHelper.FA_ROOMID_KEY)) {
                // The cast means a roomID that is not a String throws ClassCastException, which
                // this catch does not handle because it only catches JSONException.
                objPRequest.roomID = (String) jsonObject
                        .get(FIZZProtobufActionKeyHelper.FA_ROOMID_KEY);
            }

            if (jsonObject
                    .has(FIZZProtobufActionKeyHelper.FA_EXTENSIONS_KEY)) {

                // getJSONArray throws JSONException when the value is not an array; that is
                // logged, and a roomID set above stays on the request.
                objPRequest.extensions = convertJsonExtensionArrayToRequest(jsonObject
                        .getJSONArray(FIZZProtobufActionKeyHelper.FA_EXTENSIONS_KEY));
            }
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return objPRequest;
    }

    private static FIZZPRoomExtension.FIZZRoomExtensionP[] convertJsonExtensionArrayToRequest(
            JSONArray jsonArray) {

        // If a JSONException occurs partway through the loop, the partly filled array is returned,
        // with null in every slot not yet reached.
        FIZZPRoomExtension.FIZZRoomExtensionP[] extensions = null;

        try {
            if (jsonArray != null) {
                extensions = new FIZZPRoomExtension.FIZZRoomExtensionP[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    extensions[i] = FIZZProtobufRoomExtensionHelper
                            .convertJsonToRoomExtensionObject(jsonArray
                                    .getJSONObject(i));
                }
            } else {
                // A null input gives a zero-length array rather than null.
                extensions = new FIZZPRoomExtension.FIZZRoomExtensionP[0];
            }
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return extensions;
    }
}
