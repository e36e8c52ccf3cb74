/*
 * Abstract base for the canceled-request action; it has no members beyond its package-private
 * constructor.
 */
package com.syravel.sdk.core.actions.usercanceledrequest;

import com.syravel.sdk.core.actions.FIZZActionImpl;

abstract public class FIZZUserCanceledRequestAction extends FIZZActionImpl {
    FIZZUserCanceledRequestAction(int internalFizzId) {
        super(internalFizzId);
    }
}
