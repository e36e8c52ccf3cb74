/*
 * Declares the abstract action for users removed from the app, which exposes them as a list of
 * room user data.
 */
package com.syravel.sdk.core.actions.appremoveduser;

import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.models.room.FIZZRoomUserData;

import java.util.List;

public abstract class FIZZAppRemovedUserAction extends FIZZActionImpl {

    FIZZAppRemovedUserAction(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract List<FIZZRoomUserData> getRemovedUsers();
}
