/*
 * Represents cancelling a room invite, and it can be built in two ways. The first is from a server
 * action dictionary plus its extension dictionary, where the invited user's id and nick come from
 * the base init's extension fields. The second is from a single request dictionary built locally
 * by createAction, which marks the action as a self action and reads the "extensions" object
 * directly. getActionDictionary writes the invited id back into outgoing extension fields.
 * validateRequest requires a non-empty invited id before the request counts as valid.
 */
package com.syravel.sdk.core.actions.cancelroominvite;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZCancelRoomInviteActionImpl extends FIZZCancelRoomInviteAction {
    @SerializedName("inviteUserId")
    private String mInvitedUserId;
    @SerializedName("inviteUserNick")
    private String mInvitedUserNick;

    @Override
    public String getInvitedUserNick() {
        return mInvitedUserNick;
    }

    @Override
    public String getInvitedUserId() {
        return mInvitedUserId;
    }

    private FIZZCancelRoomInviteActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZCancelRoomInviteActionImpl create(JSONObject actionDict, JSONObject extDict,
                                                        int internalFizzId) {
        FIZZCancelRoomInviteActionImpl action = null;
        if (actionDict == null || extDict == null) {
        } else {
            action = new FIZZCancelRoomInviteActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }
        return action;
    }
    /**
     * This is the request-side path. It returns null for a null request dictionary and otherwise
     * runs the single-argument init below.
     */
    public static FIZZCancelRoomInviteActionImpl create(JSONObject requestDict, int internalFizzId) {
        FIZZCancelRoomInviteActionImpl action = null;
        if (requestDict == null) {
        } else {
            action = new FIZZCancelRoomInviteActionImpl(internalFizzId);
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
     * The base init gets a null extension dictionary here. The default self-action properties for
     * a cancel-invite action type are then applied before the extension object is parsed from the
     * request dictionary itself. Failures are logged, not thrown.
     */
    private void updateWithActionDict(JSONObject requestDict) {
        try {
            super.init(requestDict, null);
            setSelfActionDefaultProperties(FIZZServerDefines.FIZZActionType.ActionCancelRoomInvite);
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
            if (mExtensionFields != null) {
                mInvitedUserId = FIZZUtil.parseKey(mClassName, mExtensionFields, "id", String.class);
                mInvitedUserNick = FIZZUtil.parseKey(mClassName, mExtensionFields, "nick", String.class);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * The defaults for the room are built first, and the empty extensions object is attached
     * before the id is put into it. Because the dictionary holds that same object, the id still
     * ends up inside it. Only the id is set on this path, so the nick stays null. Any exception
     * yields a null action.
     */
    public static FIZZCancelRoomInviteActionImpl createAction(String userId, String roomId, int internalFizzId) {
        FIZZCancelRoomInviteActionImpl action = null;
        try {
            JSONObject actionDict = getActionDefaultProperties(roomId, internalFizzId);
            JSONObject extDict = new JSONObject();
            actionDict.put("extensions", extDict);
            extDict.put("id", userId);
            action = FIZZCancelRoomInviteActionImpl.create(actionDict, internalFizzId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return action;
    }

    /**
     * The base model state is copied first, then the invited id and nick. An exception is logged
     * and can leave the copy partial.
     */
    public void updateWithModel(FIZZCancelRoomInviteActionImpl action) {
        try {
            super.updateWithModel(action);
            mInvitedUserId = action.getInvitedUserId();
            mInvitedUserNick = action.getInvitedUserNick();
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }
    /**
     * This expects the base dictionary to hold an "extensions" array whose first element has a
     * "fields" object, and it sets "id" there. If that shape is missing, the error is logged and
     * the base dictionary is returned without the id. If the base call itself fails, the result is
     * null.
     */
    @Override
    public JSONObject getActionDictionary() {
        JSONObject actionDict = null;
        try {
            actionDict = super.getActionDictionary();
            JSONObject fieldsDict = actionDict.getJSONArray("extensions").getJSONObject(0).getJSONObject("fields");
            fieldsDict.put("id", mInvitedUserId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return actionDict;
    }
    /**
     * Returns null when the request is valid. A base validation error takes precedence. After
     * that, an empty or null invited id gives an invalid-params error tagged with the internal id.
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
