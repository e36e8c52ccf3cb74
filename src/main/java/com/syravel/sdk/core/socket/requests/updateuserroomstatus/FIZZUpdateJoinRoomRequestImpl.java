/*
 * Concrete request that changes a user's status in one room. create fills in the room id and
 * status and stamps a client request id, and Gson writes only roomId and roomStatus.
 * validateRequest and parseResponse both store their outcome in the shared mError and return it.
 */
package com.syravel.sdk.core.socket.requests.updateuserroomstatus;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import org.json.JSONObject;

public class FIZZUpdateJoinRoomRequestImpl extends FIZZUpdateJoinRoomRequest {
    @SerializedName("roomId")
    private String mRoomId;

    @SerializedName("roomStatus")
    private FIZZServerDefines.FIZZRoomUserStatus mRoomStatus;

    @Override
    public String getRoomId() {
        return mRoomId;
    }

    @Override
    public FIZZServerDefines.FIZZRoomUserStatus getRoomStatus() {
        return mRoomStatus;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setStatus(FIZZServerDefines.FIZZRoomUserStatus roomStatus) {
        mRoomStatus = roomStatus;
    }

    public String getClientRequestId() {
        return mClientRequestId;
    }

    public void setClientRequestId(String clientRequestId) {
        mClientRequestId = clientRequestId;
    }

    /**
     * Marked transient, so Gson leaves it out of the JSON sent to the server.
     */
    private transient String mClientRequestId;

    private FIZZUpdateJoinRoomRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Only way to build an instance, since the constructor is private; e.g. create("r1", status,
     * 5) yields roomId r1 and a fresh time-based client request id.
     */
    public static FIZZUpdateJoinRoomRequestImpl create(String roomId, FIZZServerDefines.FIZZRoomUserStatus roomStatus, int internalFizzId) {
        FIZZUpdateJoinRoomRequestImpl request = new FIZZUpdateJoinRoomRequestImpl(internalFizzId);
        request.init(roomId, roomStatus);
        return request;
    }

    protected void init(String roomId, FIZZServerDefines.FIZZRoomUserStatus roomStatus) {
        this.update(roomId, roomStatus);
    }

    public void setAck(FIZZAck<FIZZUpdateJoinRoomRequest> ack) {
        mAck = ack;
    }

    protected void update(String roomId, FIZZServerDefines.FIZZRoomUserStatus roomStatus) {
        mRoomId = roomId;
        mRoomStatus = roomStatus;

        // The client request id is the current time in milliseconds as a decimal string, and it is
        // replaced on every update call.
        mClientRequestId = String.valueOf(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public FIZZError parseResponse(JSONObject dict) {
        try {
            // Any exception from the check is logged and turned into a parsing error, so no
            // exception escapes to the caller.
            mError = FIZZUtil.isValidResponse(mClassName, dict, mInternalFizzId);
        } catch (Exception ex) {
            FIZZLog.e(ex);

            mError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
        }

        return mError;
    }

    public FIZZError validateRequest() {
        // Only an empty or null room id is rejected; the status is not checked, and otherwise
        // whatever mError already holds is returned.
        if (FIZZUtil.isEmptyOrNull(mRoomId))
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);

        return mError;
    }
}
