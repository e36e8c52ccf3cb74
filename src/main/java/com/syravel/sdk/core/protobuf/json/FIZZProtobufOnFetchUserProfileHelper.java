/*
 * Builds the JSON for a fetched-user-profiles event. Each profile is converted by
 * FIZZProtobufUserProfileHelper into an array under userProfiles. The filtered id strings are
 * copied into an array under filteredIds, and warnings are added by the inherited converter. The
 * profile-array converter is public for reuse, while the id converter stays private.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnFetchUserProfiles;
import com.syravel.sdk.core.protobuf.nano.FIZZPUserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufOnFetchUserProfileHelper extends FIZZProtobufBaseHelper {
    public static final String USER_PROFILES_KEY = "userProfiles";
    public static final String USER_FILTEREDIDS_KEY = "filteredIds";


    public static JSONObject convertOnFetchUserProfileAckToJson(FIZZPOnFetchUserProfiles.FIZZOnFetchUserProfilesP fetchUserProfilesP) {
        JSONObject object = new JSONObject();
        try {
            object.put(USER_PROFILES_KEY, convertUserProfileArrayToJson(fetchUserProfilesP.userProfiles));
            object.put(USER_FILTEREDIDS_KEY, convertFilteredIDsToJson(fetchUserProfilesP.filteredIds));
            object.put("warning", convertWarningsToJson(fetchUserProfilesP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }

    public static JSONArray convertUserProfileArrayToJson(FIZZPUserProfile.FIZZUserProfileP[] userProfilePS) {
        JSONArray array = new JSONArray();
        // Profiles keep their input order. A null profile array throws NullPointerException at its
        // length, whereas the filtered-ids converter accepts null.
        for (int i = 0; i < userProfilePS.length; i++) {
            JSONObject object = FIZZProtobufUserProfileHelper.convertUserProfileAckToJson(userProfilePS[i]);
            array.put(object);
        }
        return array;
    }

    private static JSONArray convertFilteredIDsToJson(String[] filteredIds) {
        JSONArray array = new JSONArray();
        // A null or empty id list returns an empty array, so filteredIds is written as [] instead
        // of being left out.
        if (filteredIds == null || filteredIds.length == 0) {
            return array;
        }

        for (int i = 0; i < filteredIds.length; i++) {
            array.put(filteredIds[i]);
        }
        return array;
    }
}
