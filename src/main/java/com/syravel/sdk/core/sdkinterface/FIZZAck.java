/*
 * Single-method callback that hands back a result of type T together with a FIZZError.
 */
package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.models.error.FIZZError;

@SuppressWarnings("EmptyMethod")
public interface FIZZAck<T> {
    void onResult(T returnValue, FIZZError error);
}
