package com.syravel.sdk.core.sdkinterface;

/**
 * Login and register results; a success passes the new user token.
 */
public interface FIZZIAMListener {
    void onLoginSuccess(String userToken);
    void onRegisterSuccess(String userToken);
    void onLoginCancel();
    void onRegisterCancel();
}
