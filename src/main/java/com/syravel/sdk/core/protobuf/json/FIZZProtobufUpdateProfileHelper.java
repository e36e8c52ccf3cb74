/*
 * Builds a profile-update protobuf from the settings map of a FIZZUpdateProfileRequestImpl, and
 * turns the server's ack into JSON with status, error and warning fields. Only keys present in the
 * map are copied, so the request carries just the settings the map contains.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPUpdateProfile.FIZZUpdateProfileAckP;
import com.syravel.sdk.core.protobuf.nano.FIZZPUpdateProfile.FIZZUpdateProfileRequestP;
import com.syravel.sdk.core.protobuf.nano.FIZZPWrapper.StringValueP;
import com.syravel.sdk.core.socket.requests.updateprofile.FIZZUpdateProfileRequestImpl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufUpdateProfileHelper extends FIZZProtobufBaseHelper {

    public static final String FUPSR_STATUS_KEY = "status";
    public static final String FUPSR_PRESENCE_KEY = "presence";
    public static final String FUPSR_PRIVACY_KEY = "privacy";
    public static final String FUPSR_NICK_KEY = "nick";
    public static final String FUPSR_AVATAR_KEY = "avatar";


    public static JSONObject convertUpdateProfileAckToJson(FIZZUpdateProfileAckP updateProfileAckP) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", updateProfileAckP.status);
            jsonObject.put("errorMsg", updateProfileAckP.errorMsg);
            jsonObject.put("errorCode", updateProfileAckP.errorCode);
            jsonObject.put("warning", convertWarningsToJson(updateProfileAckP.warning));

        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return jsonObject;
    }

    public static FIZZUpdateProfileRequestP convertJsonToRequest(FIZZUpdateProfileRequestImpl updateProfileRequest) {
        FIZZUpdateProfileRequestP updateProfileRequestP = new FIZZUpdateProfileRequestP();
        // getProfileSettings must return a non-null map; containsKey checks then decide which
        // protobuf fields are set.
        HashMap<String, Object> profileSettings = updateProfileRequest.getProfileSettings();

        // Each string setting is wrapped in a fresh StringValueP, so a set field, even one whose
        // value is null, differs from an absent one. The cast throws ClassCastException for a
        // non-String value, and nothing here catches it.
        if(profileSettings.containsKey(FUPSR_STATUS_KEY)){
            updateProfileRequestP.status = new StringValueP();
            updateProfileRequestP.status.value = (String) profileSettings.get(FUPSR_STATUS_KEY);
        }

        if(profileSettings.containsKey(FUPSR_PRESENCE_KEY)){
            // The value is cast to Integer and unboxed, so a null stored under this key throws
            // NullPointerException.
            updateProfileRequestP.presence = (Integer)profileSettings.get(FUPSR_PRESENCE_KEY);
        }

        // The map key is privacy, but the protobuf field it fills is privacySettings.
        if(profileSettings.containsKey(FUPSR_PRIVACY_KEY)){
            updateProfileRequestP.privacySettings = new StringValueP();
            updateProfileRequestP.privacySettings.value = (String) profileSettings.get(FUPSR_PRIVACY_KEY);
        }

        if(profileSettings.containsKey(FUPSR_NICK_KEY)){
            updateProfileRequestP.nick = new StringValueP();
            updateProfileRequestP.nick.value = (String) profileSettings.get(FUPSR_NICK_KEY);
        }

        if(profileSettings.containsKey(FUPSR_AVATAR_KEY)){
            updateProfileRequestP.avatar = new StringValueP();
            updateProfileRequestP.avatar.value = (String) profileSettings.get(FUPSR_AVATAR_KEY);
        }

        return updateProfileRequestP;
    }
}
