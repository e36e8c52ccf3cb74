/*
 * Maps fetch-action-history responses to JSON and builds the matching request. The response copies
 * status and error fields, the last fetched action id, the action list converted by the on-action
 * helper, and the warnings. The request always sets the room id and sets the last fetched action
 * id only when it is non-empty.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchActionHistory;
import com.syravel.sdk.core.socket.requests.fetchactionhistory.FIZZFetchActionHistoryRequestImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufFetchActionHistoryHelper extends FIZZProtobufBaseHelper {

    public final static String FAHR_LAST_FETCHED_ACTION_ID_KEY = "lastFetchedActionId";
    public final static String FAHR_ACTIONS_KEY = "actions";

    public static JSONObject convertFetchActionHistoryAckToJson(FIZZPFetchActionHistory.FIZZFetchActionHistoryResponseP ackRequest) {

        JSONObject responseAck;

        responseAck = new JSONObject();
        try {

            responseAck.put(STATUS_KEY, ackRequest.status);
            responseAck.put(ERROR_MESSAGE_KEY,
                    ackRequest.errorMsg);
            responseAck.put(ERROR_CODE_KEY,
                    ackRequest.errorCode);
            // getStringValue turns an empty id into null, which removes the key, so consumers must
            // treat an absent key as no cursor.
            responseAck.put(FAHR_LAST_FETCHED_ACTION_ID_KEY, getStringValue(
                    ackRequest.lastFetchedActionId));
            // Each action is converted by FIZZProtobufOnActionHelper, so the shape of the JSON for
            // each action is set there.
            responseAck.put(FAHR_ACTIONS_KEY,
                    FIZZProtobufOnActionHelper.convertOnActionListAckToJson(ackRequest.actions));
            responseAck.put(WARNINGS_KEY,
                    convertWarningsToJson(ackRequest.warning));

        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return responseAck;
    }

    public static FIZZPFetchActionHistory.FIZZFetchActionHistoryRequestP convertJsonToRequest(
            FIZZFetchActionHistoryRequestImpl value) {

        FIZZPFetchActionHistory.FIZZFetchActionHistoryRequestP request;
        request = new FIZZPFetchActionHistory.FIZZFetchActionHistoryRequestP();

        request.roomId = value.getRoomId();
        // Skipping the assignment when the id is empty leaves the field at its protobuf default
        // instead of sending an empty string.
        if (!FIZZUtil.isEmptyOrNull(value.getLastFetchedActionId())) {

            request.lastFetchedActionId = value.getLastFetchedActionId();
        }
        return request;
    }

}
