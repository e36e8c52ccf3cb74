/*
 * One shared instance implements the core's FIZZIAMListener and forwards each login or register
 * success, with its token, and each cancel to the Unity listener set through setIAMListener. With
 * no listener set, a callback is dropped rather than queued, so anything fired before
 * setIAMListener is lost.
 */
package com.syravel.sdk.platform.unity.bridge;

import com.syravel.sdk.core.sdkinterface.FIZZIAMListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityIAMListener;

/**
 * Singleton forwarding login and register callbacks to one Unity listener, dropping them while
 * none is set. The user token passes through as a plain string.
 */
public class FIZZIAMListenerBridge implements FIZZIAMListener {
    private static FIZZIAMListenerBridge sFIZZIAMListenerBridge = new FIZZIAMListenerBridge();

    private FIZZIAMListenerBridge() {}

    private FIZZUnityIAMListener listener = null;

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setIAMListener(FIZZUnityIAMListener listener) {
        this.listener = listener;
    }

    public static FIZZIAMListenerBridge getInstance() {
        return sFIZZIAMListenerBridge;
    }

    @Override
    public void onLoginSuccess(String userToken) {
        if(listener != null) {
            listener.onLoginSuccess(userToken);
        }
    }

    @Override
    public void onRegisterSuccess(String userToken) {
        if(listener != null) {
            listener.onRegisterSuccess(userToken);
        }
    }

    @Override
    public void onLoginCancel() {
        if(listener != null) {
            listener.onLoginCancel();
        }
    }

    @Override
    public void onRegisterCancel() {
        if(listener != null) {
            listener.onRegisterCancel();
        }
    }
}
