/*
 * Builds the server-generated join request action from an action dictionary and its extension
 * dictionary. The private constructor leaves create as the only way in, and create passes both
 * dictionaries through initWithActionDict to updateWithActionDict, which hands them to the base
 * init.
 */
package com.syravel.sdk.core.actions.joinrequest;

import com.syravel.sdk.core.common.FIZZLog;

import org.json.JSONObject;

public class FIZZJoinRequestActionImpl extends FIZZJoinRequestAction {
    private FIZZJoinRequestActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    // factory
    public static FIZZJoinRequestActionImpl create(JSONObject actionDict
            , JSONObject extDict, int internalFizzId) {
        FIZZJoinRequestActionImpl action = null;

        // Returns null when either dictionary is null.
        if (actionDict != null && extDict != null) {
            action = new FIZZJoinRequestActionImpl(internalFizzId);
            // Base init errors are caught and logged inside, so create still returns this instance
            // with whatever init managed to set.
            action.initWithActionDict(actionDict, extDict);
        }

        return action;
    }

    private void initWithActionDict(JSONObject actionDict, JSONObject extDict) {
        updateWithActionDict(actionDict, extDict);
    }

    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        // The requesting user is the action's own user (getUserId). Parse errors are logged.
        try {
            super.init(actionDict, extDict);
        }
        catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }
}
