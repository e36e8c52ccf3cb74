package com.syravel.sdk.core.socket.requests.search;

import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

/**
 * Represents a specific request model of a user/room search in Fizz SDK
 */
public abstract class FIZZSearchRequest extends FIZZRequestImpl<FIZZSearchRequest> {
    public FIZZSearchRequest(int fizzId) {
        super(fizzId);
    }

    public abstract String getName();
    /**
     * Tells whether the last response gave paging cursors for a further page.
     */
    public abstract boolean isNextPageAvailable();
    public abstract FIZZServerDefines.FIZZSearchType getType();
}
