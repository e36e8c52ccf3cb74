package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;

/**
 * Read-only view of a room returned by a search. Callers only see getters, and values come from
 * the subclass.
 */
public abstract class FIZZSearchedRoom extends FIZZObject {
    /**
     * Package-private, so every subclass must live in this package.
     */
    FIZZSearchedRoom(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Get the searched room id which also used for room-joins
     *
     * @return The room id of its {@link FIZZSearchedRoomImpl}
     */
    public abstract String getRoomId();

    /**
     * Get the searched room name
     *
     * @return The room name of its {@link FIZZSearchedRoomImpl}
     */
    public abstract String getName();

    /**
     * Get the searched room type
     *
     * @return The room type of its {@link FIZZSearchedRoomImpl}
     */
    public abstract FIZZServerDefines.FIZZRoomType getType();

    /**
     * Get the searched room userlimit
     *
     * @return The user limit of its {@link FIZZSearchedRoomImpl}
     */
    public abstract int getUserLimit();

    /**
     * Get the searched room avatar info
     *
     * @return The room searched avatar info of its {@link FIZZSearchedRoomImpl}
     */
    public abstract FIZZAvatarInfo getAvatarId();

    /**
     * Get the searched room setting info
     *
     * @return The room searched setting info of its {@link FIZZSearchedRoomImpl}
     */
    public abstract FIZZServerDefines.FIZZRoomPrivacySetting getRoomSettings();

    /**
     * Get the searched room user count info
     *
     * @return The room searched user count info of its {@link FIZZSearchedRoomImpl}
     */
    public abstract int getUserCount();

    /**
     * Get the searched room user password protect info
     *
     * @return The room searched user password protect info of its {@link FIZZSearchedRoomImpl}
     */
    public abstract boolean isPasswordProtected();

    /**
     * Get the searched room can join   info
     *
     * @return The room searched room can join info of its {@link FIZZSearchedRoomImpl}
     */
    public abstract boolean canJoin();

    /**
     * Get the searched room is invite only info
     *
     * @return The room searched room is invite only info of its {@link FIZZSearchedRoomImpl}
     */
    public abstract boolean isInviteOnlyRoom();
}
