package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.common.FIZZObject;

/**
 * Pending join room requests that require action
 */
public abstract class FIZZPendingJoinRoomRequestInfo extends FIZZObject
{

    /**
     * Method returns whether a request is pending or not (active)
     */
    public abstract boolean isRequestPending();

    /**
     * Unique room id
     */
     public abstract String getRoomId();

    /**
     * UserId for which request is pending
     */
    public abstract String getUserId();

    /**
     * The constructor is protected, so only subclasses build instances. The internal SDK id passes
     * through to FIZZObject.
     */
    protected FIZZPendingJoinRoomRequestInfo(int internalSdkId)
    {
        super(internalSdkId);
    }
}
