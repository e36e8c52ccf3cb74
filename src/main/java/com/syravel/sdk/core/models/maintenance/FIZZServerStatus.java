package com.syravel.sdk.core.models.maintenance;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;

/**
 * An abstract class representing server status. Application
 * should access this data to know about fizz server status
 *
 */
public abstract class FIZZServerStatus extends FIZZObject {

    /**
     * Constructor
     *
     * @param internalFizzId reference of Core SDK
     */
    FIZZServerStatus(int internalFizzId) {
        // The constructor is package-private, so only classes in this package, such as
        // FIZZServerStatusImpl, can extend the status.
        super(internalFizzId);
    }

    /**
     * Get the remaining time for which server is going to be in the last
     * given state.
     *
     * @return duration
     */
    public abstract long getRemainingTime();

    /**
     * Returns server state.
     *
     * @return FIZZServerState
     */
    public abstract FIZZServerDefines.FIZZServerState getState();
}
