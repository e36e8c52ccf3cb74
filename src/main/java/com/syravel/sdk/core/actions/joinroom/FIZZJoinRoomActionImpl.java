/*
 * Builds the server-generated join room action and turns its "addedUsers" extension into a list of
 * room user data. create runs the base init first and then reads the array from the extension
 * fields that init filled. getAddedUsersJson converts the list back to a JSON array for storage.
 */
package com.syravel.sdk.core.actions.joinroom;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.room.FIZZRoomUserData;
import com.syravel.sdk.core.models.room.FIZZRoomUserDataImpl;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZJoinRoomActionImpl extends FIZZJoinRoomAction {

    /**
     * Null until updateWithActionDict runs, and stays null if the base init throws, since the list
     * is created only after it.
     */
    @SerializedName("addedUsers")
    List<FIZZRoomUserData> mAddedUsers;

    private FIZZJoinRoomActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZJoinRoomActionImpl create(JSONObject actionDict, JSONObject extDict, int internalFizzId) {
        FIZZJoinRoomActionImpl action = null;
        // Either dictionary being null returns null without building an action.
        if (actionDict == null || extDict == null) {
        } else {
            action = new FIZZJoinRoomActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extDict);
        }
        return action;
    }

    @Override
    public List<FIZZRoomUserData> getAddedUsers() {
        return mAddedUsers;
    }

    /**
     * The added users in the form the "addedUsers" extension key holds, for the DB row.
     */
    public JSONArray getAddedUsersJson() {
        JSONArray addedUsersJson = new JSONArray();
        try {
            for (FIZZRoomUserData roomUserData : mAddedUsers) {
                // Each entry must be a FIZZRoomUserDataImpl, which is what the parse path adds; a
                // failure here stops the loop and returns the entries converted so far.
                FIZZRoomUserDataImpl roomUserDataImpl = (FIZZRoomUserDataImpl) roomUserData;
                addedUsersJson.put(roomUserDataImpl.toJson());
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return addedUsersJson;
    }

    private void initWithActionDict(JSONObject actionDict, JSONObject extDict) {
        updateWithActionDict(actionDict, extDict);
    }

    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);
            mAddedUsers = new ArrayList<>();
            // With no extension fields the list stays empty, not null. If getJSONObject throws at
            // entry i, the list keeps entries 0 to i-1; for example, it holds one of three users
            // when the second fails.
            if (mExtensionFields != null) {
                JSONArray addedUsers = FIZZUtil.parseKey(mClassName, mExtensionFields, "addedUsers", JSONArray.class);
                for (int i = 0; i < addedUsers.length(); i++) {
                    JSONObject addedUser = addedUsers.getJSONObject(i);
                    mAddedUsers.add(FIZZRoomUserDataImpl.create(addedUser, mInternalFizzId));
                }
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }
}
