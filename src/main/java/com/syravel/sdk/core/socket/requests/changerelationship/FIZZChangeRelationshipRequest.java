/*
 * Abstract request that targets one user id; the package-private constructor limits subclasses to
 * this package.
 */
package com.syravel.sdk.core.socket.requests.changerelationship;

import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

public abstract class FIZZChangeRelationshipRequest extends FIZZRequestImpl<FIZZChangeRelationshipRequest> {
    FIZZChangeRelationshipRequest(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getUserId();
}
