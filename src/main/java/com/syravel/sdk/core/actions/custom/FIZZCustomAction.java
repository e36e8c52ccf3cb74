/*
 * Declares an action whose payload is one string, read through getData.
 */
package com.syravel.sdk.core.actions.custom;

import com.syravel.sdk.core.actions.FIZZActionImpl;

abstract public class FIZZCustomAction extends FIZZActionImpl {

    public abstract String getData();

    protected FIZZCustomAction(int internalFizzId) {
        super(internalFizzId);
    }

}
