package com.syravel.sdk.platform.unity.listener;

/**
 * Success callbacks carry the user token as a plain string.
 */
public interface FIZZUnityIAMListener {
    void onLoginSuccess(String userToken);
    void onRegisterSuccess(String userToken);
    void onLoginCancel();
    void onRegisterCancel();
}
