/*
 * Singleton bridge between a host app's calls and a socket service, joined by an event bus.
 * Connecting starts FIZZSocketService with the token, server URL and API version as intent extras.
 * Emit, app-meta and disconnect requests are posted to the bus as FIZZOttoRequest objects. Replies
 * come back as FIZZOttoResponse events in onReceiveOtto, which routes them by type to either the
 * registered callback or the callback carried by the response. A Context must be set through
 * initializeSocketWithToken or registerSocketEventCallback before connecting, showing web views or
 * reading the device language.
 */
package fizz.io.unitysdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.cybozu.labs.langdetect.LangDetectException;

import fizz.io.unitysdk.helpers.FIZZConstants;
import com.syravel.sdk.core.common.FIZZLog;
import com.squareup.otto.Subscribe;
import fizz.io.unitysdk.socket.FIZZSocketService;
import fizz.io.unitysdk.socket.SocketAckCallback;
import com.syravel.sdk.platform.socket.otto.FIZZBusProvider;
import fizz.io.unitysdk.socket.otto.FIZZOttoRequest;
import fizz.io.unitysdk.socket.otto.FIZZOttoResponse;
import fizz.io.unitysdk.utils.FIZZWebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FIZZUnityBridge {

    /**
     * Null until initializeSocketWithToken or registerSocketEventCallback sets it; the web view
     * methods cast it to Activity, so there it must be an Activity.
     */
    private Context mContext = null;

    private static FIZZUnityBridge mFizzUnityBridge;

    private FIZZBusProvider mBusProvider;

    /**
     * Receives socket events and request completions; while null, both are dropped.
     */
    private SocketAckCallback mSocketAckCallback = null;

    /**
     * Maps locale-derived Chinese codes to the codes this bridge returns, e.g. "zh-Hant" to
     * "zh-CHT"; codes without an entry pass through unchanged.
     */
    private Map<String, String> mISOLanguageMap = new HashMap<>();


    /**
     * Registering here means onReceiveOtto gets bus responses from creation on. A detector init
     * failure is only logged, and getTextLanguage then falls back when detection throws.
     */
    private FIZZUnityBridge() {
        mBusProvider = FIZZBusProvider.getInstance();
        mBusProvider.register(this);

        try {
            LanguageDetector.init("profiles");
        } catch (LangDetectException e) {
            FIZZLog.e(e);
        }

        mISOLanguageMap.put("zh-Hans", "zh-CHS");
        mISOLanguageMap.put("zh-Hant", "zh-CHT");

        FIZZLog.setLogLevel(FIZZLog.FizzLogLevel.Debug);
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static FIZZUnityBridge getInstance() {
        if (mFizzUnityBridge == null) {
            mFizzUnityBridge = new FIZZUnityBridge();
        }
        return mFizzUnityBridge;
    }

    /**
     * Needs mContext set, since the intent and startService both use it.
     */
    private void connectSocket(String mUserToken, String mServerUrl, String mApiVersion) {
        Intent fizzService = new Intent(mContext, FIZZSocketService.class);
        Bundle bundle = new Bundle();
        bundle.putString(FIZZConstants.FIZZ_USER_TOKEN_KEY, mUserToken);
        bundle.putString(FIZZConstants.FIZZ_SERVERURL_KEY, mServerUrl);
        bundle.putString(FIZZConstants.FIZZ_API_VERSION, mApiVersion);
        fizzService.putExtras(bundle);
        mContext.startService(fizzService);
    }

    public Context getContext() {
        return mContext;
    }

    public void initializeSocketWithToken(Context context, String tokken, String serverUrl, String apiVersion) {
        FIZZLog.d("Reached on initializeSocketWithToken");
        mContext = context;

        connectSocket(tokken, serverUrl, apiVersion);
    }

    /**
     * The callback travels with the request; the FIZZ_EMIT_DATA_KEY case of onReceiveOtto calls
     * onEmitBinaryDataWithAck on the callback held by the response.
     */
    public void emitBinaryDataWithEventName(final String eventName, final String data, SocketAckCallback callback) {
        FIZZBusProvider.getInstance().post(new FIZZOttoRequest(eventName, data, callback, FIZZConstants.FizzOttoResponseType.FIZZ_EMIT_DATA_KEY));
    }

    /**
     * The token goes in the data slot with an empty event name; replies of type FIZZ_APP_META_KEY
     * reach onFetchAppMetaCallback.
     */
    public void fetchAppMetaWithToken(String token, SocketAckCallback ackCallback) {
        FIZZBusProvider.getInstance().post(new FIZZOttoRequest(FIZZConstants.EMPTY_STRING, token, ackCallback, FIZZConstants.FizzOttoResponseType.FIZZ_APP_META_KEY));
    }

    public void registerSocketEventCallback(SocketAckCallback callback, Context context) {
        this.mSocketAckCallback = callback;
        this.mContext = context;
    }

    /**
     * The web view is created on the UI thread through runOnUiThread, which needs mContext to be
     * an Activity.
     */
    public void showWebView(final String eventName, final String url, final String callbackUrl, final String token) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FIZZWebView.getInstance().showWebView(mContext, eventName, url, callbackUrl, token);

            }
        });
    }

    public void removeWebView() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FIZZWebView.getInstance().removeWebView();
            }
        });

    }

    /**
     * Carries only the disconnect type, with no event name or data.
     */
    public void disconnectToSocket() {
        FIZZBusProvider.getInstance().post(new FIZZOttoRequest(FIZZConstants.FizzOttoResponseType.FIZZ_DISCONNECT_KEY));
    }

    /**
     * For Chinese on API 21 and up, the script is appended and mapped, e.g. script "Hans" gives
     * "zh-Hans", returned as "zh-CHS". An empty script gives "zh-", which has no entry and is
     * returned as is; below API 21 the result stays "zh". Other languages, e.g. "fr", are returned
     * unchanged.
     */
    public String getCurrentDeviceLanguageCode() {
        Locale current = mContext.getResources().getConfiguration().locale;
        String code = current.getLanguage().toLowerCase(Locale.getDefault());
        if (code.equalsIgnoreCase("zh")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String scriptCode = current.getScript();
                code = code + "-" + scriptCode;
            }
        }

        String tempLangCode = mISOLanguageMap.get(code);
        if (tempLangCode != null) {
            code = tempLangCode;
        }
        return code;
    }

    /**
     * Null text, text of five characters or fewer, or a failed or null detection all yield the
     * device language; otherwise the detector's result wins.
     */
    public String getTextLanguage(String text) {
        String lang = getCurrentDeviceLanguageCode();
        if (text != null && text.length() > 5) {

            String detectedLanguage = null;
            try {
                detectedLanguage = LanguageDetector.detect(text);
            } catch (LangDetectException e) {
                FIZZLog.e(e);
            }

            if (detectedLanguage != null) {
                lang = detectedLanguage;
            }
        }
        return lang;
    }


    /**
     * Forwarded only when a callback has been registered.
     */
    public void onSocketRequestCompleted(String eventName, String data, boolean status) {
        if (mSocketAckCallback != null) {
            mSocketAckCallback.onSocketRequestDelegate(eventName, data, status);
        }
    }

    /**
     * Missing data becomes the empty string. FIZZ_SOCKET_KEY goes to the registered callback, emit
     * and app-meta replies go to the response's own callback, and other types are ignored.
     */
    @Subscribe
    public void onReceiveOtto(FIZZOttoResponse ottoResponse) {
        if (ottoResponse != null) {
            String eventName = ottoResponse.getEventName();
            String data = FIZZConstants.EMPTY_STRING;
            if (ottoResponse.getData() != null) {
                data = ottoResponse.getDataToString();
            }
            boolean isNoAck = ottoResponse.isNoAck();

            switch (ottoResponse.getType()) {
                case FIZZ_SOCKET_KEY: {
                    if (mSocketAckCallback != null) {
                        mSocketAckCallback.onSocketEventDelegate(eventName, data, isNoAck);
                    }
                }
                break;
                case FIZZ_EMIT_DATA_KEY: {
                    if (ottoResponse.getAckCallback() != null) {
                        ottoResponse.getAckCallback().onEmitBinaryDataWithAck(data, isNoAck);
                    }
                }
                break;
                case FIZZ_APP_META_KEY: {
                    if (ottoResponse.getAckCallback() != null) {
                        ottoResponse.getAckCallback().onFetchAppMetaCallback(data, isNoAck);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

}
