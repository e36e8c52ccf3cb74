package com.syravel.sdk.core.actions;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;

/**
 * Read-only view of one room action. Every accessor is abstract; FIZZActionImpl fills the values
 * from server JSON or from a locally created action.
 */
public abstract class FIZZAction extends FIZZObject
{
    /**
     * Gets the value of Nick
     * @return Nick
     */
    public abstract String getNick();

    /**
     * Gets the value of UnixTimeStamp
     * @return UnixTimeStamp
     */
    public abstract String getUnixTimeStamp();

    /**
     * Gets the value of RoomId
     * @return RoomId
     */
    public abstract String getRoomId();

    /**
     * Gets the value of UserID
     * @return UserID
     */
    public abstract String getUserId();

    /**
     * Gets the value of FizzUserId
     * @return FizzUserId
     */
    public abstract String getFizzUserId();

    /**
     * Gets the value of ActionId
     * @return ActionId
     */
    public abstract String getActionId();

    /**
     * Gets the value of IsSelfAction
     * @return IsSelfAction
     */
    public abstract boolean isSelfAction();

    /**
     * Gets the value of ActionType
     * @return ActionType
     */
    public abstract FIZZServerDefines.FIZZActionType getActionType();

    /**
     * Gets the value of DeliveryState
     * @return DeliveryState
     */
    public abstract FIZZServerDefines.FIZZActionState getDeliveryState();

    /**
     * Gets the value of ClientActionId
     * @return ClientActionId
     */
    public abstract String getClientActionId();

    /**
     * An instance of FIZZAction
     * @param internalFizzId Internal Fizz Id
     */
    protected FIZZAction(int internalFizzId)
    {
        super(internalFizzId);
    }
}
