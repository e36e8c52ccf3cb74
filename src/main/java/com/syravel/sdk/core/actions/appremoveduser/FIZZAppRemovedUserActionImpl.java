/*
 * Builds an app-removed-user action whose extension fields carry a "removedUsers" array. The
 * static create method returns null when either input dictionary is null. Otherwise the base init
 * runs first, and each array element is then turned into room user data. The list can be read back
 * as models through getRemovedUsers, or serialised again as a JSON array through
 * getRemovedUsersJson.
 */
package com.syravel.sdk.core.actions.appremoveduser;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.room.FIZZRoomUserData;
import com.syravel.sdk.core.models.room.FIZZRoomUserDataImpl;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZAppRemovedUserActionImpl extends FIZZAppRemovedUserAction {

    @SerializedName("removedUsers")
    List<FIZZRoomUserData> mRemovedUsers;

    private FIZZAppRemovedUserActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZAppRemovedUserActionImpl create(JSONObject actionDict, JSONObject extDict, int internalFizzId) {
        FIZZAppRemovedUserActionImpl action = null;
        if (actionDict == null || extDict == null) {
        } else {
            action = new FIZZAppRemovedUserActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }
        return action;
    }

    @Override
    public List<FIZZRoomUserData> getRemovedUsers() {
        return mRemovedUsers;
    }
    /**
     * Each stored entry is cast to the concrete room user data type so that its toJson can be
     * called. Any exception is logged, and the array is returned holding the entries converted up
     * to that point.
     */
    public JSONArray getRemovedUsersJson() {
        JSONArray removedUsersJson = new JSONArray();
        try {
            for (FIZZRoomUserData roomUserData : mRemovedUsers) {
                FIZZRoomUserDataImpl roomUserDataImpl = (FIZZRoomUserDataImpl) roomUserData;
                removedUsersJson.put(roomUserDataImpl.toJson());
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return removedUsersJson;
    }

    private void initWithActionDict(JSONObject actionDict, JSONObject extDict) {
        updateWithActionDict(actionDict, extDict);
    }

    /**
     * The list is created after the base init succeeds, so a failure inside that init leaves
     * getRemovedUsers returning null. A failure while walking the array keeps the users added so
     * far. For example, if the third of five elements fails, the list holds two users.
     */
    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);
            mRemovedUsers = new ArrayList<>();
            if (mExtensionFields != null) {
                JSONArray removedUsers = FIZZUtil.parseKey(mClassName, mExtensionFields, "removedUsers", JSONArray.class);
                for (int i = 0; i < removedUsers.length(); i++) {
                    JSONObject removedUser = removedUsers.getJSONObject(i);
                    mRemovedUsers.add(FIZZRoomUserDataImpl.create(removedUser, mInternalFizzId));
                }
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }
}
