/*
 * Builds a request that names one room to delete, checks it before it is sent, and turns the
 * server's reply into an error result. Callers get an instance through create, which sets the room
 * id. validateRequest and parseResponse both record their outcome in the inherited mError and
 * return it.
 */
package com.syravel.sdk.core.socket.requests.deleteroom;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZDeleteRoomRequestImpl extends FIZZDeleteRoomRequest
{
    @Override
    public String getRoomId()
    {
        return mRoomId;
    }

    /**
     * Gson writes this field under the key roomId; it stays null until init runs.
     */
    @SerializedName("roomId")
    protected String mRoomId = null;

    private FIZZDeleteRoomRequestImpl(int internalFizzId)
    {
        super(internalFizzId);
    }

    public static FIZZDeleteRoomRequestImpl create(String roomId, int internalFizzId)
    {
        FIZZDeleteRoomRequestImpl request = new FIZZDeleteRoomRequestImpl(internalFizzId);
        request.init(roomId);
        return request;
    }

    protected void init(String roomId)
    {
        this.mRoomId = roomId;
    }

    public void setAck(FIZZAck<FIZZDeleteRoomRequest> ack)
    {
        this.mAck = ack;
    }

    @Override
    public FIZZError parseResponse(JSONObject dict)
    {
        try
        {
            mError = FIZZUtil.isValidResponse(mClassName, dict, mInternalFizzId);
        }
        catch (Exception ex)
        {
            FIZZLog.e(ex);
            mError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
        }

        return mError;
    }

    public FIZZError validateRequest()
    {
        // Treats both a null and an empty room id as invalid params; in any other case mError is
        // returned unchanged.
        if (FIZZUtil.isEmptyOrNull(mRoomId))
        {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }
        return mError;
    }
}
