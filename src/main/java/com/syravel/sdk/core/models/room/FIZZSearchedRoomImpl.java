package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Search result parsed from a server dict. Until update runs, the fields keep the defaults below,
 * with settings RoomSettingSecret and both counts 0.
 */
public class FIZZSearchedRoomImpl extends FIZZSearchedRoom {
    @SerializedName("roomId")
    private String mRoomId = null;

    @SerializedName("name")
    private String mName = null;

    @SerializedName("type")
    private FIZZServerDefines.FIZZRoomType mType = null;

    @SerializedName("avatar")
    private FIZZAvatarInfo mAvatar = null;

    @SerializedName("userLimit")
    private int mUserLimit = 0;

    @SerializedName("userCount")
    private int mUserCount = 0;

    @SerializedName("roomSettings")
    private FIZZServerDefines.FIZZRoomPrivacySetting mRoomSettings = FIZZServerDefines.FIZZRoomPrivacySetting.RoomSettingSecret;

    /**
     * Private, so create is the only way to get an instance.
     */
    private FIZZSearchedRoomImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Get the searched room id which also used for room-joins
     *
     * @return The room id of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public String getRoomId() {
        return mRoomId;
    }

    /**
     * Get the searched room name
     *
     * @return The room name of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public String getName() {
        return mName;
    }

    /**
     * Get the searched room type
     *
     * @return The room type of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public FIZZServerDefines.FIZZRoomType getType() {
        return mType;
    }

    /**
     * Get the searched room user limit
     *
     * @return The user limit of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public int getUserLimit() {
        return mUserLimit;
    }

    /**
     * Get the searched room avatar info
     *
     * @return The room searched avatar info of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public FIZZAvatarInfo getAvatarId() {
        return mAvatar;
    }

    /**
     * Get the searched room setting info
     *
     * @return The room searched setting info of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public FIZZServerDefines.FIZZRoomPrivacySetting getRoomSettings() {
        return mRoomSettings;
    }

    /**
     * Get the searched room user count info
     *
     * @return The room searched user count info of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public int getUserCount() {
        return mUserCount;
    }

    /**
     * Get the searched room user password protect info
     *
     * @return The room searched user password protect info of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public boolean isPasswordProtected() {
        boolean isPswdProtected = false;

        // Only RoomSettingPrivateInviteOnlyPassword counts as password protected. Plain
        // invite-only rooms do not.
        switch (mRoomSettings) {
            case RoomSettingPrivateInviteOnlyPassword:
                isPswdProtected = true;
                break;
            default:
                break;
        }

        return isPswdProtected;
    }

    /**
     * Get the searched room can join   info
     *
     * @return The room searched room can join info of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public boolean canJoin() {
        boolean canJoin = true;

        boolean isOpenGroup = true;
        // RoomSettingPrivateClosed is the only setting that blocks joining. Invite-only and
        // password settings do not affect canJoin.
        switch (mRoomSettings) {
            case RoomSettingPrivateClosed:
                isOpenGroup = false;
                break;
            default:
                break;
        }

        boolean isUserLimitReached = false;
        // The room counts as full once the count reaches the limit; a limit of -1 means no
        // limit. With limit 50 and count 50 or more it cannot be joined. With both left at 0, as
        // after a failed parse, it also cannot be joined.
        if (mUserLimit != -1 && mUserCount >= mUserLimit) {
            isUserLimitReached = true;
        }

        if (isOpenGroup && !isUserLimitReached) {
            canJoin = true;
        } else {
            canJoin = false;
        }

        return canJoin;
    }

    /**
     * Get the searched room is invite only info
     *
     * @return The room searched room is invite only info of its {@link FIZZSearchedRoomImpl}
     */
    @Override
    public boolean isInviteOnlyRoom() {
        boolean isInviteOnly = false;

        // Both invite-only variants match, so every password-protected room is also invite-only.
        switch (mRoomSettings) {
            case RoomSettingPrivateInviteOnlyPassword:
            case RoomSettingPrivateInviteOnly:
                isInviteOnly = true;
                break;
            default:
                break;
        }

        return isInviteOnly;
    }

    public static FIZZSearchedRoomImpl create(JSONObject dict, int internalFizzId) {
        FIZZSearchedRoomImpl room = null;

        // A null dict yields null.
        if (dict != null) {
            room = new FIZZSearchedRoomImpl(internalFizzId);
            room.init(dict);
        }

        return room;
    }

    private void init(JSONObject dict) {
        update(dict);
    }

    /**
     * Public so an existing result can be refreshed. The keys are used as written: "userlimit" in
     * lowercase, "userCount" in camel case. An exception stops parsing at the failing key, and
     * later fields keep their previous values.
     */
    public void update(JSONObject dict) {
        try {
            mRoomId = FIZZUtil.parseKey(mClassName, dict, "id", String.class);
            mName = FIZZUtil.parseKey(mClassName, dict, "name", String.class);

            String settings = FIZZUtil.parseKey(mClassName, dict, "settings", String.class);
            // Settings arrive as a string and are mapped by FIZZRoomImpl.settingsFromString.
            mRoomSettings = FIZZRoomImpl.settingsFromString(settings);

            String avatar = FIZZUtil.parseKey(mClassName, dict, "avatar", String.class);
            // The avatar is built from a string and tied to this object's internal id.
            mAvatar = FIZZAvatarInfoImpl.create(avatar, mInternalFizzId);

            mUserLimit = FIZZUtil.parseKey(mClassName, dict, "userlimit", int.class);
            mUserCount = FIZZUtil.parseKey(mClassName, dict, "userCount", int.class);

            mType = FIZZServerDefines.FIZZRoomType.getEnum(FIZZUtil.parseKey(mClassName, dict, "type", int.class));
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }
}
