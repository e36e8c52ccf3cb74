package com.syravel.sdk.core.actions.cachedaction;

import com.syravel.sdk.core.actions.FIZZActionImpl;

public class FIZZCachedAction {

    // Room id
    String roomId;

    // Action to be cached
    FIZZActionImpl action;

    // Should store
    boolean dbAction;

    // Should return to client as history
    boolean historyAction;

    // Should notify client through action callback
    boolean notifyAction;

    public String getRoomId() {
        return roomId;
    }

    public FIZZActionImpl getAction() {
        return action;
    }

    public boolean isHistoryAction() {
        return historyAction;
    }

    public boolean shouldNotifyAction() {
        return notifyAction;
    }

    public boolean isDbAction() {
        return dbAction;
    }

    /**
     * Argument order is history, db, notify, which differs from the field order. Swapping the
     * first two flags changes whether an action is stored or returned as history.
     */
    public FIZZCachedAction(String roomId, FIZZActionImpl action, boolean historyAction, boolean dbAction, boolean notifyAction)
    {
        this.roomId = roomId;
        this.action = action;
        this.dbAction = dbAction;
        this.historyAction = historyAction;
        this.notifyAction = notifyAction;
    }

}
