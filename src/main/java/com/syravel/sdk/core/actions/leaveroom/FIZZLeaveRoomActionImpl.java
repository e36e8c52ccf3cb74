/*
 * Models the leave room action, which has no fields beyond those of the base action. Server
 * actions come in as an action dictionary and an extension dictionary and go only through the base
 * init. Local requests come from createAction, whose default-properties dictionary runs through
 * the single-dictionary create, where the type is set to ActionLeaveRoom. validateRequest and
 * updateWithModel only defer to the base.
 */
package com.syravel.sdk.core.actions.leaveroom;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;

import org.json.JSONObject;

public class FIZZLeaveRoomActionImpl extends FIZZLeaveRoomAction {
    private FIZZLeaveRoomActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns null when either dictionary is null.
     */
    public static FIZZLeaveRoomActionImpl create(JSONObject actionDict, JSONObject extDict, int internalFizzId) {
        FIZZLeaveRoomActionImpl action = null;
        if (actionDict != null && extDict != null) {
            action = new FIZZLeaveRoomActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }
        return action;
    }

    /**
     * Request-path factory used by createAction; a null dictionary returns null.
     */
    public static FIZZLeaveRoomActionImpl create(JSONObject requestDict, int internalFizzId) {
        FIZZLeaveRoomActionImpl action = null;
        if (requestDict != null) {
            action = new FIZZLeaveRoomActionImpl(internalFizzId);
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
            // Runs after super.init(requestDict, null), so that init cannot overwrite what this
            // call sets.
            setSelfActionDefaultProperties(FIZZServerDefines.FIZZActionType.ActionLeaveRoom);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            // No extension field is read here; the extension dictionary only reaches the base
            // init.
            super.init(actionDict, extDict);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * A leave request carries only the default properties of the current user. Returns null if
     * anything fails.
     */
    public static FIZZLeaveRoomActionImpl createAction(String roomId, int internalFizzId) {
        FIZZLeaveRoomActionImpl action = null;
        try {
            JSONObject actionDict = getActionDefaultProperties(roomId, internalFizzId);
            // No "extensions" key is added, unlike the kick and invite requests, because a leave
            // request has nothing to carry.
            action = FIZZLeaveRoomActionImpl.create(actionDict, internalFizzId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return action;
    }

    public void updateWithModel(FIZZLeaveRoomActionImpl action) {
        try {
            // Copies only the base state, since this class has none of its own.
            super.updateWithModel(action);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * Only the base checks apply: the room id must be set.
     */
    public FIZZError validateRequest() {
        return validateActionRequest();
    }
}
