/*
 * Concrete request that wraps one model object together with user data and an error, which Gson
 * serializes under model, userData and error. Callers build it with create, which stores the model
 * through init. They attach a callback with setAck and pass the server reply to parseResponse,
 * which records the outcome in mError.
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
public class FIZZDataModelRequestImpl<ModelType> extends FIZZDataModelRequest<ModelType> {

    @SerializedName("model")
    private ModelType mModel;

    @SerializedName("userData")
    private Object mUserData;

    @SerializedName("error")
    protected FIZZError mError;

    /**
     * Transient, so Gson leaves the callback out of the payload; it is typed on the abstract
     * request so handlers can reach getModel.
     */
    protected transient FIZZAck<FIZZDataModelRequest<ModelType>> mAck;

    /**
     * The constructor is private, so this factory is the only way to build one; the model is
     * stored exactly as given, including null.
     */
    public static <ModelType> FIZZDataModelRequestImpl<ModelType> create(ModelType model, int internalFizzId) {
        FIZZDataModelRequestImpl<ModelType> request = new FIZZDataModelRequestImpl<>(internalFizzId);
        request.init(model);
        return request;
    }

    private FIZZDataModelRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }


    protected void init(ModelType model) {
        mModel = model;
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
    public ModelType getModel() {
        return mModel;
    }

    @Override
    public FIZZError getError() {
        return mError;
    }


    public final void setError(FIZZError error) {
        mError = error;
    }


    public FIZZAck<FIZZDataModelRequest<ModelType>> getAck() {
        return mAck;
    }


    public final void setAck(FIZZAck<FIZZDataModelRequest<ModelType>> fizzAck) {
        mAck = fizzAck;
    }


    /**
     * The validation result replaces any earlier error, and an exception is turned into an
     * ErrorMissingParameter error carrying its message, so callers get an error object rather than
     * a thrown exception.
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
