/*
 * Abstract request for changing a user's status in a room, exposing the room id and the new
 * status; its package-private constructor keeps subclasses inside this package.
 */
package com.syravel.sdk.core.socket.requests.updateuserroomstatus;

import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

public abstract class FIZZUpdateJoinRoomRequest extends FIZZRequestImpl<FIZZUpdateJoinRoomRequest> {
    FIZZUpdateJoinRoomRequest(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getRoomId();

    public abstract FIZZServerDefines.FIZZRoomUserStatus getRoomStatus();
}
