/*
 * Converts user profiles between nano protobuf messages and org.json objects in both directions,
 * using one set of FUP_* keys. convertUserProfileAckToJson writes twelve profile fields, and
 * convertUserProfileEventToJson nests that same object under userProfile; the search helper also
 * reuses it for its user lists. convertJsonToRequest reverses the mapping, copying only keys that
 * are present so the rest keep their protobuf defaults.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPUserProfile.FIZZUserProfileP;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufUserProfileHelper extends FIZZProtobufBaseHelper {
    public static final String USER_PROFILE_KEY = "userProfile";

    public static final String FUP_ID_KEY = "id";
    public static final String FUP_IS_ANONYMOUS_KEY = "isAnonymous";
    public static final String FUP_FIZZ_USER_ID_KEY = "fizz_user_id";
    public static final String FUP_UPDATED_KEY = "updated";
    public static final String FUP_AVATAR_KEY = "avatar";
    public static final String FUP_NICK_KEY = "nick";
    public static final String FUP_STATUS_KEY = "status";
    /**
     * Profiles use the key privacy_settings, whereas update-profile requests use privacy.
     */
    public static final String FUP_PRIVACY_SETTINGS_KEY = "privacy_settings";
    public static final String FUP_PRESENSE_KEY = "presence";
    public static final String FUP_ROLE_KEY = "role";
    public static final String FUP_CLIENT_UPDATED_TIMESTAMP = "client_updated_timestamp";
    public static final String FUP_ISBANNED_KEY = "isBanned";

    /**
     * Wraps the profile as {"userProfile": {...}}; a failure is logged and leaves an empty outer
     * object.
     */
    public static JSONObject convertUserProfileEventToJson(FIZZUserProfileP userProfileP) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(USER_PROFILE_KEY, convertUserProfileAckToJson(userProfileP));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return jsonObject;
    }

    /**
     * userProfileP must not be null, because its fields are read inside a try that catches only
     * JSONException. That one try covers all puts, so a JSONException drops that key and every key
     * after it.
     */
    public static JSONObject convertUserProfileAckToJson(FIZZUserProfileP userProfileP) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUP_ID_KEY, userProfileP.id);
            jsonObject.put(FUP_IS_ANONYMOUS_KEY, userProfileP.isAnonymous);
            jsonObject.put(FUP_FIZZ_USER_ID_KEY, userProfileP.fizzUserId);
            jsonObject.put(FUP_UPDATED_KEY, userProfileP.updated);
            jsonObject.put(FUP_AVATAR_KEY, userProfileP.avatar);
            jsonObject.put(FUP_NICK_KEY, userProfileP.nick);
            jsonObject.put(FUP_STATUS_KEY, userProfileP.status);
            jsonObject.put(FUP_PRIVACY_SETTINGS_KEY, userProfileP.privacySettings);
            jsonObject.put(FUP_PRESENSE_KEY, userProfileP.presence);
            jsonObject.put(FUP_ROLE_KEY, userProfileP.role);
            jsonObject.put(FUP_ISBANNED_KEY, userProfileP.isBanned);
            // clientUpdatedTimestamp goes out through getStringValue, while convertJsonToRequest
            // reads it back with getString.
            jsonObject.put(FUP_CLIENT_UPDATED_TIMESTAMP, getStringValue(userProfileP.clientUpdatedTimestamp));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return jsonObject;
    }

    /**
     * Reads happen in key order within one try, so the first type error stops all later copies:
     * {"presence":"high","role":"admin"} sets neither presence nor role. getString turns numbers
     * into text, getBoolean accepts "true" or "false" strings, and getInt accepts numeric strings
     * such as "3".
     */
    public static FIZZUserProfileP convertJsonToRequest(JSONObject jsonObject) {
        FIZZUserProfileP fizzUserProfileP = new FIZZUserProfileP();
        try {
            if (jsonObject.has(FUP_ID_KEY)) {
                fizzUserProfileP.id = jsonObject.getString(FUP_ID_KEY);
            }

            if (jsonObject.has(FUP_IS_ANONYMOUS_KEY)) {
                fizzUserProfileP.isAnonymous = jsonObject.getBoolean(FUP_IS_ANONYMOUS_KEY);
            }

            if (jsonObject.has(FUP_FIZZ_USER_ID_KEY)) {
                fizzUserProfileP.fizzUserId = jsonObject.getString(FUP_FIZZ_USER_ID_KEY);
            }

            if (jsonObject.has(FUP_UPDATED_KEY)) {
                fizzUserProfileP.updated = jsonObject.getString(FUP_UPDATED_KEY);
            }

            if (jsonObject.has(FUP_AVATAR_KEY)) {
                fizzUserProfileP.avatar = jsonObject.getString(FUP_AVATAR_KEY);
            }

            if (jsonObject.has(FUP_NICK_KEY)) {
                fizzUserProfileP.nick = jsonObject.getString(FUP_NICK_KEY);
            }

            if (jsonObject.has(FUP_STATUS_KEY)) {
                fizzUserProfileP.status = jsonObject.getString(FUP_STATUS_KEY);
            }

            if (jsonObject.has(FUP_PRIVACY_SETTINGS_KEY)) {
                fizzUserProfileP.privacySettings = jsonObject.getString(FUP_PRIVACY_SETTINGS_KEY);
            }

            if (jsonObject.has(FUP_PRESENSE_KEY)) {
                fizzUserProfileP.presence = jsonObject.getInt(FUP_PRESENSE_KEY);
            }

            if (jsonObject.has(FUP_ROLE_KEY)) {
                fizzUserProfileP.role = jsonObject.getString(FUP_ROLE_KEY);
            }

            if (jsonObject.has(FUP_CLIENT_UPDATED_TIMESTAMP)) {
                fizzUserProfileP.clientUpdatedTimestamp = jsonObject.getString(FUP_CLIENT_UPDATED_TIMESTAMP);
            }

            if (jsonObject.has(FUP_ISBANNED_KEY)) {
                fizzUserProfileP.isBanned = jsonObject.getBoolean(FUP_ISBANNED_KEY);
            }

        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return fizzUserProfileP;
    }
}
