/*
 * Builds a request with no parameters that asks for pending join-room requests; create produces it
 * and init sets nothing. parseResponse only checks the reply through FIZZUtil.isValidResponse and
 * reads no data from it, so the returned mError is the whole result.
 */
package com.syravel.sdk.core.socket.requests.fetchjoinroompendingrequest;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;

import org.json.JSONObject;

public class FIZZFetchPendingJoinRoomRequestImpl extends FIZZFetchPendingJoinRoomRequest {

    private FIZZFetchPendingJoinRoomRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZFetchPendingJoinRoomRequestImpl create(int internalFizzId) {
        FIZZFetchPendingJoinRoomRequestImpl request = new FIZZFetchPendingJoinRoomRequestImpl(internalFizzId);
        request.init();
        return request;
    }

    protected void init() {
    }

    public void setAck(FIZZAck<FIZZFetchPendingJoinRoomRequest> ack) {
        this.mAck = ack;
    }

    @Override
    public FIZZError parseResponse(JSONObject dict) {
        try {
            mError = FIZZUtil.isValidResponse(this.mClassName, dict, mInternalFizzId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
            // An exception from the check becomes a parsing error carrying its message, so it is
            // not passed on to the caller.
            mError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
        }
        return mError;
    }
}
