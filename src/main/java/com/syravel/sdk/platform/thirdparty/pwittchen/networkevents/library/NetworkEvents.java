/*
 * Tracks the device's connectivity as a ConnectivityStatus and posts a ConnectivityChanged on the
 * bus when it changes. register hooks a CONNECTIVITY_ACTION broadcast receiver and, with the
 * internet check on API 24 and up, a default-network callback. Both lead into
 * ConnectivityReceiver.onPostReceive, which classifies the active network, compares the result
 * with the shared NetworkState.status and posts only on a difference. enableInternetCheck has to
 * be called before register, or the callback is never added.
 */
package com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.receiver.BaseBroadcastReceiver;

/**
 * Watches connectivity changes, keeps NetworkState.status and posts a ConnectivityChanged event on
 * the bus whenever the status changes, and once at register().
 */
public final class NetworkEvents {
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final ConnectivityReceiver receiver;
    /**
     * Off by default; connected Wi-Fi then reports plain WIFI_CONNECTED.
     */
    private boolean internetCheckEnabled = false;

    public NetworkEvents(Context context, BusWrapper busWrapper) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.receiver = new ConnectivityReceiver(busWrapper, context);
    }

    /**
     * Wi-Fi then counts as WIFI_CONNECTED_HAS_INTERNET only once Android has validated that the
     * network reaches the internet, and WIFI_CONNECTED_HAS_NO_INTERNET until then.
     */
    public NetworkEvents enableInternetCheck() {
        internetCheckEnabled = true;
        return this;
    }

    @SuppressWarnings({"MissingPermission"})
    public void register() {
        // Each connectivity broadcast reaches onReceive, which posts only when the status differs
        // from the last one stored.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (internetCheckEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Validation can finish after the connectivity broadcast, so capability changes of the
            // default network are watched too.
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                    // Posts only on a real change, e.g. Wi-Fi moving from
                    // WIFI_CONNECTED_HAS_NO_INTERNET to WIFI_CONNECTED_HAS_INTERNET once it is
                    // validated.
                    receiver.onPostReceive(false);
                }
            });
        }
        // true forces a post even when the status equals NetworkState.status, so subscribers
        // always get a starting value.
        receiver.onPostReceive(true);
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    private ConnectivityStatus getConnectivityStatus() {
        // Checks run in order: offline, then mobile, then any other non-Wi-Fi type, and Wi-Fi
        // last.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return ConnectivityStatus.OFFLINE;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return ConnectivityStatus.MOBILE_CONNECTED;
        }
        // A connected network of another type, such as Ethernet, yields UNKNOWN.
        if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            return ConnectivityStatus.UNKNOWN;
        }
        if (!internetCheckEnabled) {
            return ConnectivityStatus.WIFI_CONNECTED;
        }
        // With the check on, Wi-Fi is split by validation, e.g. a network still awaiting
        // validation gives WIFI_CONNECTED_HAS_NO_INTERNET.
        return isInternetValidated() ? ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET : ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET;
    }

    @SuppressWarnings({"MissingPermission"})
    private boolean isInternetValidated() {
        // Before Marshmallow Android reports no validation, so a connected network is trusted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // No active network or no capabilities counts as not validated.
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    private final class ConnectivityReceiver extends BaseBroadcastReceiver {
        ConnectivityReceiver(BusWrapper busWrapper, Context context) {
            super(busWrapper, context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onPostReceive(false);
        }

        /**
         * Reached from broadcasts, the network callback and register, possibly on different
         * threads; synchronized keeps the compare and the update of NetworkState.status one step,
         * so a change is posted once.
         */
        synchronized void onPostReceive(boolean always) {
            ConnectivityStatus status = getConnectivityStatus();
            if (always || status != NetworkState.status) {
                NetworkState.status = status;
                postFromAnyThread(new ConnectivityChanged(status));
            }
        }
    }
}
