package com.syravel.sdk.core.socket.requests.deleteroom;

import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

/**
 * This class represents the delete room request.
 */
public abstract class FIZZDeleteRoomRequest extends FIZZRequestImpl<FIZZDeleteRoomRequest>
{

    /**
     * The Room Id to be deleted.
     * @return Room Id
     */
    public abstract String getRoomId();

    /**
     * Package-private, so only the implementation in this package can subclass and construct it.
     */
    FIZZDeleteRoomRequest(int internalFizzId)
    {
        super(internalFizzId);
    }
}
