/*
 * Single-method callback that receives only a FIZZError, with no result value.
 */
package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.models.error.FIZZError;

@SuppressWarnings("EmptyMethod")
public interface FIZZInitializeAck {
    void onResult(FIZZError errorObject);
}
