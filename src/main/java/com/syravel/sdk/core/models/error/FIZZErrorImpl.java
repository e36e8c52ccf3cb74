/*
 * Turns a server JSON dictionary or a bare error code into an error object that can be written
 * back out with toJson. Each factory builds the object through the private constructor and then
 * goes through one of the two update methods, which set the code and message fields together. The
 * factories take the message from the SDK's localization manager, keyed by the code's numeric
 * value, rather than from the input.
 */
package com.syravel.sdk.core.models.error;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZErrorImpl extends FIZZError {

    //Internal key declaration start

    private static String ERROR_CODE_KEY = "errorCode";
    /**
     * Keys for the org.json round trip in update(dict) and toJson; they are separate from the Gson
     * names on the fields below.
     */
    private static String ERROR_MESSAGE_KEY = "errorMsg";

    //Internal key declaration end
    //Data Variables
    @SerializedName("errorCode")
    private FIZZServerDefines.FIZZErrorCode mErrorCode;

    @SerializedName("errorMessage")
    private String mErrorMessage;

    //Public interface Methods

    public FIZZServerDefines.FIZZErrorCode getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    //Constructor & base initialization

    private FIZZErrorImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns null for a null dictionary, so callers must check; otherwise the fields come from
     * update(dict).
     */
    public static FIZZErrorImpl create(JSONObject dict, int internalFizzId) {

        FIZZErrorImpl error = null;

        if (dict != null) {
            error = new FIZZErrorImpl(internalFizzId);
            error.init(dict);
        }
        return error;
    }

    /**
     * Parsing errors always carry ErrorInvalidResponse, with the localized text for that code.
     */
    public static FIZZErrorImpl createParsingError(int internalFizzId) {

        FIZZErrorImpl error = new FIZZErrorImpl(internalFizzId);
        error.initParsingError();

        return error;
    }

    public static FIZZErrorImpl createParsingError(String errorMsg, int internalFizzId) {

        FIZZErrorImpl error = new FIZZErrorImpl(internalFizzId);
        error.initParsingError(errorMsg);

        return error;
    }

    /**
     * A null code becomes ErrorCodeUnKnown first, because getErrorStringForCode calls getValue()
     * on it and would throw on null.
     */
    public static FIZZErrorImpl create(FIZZServerDefines.FIZZErrorCode errorCode, int internalFizzId) {

        FIZZErrorImpl error = new FIZZErrorImpl(internalFizzId);

        if (errorCode == null) {
            errorCode = FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown;
        }

        error.init(errorCode, error.getErrorStringForCode(errorCode));

        return error;
    }

    /**
     * Null codes fall back to ErrorCodeUnKnown, as in the two-argument overload.
     */
    public static FIZZErrorImpl create(FIZZServerDefines.FIZZErrorCode errorCode, String errorMessage, int internalFizzId) {

        FIZZErrorImpl error = new FIZZErrorImpl(internalFizzId);

        if (errorCode == null) {
            errorCode = FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown;
        }

        error.init(errorCode, error.getErrorStringForCode(errorCode));

        return error;
    }

    //Private Helper Methods

    private void init(FIZZServerDefines.FIZZErrorCode errorCode, String errorMessage) {

        update(errorCode, errorMessage);
    }

    private void init(JSONObject dict) {

        update(dict);
    }

    private void initParsingError() {
        String errorMsg = "There is some error in parsing the request, please try again";

        initParsingError(errorMsg);
    }

    private void initParsingError(String errorMsg) {

        update(FIZZServerDefines.FIZZErrorCode.ErrorInvalidResponse, getErrorStringForCode(FIZZServerDefines.FIZZErrorCode.ErrorInvalidResponse));
    }

    protected void update(FIZZServerDefines.FIZZErrorCode errorCode, String errorMessage) {

        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    protected void update(JSONObject dict) {

        try {
            // Only the numeric code is read from the dictionary; a null result from getEnum is
            // replaced with ErrorCodeUnKnown. Any exception is logged and swallowed, so a fresh
            // object may keep null fields.
            mErrorCode = FIZZServerDefines.FIZZErrorCode.getEnum(FIZZUtil.parseKey(mClassName, dict, ERROR_CODE_KEY, int.class));

            if (mErrorCode == null) {
                mErrorCode = FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown;
            }

            // The message is derived from the code, so equal codes always give equal text.
            mErrorMessage = getErrorStringForCode(mErrorCode);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            // Writes the code's numeric value and the message; a JSONException is logged and the
            // partly filled object is still returned.
            json.put(ERROR_CODE_KEY, mErrorCode.getValue());
            json.put(ERROR_MESSAGE_KEY, mErrorMessage);
        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return json;
    }

    private String getErrorStringForCode(FIZZServerDefines.FIZZErrorCode code) {

        // For a code whose value is 5 the lookup key is "error_code_5"; "Unknown Error" is passed
        // as the fallback text.
        return getFizzManager().getLocalizationManager().getText("error_code_" + code.getValue(), "Unknown Error");
    }

}
