/*
 * An Android service that owns one Socket.IO client connection and bridges it to the SDK's Otto
 * event bus. Requests arrive as FIZZSocketRequestModel posts handled by onSocketPostRequest, which
 * emits JSON or binary payloads, swaps the auth token, or connects and disconnects. Socket
 * lifecycle events, server batch events and per-request acks go back out as
 * FIZZSocketResponseModel posts. Connection settings come from the start intent's extras and stay
 * in fields that later reconnects reuse. mSocket starts null, so emits need connectToSocket to
 * have run first.
 */
package com.syravel.sdk.platform.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.managers.FIZZManager;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.socket.FIZZSocketAck;
import com.syravel.sdk.core.socket.model.FIZZSocketRequestModel;
import com.syravel.sdk.core.socket.model.FIZZSocketResponseModel;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequestImpl;
import com.syravel.sdk.core.socket.requests.FIZZRequest;
import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;
import com.syravel.sdk.platform.socket.otto.FIZZBusProvider;
import com.squareup.otto.Subscribe;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FIZZSocketService extends Service {
    private static final String TAG = FIZZSocketService.class.getSimpleName();
    private String mUserToken;
    private String mServerUrl;
    private int mInternalFizzId;

    private Socket mSocket = null;

    private String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering lets the @Subscribe method onSocketPostRequest receive request posts.
        // onDestroy undoes this registration.
        FIZZBusProvider.getInstance().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Fields change only when extras are present, so a call with a null intent keeps the
        // values from the previous start.
        if (intent != null && intent.getExtras() != null) {
            mUserToken = intent.getExtras().getString("fizz_userToken");
            mInternalFizzId = intent.getExtras().getInt("fizz_internalFizzId");
            mServerUrl = intent.getExtras().getString("fizz_server_url");
        }
        // A connection is attempted only once a token is known, whether from this intent or an
        // earlier one.
        if (mUserToken != null) {
            connectToSocket();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed service takes no more requests from the bus.
        FIZZBusProvider.getInstance().unregister(this);
        if (mSocket != null) {
            unregisterListeners();
        }
        disconnectToSocket();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void connectToSocket() {
        IO.Options opts = new IO.Options();
        // Only the websocket transport is allowed, with no polling fallback.
        opts.transports = new String[] {"websocket"};
        opts.secure = true;
        try {
            // If the default SSLContext is unavailable, the failure is logged, the option stays
            // unset, and the connection still goes ahead.
            opts.sslContext = SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            FIZZLog.e(e);
        }

        // forceNew makes the client build a fresh manager instead of reusing one cached for the
        // same URL, so a replaced socket does not share its connection.
        opts.forceNew = true;
        // The token travels only in this query string, for example "token=abc&apiVersion=v0.5",
        // which is why a token change needs a reconnect.
        opts.query = "token="+mUserToken+"&apiVersion=v0.5";
        FIZZLog.d(TAG+" : connectToSocket", opts.toString());
        try {
            // Detaching the old socket's listeners keeps it from posting events after it is
            // replaced, and the old socket is closed.
            if (mSocket != null) {
                unregisterListeners();
                mSocket.disconnect();
            }
            // IO.socket throws URISyntaxException for a malformed mServerUrl, and the catch below
            // reports that case.
            mSocket = IO.socket(mServerUrl, opts);
            // Listeners are attached before connect() so the first connect or error event is not
            // missed.
            registerListeners();
            mSocket.connect();
        } catch (URISyntaxException e) {
            // The same "connect_error" event name is used as for runtime connection failures, so
            // subscribers handle both alike.
            FIZZError fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown, e.getMessage(), mInternalFizzId);
            FIZZBusProvider.getInstance().post(new FIZZSocketResponseModel("connect_error", fizzError));
        }
    }

    public void disconnectToSocket() {
        // mSocket stays assigned afterwards, so a later connect replaces it. A socket still
        // connecting or retrying is closed too, which ends its reconnect attempts.
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    public void reconnectToSocket() {
        // The old socket is disconnected here first, while its listeners still report the
        // disconnect.
        disconnectToSocket();
        connectToSocket();
    }

    /**
     * Each listener is held in a field so that off() in unregisterListeners can match the very
     * same instance. A new anonymous listener would not be removed.
     */
    private void registerListeners() {
        mSocket.on(Socket.EVENT_CONNECT, onConnectListener);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnectListener);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener);
        mSocket.on(Socket.EVENT_ERROR, onErrorListener);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onTimeOutListener);
        mSocket.on(Socket.EVENT_RECONNECT, onReconnectListener);
        mSocket.on("onBatchEvents", onBatchEventListener);
    }

    private void unregisterListeners() {
        mSocket.off(Socket.EVENT_CONNECT, onConnectListener);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnectListener);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener);
        mSocket.off(Socket.EVENT_ERROR, onErrorListener);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onTimeOutListener);
        mSocket.off(Socket.EVENT_RECONNECT, onReconnectListener);
        mSocket.off("onBatchEvents", onBatchEventListener);
    }

    private Emitter.Listener onConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onConnectListener");
            FIZZBusProvider.getInstance().post(new FIZZSocketResponseModel("connect"));
        }
    };

    private Emitter.Listener onReconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onReconnectListener");
            FIZZBusProvider.getInstance().post(new FIZZSocketResponseModel("reconnect"));
        }
    };

    private Emitter.Listener onDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onDisconnectListener");
            FIZZBusProvider.getInstance().post(new FIZZSocketResponseModel("disconnect"));
        }
    };

    private Emitter.Listener onConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onConnectErrorListener");
            // args[0] is the error payload from the client. onSocketError turns it into a
            // FIZZError.
            Object result = args[0];
            FIZZError fizzError = onSocketError(result);
            FIZZBusProvider.getInstance().post(new FIZZSocketResponseModel("connect_error", fizzError));
        }
    };

    private Emitter.Listener onErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onErrorListener");
            Object result = args[0];
            FIZZError fizzError = onSocketError(result);
            FIZZBusProvider.getInstance().post(new FIZZSocketResponseModel("error", fizzError));
        }
    };

    private Emitter.Listener onTimeOutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Timeouts are only logged; nothing is posted to the bus.
            FIZZLog.d(TAG, "onTimeOutListener");
        }
    };

    private Emitter.Listener onBatchEventListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The batch payload is forwarded raw for the socket manager to parse.
            FIZZBusProvider.getInstance().post(new FIZZSocketResponseModel("onBatchEvents", args[0]));
        }
    };

    /**
     * Parses the payload's string form as JSON. It returns an error built from that JSON when
     * "status" is false, or null when it is true.
     */
    private FIZZError onSocketError(Object result) {
        FIZZError fizzError = null;
        try {
            String serverCallback = result.toString();
            FIZZLog.e("Error Response:"+serverCallback);
            // Text that is not a JSON object fails either the parse or this cast. The exception
            // lands in the catch, which yields ErrorCodeUnKnown carrying the exception message.
            JSONObject json = (JSONObject) new JSONTokener(serverCallback).nextValue();

            if (json == null) {
                fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown, mInternalFizzId);
            } else {
                Boolean isValidResponse = FIZZUtil.parseKey(getClassName(), json, "status", boolean.class);

                if (!isValidResponse) {
                    fizzError = FIZZErrorImpl.create(json, mInternalFizzId);
                }
            }
        } catch (Exception ex) {
            fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown, ex.getMessage(), mInternalFizzId);
        }
        return fizzError;
    }

    /**
     * Stores the new token and reconnects so the fresh token reaches the server in the connection
     * query.
     */
    private void updateUserToken(JSONObject jsonObject) {
        try {
            // JSON without a "token" key is logged, and both the token and the connection stay
            // unchanged.
            mUserToken = jsonObject.getString("token");
            reconnectToSocket();
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
    }

    /**
     * The ack posts a response carrying the request, the event name, the raw result, and the error
     * from isValidResponse, which subscribers can match back to the request.
     */
    public void emitJson(final FIZZRequest fizzRequest, final String eventName, JSONObject params) {
        Ack ack = new FIZZSocketAck() {
            @Override
            public void onResult(Object result) {
                // Exceptions raised while building or posting the response are logged instead of
                // propagating out of the ack callback.
                try {
                    FIZZError fizzError = isValidResponse(fizzRequest, this, result);
                    FIZZBusProvider.getInstance().post(new FIZZSocketResponseModel(fizzRequest, eventName, result, fizzError));
                } catch (Exception ex) {
                    FIZZLog.e(ex);
                }
            }
        };
        mSocket.emit(eventName, params, ack);
    }

    public void emitBinary(final FIZZRequest request, final String eventName, byte[] data) {
        Ack ack = new FIZZSocketAck() {
            @Override
            public void onResult(Object result) {
                // Unlike emitJson, this ack has no try/catch, so an exception here propagates out
                // of the ack callback.
                FIZZError fizzError = isValidResponse(request, this, result);
                FIZZBusProvider.getInstance().post(new FIZZSocketResponseModel(request, eventName, result, fizzError));
            }
        };

        mSocket.emit(eventName, data, ack);
    }

    /**
     * The timeout check comes first, so a timed-out call reports ErrorNoAckResponse whatever the
     * result is. Any non-null result that arrived in time gives a null error. The error, null
     * included, is also stored on the request object.
     */
    private FIZZErrorImpl isValidResponse(FIZZRequest fizzRequest, FIZZSocketAck fizzSocketAck, Object result) {
        FIZZErrorImpl error = null;

        if (fizzSocketAck.isCallTimeout()) {
            error = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorNoAckResponse, "Network Unavailability", mInternalFizzId);
        } else if (result == null) {
            error = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorInvalidResponse, "Invalid Response", mInternalFizzId);
        }

        if(fizzRequest != null) {
            if (fizzRequest instanceof FIZZRequestImpl) {
                FIZZRequestImpl requestImpl = (FIZZRequestImpl) fizzRequest;
                requestImpl.setError(error);
            } else {
                FIZZDataModelRequestImpl requestImpl = (FIZZDataModelRequestImpl) fizzRequest;
                requestImpl.setError(error);
            }

        }

        return error;
    }

    @Subscribe
    public void onSocketPostRequest(FIZZSocketRequestModel request) {
        // Each request type maps to one action. A type with no case here does nothing.
        switch (request.getType()) {
            case FIZZ_REQUEST_TYPE_BINARY:
                emitBinary(request.getFizzRequest(), request.getEventName(), request.getByteRequest());
                break;
            case FIZZ_REQUEST_TYPE_JSON:
                emitJson(request.getFizzRequest(), request.getEventName(), request.getJSONRequest());
                break;
            case FIZZ_UPDATE_USER_TOKEN:
                updateUserToken(request.getJSONRequest());
                break;
            case FIZZ_REQUEST_CONNECT_SOCKET:
                connectToSocket();
                break;
            case FIZZ_REQUEST_DISCONNECT_SOCKET:
                disconnectToSocket();
                break;
        }
    }

    public class LocalBinder extends Binder {
        public FIZZManager getService() {
            return null;
        }
    }
}
