/*
 * Relays the SDK's connection and server-status callbacks to the FIZZUnityConnectionListener that
 * was set last. Socket connect and disconnect carry no data, while each FIZZServerStatus is turned
 * into JSON text with FIZZGsonFactory. One instance is created when the class loads, and
 * getInstance hands it out. That instance holds the listener, and until setConnectionListener
 * receives a non-null value every callback is dropped without effect.
 */
package com.syravel.sdk.platform.unity.bridge;

import com.syravel.sdk.core.models.maintenance.FIZZServerStatus;
import com.syravel.sdk.core.sdkinterface.FIZZConnectionListener;
import com.syravel.sdk.core.util.FIZZGsonFactory;
import com.syravel.sdk.platform.unity.listener.FIZZUnityConnectionListener;

public class FIZZConnectionListenerBridge implements FIZZConnectionListener {
    private static FIZZConnectionListenerBridge sFIZZConnectionListenerBridge = new FIZZConnectionListenerBridge();

    private FIZZConnectionListenerBridge() {}

    private FIZZUnityConnectionListener listener = null;

    /**
     * Replaces any earlier listener instead of adding to it. Passing null switches forwarding off.
     */
    public void setConnectionListener(FIZZUnityConnectionListener listener) {
        this.listener = listener;
    }

    public static FIZZConnectionListenerBridge getInstance() {
        return sFIZZConnectionListenerBridge;
    }

    @Override
    public void onSocketConnected() {
        if(listener != null) {
            listener.onSocketConnected();
        }
    }

    @Override
    public void onSocketDisconnected() {
        if(listener != null) {
            listener.onSocketDisconnected();
        }
    }

    @Override
    public void onServerActive(FIZZServerStatus serverStatus) {
        if(listener != null) {
            listener.onServerActive(FIZZGsonFactory.getInstance().toJson(serverStatus));
        }
    }

    @Override
    public void onServerSuspensionImminent(FIZZServerStatus serverStatus) {
        if(listener != null) {
            listener.onServerSuspensionImminent(FIZZGsonFactory.getInstance().toJson(serverStatus));
        }
    }

    @Override
    public void onServerSuspended(FIZZServerStatus serverStatus) {
        if(listener != null) {
            listener.onServerSuspended(FIZZGsonFactory.getInstance().toJson(serverStatus));
        }
    }
}
