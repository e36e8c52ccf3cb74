/*
 * Holds the logged-in user's profile, parsed from JSON by updateWithDict and written back with the
 * same keys by toJson, so a profile can be stored and rebuilt. The avatar travels as a preset
 * string and is wrapped in a FIZZAvatarInfo through FIZZAvatarInfoImpl. updateWithDict is public,
 * so an existing profile can be refreshed in place as well as built by create.
 */
package com.syravel.sdk.core.models.profile;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZUserProfileImpl extends FIZZUserProfile {

    //Data Variables
    @SerializedName("userId")
    private String mUserId = null;

    @SerializedName("updated")
    private String mUpdated = null;

    @SerializedName("avatar")
    private FIZZAvatarInfo mAvatar = null;

    @SerializedName("nick")
    private String mNick = null;

    @SerializedName("userMood")
    private String mUserMood = null;

    @SerializedName("fizzUserId")
    private String mFizzUserId = null;

    /**
     * Defaults to true, so a parse that fails before the "isAnonymous" key leaves the user marked
     * anonymous.
     */
    @SerializedName("isAnonymous")
    private boolean mIsAnonymous = true;

    //Public interface Methods

    public String getUserId() {
        return mUserId;
    }

    public String getUpdated() {
        return mUpdated;
    }

    public String getUserNick() {
        return mNick;
    }

    public String getFizzUserId() {
        return mFizzUserId;
    }

    public FIZZAvatarInfo getAvatar() {
        return mAvatar;
    }

    public String getUserMood() {
        return mUserMood;
    }

    public boolean isAnonymous() {
        return mIsAnonymous;
    }

    //Constructor & base initialization

    private FIZZUserProfileImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZUserProfileImpl create(JSONObject dict, int internalFizzId) {

        FIZZUserProfileImpl profile = null;

        if (dict != null) {
            profile = new FIZZUserProfileImpl(internalFizzId);
            profile.updateWithDict(dict);
        }

        return profile;
    }

    /**
     * The server keys differ from the field names: "id" fills mUserId and "status" fills
     * mUserMood. Fields are overwritten in order; an exception stops the sequence and keeps the
     * values from before the call.
     */
    public void updateWithDict(JSONObject dict) {

        try {
            mUserId = FIZZUtil.parseKey(mClassName, dict, "id", String.class);
            mUpdated = FIZZUtil.parseKey(mClassName, dict, "updated", String.class);
            // The avatar is read as a string and converted, which is why toJson writes back the
            // preset rather than the object.
            String avatar = FIZZUtil.parseKey(mClassName, dict, "avatar", String.class);
            mAvatar = FIZZAvatarInfoImpl.create(avatar, mInternalFizzId);
            mNick = FIZZUtil.parseKey(mClassName, dict, "nick", String.class);
            mUserMood = FIZZUtil.parseKey(mClassName, dict, "status", String.class);
            mFizzUserId = FIZZUtil.parseKey(mClassName, dict, "fizz_user_id", String.class);
            mIsAnonymous = FIZZUtil.parseKey(mClassName, dict, "isAnonymous", boolean.class);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * Mirrors the keys of updateWithDict so its output can be fed back into create.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", mUserId);
            jsonObject.put("updated", mUpdated);

            if (mAvatar != null) {
                // The avatar key is left out when there is no avatar; the cast relies on mAvatar
                // only ever being set from FIZZAvatarInfoImpl.create.
                jsonObject.put("avatar", ((FIZZAvatarInfoImpl) mAvatar).getAvatarPreset());
            }

            // org.json drops a key that is put with a null value, so unset strings are absent from
            // the output rather than written as null.
            jsonObject.put("nick", mNick);
            jsonObject.put("status", mUserMood);
            jsonObject.put("fizz_user_id", mFizzUserId);
            jsonObject.put("isAnonymous", mIsAnonymous);
        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return jsonObject;
    }
}
