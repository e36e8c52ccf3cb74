package com.syravel.sdk.platform.unity.listener;

/**
 * Server status arrives as a JSON string.
 */
public interface FIZZUnityConnectionListener {
    void onSocketConnected();
    void onSocketDisconnected();
    void onServerActive(String serverStatus);
    void onServerSuspensionImminent(String serverStatus);
    void onServerSuspended(String serverStatus);
}
