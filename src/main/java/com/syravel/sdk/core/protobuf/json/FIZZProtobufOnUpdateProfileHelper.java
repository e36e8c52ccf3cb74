/*
 * Builds the JSON for a profile-update event. It takes the object returned by
 * FIZZProtobufUserProfileHelper.convertUserProfileEventToJson and adds a warning key to it.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.protobuf.nano.FIZZPOnUpdateProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufOnUpdateProfileHelper extends FIZZProtobufBaseHelper {

    public static JSONObject convertOnUpdateProfileAckToJson(FIZZPOnUpdateProfile.FIZZOnUpdateProfileRequestP updateProfileRequestP) {
        JSONObject object = FIZZProtobufUserProfileHelper.convertUserProfileEventToJson(updateProfileRequestP.userProfile);
        try {
            object.put("warning", convertWarningsToJson(updateProfileRequestP.warning));
        } catch (JSONException e) {
            // A failed put only leaves warning out; the profile object is still returned.
            e.printStackTrace();
        }
        return object;
    }
}
