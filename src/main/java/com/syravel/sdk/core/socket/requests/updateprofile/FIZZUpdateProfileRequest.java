package com.syravel.sdk.core.socket.requests.updateprofile;

import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

/**
 * Tells the server that client user wishes to update their user profile.
 *
 * The parameter for this function is an object containing the following keys:
 *
 * nick (string) the user’s entered name
 * avatar (string) the URI to the user’s entered avatar
 * privacy (string) the user’s “profile visibility” privacy preference
 * presence (number) the user’s presence preference
 * status (string) the user’s entered status text
 *
 * Keys may be omitted; only the properties present are marked as updated.
 */
public abstract class FIZZUpdateProfileRequest extends FIZZRequestImpl<FIZZUpdateProfileRequest> {

    /*************************** Constructor ***************************/

    FIZZUpdateProfileRequest(int internalFizzId) {
        // Package-private, so subclasses live in this package and instances come from
        // FIZZUpdateProfileRequestImpl.create. Each didUpdate method tells whether its key was
        // supplied. Read the matching getUpdated value only when that flag is true, because an
        // omitted key has no supplied value.
        super(internalFizzId);
    }

    /*************************** Public Methods ***************************/

    /**
     * Function that returns whether the user’s status information is being updated.
     * @return true if the user’s status information is being updated, otherwise false
     */
    public abstract boolean didUpdateStatus();

    /**
     * Function that returns whether the user's presence information is being updated.
     * @return true if the user’s presence information is being updated, otherwise false
     */
    public abstract boolean didUpdatePresence();

    /**
     * Function that returns whether the user's privacy information is being updated.
     * @return true if the user’s privacy information is being updated, otherwise false
     */
    public abstract boolean didUpdatePrivacy();

    /**
     * Function that returns whether the user's nickname information is being updated.
     * @return true if the user’s nickname information is being updated, otherwise false
     */
    public abstract boolean didUpdateNick();

    /**
     * Function that returns whether the user's avatar information is being updated.
     * @return true if the user’s avatar information is being updated, otherwise false
     */
    public abstract boolean didUpdateAvatar();

    /**
     * Function that returns the user's entered status text (for updating).
     * @return the user’s entered status text
     */
    public abstract String getUpdatedStatus();

    /**
     * Function that returns the user’s presence preference (for updating).
     * @return the user’s presence preference
     */
    public abstract FIZZSDKEnums.FIZZPresence getUpdatedPresence();

    /**
     * Function that returns the user’s “profile visibility” privacy preference (for updating).
     * @return the user’s “profile visibility” privacy preference
     */
    public abstract FIZZSDKEnums.FIZZUserPrivacyFlags getUpdatedPrivacy();

    /**
     * Function that returns the user’s entered name (for updating).
     * @return the user’s entered name
     */
    public abstract String getUpdatedNick();

    /**
     * Function that returns the URI to the user’s entered avatar (for updating).
     * @return the URI to the user’s entered avatar
     */
    public abstract String getUpdatedAvatar();
}
