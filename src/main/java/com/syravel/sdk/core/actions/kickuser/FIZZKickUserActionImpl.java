/*
 * Models the kick user action in two directions. Incoming actions pass an action dictionary and an
 * extension dictionary to the base init, then read the kicked user's "id" and "nick" from the
 * extension fields it parsed. Outgoing ones come from createAction, which builds a request
 * dictionary with the id under "extensions" and sends it through the single-dictionary create,
 * where the type is set to ActionKickUser. getActionDictionary writes the id back for sending,
 * validateRequest checks it first, and updateWithModel copies a second instance's state onto this
 * one.
 */
package com.syravel.sdk.core.actions.kickuser;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZKickUserActionImpl extends FIZZKickUserAction {
    /**
     * Filled from the extension "id"; it is the only field of this class that getActionDictionary
     * and validateRequest use.
     */
    @SerializedName("kickedUserId")
    private String mKickedUserId;
    /**
     * Read from the extension "nick", but getActionDictionary never writes it out.
     */
    @SerializedName("kickedUserNick")
    private String mKickedUserNick;

    @Override
    public String getKickedUserId() {
        return mKickedUserId;
    }

    @Override
    public String getKickedUserNick() {
        return mKickedUserNick;
    }

    private FIZZKickUserActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns null when either dictionary is null.
     */
    public static FIZZKickUserActionImpl create(JSONObject actionDict, JSONObject extDict, int internalFizzId) {
        FIZZKickUserActionImpl action = null;
        if (actionDict == null || extDict == null) {
        } else {
            action = new FIZZKickUserActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }
        return action;
    }

    /**
     * Builds from a single request dictionary whose extensions sit under "extensions". Returns
     * null for a null dictionary.
     */
    public static FIZZKickUserActionImpl create(JSONObject requestDict, int internalFizzId) {
        FIZZKickUserActionImpl action = null;
        if (requestDict == null) {
        } else {
            action = new FIZZKickUserActionImpl(internalFizzId);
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

    /**
     * Request path: the base init is given no extension dictionary, so the extensions are read
     * here straight from requestDict as a JSON object.
     */
    private void updateWithActionDict(JSONObject requestDict) {
        try {
            super.init(requestDict, null);
            // Comes after super.init, so that init cannot overwrite what this call sets.
            setSelfActionDefaultProperties(FIZZServerDefines.FIZZActionType.ActionKickUser);
            JSONObject extDict = FIZZUtil.parseKey(mClassName, requestDict, "extensions", JSONObject.class);
            if (extDict != null) {
                mKickedUserId = FIZZUtil.parseKey(mClassName, extDict, "id", String.class);
                mKickedUserNick = FIZZUtil.parseKey(mClassName, extDict, "nick", String.class);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);
            // Null extension fields leave id and nick null, which makes validateRequest return
            // ErrorCodeInvalidParams once the base checks pass.
            if (mExtensionFields != null) {
                mKickedUserId = FIZZUtil.parseKey(mClassName, mExtensionFields, "id", String.class);
                mKickedUserNick = FIZZUtil.parseKey(mClassName, mExtensionFields, "nick", String.class);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * Only the id of the user to kick is written. Any failure is logged and returns null.
     */
    public static FIZZKickUserActionImpl createAction(String userId, String roomId, int internalFizzId) {
        FIZZKickUserActionImpl action = null;
        try {
            JSONObject actionDict = getActionDefaultProperties(roomId, internalFizzId);
            JSONObject extDict = new JSONObject();
            // The object is stored under "extensions" before the id goes into it; this works
            // because actionDict holds a reference to the same object, so the id is there when
            // create reads it.
            actionDict.put("extensions", extDict);
            extDict.put("id", userId);
            action = FIZZKickUserActionImpl.create(actionDict, internalFizzId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return action;
    }

    public void updateWithModel(FIZZKickUserActionImpl action) {
        try {
            // A null model ends in a NullPointerException, at the latest on the getter below, and
            // the catch logs it.
            super.updateWithModel(action);
            mKickedUserId = action.getKickedUserId();
            mKickedUserNick = action.getKickedUserNick();
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    @Override
    public JSONObject getActionDictionary() {
        JSONObject actionDict = null;
        try {
            actionDict = super.getActionDictionary();
            // Needs the base dictionary to hold an "extensions" array whose first object has
            // "fields". Otherwise org.json throws, the catch logs it, and the dictionary is
            // returned without the id, or null if the base call itself failed.
            JSONObject fieldsDict = actionDict.getJSONArray("extensions").getJSONObject(0).getJSONObject("fields");
            fieldsDict.put("id", mKickedUserId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return actionDict;
    }

    /**
     * Base action checks run first, then a missing or empty kicked user id gives
     * ErrorCodeInvalidParams. Null means the request is valid.
     */
    public FIZZError validateRequest() {
        FIZZError fizzError = validateActionRequest();
        if (fizzError != null) {
            return fizzError;
        }
        if (FIZZUtil.isEmptyOrNull(mKickedUserId)) {
            return FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }
        return null;
    }
}
