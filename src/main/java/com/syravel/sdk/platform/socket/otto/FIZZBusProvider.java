package com.syravel.sdk.platform.socket.otto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Process-wide Otto bus. Events posted off the main thread are handed to the main looper, so
 * subscribers always run on the main thread.
 */
public class FIZZBusProvider extends Bus {
    private static final FIZZBusProvider BUS = new FIZZBusProvider();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private FIZZBusProvider() {
        super(ThreadEnforcer.ANY);
    }

    public static FIZZBusProvider getInstance() {
        return BUS;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FIZZBusProvider.super.post(event);
                }
            });
        }
    }
}
