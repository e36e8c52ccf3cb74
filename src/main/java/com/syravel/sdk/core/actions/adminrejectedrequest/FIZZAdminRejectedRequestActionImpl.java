/*
 * Builds a rejected-request action from a server action dictionary and its extension dictionary.
 * The static create method returns null when either dictionary is null. Otherwise it constructs
 * the action and runs the base init. It then copies the "id" and "nick" extension fields into the
 * rejected user's id and nick, which the two getters return.
 */
package com.syravel.sdk.core.actions.adminrejectedrequest;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZAdminRejectedRequestActionImpl extends FIZZAdminRejectedRequestAction {
    @SerializedName("rejectedUserId")
    private String mRejectedUserId;
    @SerializedName("rejectedUserNick")
    private String mRejectedUserNick;

    @Override
    public String getRejectedUserId() {
        return mRejectedUserId;
    }

    @Override
    public String getRejectedUserNick() {
        return mRejectedUserNick;
    }

    private FIZZAdminRejectedRequestActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZAdminRejectedRequestActionImpl create(JSONObject actionDict, JSONObject extDict, int internalFizzId) {
        FIZZAdminRejectedRequestActionImpl action = null;
        if (actionDict == null || extDict == null) {
        } else {
            action = new FIZZAdminRejectedRequestActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }
        return action;
    }

    private void initWithActionDict(JSONObject actionDict, JSONObject extDict) {
        updateWithActionDict(actionDict, extDict);
    }

    /**
     * The fields are read only when the base init has left mExtensionFields non-null. Any
     * exception from the init or the parsing is logged and swallowed, so create still returns the
     * action, possibly with a null id or nick.
     */
    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);
            if (mExtensionFields != null) {
                mRejectedUserId = FIZZUtil.parseKey(mClassName, mExtensionFields, "id", String.class);
                mRejectedUserNick = FIZZUtil.parseKey(mClassName, mExtensionFields, "nick", String.class);


            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

}
