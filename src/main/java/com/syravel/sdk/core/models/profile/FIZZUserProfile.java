package com.syravel.sdk.core.models.profile;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;

/**
 * An abstract class which holds details about logged in Fizzer.
 *
 */
public abstract class FIZZUserProfile extends FIZZObject {

    /**
     * Constructor
     *
     * @param internalFizzId reference of Core SDK
     */
    protected FIZZUserProfile(int internalFizzId) {
        // Protected, so only subclasses build it. The id ties the logged-in user's profile to its
        // Core SDK instance.
        super(internalFizzId);
    }

    /**
     * Returns the user id.
     *
     * @return user id
     */
    public abstract String getUserId();

    /**
     * Returns the updated value of the profile.
     *
     * @return profile info updated time
     */
    public abstract String getUpdated();

    /**
     * Returns the user nick name.
     *
     * @return nick name
     */
    public abstract String getUserNick();

    /**
     * Returns the Fizz user Id.
     *
     * @return fizz Id
     */
    public abstract String getFizzUserId();

    /**
     * Returns avatar set for the user.
     *
     * @return FIZZAvatarInfo
     */
    public abstract FIZZAvatarInfo getAvatar();

    /**
     * Returns the mood of the user.
     *
     * @return user mood.
     */
    public abstract String getUserMood();

    /**
     * Returns a boolean indicating if the user is anonymous user or logged in user
     *
     * @return true if user is anonymous
     */
    public abstract boolean isAnonymous();
}
