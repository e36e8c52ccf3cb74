/*
 * Base type for relationship-fetching requests; its package-private constructor limits subclasses
 * to this package.
 */
package com.syravel.sdk.core.socket.requests.fetchrelationships;

import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

/**
 * This class represents the Fetch relationship request.
 */
public abstract class FIZZFetchRelationshipsRequest extends FIZZRequestImpl<FIZZFetchRelationshipsRequest>
{
    FIZZFetchRelationshipsRequest(int internalFizzId)
    {
        super(internalFizzId);
    }
}
