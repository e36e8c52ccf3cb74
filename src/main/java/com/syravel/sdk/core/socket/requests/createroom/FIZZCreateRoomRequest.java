/*
 * Abstract create-room request that exposes the requested room properties, and the room id the
 * server returns, to callers and to acknowledgement handlers typed on it. Its package-private
 * constructor keeps subclasses within this package.
 */
package com.syravel.sdk.core.socket.requests.createroom;

import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

import java.util.ArrayList;

/**
 * The type FizzCreateRoom.
 */
public abstract class  FIZZCreateRoomRequest extends FIZZRequestImpl<FIZZCreateRoomRequest> {
    FIZZCreateRoomRequest(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getName();

    public abstract ArrayList<String> getMemberIds();

    public abstract String getRoomId();

    public abstract String getPassword();

    public abstract FIZZAvatarInfo getAvatar();

    public abstract int getUserLimit();

    public abstract boolean getIsPassword();

    public abstract FIZZServerDefines.FIZZRoomPrivacySetting getSettings();

}
