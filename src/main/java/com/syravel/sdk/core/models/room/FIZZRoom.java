package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.actions.FIZZAction;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;

import java.util.Iterator;
import java.util.List;

/**
 * A FIZZ chat room with its members, settings and actions.
 */
public abstract class FIZZRoom extends FIZZObject
{
    /**
     * Method returns room's unique identifier
     */
    public abstract String getRoomId();

    /**
     * Method returns room's owner's identifier
     */
    public abstract String getOwnerId();

    /**
     * Method returns room's name
     */
    public abstract String getName();

    /**
     * Method returns type of the room
     */
    public abstract FIZZServerDefines.FIZZRoomType getType();

    /**
     * Method returns user's role in the room
     */
    public abstract FIZZServerDefines.FIZZRoomUserRole getUserRole();

    /**
     * Method returns room's preview picture
     */
    public abstract FIZZAvatarInfo getAvatar();

    /**
     * Method returns user's status in the room
     */
    public abstract FIZZServerDefines.FIZZRoomUserStatus getUserStatus();

    /**
     * Method returns list of members in the room
     */
    public abstract List<FIZZUserInRoom> getMembersList();

    /**
     * Method returns true if room has been deleted
     */
    public abstract boolean isDeleted();

    /**
     * Method returns true if chat is enabled in a room
     */
    public abstract boolean isEnabled();

    /**
     * Method returns the privacy settings of the room
     */
    public abstract FIZZServerDefines.FIZZRoomPrivacySetting getRoomSettings();

    /**
     * Method returns the user who invited the current user to the room
     */
    public abstract FIZZInvitedByUser getInvitedBy();

    /**
     * Method returns true if notifications are muted for the room
     */
    public abstract boolean isMute();

    /**
     * Method returns if message sending to a room requires password
     */
    public abstract boolean isPasswordProtected();

    /**
     * Method returns the maximum amount of users that can join the room
     */
    public abstract int getUserLimit();

    /**
     * Method returns the last action that has happened in the room
     */
    public abstract FIZZAction getLastAction();

    /**
     * Method returns the number of actions marked as unread in the room.
     */
    public abstract int getUnreadActionsCount();

    /**
     * Method will return if FIZZRoom has unread actions to the user.
     */
    public abstract boolean isUnreadActionsExist();

    /**
     * Method returns an iterator over the room's actions marked as unread.
     */
    public abstract Iterator<FIZZAction> getActionList();

    /**
     * Method will clear the room's action list.
     */
    public abstract void purgeActionList();

    /**
     * The constructor is public even though the class is abstract. Subclasses pass the internal
     * SDK id on to FIZZObject.
     */
    public FIZZRoom(int internalSdkId)
    {
        super(internalSdkId);
    }
}
