/*
 * Bridges the SDK core to FIZZSocketService over the Otto bus. It starts the service with
 * connection extras, posts outgoing request models for the service to consume, and relays the
 * service's response models to the socket manager on the main thread. Instances come from
 * create(), which registers them on the bus before any response can arrive.
 */
package com.syravel.sdk.platform.socket;

import android.content.Intent;
import android.os.Bundle;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.socket.ISocketEventEmitter;
import com.syravel.sdk.core.socket.model.FIZZSocketRequestModel;
import com.syravel.sdk.core.socket.model.FIZZSocketResponseModel;
import com.syravel.sdk.platform.socket.otto.FIZZBusProvider;
import com.squareup.otto.Subscribe;

public class FIZZSocketServiceEventHandler extends FIZZObject implements ISocketEventEmitter {

    //region Private Members
    private FIZZBusProvider mBusProvider = FIZZBusProvider.getInstance();
    //endregion

    //region Constructor
    private FIZZSocketServiceEventHandler(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * The private constructor forces use of this factory, so bus registration always follows
     * construction.
     */
    public static FIZZSocketServiceEventHandler create(int internalFizzId) {
        FIZZSocketServiceEventHandler manager = new FIZZSocketServiceEventHandler(internalFizzId);
        manager.init();
        return manager;
    }

    private void init() {
        mBusProvider.register(this);
    }
    //endregion

    @Override
    public void emitRequestToSocket(FIZZSocketRequestModel request) {
        // The post reaches the service's onSocketPostRequest only while the service is registered
        // on the bus. Otherwise the request reaches no handler.
        FIZZBusProvider.getInstance().post(request);
    }

    @Override
    public void connectToSocket(String token) {
        // The extra keys must match the strings that onStartCommand reads.
        Intent fizzService =  new Intent(getFizzManager().getFIZZContext().getContext(), FIZZSocketService.class);
        Bundle bundle = new Bundle();
        bundle.putString("fizz_userToken", token);
        bundle.putInt("fizz_internalFizzId", mInternalFizzId);
        bundle.putString("fizz_server_url", getFizzManager().getSDKConfig().getServerUrl());

        fizzService.putExtras(bundle);

        // If the service is already running, startService calls onStartCommand again, which
        // reconnects using the new token and URL.
        getFizzManager().getFIZZContext().getContext().startService(fizzService);

    }

    @Subscribe
    public void onReceiveOtto(final FIZZSocketResponseModel response) {
        // Bus posts arrive on whichever thread the service posted from, such as a socket callback
        // thread. The main handler moves the socket manager's work onto the main thread.
        getFizzManager().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                getFizzManager().getSocketManager().onReceiveSocketEvent(response);
            }
        });
    }
}
