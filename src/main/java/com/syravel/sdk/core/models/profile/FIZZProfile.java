package com.syravel.sdk.core.models.profile;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;

/**
 * An abstract class holding Fizz user profile.
 *
 */
public abstract class FIZZProfile extends FIZZObject {

    /**
     * Constructor
     *
     * @param internalFizzId reference of Core SDK.
     */
    protected FIZZProfile(int internalFizzId) {
        // Protected, so only subclasses build a profile. The id names the Core SDK instance the
        // profile belongs to, as with the other models here.
        super(internalFizzId);
    }

    /**
     * Returns a unique Fizz Id of the user.
     *
     * @return Fizz Id
     */
    public abstract String getFizzId();

    /**
     * Returns the updated value of the profile.
     *
     * @return updated value
     */
    public abstract String getUpdated();

    /**
     * Returns first name of the user.
     *
     * @return the first name
     */
    public abstract String getFirstName();

    /**
     * Returns last name of the user.
     *
     * @return the last name
     */
    public abstract String getLastName();

    /**
     * Returns email id of the user.
     *
     * @return email
     */
    public abstract String getEmail();

    /**
     * Returns language associated with the user.
     *
     * @return language code
     */
    public abstract String getLanguage();

    /**
     * Returns gender of user.
     *
     * @return FIZZUserGender
     */
    public abstract FIZZServerDefines.FIZZUserGender getGender();

    /**
     * Returns birthdate for user.
     *
     * @return birthday
     */
    public abstract String getDateOfBirth();
}
