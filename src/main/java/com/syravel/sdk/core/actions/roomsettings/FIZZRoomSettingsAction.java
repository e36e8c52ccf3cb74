package com.syravel.sdk.core.actions.roomsettings;

import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;

/**
 * Action changing one or more room settings: name, password, privacy setting, user limit or
 * avatar. Each didUpdate method tells whether the action carries that part.
 */
public abstract class FIZZRoomSettingsAction extends FIZZActionImpl {

    protected FIZZRoomSettingsAction(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getName();
    public abstract String getPassword();
    public abstract FIZZServerDefines.FIZZRoomPrivacySetting getRoomSettings();

    /**
     * The user limit as the decimal string the action carries.
     */
    public abstract String getUserLimit();
    public abstract FIZZAvatarInfo getAvatar();

    public abstract boolean didUpdateName();
    public abstract boolean didUpdatePassword();
    public abstract boolean didUpdateRoomSettings();
    public abstract boolean didUpdateUserLimit();
    public abstract boolean didUpdateAvatar();
}
