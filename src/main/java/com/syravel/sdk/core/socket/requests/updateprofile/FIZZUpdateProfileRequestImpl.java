/*
 * Builds a profile-update request from a map of settings keyed "status", "presence", "privacy",
 * "nick" and "avatar", and records in a bit mask which of those keys the caller supplied. create
 * builds the request and runs init, which stores the map and then builds the mask from it. The
 * didUpdate methods test bits in that mask, and the getUpdated methods read and cast values from
 * the same map. validateRequest uses both to reject a supplied key whose value is unusable, and
 * parseResponse defers to the base class.
 */
package com.syravel.sdk.core.socket.requests.updateprofile;

import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.json.JSONObject;

public class FIZZUpdateProfileRequestImpl extends FIZZUpdateProfileRequest {

    /*************************** Private Variables ***************************/

    // Profile settings to update
    @SerializedName("profileSettings")
    private HashMap<String, Object> mProfileSettings;

    // Bit mask of the properties present in the settings
    @SerializedName("updatedProperties")
    private int mUpdatedProperties;

    /*************************** Properties ***************************/

    // Update
    private static int FRSA_PROPERTY_STATUS = 1 << 0;
    /**
     * Each flag is its own power of two (status 1, presence 2, privacy 4, nick 8, avatar 16), so
     * any set of supplied keys fits in one int; status plus nick gives a mask of 9.
     */
    private static int FRSA_PROPERTY_PRESENCE = 1 << 1;
    private static int FRSA_PROPERTY_PRIVACY = 1 << 2;
    private static int FRSA_PROPERTY_NICK = 1 << 3;
    private static int FRSA_PROPERTY_AVATAR = 1 << 4;

    @Override
    public boolean didUpdateStatus() {
        return didUpdateProperty(FRSA_PROPERTY_STATUS);
    }

    @Override
    public boolean didUpdatePresence() {
        return didUpdateProperty(FRSA_PROPERTY_PRESENCE);
    }

    @Override
    public boolean didUpdatePrivacy() {
        return didUpdateProperty(FRSA_PROPERTY_PRIVACY);
    }

    @Override
    public boolean didUpdateNick() {
        return didUpdateProperty(FRSA_PROPERTY_NICK);
    }

    @Override
    public boolean didUpdateAvatar() {
        return didUpdateProperty(FRSA_PROPERTY_AVATAR);
    }

    @Override
    public String getUpdatedStatus() {
        // Values are cast without checks, so a stored value of the wrong type throws
        // ClassCastException instead of returning null.
        return (String) mProfileSettings.get("status");
    }

    @Override
    public FIZZSDKEnums.FIZZPresence getUpdatedPresence() {
        // Presence must be stored as an Integer and privacy as a String, since those are the types
        // each getEnum call is given.
        return FIZZSDKEnums.FIZZPresence.getEnum((Integer) mProfileSettings.get("presence"));
    }

    @Override
    public FIZZSDKEnums.FIZZUserPrivacyFlags getUpdatedPrivacy() {
        return FIZZSDKEnums.FIZZUserPrivacyFlags.getEnum((String) mProfileSettings.get("privacy"));
    }

    @Override
    public String getUpdatedNick() {
        return (String) mProfileSettings.get("nick");
    }

    @Override
    public String getUpdatedAvatar() {
        return (String) mProfileSettings.get("avatar");
    }

    public HashMap<String, Object> getProfileSettings(){
        return mProfileSettings;
    }

    /*************************** Constructor ***************************/

    // Private constructor to prevent direct instantiation
    private FIZZUpdateProfileRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }
    public static FIZZUpdateProfileRequestImpl create(HashMap<String, Object> settings, int internalFizzId) {
        FIZZUpdateProfileRequestImpl request = new FIZZUpdateProfileRequestImpl(internalFizzId);
        // init must run before any getter or didUpdate call, because the settings map stays null
        // until then.
        request.init(settings);
        return request;
    }

    // Initialize
    protected void init(HashMap<String, Object> settings) {
        // The caller's map is kept by reference. Later edits to it change what the getters return
        // but not the mask, which is computed only here.
        mProfileSettings = settings;
        updateProfileSettings(settings);
    }

    /*************************** Public Methods ***************************/

    public void setAck(FIZZAck<FIZZUpdateProfileRequest> ack) {
        mAck = ack;
    }

    // Mark the properties present in the settings as updated
    private void updateProfileSettings(HashMap<String, Object> settings) {

        // The mask is reset so it reflects only this map. A key that is present with a null value
        // still sets its bit, and validateRequest rejects that case.
        mUpdatedProperties = 0;
        if (settings.containsKey("status")) {
            setPropertyAvailable(FRSA_PROPERTY_STATUS);
        }
        if (settings.containsKey("presence")) {
            setPropertyAvailable(FRSA_PROPERTY_PRESENCE);
        }
        if (settings.containsKey("privacy")) {
            setPropertyAvailable(FRSA_PROPERTY_PRIVACY);
        }
        if (settings.containsKey("nick")) {
            setPropertyAvailable(FRSA_PROPERTY_NICK);
        }
        if (settings.containsKey("avatar")) {
            setPropertyAvailable(FRSA_PROPERTY_AVATAR);
        }
    }

    @Override
    public FIZZError parseResponse(JSONObject dict) {
        return super.parseResponse(dict);
    }

    /*************************** Private Methods ***************************/

    // Mark property as updated
    private void setPropertyAvailable(int property) {
        // OR adds one bit and keeps bits that are already set, so the five checks above can run in
        // any order.
        mUpdatedProperties |= property;
    }

    // Check whether property was updated
    private boolean didUpdateProperty(int property) {
        // With a mask of 9 and property 8, 9 & 8 gives 8, so the result is true; with property 2,
        // 9 & 2 gives 0, so the result is false.
        return (mUpdatedProperties & property) == property;
    }

    // Check the required params
    public FIZZError validateRequest() {
        // Only the first failing check sets mError. Avatar and nick must be non-empty, and privacy
        // and presence must map to a non-null enum. Status only has to be non-null, so an empty
        // status text passes. If no check fails, whatever mError already held is returned.
        if (didUpdateAvatar() && FIZZUtil.isEmptyOrNull(getUpdatedAvatar())) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, "", mInternalFizzId);
        }else if (didUpdatePrivacy() && getUpdatedPrivacy() == null) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, "", mInternalFizzId);
        }else if (didUpdatePresence() && getUpdatedPresence() == null) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, "", mInternalFizzId);
        }else if (didUpdateNick() && FIZZUtil.isEmptyOrNull(getUpdatedNick())) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, "", mInternalFizzId);
        }else if (didUpdateStatus() && getUpdatedStatus() == null) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, "", mInternalFizzId);
        }
        return mError;
    }

}
