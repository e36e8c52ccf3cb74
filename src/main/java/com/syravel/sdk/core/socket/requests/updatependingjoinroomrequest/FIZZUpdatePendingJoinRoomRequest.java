package com.syravel.sdk.core.socket.requests.updatependingjoinroomrequest;

import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfo;
import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

/**
 * Represents a request to update the status of a pending join room request.
 *
 * This class is used to communicate approve or reject operations for room join requests.
 */
public abstract class FIZZUpdatePendingJoinRoomRequest extends FIZZRequestImpl<FIZZUpdatePendingJoinRoomRequest> {

    /**
     * Constructor for the abstract class.
     *
     * @param internalFizzId Unique ID for tracking the request within the SDK.
     */
    FIZZUpdatePendingJoinRoomRequest(int internalFizzId) {
        // Package-private, so only classes in this package can extend this request; outside code
        // goes through FIZZUpdatePendingJoinRoomRequestImpl.create.
        super(internalFizzId);
    }

    /**
     * Retrieves the pending join room request information associated with this request.
     *
     * @return the {@link FIZZPendingJoinRoomRequestInfo} object representing the join request to be updated.
     */
    public abstract FIZZPendingJoinRoomRequestInfo getPendingJoinRoomRequest();

}
