/*
 * Wraps one app-private SharedPreferences file, opened by name through the Context held by a
 * FIZZContextPlatform. The constructor is private, so create is the only way in. Each getter
 * returns the given default when the key is absent.
 */
package com.syravel.sdk.platform;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings kept in the app's private SharedPreferences file of the given name.
 */
public class FIZZSharedPreferencesPlatform {
    private SharedPreferences mPreferences;

    /**
     * The wrapped Context must be set, since getSharedPreferences is called on it directly.
     */
    public static FIZZSharedPreferencesPlatform create(FIZZContextPlatform context, String name) {
        FIZZSharedPreferencesPlatform preferences = new FIZZSharedPreferencesPlatform();
        preferences.mPreferences = context.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences;
    }

    private FIZZSharedPreferencesPlatform() {
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after sees the new value.
     */
    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
