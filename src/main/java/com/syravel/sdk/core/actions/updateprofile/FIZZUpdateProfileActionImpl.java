/*
 * Builds an update-profile action from an action dictionary and an extension dictionary. create
 * rejects null input, then the base init runs and the userProfile dictionary is read from
 * mExtensionFields. The profile manager is asked whether that dictionary changes a known profile
 * before addProfile stores it, and listeners are notified only when it does. Any exception is
 * logged, and the action keeps whatever fields were set before the failure.
 */
package com.syravel.sdk.core.actions.updateprofile;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZUpdateProfileActionImpl extends FIZZUpdateProfileAction {
    /**
     * Gson writes this field under the userProfile key; it stays null until a profile has been
     * parsed.
     */
    @SerializedName("userProfile")
    private FIZZUserProfile mUserProfile = null;

    @Override
    public FIZZUserProfile getUserProfile() {
        return mUserProfile;
    }

    private FIZZUpdateProfileActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    // factory
    public static FIZZUpdateProfileActionImpl create(JSONObject actionDict
            , JSONObject extDict, int internalFizzId) {
        FIZZUpdateProfileActionImpl action = null;

        // If either dictionary is null the result is null instead of a half-built action, so
        // callers must check the return value.
        if (actionDict != null && extDict != null) {
            action = new FIZZUpdateProfileActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }

        return action;
    }

    private void initWithActionDict(JSONObject actionDict, JSONObject extDict) {
        updateWithActionDict(actionDict, extDict);
    }

    // region Helper Methods
    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);

            if (mExtensionFields != null) {
                JSONObject userProfileDict = FIZZUtil.parseKey(mClassName, mExtensionFields
                        , "userProfile", JSONObject.class);

                boolean bIsProfileUpdated = false;

                // This check runs before addProfile, so it compares against the profile state from
                // before this action stored its copy.
                if (getFizzManager().getProfileManager().isProfileUpdated(userProfileDict)) {
                    bIsProfileUpdated = true;
                }

                mUserProfile = getFizzManager().getProfileManager().addProfile(userProfileDict);

                if (bIsProfileUpdated) {
                    getFizzManager().getProfileManager().notifyIfUserProfilesUpdated(mUserProfile);
                }
            }
        }
        catch (Exception ex) {
            // The exception is only logged, so create still returns the action, and mUserProfile
            // may still be null.
            FIZZLog.e(ex);
        }
    }
    // endregion
}
