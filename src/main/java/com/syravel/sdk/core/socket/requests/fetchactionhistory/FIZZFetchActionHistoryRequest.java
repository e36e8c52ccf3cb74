package com.syravel.sdk.core.socket.requests.fetchactionhistory;

import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

/**
 * This class represents the Fetch action history request.
 */
public abstract class FIZZFetchActionHistoryRequest extends FIZZRequestImpl<FIZZFetchActionHistoryRequest>
{

    /**
     * The respective room Id whose action history is to be fetched.
     * @return Room Id
     */
    public abstract String getRoomId();

    /**
     * Package-private, so only classes in this package can subclass it; the room id comes from the
     * implementation.
     */
    FIZZFetchActionHistoryRequest(int internalFizzId)
    {
        super(internalFizzId);
    }
}
