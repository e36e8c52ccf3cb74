/*
 * Static pass-throughs from the core's logging calls to android.util.Log, one method per level.
 */
package com.syravel.sdk.platform;

import android.util.Log;

/**
 * Writes FIZZLog output to android.util.Log.
 */
public class FIZZLogPlatform {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs the exception's message together with its stack trace.
     */
    public static void e(String tag, Exception e) {
        Log.e(tag, e.getMessage(), e);
    }

    /**
     * Logs at ASSERT priority through Log.println.
     */
    public static void a(String tag, String msg) {
        Log.println(Log.ASSERT, tag, msg);
    }
}
