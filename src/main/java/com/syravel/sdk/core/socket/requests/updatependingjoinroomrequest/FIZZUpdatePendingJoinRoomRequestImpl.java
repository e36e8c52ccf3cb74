package com.syravel.sdk.core.socket.requests.updatependingjoinroomrequest;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfo;
import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfoImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementation of the FIZZUpdatePendingJoinRoomRequest class.
 *
 * This class handles the logic for constructing and sending a request to the server
 * to update the status of a pending room join request.
 */
public class FIZZUpdatePendingJoinRoomRequestImpl extends FIZZUpdatePendingJoinRoomRequest {

    /** The pending join room request object that will be serialized. */
    @SerializedName("pendingJoinRoomRequest")
    private FIZZPendingJoinRoomRequestInfo mPendingJoinRoomRequest;

    /**
     * The requested new status for the room user.
     * Marked as transient to avoid serialization.
     */
    private transient FIZZServerDefines.FIZZRoomUserStatus mRequestedRoomUserStatus;

    /**
     * Constructor for FIZZUpdatePendingJoinRoomRequestImpl.
     *
     * @param internalFizzId Internal unique identifier for the SDK request.
     */
    private FIZZUpdatePendingJoinRoomRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }

    @Override
    public FIZZPendingJoinRoomRequestInfo getPendingJoinRoomRequest() {
        return mPendingJoinRoomRequest;
    }

    /**
     * Retrieves the requested room user status.
     *
     * @return The requested {@link FIZZServerDefines.FIZZRoomUserStatus}.
     */
    public FIZZServerDefines.FIZZRoomUserStatus getRequestedRoomUserStatus() {
        return mRequestedRoomUserStatus;
    }

    /**
     * Factory method to create an instance of FIZZUpdatePendingJoinRoomRequestImpl.
     *
     * @param pendingJoinRoomRequestInfo   The original join request info.
     * @param requestedRoomUserStatus      The new status to set for the user (joined or join request rejected).
     * @param internalFizzId               Unique SDK tracking ID.
     * @return An initialized instance of the request implementation.
     */
    public static FIZZUpdatePendingJoinRoomRequestImpl create(FIZZPendingJoinRoomRequestInfo pendingJoinRoomRequestInfo, FIZZServerDefines.FIZZRoomUserStatus requestedRoomUserStatus, int internalFizzId) {
        FIZZUpdatePendingJoinRoomRequestImpl request = new FIZZUpdatePendingJoinRoomRequestImpl(internalFizzId);
        request.init(pendingJoinRoomRequestInfo, requestedRoomUserStatus);
        return request;
    }

    /**
     * Initializes internal request parameters.
     *
     * @param pendingJoinRoomRequestInfo   The pending join request to modify.
     * @param requestedRoomUserStatus      The new status to apply.
     */
    protected void init(FIZZPendingJoinRoomRequestInfo pendingJoinRoomRequestInfo, FIZZServerDefines.FIZZRoomUserStatus requestedRoomUserStatus) {
        mPendingJoinRoomRequest = pendingJoinRoomRequestInfo;
        mRequestedRoomUserStatus = requestedRoomUserStatus;
    }

    public void setAck(FIZZAck<FIZZUpdatePendingJoinRoomRequest> ack) {
        mAck = ack;
    }

    @Override
    public FIZZError parseResponse(JSONObject dict) {

        try {

            // status must parse as a boolean. False means the server refused the update, and the
            // error is built from the same response dictionary.
            boolean isValidResponse = FIZZUtil.parseKey(mClassName, dict, "status", boolean.class);

            if (!isValidResponse) {
                mError = FIZZErrorImpl.create(dict, getInternalFizzId());
                return mError;
            }

        } catch (Exception exception) {
            // An exception from parsing becomes a parsing error carrying the stack trace, so this
            // method reports the failure instead of throwing.
            FIZZLog.e(exception);
            mError = FIZZErrorImpl.createParsingError(Arrays.toString(exception.getStackTrace()), getInternalFizzId());
        }

        // Returns whatever mError holds; a true status sets nothing here.
        return mError;
    }

    public FIZZError validateRequest() {

        // Check requested status is valid
        if ((mRequestedRoomUserStatus != FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined) && (mRequestedRoomUserStatus != FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoinRequestRejected)) {
            // Only approve (Joined) or reject (JoinRequestRejected) is accepted. Any other status,
            // including null, becomes an invalid-params error.
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);

        }

        return mError;
    }

    public JSONObject getRequestDictionary() {
        JSONObject params = new JSONObject();

        try {
            // JSON root keys
            final String REQUESTS_KEY = "requests";

            // Build the join request JSON object
            JSONObject innerParams = new JSONObject();
            // Room and user are copied from the original pending request under its own key names.
            // Only the status is replaced, sent as the requested status's server value.
            innerParams.put(FIZZPendingJoinRoomRequestInfoImpl.ROOM_ID_KEY, mPendingJoinRoomRequest.getRoomId());
            innerParams.put(FIZZPendingJoinRoomRequestInfoImpl.USER_ID_KEY, mPendingJoinRoomRequest.getUserId());
            innerParams.put(FIZZPendingJoinRoomRequestInfoImpl.STATUS_KEY, mRequestedRoomUserStatus.getValue());

            // Wrap in array under REQUESTS_KEY
            JSONArray requests = new JSONArray();
            // The single update is wrapped in a one-element array, giving {REQUESTS_KEY: [{room,
            // user, status}]}.
            requests.put(innerParams);

            params.put(REQUESTS_KEY, requests);

        } catch (Exception e) {
            // A null pending request or status lands here. Because the array is put into params
            // last, the returned object is then empty.
            FIZZLog.e(e);
        }

        return params;
    }

}
