package com.syravel.sdk.core.actions.leaveroom;

import com.syravel.sdk.core.actions.FIZZActionImpl;

/**
 * Action of the action's user leaving the room. It carries only the base fields.
 */
abstract public class FIZZLeaveRoomAction extends FIZZActionImpl {
    protected FIZZLeaveRoomAction(int internalFizzId) {
        super(internalFizzId);
    }
}
