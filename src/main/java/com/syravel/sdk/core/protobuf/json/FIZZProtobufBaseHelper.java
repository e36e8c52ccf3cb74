/*
 * Base class for the protobuf-to-JSON helpers. It supplies the shared response keys, the
 * warning-array conversion, the empty-string-to-null step and the error wrapping that its
 * subclasses call. Each method logs its own exceptions and returns the object built so far.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.protobuf.nano.FIZZPWarning;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufBaseHelper {

    public final static String STATUS_KEY = "status";
    public final static String ERROR_KEY = "error";
    public final static String ERROR_MESSAGE_KEY = "errorMsg";
    public final static String ERROR_CODE_KEY = "errorCode";
    public final static String WARNINGS_KEY = "warning";
    public final static String WARNING_CODE_KEY = "warningCode";
    public final static String WARNING_MESSAGE_KEY = "warningMessage";

    /**
     * Each warning becomes an object with warningCode and warningMessage, the same keys
     * FIZZWarningImpl.init reads. A null array makes the for-each throw NullPointerException,
     * which is logged and gives an empty array; a null element fails the same way, keeping the
     * warnings before it.
     */
    protected static JSONArray convertWarningsToJson(FIZZPWarning.FIZZWarningP[] warnings) {
        JSONArray jsonWarnings = new JSONArray();

        try {
            for (FIZZPWarning.FIZZWarningP warningP : warnings) {
                JSONObject dict = new JSONObject();
                dict.put(WARNING_CODE_KEY, warningP.code);
                dict.put(WARNING_MESSAGE_KEY, warningP.msg);

                jsonWarnings.put(dict);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return jsonWarnings;
    }

    /**
     * Returns null whenever FIZZUtil.isEmptyOrNull reports the value as empty, and otherwise the
     * value unchanged. Because JSONObject.put with a null value removes the key, callers end up
     * omitting such fields entirely.
     */
    protected static String getStringValue(String value) {

        return FIZZUtil.isEmptyOrNull(value) ? null : value;
    }

    /**
     * Packages an error into a new response object.
     * @param error details
     * @return new response object with packaged error.
     */
    public static JSONObject getNewJsonObjectFromError(
            FIZZErrorImpl error) {
        JSONObject jsonError = new JSONObject();

        try {
            // The error's own JSON goes under the single key "error", with no status or warnings
            // added beside it.
            jsonError.put(FIZZProtobufBaseHelper.ERROR_KEY, error.toJson());
        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return jsonError;
    }
}
