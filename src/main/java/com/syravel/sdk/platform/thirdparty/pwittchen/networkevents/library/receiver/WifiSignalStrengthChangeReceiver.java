/*
 * On each broadcast the receiver asks the Wi-Fi service to start a scan and then posts a
 * WifiSignalStrengthChanged event through postFromAnyThread. The event holds the context given to
 * the constructor, not the one passed to onReceive.
 */
package com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.BusWrapper;
import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.event.WifiSignalStrengthChanged;

public final class WifiSignalStrengthChangeReceiver extends BaseBroadcastReceiver {

    private Context context;

    /**
     * Public constructor
     *
     * @param context context
     */
    public WifiSignalStrengthChangeReceiver(BusWrapper busWrapper, Context context) {
        super(busWrapper, context);
        this.context = context;
    }

    @Override public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a scan. The event posted right after it may therefore return
        // results from an earlier scan.
        wifiManager.startScan();

        onPostReceive();
    }

    public void onPostReceive() {
        postFromAnyThread(new WifiSignalStrengthChanged(context));
    }
}
