package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZRoomUserDataImpl extends FIZZRoomUserData
{
    @SerializedName("userId")
    private String mUserId;

    @SerializedName("userNick")
    private String mUserNick;

    @SerializedName("joinMethod")
    private FIZZServerDefines.FIZZRoomJoinMethod mJoinMethod;

    public FIZZRoomUserDataImpl(final int internalFizzId)
    {
        super(internalFizzId);
    }

    /**
     * Get user's unique fizz id in {@link FIZZRoom}
     *
     * @return the id of user
     */
    @Override public String getUserId()
    {
        return mUserId;
    }

    /**
     * Get user's nick in {@link FIZZRoom}
     *
     * @return the nickname of user
     */
    @Override public String getUserNick()
    {
        return mUserNick;
    }

    /**
     * Get user's the join method in {@link FIZZRoom}
     *
     * @return The join method of user
     */
    @Override public FIZZServerDefines.FIZZRoomJoinMethod getJoinMethod()
    {
        return mJoinMethod;
    }

    /**
     * Create new instance of FIZZRoomUserDataImpl using dict.
     *
     * @return The instance of FIZZRoomUserDataImpl, or null if dict is null
     */
    public static FIZZRoomUserData create(JSONObject dict, int internalFizzId)
    {
        FIZZRoomUserDataImpl userData = null;

        // A null dict yields null rather than an empty instance, so callers must null-check the
        // result.
        if (dict != null)
        {
            userData = new FIZZRoomUserDataImpl(internalFizzId);
            userData.initWithActionDict(dict);
        }

        return userData;
    }

    /**
     * Initialise this FIZZRoomUserDataImpl using dict.
     */
    private void initWithActionDict(JSONObject dict)
    {
        updateWithActionDict(dict);
    }

    /**
     * Update FIZZRoomUserDataImpl using dict.
     */
    private void updateWithActionDict(JSONObject dict)
    {
        try
        {
            // Any exception here is logged and swallowed. Fields parsed before the failing key
            // keep their values, and later ones stay null.
            mUserId = FIZZUtil.parseKey(mClassName, dict, "id", String.class);
            mUserNick = FIZZUtil.parseKey(mClassName, dict, "nick", String.class);
            // A dict without "status" counts as a direct join. It is set before the "status"
            // parse, so a failure there still leaves this default.
            mJoinMethod = FIZZServerDefines.FIZZRoomJoinMethod.JoinedDirectly;

            if (dict.has("status"))
            {
                mJoinMethod = FIZZServerDefines.FIZZRoomJoinMethod.getEnum(
                        FIZZUtil.parseKey(mClassName, dict, "status", int.class));
            }
        }
        catch (Exception ex)
        {
            FIZZLog.e(ex);
        }
    }

    /**
     * Writes the same keys that updateWithActionDict reads, with the join method as its int value.
     * If mJoinMethod is null, the exception is logged and the result holds only "id" and "nick".
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("id", mUserId);
            json.put("nick", mUserNick);
            json.put("status", mJoinMethod.getValue());
        }
        catch (Exception e)
        {
            FIZZLog.e(e);
        }

        return json;
    }
}
