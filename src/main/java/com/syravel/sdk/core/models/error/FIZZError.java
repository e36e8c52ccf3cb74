package com.syravel.sdk.core.models.error;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;

/**
 * An abstract class representing generic error.
 *
 */
public abstract class FIZZError extends FIZZObject {

    /**
     * Constructor
     *
     * @param internalFizzId reference of Core SDK.
     */
    protected FIZZError(int internalFizzId) {
        // The id is passed on to the base object, which ties this error to the Core SDK instance
        // that raised it.
        super(internalFizzId);
    }

    /**
     * Returns the error code.
     *
     * @return FIZZErrorCode
     */
    public abstract FIZZServerDefines.FIZZErrorCode getErrorCode();

    /**
     * Returns error message.
     *
     * @return error message.
     */
    public abstract String getErrorMessage();

}
