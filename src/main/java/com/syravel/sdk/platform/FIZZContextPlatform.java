package com.syravel.sdk.platform;

import android.content.Context;

/**
 * Carries the Android Context through the core, which never sees Android types itself.
 */
public class FIZZContextPlatform {
    private Context mContext;

    public static FIZZContextPlatform create(Context context) {
        FIZZContextPlatform fizzContext = new FIZZContextPlatform();
        fizzContext.mContext = context;
        return fizzContext;
    }

    private FIZZContextPlatform() {
    }

    public Context getContext() {
        return mContext;
    }
}
