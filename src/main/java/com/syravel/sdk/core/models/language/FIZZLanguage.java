package com.syravel.sdk.core.models.language;

import com.syravel.sdk.core.constants.FIZZServerDefines;

/**
 * An abstract class representing the language.
 */
public abstract class FIZZLanguage {

    /**
     * Returns the language name
     *
     * @return language name.
     */
    public abstract String getName();

    /**
     * Returns the language Code
     *
     * @return Language code.
     */
    public abstract String getCode();

    /**
     * Returns the Fizz Chat language type.
     *
     * @return FIZZChatLanguage
     * @see FIZZServerDefines.FIZZChatLanguage
     */
    public abstract FIZZServerDefines.FIZZChatLanguage getLangType();

}
