package com.syravel.sdk.core.util;

/**
 * Standard Base64 without line breaks, through android.util.Base64 (java.util.Base64 needs
 * Android API 26).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
