/*
 * Builds a language entry from JSON: the name and code strings, plus an integer "metaIdx" that is
 * mapped to a FIZZChatLanguage. It does not extend FIZZObject, so it declares its own mClassName
 * as the tag passed to parseKey.
 */
package com.syravel.sdk.core.models.language;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZLanguageImpl extends FIZZLanguage {

    //Data Variables
    @SerializedName("name")
    private String mName;

    @SerializedName("code")
    private String mCode;

    @SerializedName("langType")
    private FIZZServerDefines.FIZZChatLanguage mLangType;

    /**
     * getClass() resolves at runtime, so a subclass tags its parse calls with its own simple name.
     */
    @SerializedName("className")
    protected String mClassName = this.getClass().getSimpleName();

    //Public interface Methods

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    public FIZZServerDefines.FIZZChatLanguage getLangType() {
        return mLangType;
    }

    /**
     * A null dictionary gives null rather than an empty language.
     */
    public static FIZZLanguageImpl create(JSONObject dict) {

        FIZZLanguageImpl language = null;

        if (null != dict) {
            language = new FIZZLanguageImpl();
            language.init(dict);
        }

        return language;
    }

    //Private Helper Methods

    protected void init(JSONObject dict) {

        String NAME_KEY = "name";
        String CODE_KEY = "code";
        String META_INDEX_KEY = "metaIdx";

        try {
            mName = FIZZUtil.parseKey(mClassName, dict, NAME_KEY, String.class);
            mCode = FIZZUtil.parseKey(mClassName, dict, CODE_KEY, String.class);
            // If any parse throws, the exception is logged, fields parsed before the failure keep
            // their values and later ones stay null.
            mLangType = FIZZServerDefines.FIZZChatLanguage.getEnum(FIZZUtil.parseKey(mClassName, dict, META_INDEX_KEY, int.class));
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }
}
