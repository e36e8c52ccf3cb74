package com.syravel.sdk.core.actions.joinroom;

import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.models.room.FIZZRoomUserData;

import java.util.List;

/**
 * Server-generated action listing the users who joined the room.
 */
public abstract class FIZZJoinRoomAction extends FIZZActionImpl {

    FIZZJoinRoomAction(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract List<FIZZRoomUserData> getAddedUsers();
}
