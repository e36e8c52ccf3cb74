package com.syravel.sdk.platform.unity.listener;

/**
 * Profiles and avatar info arrive as JSON strings; nick and mood as plain strings.
 */
public interface FIZZUnityProfileListener {
    void onUpdateProfile(String userProfile);
    void onProfilesFetched(String userProfiles);
    void onProfileNickUpdate(String nick);
    void onProfileMoodUpdate(String mood);
    void onProfileAvatarUpdate(String avatarInfo);
}
