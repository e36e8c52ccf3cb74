/*
 * Default request implementation holding user data, an error and a typed acknowledgement callback;
 * Gson serializes user data and error under userData and error. Subclasses fill the error either
 * directly through setError or through parseResponse, which stores and returns the validation
 * result.
 */
package com.syravel.sdk.core.socket.requests;

import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * The type Fizz request.
 */
public class FIZZRequestImpl<RequestType> extends FIZZRequest<RequestType> {

    @SerializedName("userData")
    private Object mUserData;

    @SerializedName("error")
    protected FIZZError mError;

    /**
     * Transient, so Gson leaves the callback out of the serialized request; RequestType ties the
     * callback to the concrete request class.
     */
    protected transient FIZZAck<RequestType> mAck;


    protected FIZZRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }

    @Override
    public Object getUserData() {
        return mUserData;
    }


    @Override
    public void setUserData(Object userData) {
        mUserData = userData;
    }


    @Override
    public FIZZError getError() {
        return mError;
    }


    public final void setError(FIZZError error) {
        mError = error;
    }


    public final FIZZAck<RequestType> getAck() {
        return mAck;
    }


    /**
     * Overwrites mError with the result of FIZZUtil.isValidResponse; if that check throws, the
     * exception message becomes an ErrorMissingParameter error instead.
     */
    public FIZZError parseResponse(JSONObject JSONResponse) {

        // Validate response is ok/errorResponse exist.
        try {
            mError = FIZZUtil.isValidResponse(mClassName, JSONResponse, mInternalFizzId);
        }
        catch (Exception ex) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorMissingParameter,
                    ex.getMessage(), mInternalFizzId);
        }
        return mError;
    }
}
