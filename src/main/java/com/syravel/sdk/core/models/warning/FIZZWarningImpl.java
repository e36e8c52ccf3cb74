package com.syravel.sdk.core.models.warning;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.protobuf.nano.FIZZPWarning;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * The constructor is private, so instances come only from the create factories. Both fields stay
 * null until an init call fills them.
 */
public class FIZZWarningImpl extends FIZZWarning {

    /**
     * These serialized names match the keys init(JSONObject) reads and the keys
     * FIZZProtobufBaseHelper writes as WARNING_CODE_KEY and WARNING_MESSAGE_KEY. Change all of
     * them together.
     */
    @SerializedName("warningCode")
    private FIZZServerDefines.FIZZWarningCode mCode;
    @SerializedName("warningMessage")
    private String mMessage;

    private FIZZWarningImpl(int internalFizzId) {
        super(internalFizzId);
    }

    @Override
    public FIZZServerDefines.FIZZWarningCode getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    /**
     * Initializes a new instance of {@link FIZZWarning} using a
     * {@link JSONObject}.
     *
     * @param dict - the JSONObject containing the properties for
     *            {@link FIZZWarning}.
     * @param internalFizzId - the internal FIZZ id.
     * @return - the new warning.
     */
    public static FIZZWarningImpl create(JSONObject dict, int internalFizzId) {
        FIZZWarningImpl warning = new FIZZWarningImpl(internalFizzId);
        warning.init(dict);
        return warning;
    }

    /**
     * Initializes a new instance of {@link FIZZWarningImpl} using a
     * {@link FIZZPWarning.FIZZWarningP} from a protobuff server response.
     *
     * @param dict - the FIZZWarningP containing the properties for
     *            {@link FIZZWarningImpl}.
     * @param internalFizzId - the internal FIZZ id.
     * @return - the new warning, or null if dict is null.
     */
    public static FIZZWarningImpl create(FIZZPWarning.FIZZWarningP dict, int internalFizzId) {
        // A null protobuf warning returns null, whereas the JSON overload always builds an object.
        FIZZWarningImpl warning = null;

        if (dict != null) {
            warning = new FIZZWarningImpl(internalFizzId);
            warning.init(dict);
        }

        return warning;
    }

    protected void init(JSONObject dict) {
        try {
            // The code is parsed before the message. If that throws, the message is never read,
            // both fields stay null, and the exception is only logged.
            mCode = FIZZServerDefines.FIZZWarningCode.getEnum(FIZZUtil.parseKey(mClassName,
                    dict, "warningCode", int.class).intValue());
            mMessage = FIZZUtil.parseKey(mClassName, dict,
                    "warningMessage", String.class);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * Reads the code and message from a protobuf warning.
     *
     * @param dict - the protobuf warning.
     */
    protected void init(FIZZPWarning.FIZZWarningP dict) {
        try {
            // Any exception is logged and swallowed, so a failed conversion leaves the fields as
            // they were.
            mCode = FIZZServerDefines.FIZZWarningCode.getEnum(dict.code);
            mMessage = dict.msg;
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }
}
