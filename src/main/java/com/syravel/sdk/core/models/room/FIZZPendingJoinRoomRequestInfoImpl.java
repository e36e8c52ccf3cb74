package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Status of a user's invite/join request for a room
 */
public class FIZZPendingJoinRoomRequestInfoImpl extends FIZZPendingJoinRoomRequestInfo
{
    @SerializedName("isRequestPending")
    private boolean    mIsRequestPending; // Returns whether request is pending

    @SerializedName("roomId")
    private String mRoomId;

    @SerializedName("userId")
    private String mUserId;

    /**
     * Being transient, Gson leaves this out. It is read outside update only through the private
     * getRequestStatus, by updateWithModel.
     */
    private transient FIZZSDKEnums.FIZZRoomRequestStatus mRequestStatus;

    /**
     * Method will returns if request for invite/join room is pending
     */
    @Override
    public boolean isRequestPending()
    {
        return mIsRequestPending;
    }

    /**
     * Method will return uniqueId for room
     */
    @Override
    public String getRoomId()
    {
        return mRoomId;
    }

    /**
     * Method will return userId for which we are checking pending request for invite/join room
     */
    @Override
    public String getUserId()
    {
        return mUserId;
    }

    /**
     * Method will return current room request status
     */
    private FIZZSDKEnums.FIZZRoomRequestStatus getRequestStatus()
    {
        return mRequestStatus;
    }

    public void setIsRequestPending(boolean isRequestPending)
    {
        mIsRequestPending = isRequestPending;
    }

    public void setRequestStatus(FIZZSDKEnums.FIZZRoomRequestStatus requestStatus)
    {
        mRequestStatus = requestStatus;
    }

    private FIZZPendingJoinRoomRequestInfoImpl(int internalSdkId)
    {
        super(internalSdkId);
    }

    /**
     * These are the server JSON keys read by update. They differ from the Gson names above; for
     * example, mUserId comes from "app_user_id".
     */
    public static String ROOM_ID_KEY = "room_id";
    public static String NAME_KEY = "name";
    public static String STATUS_KEY = "status";
    public static String USER_ID_KEY = "app_user_id";


    /**
     * @param dict      JSON representation of the data which can be used to create an object of this class
     * @param internalSdkId   Fizz internal sdk Id
     */
    public static FIZZPendingJoinRoomRequestInfoImpl create(JSONObject dict, int internalSdkId)
    {
        // A null dict gives null. Otherwise an object is always returned, and parse failures are
        // only logged.
        FIZZPendingJoinRoomRequestInfoImpl retObj = null;
        if(null != dict)
        {
            retObj = new FIZZPendingJoinRoomRequestInfoImpl(internalSdkId);
            retObj.init(dict);
        }

        return retObj;
    }

    /**
     *
     * @param dict JSON representation of the data which can be used to create an object of this class
     */
    protected void init(JSONObject dict)
    {
        update(dict);
    }

    /**
     * Method will update information of this particular info
     *
     * @param dict JSON representation of the data which can be used to create an object of this class
     */
    protected void update(JSONObject dict)
    {
        try {
            mUserId = FIZZUtil.parseKey(mClassName, dict, USER_ID_KEY, String.class);
            mRoomId = FIZZUtil.parseKey(mClassName, dict, ROOM_ID_KEY, String.class);
            // The status is read as an int, mapped to a server user status, and then collapsed
            // into the coarser SDK request status.
            int userStatus = FIZZUtil.parseKey(mClassName, dict, STATUS_KEY, int.class);
            FIZZServerDefines.FIZZRoomUserStatus currentServerStatus = FIZZServerDefines.FIZZRoomUserStatus.getEnum(userStatus);
            mRequestStatus = getRoomRequestStatusForUserStatus(currentServerStatus);
            // This is derived, not parsed. It is true only when the server status is Invited or
            // JoinRequestSent. If an earlier step throws, it keeps its previous value.
            mIsRequestPending = (mRequestStatus == FIZZSDKEnums.FIZZRoomRequestStatus.Pending);
        }
        catch(Exception e)
        {
        	FIZZLog.e(e);
        }
    }

