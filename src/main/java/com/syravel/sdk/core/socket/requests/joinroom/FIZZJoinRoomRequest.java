package com.syravel.sdk.core.socket.requests.joinroom;

import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

/**
 * Represents a specific request for joining a room in Fizz SDK
 */
public abstract class FIZZJoinRoomRequest extends FIZZRequestImpl<FIZZJoinRoomRequest> {
    /**
     * Package-private so only classes in this package can subclass it.
     */
    FIZZJoinRoomRequest(int fizzId){
        super(fizzId);
    }

    public abstract String getRoomId();
    public abstract String getPassword();
}
