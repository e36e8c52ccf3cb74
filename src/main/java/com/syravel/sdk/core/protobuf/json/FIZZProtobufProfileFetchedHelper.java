/*
 * Converts a profile-fetched acknowledgement into a JSON object carrying only status, error
 * message, error code and warnings, with no profile data.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPProfileFetched;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufProfileFetchedHelper extends FIZZProtobufBaseHelper {


    public static JSONObject convertProfileFetchedAckToJson(FIZZPProfileFetched.FIZZProfileFetchedAckP profileFetchedP) {
        JSONObject object = new JSONObject();
        // A JSONException on any put skips the remaining keys. The partly filled object is still
        // returned and the error is logged.
        try {
            object.put("status", profileFetchedP.status);
            object.put("errorMsg", profileFetchedP.errorMsg);
            object.put("errorCode", profileFetchedP.errorCode);
            object.put("warning", convertWarningsToJson(profileFetchedP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }
}
