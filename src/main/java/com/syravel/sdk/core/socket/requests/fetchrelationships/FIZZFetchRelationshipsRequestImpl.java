/*
 * Builds a parameterless relationships request and keeps the relationships object from the latest
 * valid reply. create calls an empty init. parseResponse checks the reply and reads the
 * relationships key only when no error results, storing it in the field that getRelationshipInfo
 * returns.
 */
package com.syravel.sdk.core.socket.requests.fetchrelationships;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;

import org.json.JSONObject;

public class FIZZFetchRelationshipsRequestImpl extends FIZZFetchRelationshipsRequest {

    public JSONObject getRelationshipInfo() {
        return mRelationshipsInfo;
    }

    /**
     * transient keeps this out of Gson output. It is null until a valid reply is parsed, and an
     * error reply leaves the previous value in place.
     */
    private transient JSONObject mRelationshipsInfo;


    private FIZZFetchRelationshipsRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZFetchRelationshipsRequestImpl create(int internalFizzId) {
        FIZZFetchRelationshipsRequestImpl request = new FIZZFetchRelationshipsRequestImpl(internalFizzId);
        request.init();
        return request;
    }

    public void init() {
    }

    public void setAck(FIZZAck<FIZZFetchRelationshipsRequest> ack) {
        this.mAck = ack;
    }

    @Override
    public FIZZError parseResponse(JSONObject dict) {
        try {
            mError = FIZZUtil.isValidResponse(mClassName, dict, mInternalFizzId);
            if (mError == null) {
                mRelationshipsInfo = FIZZUtil.parseKey(this.mClassName, dict, "relationships", JSONObject.class);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
            mError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
        }

        return mError;
    }
}
