/*
 * Builds the app profile from a JSON dictionary. Only "app_id" and "app_name" are read from the
 * input, while the three capability flags are set to fixed values. The object exists only through
 * create, which returns null for a null dictionary and otherwise runs init and then
 * updateWithDict.
 */
package com.syravel.sdk.core.models.profile;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZGameProfileImpl extends FIZZGameProfile {

    //Internal key declaration start
    private static String FGP_APP_ID_KEY = "app_id";
    /**
     * These are the server's snake_case keys, not the Gson field names below.
     */
    private static String FGP_APP_NAME_KEY = "app_name";

    //Internal key declaration end

    //Data Variables
    @SerializedName("appId")
    private String mAppId;

    @SerializedName("appName")
    private String mAppName;

    @SerializedName("isOnline")
    private boolean mIsOnline;

    @SerializedName("canCreateUserRooms")
    private boolean mCanCreateUserRooms;

    @SerializedName("canCreatePrivateChats")
    private boolean mCanCreatePrivateChats;

    //Public interface Methods

    public String getAppName() {
        return mAppName;
    }

    public String getAppId() {
        return mAppId;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public boolean canCreateUserRooms() {
        return mCanCreateUserRooms;
    }

    public boolean canCreatePrivateChats() {
        return mCanCreatePrivateChats;
    }

    //Constructor & base initialization

    private FIZZGameProfileImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Callers must handle a null return for a null dictionary.
     */
    public static FIZZGameProfileImpl create(JSONObject dict, int internalFizzId) {

        FIZZGameProfileImpl profile = null;

        if (dict != null) {
            profile = new FIZZGameProfileImpl(internalFizzId);
            profile.init(dict);
        }

        return profile;
    }

    //Private Helper Methods

    private void init(JSONObject dict) {

        updateWithDict(dict);
    }

    private void updateWithDict(JSONObject dict) {

        try {
            mAppId = FIZZUtil.parseKey(mClassName, dict, FGP_APP_ID_KEY, String.class);
            mAppName = FIZZUtil.parseKey(mClassName, dict, FGP_APP_NAME_KEY, String.class);
            // The flags come out as false, true and true regardless of the dictionary. If either
            // parse above throws, these assignments are skipped and all three keep the Java
            // default of false.
            mIsOnline = false;
            mCanCreateUserRooms = true;
            mCanCreatePrivateChats = true;
        } catch (Exception ex) {
            // Failures are logged only, and the partly filled profile is still returned by create.
            FIZZLog.e(ex);
        }
    }
}
