package com.syravel.sdk.core.socket.requests.translation;

import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

/**
 * Tells the server that client user has performed action(s) on messages.
 */
public class FIZZTranslateActionRequest extends FIZZRequestImpl<FIZZTranslateActionRequest> {

    /*************************** Constructor ***************************/

    protected FIZZTranslateActionRequest(int internalFizzId) {
        // Protected constructor; callers get instances through
        // FIZZTranslateActionRequestImpl.create.
        super(internalFizzId);
    }

}
