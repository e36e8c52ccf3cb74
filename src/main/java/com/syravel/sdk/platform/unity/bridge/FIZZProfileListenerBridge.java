/*
 * Forwards profile callbacks from the SDK to a FIZZUnityProfileListener held by one eagerly built
 * instance. Profile objects, fetched profile lists and avatar info become JSON text through
 * FIZZGsonFactory. Nickname and mood strings pass through unchanged. While no listener is set,
 * each callback does nothing.
 */
package com.syravel.sdk.platform.unity.bridge;

import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.syravel.sdk.core.sdkinterface.FIZZProfileListener;
import com.syravel.sdk.core.util.FIZZGsonFactory;
import com.syravel.sdk.platform.unity.listener.FIZZUnityProfileListener;

import java.util.List;

public class FIZZProfileListenerBridge  implements FIZZProfileListener {
    private static FIZZProfileListenerBridge sFizzProfileListenerBridge = new FIZZProfileListenerBridge();

    private FIZZProfileListenerBridge() {

    }

    private FIZZUnityProfileListener listener = null;

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null stops delivery.
     */
    public void setProfileListener(FIZZUnityProfileListener listener) {
        this.listener = listener;
    }

    public static FIZZProfileListenerBridge getInstance() {
        return sFizzProfileListenerBridge;
    }

    @Override
    public void onUpdateProfile(FIZZUserProfile fizzUserProfile) {
        if(listener != null) {
            listener.onUpdateProfile(FIZZGsonFactory.getInstance().toJson(fizzUserProfile));
        }
    }

    @Override
    public void onProfilesFetched(List<FIZZUserProfile> list) {
        if(listener != null) {
            listener.onProfilesFetched(FIZZGsonFactory.getInstance().toJson(list));
        }
    }

    @Override
    public void onProfileNickUpdate(String nick) {
        if(listener != null) {
            listener.onProfileNickUpdate(nick);
        }
    }

    @Override
    public void onProfileMoodUpdate(String mood) {
        if(listener != null) {
            listener.onProfileMoodUpdate(mood);
        }
    }

    @Override
    public void onProfileAvatarUpdate(FIZZAvatarInfo avatarInfo) {
        if(listener != null) {
            listener.onProfileAvatarUpdate(FIZZGsonFactory.getInstance().toJson(avatarInfo));
        }
    }
}
