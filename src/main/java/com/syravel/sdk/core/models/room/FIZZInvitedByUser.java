package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;

/**
 * FIZZ User who sent the invitation to the room
 */
public abstract class FIZZInvitedByUser extends FIZZObject
{

    /**
     * Method returns user's id
     */
    public abstract String getUserId();

    /**
     * Method returns user's avatar info
     */
    public abstract FIZZAvatarInfo getAvatar();

    /**
     * Method returns user's nick
     */
    public abstract String getNick();

    /**
     * This constructor is package-private, so only classes in this package can subclass it.
     */
    FIZZInvitedByUser(int internalSdkId)
    {
        super(internalSdkId);
    }
}
