package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;

/**
 * A user named by a room action (added or removed users), with the way the user joined.
 */
public abstract class FIZZRoomUserData extends FIZZObject
{
    /**
     * Package-private, so only classes in this package can subclass it.
     */
    FIZZRoomUserData(int internalFizzId)
    {
        super(internalFizzId);
    }

    /**
     * Get user's unique fizz id in {@link FIZZRoom}
     */
    public abstract String getUserId();

    /**
     * Get user's nick in {@link FIZZRoom}
     */
    public abstract String getUserNick();

    /**
     * Get user's join method in {@link FIZZRoom}
     */
    public abstract FIZZServerDefines.FIZZRoomJoinMethod getJoinMethod();
}
