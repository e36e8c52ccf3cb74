/*
 * Declares the abstract action for a rejected request, which exposes the rejected user's id and
 * nick through abstract getters.
 */
package com.syravel.sdk.core.actions.adminrejectedrequest;

import com.syravel.sdk.core.actions.FIZZActionImpl;

public abstract class FIZZAdminRejectedRequestAction extends FIZZActionImpl {

    FIZZAdminRejectedRequestAction(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getRejectedUserId();
    public abstract String getRejectedUserNick();
}
