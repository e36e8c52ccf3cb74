/*
 * Process-wide mutable connectivity status, UNKNOWN until some code assigns it.
 */
package com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library;

public final class NetworkState {
    public static ConnectivityStatus status = ConnectivityStatus.UNKNOWN;
}
