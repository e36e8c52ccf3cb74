package com.syravel.sdk.core.actions.kickuser;

import com.syravel.sdk.core.actions.FIZZActionImpl;

/**
 * Action removing a user from a room; implementations expose the kicked user's id and nick.
 */
public abstract class FIZZKickUserAction extends FIZZActionImpl {

    protected FIZZKickUserAction(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getKickedUserId();
    public abstract String getKickedUserNick();
}
