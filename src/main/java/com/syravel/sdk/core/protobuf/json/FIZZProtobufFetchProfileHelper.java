/*
 * Builds the profile JSON by combining nested conversions: the user profile, Fizz profile and
 * rooms each come from their own helper, and the app name, timestamp and warnings are added
 * alongside them. A JSONException is logged and the partly filled object is returned.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufFetchProfileHelper extends FIZZProtobufBaseHelper {

    /**
     * FP_STATUS_KEY has the same value as STATUS_KEY, so the status key matches the other acks.
     */
    public final static String FP_STATUS_KEY = "status";
    public final static String FP_APP_NAME_KEY = "app_name";
    public final static String FP_USER_PROFILE_KEY = "userProfile";
    public final static String FP_FIZZ_PROFILE_KEY = "fizzProfile";
    public final static String FP_ROOMS_KEY = "rooms";
    public final static String FP_TIMESTAMP = "timestamp";

    public static JSONObject convertFetchProfileAckToJson(FIZZPFetchProfile.FIZZFetchProfileAckP profile) {

        JSONObject jsonProfile = new JSONObject();

        try {
            jsonProfile.put(FP_STATUS_KEY, profile.status);
            jsonProfile.put(FP_APP_NAME_KEY, profile.appName);
            // The nested objects are built by other helpers, so their keys and their handling of
            // null fields are decided there.
            jsonProfile.put(FP_USER_PROFILE_KEY,
                    FIZZProtobufUserProfileHelper
                    .convertUserProfileAckToJson(profile.userProfile));
            jsonProfile.put(FP_FIZZ_PROFILE_KEY,
                    FIZZProtobufFizzProfileHelper
                    .convertFizzProfileAckToJson(profile.fizzProfile));
            jsonProfile.put(FP_ROOMS_KEY,
                    FIZZProtobufRoomsHelper.convertRoomsAckToJson(profile.rooms));

            // Returning time stamp.
            jsonProfile.put(FP_TIMESTAMP, getStringValue(profile.timestamp));

            // The timestamp written just above goes through getStringValue, so an empty timestamp
            // leaves that key out.
            jsonProfile.put(WARNINGS_KEY,
                    convertWarningsToJson(profile.warning));

        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return jsonProfile;
    }

}
