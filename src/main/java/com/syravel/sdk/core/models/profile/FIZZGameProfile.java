package com.syravel.sdk.core.models.profile;

import com.syravel.sdk.core.common.FIZZObject;

/**
 * An abstract class representing the information about the App.
 *
 */
public abstract class FIZZGameProfile extends FIZZObject {

    /**
     * Constuctor
     *
     * @param internalFizzId reference of Core SDK.
     */
    FIZZGameProfile(int internalFizzId) {
        // The constructor is package-private, so only classes in this package can extend the game
        // profile.
        super(internalFizzId);
    }

    /**
     * Get the name of the App.
     *
     * @return App name.
     */
    public abstract String getAppName();

    /**
     * Get the App Id.
     *
     * @return App Id.
     */
    public abstract String getAppId();

    /**
     * Reserved.
     *
     * @return true if App is online else false.
     */
    public abstract boolean isOnline();

    /**
     * Reserved.
     *
     * @return true if user rooms can be created.
     */
    public abstract boolean canCreateUserRooms();

    /**
     * Reserved.
     *
     * @return true if private chats can be created.
     */
    public abstract boolean canCreatePrivateChats();
}
