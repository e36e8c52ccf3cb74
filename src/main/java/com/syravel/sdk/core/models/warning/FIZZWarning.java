package com.syravel.sdk.core.models.warning;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;

/**
 * An object of this class represents a warning in a socket response. When
 * responses include warnings, they will be an array of FIZZWarning objects.
 * Each object contains a warning code and error message, either of which may be
 * used for debugging purposes.
 *
 */
public abstract class FIZZWarning extends FIZZObject {

    /**
     * Package-private, so only classes in this package can extend it. FIZZWarningImpl is the one
     * shown. The id goes straight to FIZZObject.
     */
    FIZZWarning(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns the warning code, which derives from
     * {@link FIZZServerDefines.FIZZWarningCode}. This will be any element from
     * {@link FIZZServerDefines.FIZZWarningCode}.
     * @return - the warning code.
     */
    abstract public FIZZServerDefines.FIZZWarningCode getCode();

    /**
     * Returns the debug message associated with the warning. This is not
     * intended to be displayed to end-users.
     * @return - the warning message.
     */
    abstract public String getMessage();
}
