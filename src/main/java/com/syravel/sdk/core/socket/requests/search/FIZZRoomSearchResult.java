package com.syravel.sdk.core.socket.requests.search;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.models.room.FIZZSearchedRoom;

import java.util.ArrayList;

/**
 * Represents a specific response model of a room search result in Fizz SDK
 */
public abstract class FIZZRoomSearchResult extends FIZZObject {
    /**
     * Package-private so only classes in the search package can subclass it.
     */
    FIZZRoomSearchResult(int fizzId ) {
        super(fizzId);
    }

    public abstract ArrayList<FIZZSearchedRoom> getResult();
}
