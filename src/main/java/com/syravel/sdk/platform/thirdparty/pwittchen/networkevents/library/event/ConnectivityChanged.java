/*
 * Immutable event carrying one ConnectivityStatus; the constructor logs the status at debug level
 * through FIZZLog, so every event created is logged.
 */
package com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.event;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.ConnectivityStatus;

/**
 * Event, which indicates that the connectivity status has changed.
 */
public final class ConnectivityChanged {

    private final static String MESSAGE = "ConnectivityChanged: ";

    private final ConnectivityStatus connectivityStatus;

    public ConnectivityChanged(ConnectivityStatus connectivityStatus) {
        this.connectivityStatus = connectivityStatus;
        FIZZLog.d(MESSAGE + connectivityStatus);
    }

    public ConnectivityStatus getConnectivityStatus() {
        return connectivityStatus;
    }
}
