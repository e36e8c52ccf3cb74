package com.syravel.sdk.core.actions.joinrequest;

import com.syravel.sdk.core.actions.FIZZActionImpl;

/**
 * Server-generated action: the action's user asked to join the room. It carries only the base
 * fields. Package-private constructor, so only classes in this package can subclass it.
 */
abstract public class FIZZJoinRequestAction extends FIZZActionImpl {
    FIZZJoinRequestAction(int internalFizzId) {
        super(internalFizzId);
    }
}
