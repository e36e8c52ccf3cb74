/*
 * Tracks the account flow and connection state of one SDK instance and passes events on to
 * registered listeners. The login and register views open through a platform dialog that is set up
 * with static URLs shared by all instances. The chosen mode is stored as the account status, and a
 * later user-loaded event uses it to report login success, register success, or the end of
 * initialization. Socket connect and disconnect notices go to connection listeners, and a flag
 * limits disconnect notices to times the socket is marked connected. The initialization ack is
 * one-shot: it is cleared once a result is sent.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZConnectivityHandler;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.maintenance.FIZZServerStatus;
import com.syravel.sdk.core.sdkinterface.FIZZConnectionListener;
import com.syravel.sdk.core.sdkinterface.FIZZIAMListener;
import com.syravel.sdk.core.sdkinterface.FIZZInitializeAck;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.platform.FIZZContextPlatform;
import com.syravel.sdk.platform.FIZZDialogPlatform;
import com.syravel.sdk.platform.view.FizzDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FIZZAccountManager extends FIZZObject implements FIZZDialogPlatform.FIZZDialogPlatformListener {

    private static String mRegistrationUrl;
    private static String BACK_BTN_URL = "fizzsdk://back";
    private static final String DEFAULT_CALLBACK_URL = "http//www.callback.example";
    /**
     * Static, so updateCallbackUrl overwrites it for every instance in the process, and
     * setDialogUrls always reads the latest value.
     */
    private static String CALLBACK_URL = DEFAULT_CALLBACK_URL;
    private static String mLoginUrl;
    private static String BROWSER_URL = "fizz://";

    /**
     * Set by setSocketConnected and onInternetConnectionAvailable, cleared only by
     * onSocketDisconnected; it gates disconnect notifications, while onSocketConnected leaves it
     * unchanged.
     */
    private boolean mIsSocketConnected;
    private List<FIZZIAMListener> mIAMListeners;
    /**
     * Pending result callback for SDK initialization; each path that reports a result sets it to
     * null so it fires at most once.
     */
    private FIZZInitializeAck mInitSDKAck;
    private FIZZConnectivityHandler mConnectivityHandler;
    private FIZZSDKEnums.FIZZAccountStatus mAccountStatus;
    private List<FIZZConnectionListener> mConnectionListeners;


    private FIZZAccountManager(int fizzId) {
        super(fizzId);
        // Copy-on-write lists iterate over a snapshot, so a listener may add or remove listeners
        // inside a callback without a ConcurrentModificationException.
        mIAMListeners = new CopyOnWriteArrayList<>();
        mConnectionListeners = new CopyOnWriteArrayList<>();
    }

    public List<FIZZConnectionListener> getConnectionListeners() {
        return mConnectionListeners;
    }

    public FIZZConnectivityHandler getConnectivityHandler() {
        return mConnectivityHandler;
    }

    void addIAMListener(FIZZIAMListener iamListener) {
        // Null and already registered listeners are ignored, so a listener added twice is still
        // notified once per event.
        if (iamListener != null && !mIAMListeners.contains(iamListener)) {
            mIAMListeners.add(iamListener);
        }
    }

    void removeIAMListener(FIZZIAMListener iamListener) {
        if (iamListener != null) mIAMListeners.remove(iamListener);
    }

    void addConnectionListener(FIZZConnectionListener fizzConnectionListener) {
        if (fizzConnectionListener != null && !mConnectionListeners.contains(fizzConnectionListener)) {
            mConnectionListeners.add(fizzConnectionListener);
        }
    }

    void removeConnectionListener(FIZZConnectionListener fizzConnectionListener) {
        if (mConnectionListeners != null) {
            mConnectionListeners.remove(fizzConnectionListener);
        }
    }

    FizzDialog showRegisterView(FIZZContextPlatform context, String callbackUrl) {
        // The URL is rebuilt from the current server URL on each call. The status is set before
        // the dialog opens, so the later user-loaded event is routed to
        // sendRegisterSuccessCallback.
        mRegistrationUrl = getFizzManager().getSDKConfig().getServerUrl() + "/api/sdk/v0.5/register_form";
        updateCallbackUrl(callbackUrl);
        setAccountStatus(FIZZSDKEnums.FIZZAccountStatus.StatusRegister);
        FIZZDialogPlatform dialog = FIZZDialogPlatform.create(this);
        setDialogUrls(dialog);
        return dialog.showRegisterView(context, mRegistrationUrl, getFizzManager().getSocketManager().getUserToken());
    }

    FizzDialog showLoginView(FIZZContextPlatform context, String callbackUrl) {
        mLoginUrl = getFizzManager().getSDKConfig().getServerUrl() + "/api/sdk/v0.5/login_form";
        // Same order as showRegisterView: update the callback URL, then set the status to
        // StatusLogin before the dialog is created and given its URLs.
        updateCallbackUrl(callbackUrl);
        setAccountStatus(FIZZSDKEnums.FIZZAccountStatus.StatusLogin);
        FIZZDialogPlatform dialog = FIZZDialogPlatform.create(this);
        setDialogUrls(dialog);
        return dialog.showLoginView(context, mLoginUrl, getFizzManager().getSocketManager().getUserToken());
    }

    private void setDialogUrls(FIZZDialogPlatform dialog) {
        // Reads the static URLs, so updateCallbackUrl must run first for the dialog to get the
        // caller's callback URL.
        dialog.setBackBtnUrl(BACK_BTN_URL);
        dialog.setBrowserUrl(BROWSER_URL);
        dialog.setCallbackUrl(CALLBACK_URL);
    }

    public FIZZInitializeAck getInitSDKAck() {
        return mInitSDKAck;
    }

    void setInitSDKAck(FIZZInitializeAck initSDKAck) {
        mInitSDKAck = initSDKAck;
    }

    boolean isConnectedToSocket() {
        return mIsSocketConnected;
    }

    void setSocketConnected(boolean isSocketConnected) {
        mIsSocketConnected = isSocketConnected;
    }

    public void onSocketError(FIZZError fizzError) {
        // Passes the error to any pending initialization ack and clears it. It then treats the
        // socket as down, which notifies listeners only if the flag was still true.
        if (mInitSDKAck != null) {
            mInitSDKAck.onResult(fizzError);
            mInitSDKAck = null;
        }
        onSocketDisconnected();
    }

    // IAM (login and register)
    FIZZSDKEnums.FIZZAccountStatus getAccountStatus() {
        return mAccountStatus;
    }

    void setAccountStatus(FIZZSDKEnums.FIZZAccountStatus accountStatus) {
        mAccountStatus = accountStatus;
    }

    /**
     * Only way to build an instance, since the constructor is private; init runs before the object
     * is returned.
     */
    public static FIZZAccountManager create(int fizzId) {
        FIZZAccountManager accountManager = new FIZZAccountManager(fizzId);
        accountManager.init();
        return accountManager;
    }

    protected void init() {

    }

    /**
     * Until this is called, getConnectivityHandler returns null, because the field is never set
     * elsewhere.
     */
    public void setContext(FIZZContextPlatform context) {
        mConnectivityHandler = FIZZConnectivityHandler.create(context, mInternalFizzId);
    }

    private void updateCallbackUrl(String callbackUrl) {
        // A null or empty argument restores the default. For example, "" gives
        // DEFAULT_CALLBACK_URL, and any non-empty string is used as given.
        if (callbackUrl != null && callbackUrl.length() > 0) {
            CALLBACK_URL = callbackUrl;
        } else {
            CALLBACK_URL = DEFAULT_CALLBACK_URL;
        }
    }

    public void sendInitializationError() {
        if (mInitSDKAck != null) {
            // The field is cleared before onResult, so if the callback leads to another error
            // report, the same ack is not called twice.
            FIZZInitializeAck ack = mInitSDKAck;
            mInitSDKAck = null;
            FIZZError error = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown, mInternalFizzId);
            ack.onResult(error);
        }
    }

    void sendCallbackOnUserLoadedEvent(boolean loadedSuccessfully) {
        // Requires mAccountStatus to be set first, because switching on a null enum throws
        // NullPointerException. In StatusLoading a failed load leaves the ack pending; only
        // success reports a null error.
        switch (mAccountStatus) {
            case StatusLoading:
                if (loadedSuccessfully && mInitSDKAck != null) {
                    mInitSDKAck.onResult(null);
                    mInitSDKAck = null;
                }
                break;
            case StatusLogin:
                sendLoginSuccessCallback(loadedSuccessfully);
                break;
            case StatusRegister:
                sendRegisterSuccessCallback(loadedSuccessfully);
                break;
            default:
                break;
        }
        // Runs whatever the status, so connection listeners hear about each load result.
        sendConnectionCallback(loadedSuccessfully);
    }

    private void sendCancelCallbackOnLoginEvent() {
        // Posted to the main handler so listeners run there. mAccountStatus is read when the
        // runnable runs, not when it is posted.
        getFizzManager().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (mAccountStatus) {
                    case StatusLogin:
                        for (FIZZIAMListener iamListener:mIAMListeners) {
                            iamListener.onLoginCancel();
                        }
                        break;
                    case StatusRegister:
                        for (FIZZIAMListener iamListener:mIAMListeners) {
                            iamListener.onRegisterCancel();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void sendConnectionCallback(boolean loadedSuccessfully) {
        // true reaches onSocketConnected, false reaches onSocketDisconnected, which only acts if
        // the connected flag is set.
        if (loadedSuccessfully) {
            onSocketConnected();
        } else {
            onSocketDisconnected();
        }
    }

    private void onSocketConnected() {
        for (FIZZConnectionListener connectionListener: mConnectionListeners) {
            connectionListener.onSocketConnected();
        }
    }

    private void onSocketDisconnected() {
        // The guard makes repeated disconnect reports notify listeners once, until the flag is set
        // true again.
        if (mIsSocketConnected) {
            mIsSocketConnected = false;
            for (FIZZConnectionListener connectionListener: mConnectionListeners) {
                connectionListener.onSocketDisconnected();
            }
        }
    }

    public void onInternetConnectionUnavailable() {
        onSocketDisconnected();
    }

    // Reports the socket as connected again once the internet is back and the socket is still up
    public void onInternetConnectionAvailable() {
        // Asks the socket manager for the live state instead of trusting mIsSocketConnected, which
        // may have been cleared when the internet dropped.
        if (getFizzManager().getSocketManager().isSocketConnected()) {
            for (FIZZConnectionListener connectionListener : mConnectionListeners) {
                connectionListener.onSocketConnected();
            }
            mIsSocketConnected = true;
        }
    }

    void onServerActive(FIZZServerStatus fizzServerStatus) {
        // Server status events are passed unchanged to every connection listener, in registration
        // order.
        for (FIZZConnectionListener connectionListener: mConnectionListeners) {
            connectionListener.onServerActive(fizzServerStatus);
        }
    }

    void onServerSuspensionImminent(FIZZServerStatus fizzServerStatus) {
        for (FIZZConnectionListener connectionListener: mConnectionListeners) {
            connectionListener.onServerSuspensionImminent(fizzServerStatus);
        }
    }

    void onServerSuspended(FIZZServerStatus fizzServerStatus) {
        for (FIZZConnectionListener connectionListener: mConnectionListeners) {
            connectionListener.onServerSuspended(fizzServerStatus);
        }
    }

    private void sendLoginSuccessCallback(boolean loadedSuccessfully) {
        for (FIZZIAMListener iamListener:mIAMListeners) {
            // The flag is checked inside the loop, so a failed load notifies no listener; there is
            // no failure callback on this path.
            if (loadedSuccessfully) {
                iamListener.onLoginSuccess(getFizzManager().getSocketManager().getUserToken());
            }
        }
    }

    private void sendRegisterSuccessCallback(boolean loadedSuccessfully) {
        for (FIZZIAMListener iamListener:mIAMListeners) {
            if (loadedSuccessfully) {
                iamListener.onRegisterSuccess(getFizzManager().getSocketManager().getUserToken());
            }
        }
    }

    @Override
    public void onCancelDialog() {
        sendCancelCallbackOnLoginEvent();
    }

    @Override
    public void onCompleteDialog(String jwt, FIZZSDKEnums.FIZZAccountStatus accountStatus) {
        // The token and status from the dialog go to the manager, whose later user-loaded event
        // comes back through sendCallbackOnUserLoadedEvent.
        getFizzManager().updateUserToken(jwt, accountStatus);
    }
}
