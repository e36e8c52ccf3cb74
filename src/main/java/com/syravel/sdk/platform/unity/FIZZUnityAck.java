package com.syravel.sdk.platform.unity;

/**
 * Callback Unity hands to initialize and every process call; result and error are JSON strings,
 * empty when absent.
 */
public interface FIZZUnityAck {
    void onResult(String result, String error);
}
