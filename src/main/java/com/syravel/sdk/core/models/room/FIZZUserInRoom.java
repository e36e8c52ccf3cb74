package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;

/**
 * One user's status and role within a room, keyed by user id.
 */
public abstract class FIZZUserInRoom extends FIZZObject
{
    public FIZZUserInRoom(int internalFizzId)
    {
        super(internalFizzId);
    }
    /**
     * Gets the status of the user in current {@link FIZZRoom}.
     */
    public abstract FIZZServerDefines.FIZZRoomUserStatus getUserStatus();

    /**
     * Gets the role of the user in current {@link FIZZRoom}.
     */
    public abstract FIZZServerDefines.FIZZRoomUserRole getUserRole();

    public abstract String getUserId();
}
