package com.syravel.sdk.core.actions.roominvite;

import com.syravel.sdk.core.actions.FIZZActionImpl;

/**
 * Action inviting a user to a room; implementations expose the invited user's id and nick.
 */
public abstract class FIZZRoomInviteAction extends FIZZActionImpl {

    protected FIZZRoomInviteAction(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getInvitedUserId();
    public abstract String getInvitedUserNick();
}
