package com.syravel.sdk.core.socket.requests.fetchjoinroompendingrequest;

import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

/**
 * This class represents the Fetch pending join room request request.
 */
public abstract class FIZZFetchPendingJoinRoomRequest extends FIZZRequestImpl<FIZZFetchPendingJoinRoomRequest> {
    /**
     * Package-private, so only classes in this package can extend it.
     */
    FIZZFetchPendingJoinRoomRequest(int internalFizzId) {
        super(internalFizzId);
    }
}
