package com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.event;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.syravel.sdk.core.common.FIZZLog;

import java.util.List;

/**
 * Event, which indicates that wifi signal strength has changed.
 */
public final class WifiSignalStrengthChanged {

    private final static String MESSAGE = "WifiSignalStrengthChanged";

    private Context context;

    /**
     * Public constructor
     *
     * @param context context
     */
    public WifiSignalStrengthChanged(Context context) {
        // The context is kept for later scan-result lookups, so it stays reachable as long as this
        // event is referenced.
        this.context = context;
        FIZZLog.d(MESSAGE);
    }

    /**
     * Getting wifi scan results which contain information about access points
     * and signal strength.
     *
     * @return list of scan results
     */
    @SuppressWarnings({"MissingPermission"})
    public List<ScanResult> getWifiScanResults() {
        // Returns the results of the most recent scan the system holds; this call does not start a
        // new scan.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getScanResults();
    }
}
