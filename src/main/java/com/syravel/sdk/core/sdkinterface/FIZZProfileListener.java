/*
 * Listener contract for profile changes, with separate callbacks for nick, avatar and mood plus
 * whole-profile updates and batch fetches.
 */
package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;

import java.util.List;

public interface FIZZProfileListener {
    void onProfileNickUpdate(String nick);
    void onProfileAvatarUpdate(FIZZAvatarInfo avatarInfo);
    void onProfileMoodUpdate(String mood);
    void onUpdateProfile(FIZZUserProfile profile);
    /**
     * Receives several profiles at once as a list, unlike the single-profile update callback.
     */
    void onProfilesFetched(List<FIZZUserProfile> profiles);
}
