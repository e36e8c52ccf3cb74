/*
 * Base for receivers that hand events to a BusWrapper on the main thread. It posts directly when
 * already on the main looper and otherwise queues a Runnable on a main-looper Handler.
 */
package com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.BusWrapper;

/**
 * Receiver that posts its events on the bus, always from the main thread.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    private final BusWrapper busWrapper;
    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseBroadcastReceiver(BusWrapper busWrapper, Context context) {
        this.busWrapper = busWrapper;
        this.context = context;
    }

    /**
     * Off the main thread the post is deferred, so the event reaches the bus only after this call
     * returns.
     */
    protected void postFromAnyThread(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            busWrapper.post(event);
        } else {
            handler.post(new Runnable() {
                @Override public void run() {
                    busWrapper.post(event);
                }
            });
        }
    }
}
