/*
 * Abstract base for socket requests, built on FIZZObject with an internal id, that declares access
 * to caller user data and the error result.
 */
package com.syravel.sdk.core.socket.requests;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.models.error.FIZZError;

/**
 * The type Fizz request.
 */
public abstract class FIZZRequest<RequestType> extends FIZZObject {

    protected FIZZRequest(int internalFizzId) { super(internalFizzId); }

    public abstract Object getUserData();

    public abstract void setUserData(Object userData);

    public abstract FIZZError getError();
}
