package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.maintenance.FIZZServerStatus;

/**
 * Receives the fetched server status together with its error, if any.
 */
public interface FIZZServerStatusAck {
    void onResult(FIZZServerStatus status, FIZZError error);
}
