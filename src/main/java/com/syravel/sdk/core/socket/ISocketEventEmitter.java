package com.syravel.sdk.core.socket;

import com.syravel.sdk.core.socket.model.FIZZSocketRequestModel;

/**
 * The socket manager's way out to a socket: connect with a user token, then emit requests.
 */
public interface ISocketEventEmitter {
    void connectToSocket(String userToken);
    void emitRequestToSocket(FIZZSocketRequestModel request);
}
