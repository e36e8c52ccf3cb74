/*
 * Abstract base for the rejected-invite action; it has no members beyond its package-private
 * constructor.
 */
package com.syravel.sdk.core.actions.userrejectedinvite;

import com.syravel.sdk.core.actions.FIZZActionImpl;

abstract public class FIZZUserRejectedInviteAction extends FIZZActionImpl {
    FIZZUserRejectedInviteAction(int internalFizzId) {
        super(internalFizzId);
    }
}
