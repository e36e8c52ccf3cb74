/*
 * Abstract action that exposes the user profile it carries; the package-private constructor keeps
 * subclasses inside this package.
 */
package com.syravel.sdk.core.actions.updateprofile;

import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;

abstract public class FIZZUpdateProfileAction extends FIZZActionImpl {
    FIZZUpdateProfileAction(int internalFizzId) {
        super(internalFizzId);
    }

    abstract public FIZZUserProfile getUserProfile();
}
