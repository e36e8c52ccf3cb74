/*
 * Builds an app-kicked-user action from a server action dictionary and its extension dictionary.
 * The static create method returns null if either dictionary is null. Otherwise it constructs the
 * action, runs the base init, and reads the "id" and "nick" extension fields into the kicked
 * user's id and nick for the getters.
 */
package com.syravel.sdk.core.actions.appkickeduser;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZAppKickedUserActionImpl extends FIZZAppKickedUserAction {

    @SerializedName("kickedUserId")
    private String mKickedUserId;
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

    private FIZZAppKickedUserActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZAppKickedUserActionImpl create(JSONObject actionDict, JSONObject extDict, int internalFizzId) {
        FIZZAppKickedUserActionImpl action = null;
        if (actionDict == null || extDict == null) {
        } else {
            action = new FIZZAppKickedUserActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }
        return action;
    }

    private void initWithActionDict(JSONObject actionDict, JSONObject extDict) {
        updateWithActionDict(actionDict, extDict);
    }

    /**
     * Parsing happens only when the base init has produced mExtensionFields. A failure is logged
     * rather than thrown, which leaves the id or nick null on the returned action.
     */
    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);
            if (mExtensionFields != null) {
                mKickedUserId = FIZZUtil.parseKey(mClassName, mExtensionFields, "id", String.class);
                mKickedUserNick = FIZZUtil.parseKey(mClassName, mExtensionFields, "nick", String.class);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }
}
