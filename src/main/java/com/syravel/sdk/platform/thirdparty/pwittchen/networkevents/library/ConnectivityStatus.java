package com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library;

/**
 * Network state as NetworkEvents sees it. The Wi-Fi internet states are used only when the
 * internet check is enabled; otherwise Wi-Fi is WIFI_CONNECTED.
 */
public enum ConnectivityStatus {
    UNKNOWN,
    WIFI_CONNECTED,
    WIFI_CONNECTED_HAS_INTERNET,
    WIFI_CONNECTED_HAS_NO_INTERNET,
    MOBILE_CONNECTED,
    OFFLINE
}
