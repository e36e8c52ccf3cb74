/*
 * Listener contract for socket connect and disconnect events and for server status changes; each
 * server callback receives a FIZZServerStatus.
 */
package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.models.maintenance.FIZZServerStatus;

public interface FIZZConnectionListener {
    void onSocketConnected();
    void onSocketDisconnected();
    void onServerActive(FIZZServerStatus status);
    void onServerSuspended(FIZZServerStatus status);
    void onServerSuspensionImminent(FIZZServerStatus status);
}
