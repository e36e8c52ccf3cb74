/*
 * Models the room invite action in two directions. Server actions give an action dictionary and an
 * extension dictionary to the base init, and the invited user's "id" and "nick" are then read from
 * the extension fields it parsed. Local requests come from createAction, which puts the id under
 * "extensions" and sends that single dictionary through create, where the type is set to
 * ActionRoomInvite. Before sending, validateRequest requires the id and getActionDictionary writes
 * it into the outgoing fields, while updateWithModel copies a second instance over this one.
 */
package com.syravel.sdk.core.actions.roominvite;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZRoomInviteActionImpl extends FIZZRoomInviteAction {
    /**
     * From the extension "id"; validateRequest rejects the action while this is null or empty.
     */
    @SerializedName("invitedUserId")
    private String mInvitedUserId;
    /**
     * Parsed from "nick" but left out of getActionDictionary, which sends only the id.
     */
    @SerializedName("invitedUserNick")
    private String mInvitedUserNick;

    @Override
    public String getInvitedUserId() {
        return mInvitedUserId;
    }

    @Override
    public String getInvitedUserNick() {
        return mInvitedUserNick;
    }

    private FIZZRoomInviteActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns null when either dictionary is null.
     */
    public static FIZZRoomInviteActionImpl create(JSONObject actionDict, JSONObject extDict, int internalFizzId) {
        FIZZRoomInviteActionImpl action = null;
        if (actionDict == null || extDict == null) {
        } else {
            action = new FIZZRoomInviteActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }
        return action;
    }

    /**
     * Builds from a single request dictionary whose extensions sit under "extensions". Returns
     * null for a null dictionary.
     */
    public static FIZZRoomInviteActionImpl create(JSONObject requestDict, int internalFizzId) {
        FIZZRoomInviteActionImpl action = null;
        if (requestDict == null) {
        } else {
            action = new FIZZRoomInviteActionImpl(internalFizzId);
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
     * Used for requests built locally: the base init gets null for extensions, so they are read
     * here from requestDict as a JSON object.
     */
    private void updateWithActionDict(JSONObject requestDict) {
        try {
            super.init(requestDict, null);
            // Placed after super.init so that init cannot overwrite what this call sets.
            setSelfActionDefaultProperties(FIZZServerDefines.FIZZActionType.ActionRoomInvite);
            JSONObject extDict = FIZZUtil.parseKey(mClassName, requestDict, "extensions", JSONObject.class);
            if (extDict != null) {
                mInvitedUserId = FIZZUtil.parseKey(mClassName, extDict, "id", String.class);
                mInvitedUserNick = FIZZUtil.parseKey(mClassName, extDict, "nick", String.class);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);
            // If the base init parsed no extension fields, id and nick stay null.
            if (mExtensionFields != null) {
                mInvitedUserId = FIZZUtil.parseKey(mClassName, mExtensionFields, "id", String.class);
                mInvitedUserNick = FIZZUtil.parseKey(mClassName, mExtensionFields, "nick", String.class);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * Only the id of the user to invite is written. Any failure is logged and returns null.
     */
    public static FIZZRoomInviteActionImpl createAction(String userId, String roomId, int internalFizzId) {
        FIZZRoomInviteActionImpl action = null;
        try {
            JSONObject actionDict = getActionDefaultProperties(roomId, internalFizzId);
            JSONObject extDict = new JSONObject();
            actionDict.put("extensions", extDict);
            // The id goes into the same object already stored under "extensions", so it is part of
            // actionDict when create reads it.
            extDict.put("id", userId);
            action = FIZZRoomInviteActionImpl.create(actionDict, internalFizzId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return action;
    }

    public void updateWithModel(FIZZRoomInviteActionImpl action) {
        try {
            // A null model leads to a NullPointerException, at the latest on the getter below, and
            // the catch logs it, leaving any values copied before that in place.
            super.updateWithModel(action);
            mInvitedUserId = action.getInvitedUserId();
            mInvitedUserNick = action.getInvitedUserNick();
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    @Override
    public JSONObject getActionDictionary() {
        JSONObject actionDict = null;
        try {
            actionDict = super.getActionDictionary();
            // Expects extensions[0].fields in the base dictionary. A missing level makes org.json
            // throw, the catch logs it, and the base dictionary goes out without the id, or null
            // when the base call itself failed.
            JSONObject fieldsDict = actionDict.getJSONArray("extensions").getJSONObject(0).getJSONObject("fields");
            fieldsDict.put("id", mInvitedUserId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return actionDict;
    }

    /**
     * Base action checks run first, then a missing or empty invited user id gives
     * ErrorCodeInvalidParams. Null means the request is valid.
     */
    public FIZZError validateRequest() {
        FIZZError fizzError = validateActionRequest();
        if (fizzError != null) {
            return fizzError;
        }
        if (FIZZUtil.isEmptyOrNull(mInvitedUserId)) {
            return FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }
        return null;
    }
}