    /**
     * Copies all four fields from another instance, which must be non-null. The private
     * getRequestStatus is reachable here because both objects share this class.
     */
    public void updateWithModel(FIZZPendingJoinRoomRequestInfoImpl pendingRequestInfo)
    {
        mRoomId = pendingRequestInfo.getRoomId();
        mUserId = pendingRequestInfo.getUserId();
        mRequestStatus = pendingRequestInfo.getRequestStatus();
        mIsRequestPending = pendingRequestInfo.isRequestPending();
    }

    /**
     * The mapping is: Invited and JoinRequestSent give Pending; both cancel statuses and Left give
     * Cancelled; Kicked and both rejections give Rejected; Joined gives Accepted; anything else
     * gives NotFound. A null userStatus makes the switch throw NullPointerException.
     */
    public static FIZZSDKEnums.FIZZRoomRequestStatus getRoomRequestStatusForUserStatus(FIZZServerDefines.FIZZRoomUserStatus userStatus)
    {
        FIZZSDKEnums.FIZZRoomRequestStatus status = FIZZSDKEnums.FIZZRoomRequestStatus.NotFound;

        switch (userStatus)
        {
            case RoomStatusInvited:
            case RoomStatusJoinRequestSent:
                status = FIZZSDKEnums.FIZZRoomRequestStatus.Pending;
                break;

            case RoomStatusAdminCanceledJoinRequest:
            case RoomStatusCanceledJoinRequest:
            case RoomStatusLeft:
                status = FIZZSDKEnums.FIZZRoomRequestStatus.Cancelled;
                break;

            case RoomStatusKicked:
            case RoomStatusJoinRequestRejected:
            case RoomStatusRejectedJoinInvitation:
                status = FIZZSDKEnums.FIZZRoomRequestStatus.Rejected;
                break;

            case RoomStatusJoined:
                status = FIZZSDKEnums.FIZZRoomRequestStatus.Accepted;
                break;

            default:
                break;
        }

        return status;
    }

    /**
     * Same mapping as getRoomRequestStatusForUserStatus, but stored in mRequestStatus.
     * mIsRequestPending is left unchanged, so callers set it separately.
     */
    public void updateRoomRequestStatusForUserStatus(FIZZServerDefines.FIZZRoomUserStatus userStatus)
    {
        /**
         * Default request status is Not Found here
         */
        mRequestStatus = FIZZSDKEnums.FIZZRoomRequestStatus.NotFound;

        switch (userStatus)
        {
            case RoomStatusInvited:
            case RoomStatusJoinRequestSent:
                mRequestStatus =  FIZZSDKEnums.FIZZRoomRequestStatus.Pending;
                break;

            case RoomStatusAdminCanceledJoinRequest:
            case RoomStatusCanceledJoinRequest:
            case RoomStatusLeft:
                mRequestStatus =  FIZZSDKEnums.FIZZRoomRequestStatus.Cancelled;
                break;

            case RoomStatusKicked:
            case RoomStatusJoinRequestRejected:
            case RoomStatusRejectedJoinInvitation:
                mRequestStatus =  FIZZSDKEnums.FIZZRoomRequestStatus.Rejected;
                break;

            case RoomStatusJoined:
                mRequestStatus = FIZZSDKEnums.FIZZRoomRequestStatus.Accepted;
                break;

            default:
                break;
        }
    }

    /**
     * Method will validate parameters in response dict and return FIZZError if any parser error during create process
     */
    public FIZZError parseResponse(JSONObject dict)
    {
        FIZZError fizzError = null;

        try {
            /**
             * validate response dict
             */
            fizzError = FIZZUtil.isValidResponse(mClassName, dict, mInternalFizzId);
        }
        catch (Exception e)
        {
        	FIZZLog.e(e);
            fizzError = FIZZErrorImpl.createParsingError(e.getMessage(), mInternalFizzId);
        }
        return fizzError;
    }

    /**
     * Method will validate member variables of req
     */
    public FIZZError validateRequest()
    {
        // Checks room id, then user id, then status. The first missing value yields
        // ErrorCodeInvalidParams; null means the request is valid.
        FIZZError fizzError = null;

        if(FIZZUtil.isEmptyOrNull(mRoomId))
        {
            fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }
        else if(FIZZUtil.isEmptyOrNull(mUserId))
        {
            fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }
        else if(mRequestStatus == null)
        {
            fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }

        return fizzError;
    }
}
