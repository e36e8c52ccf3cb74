/*
 * Declares the abstract action for cancelling a room invite, which exposes the invited user's id
 * and nick through abstract getters.
 */
package com.syravel.sdk.core.actions.cancelroominvite;

import com.syravel.sdk.core.actions.FIZZActionImpl;

public abstract class FIZZCancelRoomInviteAction extends FIZZActionImpl {

    protected FIZZCancelRoomInviteAction(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getInvitedUserId();
    public abstract String getInvitedUserNick();

}
