/*
 * Turns a fetch-user-profiles ack into JSON holding only status and warnings; no profiles or error
 * fields are copied, and a JSONException is logged and the partly filled object returned.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchUserProfiles;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufFetchUserProfileHelper extends FIZZProtobufBaseHelper {

    public static JSONObject convertFetchUserProfileAckToJson(
            FIZZPFetchUserProfiles.FIZZFetchUserProfilesAckP ackRequest) {

        JSONObject profiles = new JSONObject();
        try {

            profiles.put(STATUS_KEY, ackRequest.status);
            profiles.put(WARNINGS_KEY,
                    convertWarningsToJson(ackRequest.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return profiles;
    }
}
