/*
 * Turns a change-relationship ack into JSON holding status, error message, error code and a
 * warnings array, using the keys and warning conversion from the base helper.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPChangeRelationship;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufChangeRelationshipHelper extends FIZZProtobufBaseHelper {

    public static JSONObject convertChangeRelationshipAckToJson(FIZZPChangeRelationship.FIZZChangeRelationshipAckP ack) {
        JSONObject jsonAck = new JSONObject();

        try {
            jsonAck.put(STATUS_KEY, ack.status);
            jsonAck.put(ERROR_MESSAGE_KEY, ack.errorMsg);
            jsonAck.put(ERROR_CODE_KEY, ack.errorCode);
            // If an earlier put throws JSONException, the catch skips this line and the returned
            // object has no warnings key.
            jsonAck.put(WARNINGS_KEY,
                    convertWarningsToJson(ack.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return jsonAck;
    }
}
