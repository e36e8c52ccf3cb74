/*
 * Models the room settings action, in which each of name, password, privacy setting, user limit
 * and avatar may or may not be present. Both the server path (action plus extension dictionary,
 * read from the base extension fields) and the request path (createAction, read from requestDict's
 * "extensions" object) end in updateWithFields. The didUpdate checks then decide what
 * getActionDictionary sends and whether validateRequest accepts the action, so a part left empty
 * is treated as unchanged.
 */
package com.syravel.sdk.core.actions.roomsettings;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.room.FIZZRoomImpl;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FIZZRoomSettingsActionImpl extends FIZZRoomSettingsAction {
    @SerializedName("name")
    private String mName;

    @SerializedName("password")
    private String mPassword;

    /**
     * Stays null unless "setting" is non-empty. getActionDictionary sends mSettingsStr rather than
     * this enum, so the two must stay in step, and updateWithModel copies both.
     */
    @SerializedName("roomSettings")
    private FIZZServerDefines.FIZZRoomPrivacySetting mRoomSettings;

    /**
     * The setting as the string the server sends under "setting".
     */
    private transient String mSettingsStr;

    /**
     * Kept as text and turned back into an int on send; for example, "25" goes out as 25.
     */
    @SerializedName("userLimit")
    private String mUserLimit;

    @SerializedName("avatar")
    private FIZZAvatarInfo mAvatar;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    @Override
    public FIZZServerDefines.FIZZRoomPrivacySetting getRoomSettings() {
        return mRoomSettings;
    }

    /**
     * The raw setting string, as received or as copied by updateWithModel.
     */
    public String getSettingsStr() {
        return mSettingsStr;
    }

    @Override
    public String getUserLimit() {
        return mUserLimit;
    }

    @Override
    public FIZZAvatarInfo getAvatar() {
        return mAvatar;
    }

    /**
     * A part counts as updated when the action carries a non-empty value for it. The server and
     * the DB row leave the parts that did not change empty.
     */
    @Override
    public boolean didUpdateName() {
        return !FIZZUtil.isEmptyOrNull(mName);
    }

    @Override
    public boolean didUpdatePassword() {
        return !FIZZUtil.isEmptyOrNull(mPassword);
    }

    @Override
    public boolean didUpdateRoomSettings() {
        // Tested on the enum rather than on mSettingsStr, although getActionDictionary sends the
        // string.
        return mRoomSettings != null;
    }

    @Override
    public boolean didUpdateUserLimit() {
        return !FIZZUtil.isEmptyOrNull(mUserLimit);
    }

    @Override
    public boolean didUpdateAvatar() {
        return mAvatar != null;
    }

    private FIZZRoomSettingsActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns null when either dictionary is null.
     */
    public static FIZZRoomSettingsActionImpl create(JSONObject actionDict, JSONObject extDict, int internalFizzId) {
        FIZZRoomSettingsActionImpl action = null;
        if (actionDict != null && extDict != null) {
            action = new FIZZRoomSettingsActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }
        return action;
    }

    public static FIZZRoomSettingsActionImpl create(JSONObject requestDict, int internalFizzId) {
        FIZZRoomSettingsActionImpl action = null;
        if (requestDict != null) {
            action = new FIZZRoomSettingsActionImpl(internalFizzId);
            action.initWithActionDict(requestDict);
        }
        return action;
    }

    private void initWithActionDict(JSONObject requestDict) {
        updateWithActionDict(requestDict);
    }

    private void initWithActionDict(JSONObject actionDict, JSONObject extDict) {
        updateWithActionDict(actionDict, extDict);
    }

    private void updateWithActionDict(JSONObject requestDict) {
        try {
            super.init(requestDict, null);
            // Runs after super.init, so that init cannot overwrite what this call sets; the
            // extensions are then read from requestDict itself as an object.
            setSelfActionDefaultProperties(FIZZServerDefines.FIZZActionType.ActionRoomSettings);
            JSONObject extDict = FIZZUtil.parseKey(mClassName, requestDict, "extensions", JSONObject.class);
            if (extDict != null) {
                updateWithFields(extDict);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);
            // With no extension fields every part stays null, and validateRequest returns
            // ErrorCodeInvalidParams once the base checks pass.
            if (mExtensionFields != null) {
                updateWithFields(mExtensionFields);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * Reads "name", "password", "setting", "userLimit" and "avatar". Numbers are read as strings,
     * so a setting or limit given as an int is kept as its decimal text.
     */
    private void updateWithFields(JSONObject fields) throws Exception {
        mName = FIZZUtil.parseKey(mClassName, fields, "name", String.class);
        mPassword = FIZZUtil.parseKey(mClassName, fields, "password", String.class);
        mUserLimit = FIZZUtil.parseKey(mClassName, fields, "userLimit", String.class);
        mSettingsStr = FIZZUtil.parseKey(mClassName, fields, "setting", String.class);
        // An absent or empty "setting" leaves mRoomSettings null, so didUpdateRoomSettings stays
        // false.
        if (!FIZZUtil.isEmptyOrNull(mSettingsStr)) {
            mRoomSettings = FIZZRoomImpl.settingsFromString(mSettingsStr);
        }
        // didUpdateAvatar depends only on whether this create returns a non-null value.
        String avatar = FIZZUtil.parseKey(mClassName, fields, "avatar", String.class);
        mAvatar = FIZZAvatarInfoImpl.create(avatar, mInternalFizzId);
    }

    /**
     * updatedValues holds only the parts to change, under "name", "password", "setting" (the
     * privacy setting's value), "userLimit" and "avatar" (the avatar preset). Returns null if
     * anything fails.
     */
    public static FIZZRoomSettingsActionImpl createAction(HashMap<String, Object> updatedValues, String roomId, int internalFizzId) {
        FIZZRoomSettingsActionImpl action = null;
        try {
            JSONObject actionDict = getActionDefaultProperties(roomId, internalFizzId);
            JSONObject extDict = new JSONObject();
            actionDict.put("extensions", extDict);
            // Keys are copied as given. With {"name": "Lobby", "userLimit": 25} the request
            // carries both, and the action later reports didUpdateName and didUpdateUserLimit as
            // true, with the limit held as "25". A key outside the five that updateWithFields
            // reads is still put here but is ignored when parsed.
            for (Map.Entry<String, Object> entry : updatedValues.entrySet()) {
                extDict.put(entry.getKey(), entry.getValue());
            }
            action = FIZZRoomSettingsActionImpl.create(actionDict, internalFizzId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return action;
    }

    public void updateWithModel(FIZZRoomSettingsActionImpl action) {
        try {
            super.updateWithModel(action);
            mName = action.getName();
            mPassword = action.getPassword();
            mRoomSettings = action.getRoomSettings();
            // mSettingsStr is copied as well, since getActionDictionary sends it rather than the
            // enum.
            mSettingsStr = action.getSettingsStr();
            mUserLimit = action.getUserLimit();
            mAvatar = action.getAvatar();
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * Writes only the parts the action updates into extensions[0].fields.
     */
    @Override
    public JSONObject getActionDictionary() {
        JSONObject actionDict = null;
        try {
            actionDict = super.getActionDictionary();
            // Needs an "extensions" array in the base dictionary whose first object has "fields".
            // Otherwise the catch logs the error and the dictionary is returned without settings,
            // or null if the base call failed.
            JSONObject fieldsDict = actionDict.getJSONArray("extensions").getJSONObject(0).getJSONObject("fields");
            if (didUpdateName()) {
                fieldsDict.put("name", mName);
            }
            if (didUpdatePassword()) {
                fieldsDict.put("password", mPassword);
            }
            if (didUpdateRoomSettings()) {
                fieldsDict.put("setting", mSettingsStr);
            }
            if (didUpdateUserLimit()) {
                // A user limit that is not a decimal int makes parseInt throw. The catch logs it,
                // and the returned dictionary keeps any name, password and setting already written
                // but lacks userLimit and avatar.
                fieldsDict.put("userLimit", Integer.parseInt(mUserLimit));
            }
            if (didUpdateAvatar()) {
                // The cast expects the FIZZAvatarInfoImpl that updateWithFields creates; any other
                // FIZZAvatarInfo type would throw ClassCastException, which the catch below logs.
                fieldsDict.put("avatar", ((FIZZAvatarInfoImpl) mAvatar).getAvatarPreset());
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return actionDict;
    }

    /**
     * Base action checks run first. An action that updates nothing gives ErrorCodeInvalidParams.
     */
    public FIZZError validateRequest() {
        FIZZError fizzError = validateActionRequest();
        if (fizzError == null) {
            // Any one part is enough; for example, an action carrying only a password passes.
            if (!didUpdateName() && !didUpdatePassword() && !didUpdateRoomSettings()
                    && !didUpdateUserLimit() && !didUpdateAvatar()) {
                fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
            }
        }
        return fizzError;
    }
}
