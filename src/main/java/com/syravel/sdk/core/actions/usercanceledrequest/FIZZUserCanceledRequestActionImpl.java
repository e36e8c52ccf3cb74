/*
 * Builds a canceled-request action from an action dictionary and an extension dictionary. All of
 * its state comes from the base class init, and create returns null when either dictionary is
 * null.
 */
package com.syravel.sdk.core.actions.usercanceledrequest;

import com.syravel.sdk.core.common.FIZZLog;

import org.json.JSONObject;

public class FIZZUserCanceledRequestActionImpl extends FIZZUserCanceledRequestAction {
    private FIZZUserCanceledRequestActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    // factory
    public static FIZZUserCanceledRequestActionImpl create(JSONObject actionDict
            , JSONObject extDict, int internalFizzId) {
        FIZZUserCanceledRequestActionImpl action = null;

        if (actionDict != null && extDict != null) {
            action = new FIZZUserCanceledRequestActionImpl(internalFizzId);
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
        }
        catch (Exception ex) {
            // Parse failures are only logged, so create still returns an action whose base fields
            // may be only partly set.
            FIZZLog.e(ex);
        }
    }
    // endregion
}
