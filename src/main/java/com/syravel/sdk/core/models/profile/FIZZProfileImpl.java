/*
 * Builds a user profile from a JSON dictionary with snake_case keys. Seven string fields are
 * copied as they are, and a one-letter gender code is mapped to FIZZUserGender. create is the only
 * way in: it returns null for a null dictionary and otherwise runs updateWithDict once. Field
 * initializers supply the defaults, null for strings and GenderOther for gender, which remain
 * wherever parsing stops early.
 */
package com.syravel.sdk.core.models.profile;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZProfileImpl extends FIZZProfile {

    //Internal key declaration start
    private static String FP_ID_KEY = "id";
    private static String FP_UPDATED_KEY = "updated";
    private static String FP_FIRST_NAME_KEY = "first_name";
    private static String FP_LAST_NAME_KEY = "last_name";
    private static String FP_EMAIL_KEY = "email";
    private static String FP_LANGUAGE_KEY = "language";
    private static String FP_DATE_OF_BIRTH_KEY = "date_of_birth";
    private static String FP_GENDER_KEY = "gender";

    /**
     * The gender letters are compared with equalsIgnoreCase, so "m" and "f" also match.
     */
    private static String FP_GENDER_MALE = "M";
    private static String FP_GENDER_FEMALE = "F";

    //Internal key declaration end

    //Data Variables
    @SerializedName("fizzId")
    private String mFizzId = null;

    @SerializedName("updated")
    private String mUpdated = null;

    @SerializedName("firstName")
    private String mFirstName = null;

    @SerializedName("lastName")
    private String mLastName = null;

    @SerializedName("email")
    private String mEmail = null;

    @SerializedName("language")
    private String mLanguage = null;

    @SerializedName("gender")
    private FIZZServerDefines.FIZZUserGender mGender = FIZZServerDefines.FIZZUserGender.GenderOther;

    @SerializedName("dateOfBirth")
    private String mDateOfBirth = null;

    //Public interface Methods

    public String getFizzId() {
        return mFizzId;
    }

    public String getUpdated() {
        return mUpdated;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public FIZZServerDefines.FIZZUserGender getGender() {
        return mGender;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    //Constructor & base initialization

    private FIZZProfileImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Unlike some other models there is no separate init step; the dictionary is applied directly.
     */
    public static FIZZProfileImpl create(JSONObject dict, int internalFizzId) {

        FIZZProfileImpl profile = null;

        if (dict != null) {
            profile = new FIZZProfileImpl(internalFizzId);
            profile.updateWithDict(dict);
        }

        return profile;
    }

    //Private Helper Methods

    private void updateWithDict(JSONObject dict) {

        try {
            // Keys are read in this order; an exception at one key leaves it and every later
            // field, gender included, at its default.
            mFizzId = FIZZUtil.parseKey(mClassName, dict, FP_ID_KEY, String.class);
            mUpdated = FIZZUtil.parseKey(mClassName, dict, FP_UPDATED_KEY, String.class);
            mFirstName = FIZZUtil.parseKey(mClassName, dict, FP_FIRST_NAME_KEY, String.class);
            mLastName = FIZZUtil.parseKey(mClassName, dict, FP_LAST_NAME_KEY, String.class);
            mEmail = FIZZUtil.parseKey(mClassName, dict, FP_EMAIL_KEY, String.class);
            mLanguage = FIZZUtil.parseKey(mClassName, dict, FP_LANGUAGE_KEY, String.class);
            mDateOfBirth = FIZZUtil.parseKey(mClassName, dict, FP_DATE_OF_BIRTH_KEY, String.class);

            // Example: "m" gives GenderMale, "F" gives GenderFemale, while "X" or a null value
            // gives GenderOther.
            String gender = FIZZUtil.parseKey(mClassName, dict, FP_GENDER_KEY, String.class);

            if (gender != null) {
                if (gender.equalsIgnoreCase(FP_GENDER_MALE)) {
                    mGender = FIZZServerDefines.FIZZUserGender.GenderMale;
                } else if (gender.equalsIgnoreCase(FP_GENDER_FEMALE)) {
                    mGender = FIZZServerDefines.FIZZUserGender.GenderFemale;
                } else {
                    mGender = FIZZServerDefines.FIZZUserGender.GenderOther;
                }
            } else {
                mGender = FIZZServerDefines.FIZZUserGender.GenderOther;
            }

        } catch (Exception ex) {
            // The exception is only logged, so create still returns the partly populated profile.
            FIZZLog.e(ex);
        }
    }
}
