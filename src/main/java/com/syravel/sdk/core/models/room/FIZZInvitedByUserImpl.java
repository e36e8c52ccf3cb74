package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * FIZZ User who sent the invitation to the room
 */
public class FIZZInvitedByUserImpl extends FIZZInvitedByUser
{
    @SerializedName("userId")
    private String mUserId; //ID associated with FIZZ user

    @SerializedName("nick")
    private String mNick; //Public user's name

    @SerializedName("avatar")
    private FIZZAvatarInfo mAvatar; //User's avatar info

    private FIZZInvitedByUserImpl(int internalSdkId)
    {
        super(internalSdkId);
    }

    /**
     * Method returns user's nick
     */
    @Override
    public String getNick() { return mNick; }

    /**
     * Method returns user's avatar info
     */
    @Override
    public FIZZAvatarInfo getAvatar() { return mAvatar; }

    /**
     * Method returns user's id
     */
    @Override
    public String getUserId() { return mUserId; }

    /**
     * Method is a factory method that can be used to create an object of this class.
     * @param jObj      JSON representation of the data which can be used to create an object of this class
     * @param internalSdkId   SDK Internal Id
     * @return          On success returns a reference to object of this class, null otherwise
     */
    public static FIZZInvitedByUserImpl create(JSONObject jObj, int internalSdkId)
    {
        // Null JSON gives null. Otherwise an object is always returned, even if parsing only
        // partly succeeded.
        FIZZInvitedByUserImpl retObj = null;
        if(null != jObj)
        {
            retObj = new FIZZInvitedByUserImpl(internalSdkId);
            retObj.init(jObj);
        }

        return retObj;
    }

    /**
     * Method is used to create an object of this class.
     * @param jObj JSON representation of the data which can be used to create an object of this class
     */
    protected void init(JSONObject jObj)
    {
        update(jObj);
    }

    /**
     * Method will update information of this particular info
     *
     * @param jObj JSON representation of the data which can be used to create an object of this class
     */
    protected void update(JSONObject jObj)
    {
        try
        {
            // The server key here is "id", while the Gson name of mUserId is "userId". The two key
            // sets are independent.
            mUserId = FIZZUtil.parseKey(mClassName, jObj, "id", String.class);
            mNick = FIZZUtil.parseKey(mClassName, jObj, "nick", String.class);
            // The avatar is read as a string and handed to FIZZAvatarInfoImpl.create for its own
            // parsing.
            String strAvatarInfo = FIZZUtil.parseKey(mClassName, jObj, "avatar", String.class);
            mAvatar = FIZZAvatarInfoImpl.create(strAvatarInfo, mInternalFizzId);
        }
        catch(Exception e)
        {
        	// The failure is logged and the remaining fields are skipped, so the object may be
        	// left with some fields null.
        	FIZZLog.e(e);
        }
    }
}
