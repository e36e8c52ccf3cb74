/*
 * Tracks whether the device has internet access and tells a listener when that changes. create
 * builds the handler, then init wires a NetworkEvents monitor to the Otto bus through a BusWrapper
 * adapter and subscribes this object. Each ConnectivityChanged event posted on the bus reaches
 * onEvent, which updates the stored flag and calls the listener.
 */
package com.syravel.sdk.platform;

import com.syravel.sdk.platform.socket.otto.FIZZBusProvider;
import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.BusWrapper;
import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.ConnectivityStatus;
import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.NetworkEvents;
import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class FIZZConnectivityHandlerPlatform {
    private BusWrapper mBusWrapper;
    private NetworkEvents mNetworkEvents;
    private FIZZBusProvider mBusProvider;
    private FIZZConnectivityHandlerListener mDelegate;
    private boolean mIsConnectedToInternet;

    private FIZZConnectivityHandlerPlatform() {
        mBusProvider = FIZZBusProvider.getInstance();
    }

    public static FIZZConnectivityHandlerPlatform create(FIZZContextPlatform context, FIZZConnectivityHandlerListener delegate) {
        FIZZConnectivityHandlerPlatform handler = new FIZZConnectivityHandlerPlatform();
        handler.init(context, delegate);

        return handler;
    }

    public void init(FIZZContextPlatform context, FIZZConnectivityHandlerListener delegate) {
        mDelegate = delegate;

        mBusWrapper = getOttoBusWrapper(mBusProvider);
        mNetworkEvents = new NetworkEvents(context.getContext(), mBusWrapper);
        mNetworkEvents.enableInternetCheck();

        // This object is registered on the bus before monitoring starts, so ConnectivityChanged
        // events posted once NetworkEvents registers reach onEvent; Otto delivers events only to
        // subscribers already registered.
        mBusWrapper.register(this);

        mNetworkEvents.register();
    }

    /**
     * False until the first ConnectivityChanged event arrives.
     */
    public boolean isConnectedToInternet() {
        return mIsConnectedToInternet;
    }

    private void onInternetConnectionUnavailable() {
        if (mDelegate != null)
            mDelegate.onInternetConnectionUnavailable();
    }

    private void onInternetConnectionAvailable() {
        if (mDelegate != null)
            mDelegate.onInternetConnectionAvailable();
    }

    /**
     * Adapts an Otto Bus to the BusWrapper interface that NetworkEvents expects by forwarding
     * register, unregister and post unchanged.
     */
    private BusWrapper getOttoBusWrapper(final Bus bus) {
        return new BusWrapper() {
            @Override
            public void register(Object object) {
                bus.register(object);
            }

            @Override
            public void unregister(Object object) {
                bus.unregister(object);
            }

            @Override
            public void post(Object event) {
                bus.post(event);
            }
        };
    }

    @Subscribe
    public void onEvent(ConnectivityChanged event) {
        // Only Wi-Fi with confirmed internet or any mobile connection counts as online; e.g. Wi-Fi
        // connected without internet sets the flag false.
        mIsConnectedToInternet = event.getConnectivityStatus().equals(ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET) || event.getConnectivityStatus().equals(ConnectivityStatus.MOBILE_CONNECTED);

        // The listener is called on every event, even when the status is unchanged from the last
        // one.
        if (mIsConnectedToInternet)
            onInternetConnectionAvailable();
        else
            onInternetConnectionUnavailable();
    }

    public interface FIZZConnectivityHandlerListener {
        void onInternetConnectionUnavailable();

        void onInternetConnectionAvailable();
    }
}
