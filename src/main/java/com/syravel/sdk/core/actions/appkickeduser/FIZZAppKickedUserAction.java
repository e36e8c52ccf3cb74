/*
 * Declares the abstract action for a user kicked from the app, which exposes the kicked user's id
 * and nick.
 */
package com.syravel.sdk.core.actions.appkickeduser;

import com.syravel.sdk.core.actions.FIZZActionImpl;

public abstract class FIZZAppKickedUserAction extends FIZZActionImpl {

    FIZZAppKickedUserAction(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getKickedUserId();
    public abstract String getKickedUserNick();
}
