/*
 * Owns one socket.io connection to the configured server and turns socket traffic into
 * FIZZSocketResponseModel events for the socket manager. Work arrives through connectToSocket with
 * an initial token, or through emitRequestToSocket, whose request type chooses between emitting
 * JSON or bytes, swapping the user token, connecting and disconnecting. Each emit carries a
 * FIZZSocketAck, so a server reply or a timeout becomes a response whose error comes from
 * isValidResponse. Connection listeners turn lifecycle and error events into responses the same
 * way. Every response is posted to the main handler before the socket manager sees it, whatever
 * thread produced it.
 */
package com.syravel.sdk.core.socket;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.socket.model.FIZZSocketRequestModel;
import com.syravel.sdk.core.socket.model.FIZZSocketResponseModel;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequestImpl;
import com.syravel.sdk.core.socket.requests.FIZZRequest;
import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.WebSocket;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Servicer responsible for socket communication
 */
public class FIZZSocketActivityEventHandler extends FIZZObject implements ISocketEventEmitter {

    private static final String TAG = FIZZSocketActivityEventHandler.class.getSimpleName();
    /**
     * The live socket, null until the first connect; each connect closes the old one and replaces
     * it with a new one.
     */
    private Socket mSocket;
    private String mServerUrl;
    /**
     * Sent as the token query parameter on each connect, so a new token only takes effect through
     * a reconnect.
     */
    private String mUserToken;

    /**
     * Called when socket finish connect
     */
    private Emitter.Listener onConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onConnectListener");
            onReceiveSocketEvent(new FIZZSocketResponseModel(Socket.EVENT_CONNECT));
        }
    };

    private Emitter.Listener onReconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onReconnectListener");
            onReceiveSocketEvent(new FIZZSocketResponseModel(Socket.EVENT_RECONNECT));
        }
    };

    /**
     * Called when socket is disconnected
     */
    private Emitter.Listener onDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onDisconnectListener");
            onReceiveSocketEvent(new FIZZSocketResponseModel(Socket.EVENT_DISCONNECT));
        }
    };

    /**
     * Called when something goes wrong while connecting to socket
     */
    private Emitter.Listener onConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onConnectErrorListener");
            // Only the first listener argument is parsed; onSocketError turns it into an error, or
            // into null when the payload reports a true status.
            Object objects = args[0];
            FIZZError fizzError = onSocketError(objects);
            onReceiveSocketEvent(new FIZZSocketResponseModel(Socket.EVENT_CONNECT_ERROR, fizzError));
        }
    };

    /**
     * Called when something goes wrong after connecting to socket
     */
    private Emitter.Listener onErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onErrorListener");
            Object objects = args[0];
            FIZZError fizzError = onSocketError(objects);
            onReceiveSocketEvent(new FIZZSocketResponseModel(Socket.EVENT_ERROR, fizzError));
        }
    };

    /**
     * Called when connection timed out
     */
    private Emitter.Listener onTimeOutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // A connect timeout is only logged and produces no response event.
            FIZZLog.d(TAG, "onTimeOutListener");
        }
    };

    /**
     * Called when the server push any notification
     */
    private Emitter.Listener onBatchEventListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The first argument, the batch payload, is forwarded as it is, with no error
            // attached.
            onReceiveSocketEvent(new FIZZSocketResponseModel(FIZZSocketConstant.EVENT_ON_BATCH_EVENTS, args[0]));
        }
    };


    private FIZZSocketActivityEventHandler(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Construction and reading of the server URL happen together here, so every instance has
     * mServerUrl set before any connect.
     */
    public static FIZZSocketActivityEventHandler create(int internalFizzId) {
        FIZZSocketActivityEventHandler manager = new FIZZSocketActivityEventHandler(internalFizzId);
        manager.init();
        return manager;
    }

    private void init() {
        // The URL is read once, and every later connect and reconnect uses this value.
        mServerUrl = getFizzManager().getSDKConfig().getServerUrl();
    }

    private void disconnectToSocket() {
        // The disconnect is skipped only when there is no socket; a socket still connecting or
        // retrying is closed too, which ends its reconnect attempts.
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    private void reconnectToSocket() {
        disconnectToSocket();
        connectToSocketInternal();
    }

    /**
     * Creates connection to socket
     */
    private void connectToSocketInternal() {
        // Options are rebuilt on each connect. WebSocket is the only transport, forceNew gives
        // each socket its own connection instead of a shared one, and the current token travels in
        // the query string, e.g. token=abc&apiVersion=v0.5 for a token abc.
        IO.Options opts = new IO.Options();
        opts.transports = new String[]{WebSocket.NAME};
        opts.forceNew = true;
        opts.query = "token=" + mUserToken + "&apiVersion=v0.5";
        FIZZLog.d(TAG + " : connectToSocket", opts.toString());
        try {
            // Listeners are detached from the previous socket so its events stop reaching this
            // handler, and that socket is closed.
            if (mSocket != null) {
                unregisterListeners();
                mSocket.disconnect();
            }
            // Listeners are attached before connect is called, so the connect event of this socket
            // reaches onConnectListener.
            mSocket = IO.socket(mServerUrl, opts);
            registerListeners();
            mSocket.connect();
        } catch (URISyntaxException e) {
            FIZZLog.e(e);
            // A malformed server URL is reported as a connect error with an unknown error code,
            // the same event type the socket itself raises.
            FIZZError fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown, mInternalFizzId);
            onReceiveSocketEvent(new FIZZSocketResponseModel(Socket.EVENT_CONNECT_ERROR, fizzError));
        }
    }

    private void registerListeners() {
        mSocket.on(Socket.EVENT_CONNECT, onConnectListener);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnectListener);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener);
        mSocket.on(Socket.EVENT_ERROR, onErrorListener);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onTimeOutListener);
        mSocket.on(Socket.EVENT_RECONNECT, onReconnectListener);
        mSocket.on(FIZZSocketConstant.EVENT_ON_BATCH_EVENTS, onBatchEventListener);
    }

    private void unregisterListeners() {
        //Now that the object is being re-instantiated we need to unbind all previously-bounded events
        mSocket.off(Socket.EVENT_CONNECT, onConnectListener);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnectListener);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener);
        mSocket.off(Socket.EVENT_ERROR, onErrorListener);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onTimeOutListener);
        mSocket.off(Socket.EVENT_RECONNECT, onReconnectListener);
        mSocket.off(FIZZSocketConstant.EVENT_ON_BATCH_EVENTS, onBatchEventListener);
    }

    /**
     * Called when error occurs with the connection to socket.
     *
     * @param error
     */
    private FIZZError onSocketError(Object error) {
        FIZZError fizzError = null;
        try {
            // A null error argument makes toString throw, and text that is not a JSON object fails
            // the parse or the cast; each case lands in the catch and becomes an unknown error
            // carrying the exception message.
            String hostCallback = error.toString();
            FIZZLog.e("Error Response:" + hostCallback);
            JSONObject jsonHost = (JSONObject) new JSONTokener(hostCallback).nextValue();
            if (jsonHost == null) {
                fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown, mInternalFizzId);
            } else {
                // A payload whose status is true yields no error, so the method returns null; a
                // false status builds the error from the payload itself.
                boolean isValidResponse = FIZZUtil.parseKey(mClassName, jsonHost, "status", boolean.class);
                if (!isValidResponse) {
                    fizzError = FIZZErrorImpl.create(jsonHost, mInternalFizzId);
                }
            }
        } catch (Exception e) {
            fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown, e.getMessage(), mInternalFizzId);
        }
        return fizzError;
    }


    /**
     * Replaces the user token and reconnects the socket with it
     *
     * @param userDicResponse
     */
    private void updateUserToken(JSONObject userDicResponse) {
        try {
            // getString throws when the token key is missing, so the old token is kept and no
            // reconnect happens; the exception is only logged.
            mUserToken = userDicResponse.getString("token");
            reconnectToSocket();
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
    }


    /**
     * Emits a JSON request to server using socket
     *
     * @param fizzRequest
     * @param eventName
     * @param jsonObject
     */
    private void emitJson(final FIZZRequest fizzRequest, final String eventName, JSONObject jsonObject) {
        // The ack starts its timeout as soon as it is created, before the emit, and onResult runs
        // once: either with the server reply or with null after a timeout.
        Ack ack = new FIZZSocketAck() {
            @Override
            public void onResult(Object objects) {
                // Any exception while checking or posting the reply is logged, so it does not
                // propagate out of the ack callback.
                try {
                    FIZZError error = isValidResponse(fizzRequest, this, objects);
                    onReceiveSocketEvent(new FIZZSocketResponseModel(fizzRequest, eventName, objects, error));
                } catch (Exception e) {
                    FIZZLog.e(e);
                }
            }
        };
        mSocket.emit(eventName, jsonObject, ack);
    }
    /**
     * Emits a binary request to server using socket
     *
     * @param request
     * @param eventName
     * @param data
     */
    private void emitBinary(final FIZZRequest request, final String eventName, byte[] data) {
        Ack ack = new FIZZSocketAck() {
            @Override
            public void onResult(Object objects) {
                FIZZError error = isValidResponse(request, this, objects);
                onReceiveSocketEvent(new FIZZSocketResponseModel(request, eventName, objects, error));
            }
        };
        mSocket.emit(eventName, data, ack);
    }

    private FIZZErrorImpl isValidResponse(FIZZRequest fizzRequest, FIZZSocketAck fizzSocketAck, Object objects) {
        FIZZErrorImpl error = null;
        // Timeout is checked first, so a timed-out ack reports no ack response even though objects
        // is null as well. A null reply without a timeout is an invalid response, and any non-null
        // reply counts as success with a null error.
        if (fizzSocketAck.isCallTimeout()) {
            error = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorNoAckResponse, "Network Unavailability", mInternalFizzId);
        } else if (objects == null) {
            error = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorInvalidResponse, "Invalid Response", mInternalFizzId);
        }
        // The result, null included, is stored on the request, so the socket manager can read it
        // from the response. A request that is not a FIZZRequestImpl is treated as a
        // FIZZDataModelRequestImpl.
        if (fizzRequest != null) {
            if (fizzRequest instanceof FIZZRequestImpl) {
                FIZZRequestImpl request = (FIZZRequestImpl) fizzRequest;
                request.setError(error);
            } else {
                FIZZDataModelRequestImpl request = (FIZZDataModelRequestImpl) fizzRequest;
                request.setError(error);
            }
        }
        return error;
    }

    private void onReceiveSocketEvent(final FIZZSocketResponseModel response) {
        // Acks fire on the socket or timer thread; posting moves every response onto the main
        // handler's thread before the socket manager handles it.
        getFizzManager().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                getFizzManager().getSocketManager().onReceiveSocketEvent(response);
            }
        });
    }


    @Override
    public void emitRequestToSocket(FIZZSocketRequestModel fizzSocketRequestModel) {
        // Each request type maps to one action. A token update reconnects with the new token,
        // connect uses the token already stored, and disconnect closes the current socket.
        switch (fizzSocketRequestModel.getType()) {
            case FIZZ_REQUEST_TYPE_BINARY:
                emitBinary(fizzSocketRequestModel.getFizzRequest(),fizzSocketRequestModel.getEventName(),fizzSocketRequestModel.getByteRequest());
                break;
            case FIZZ_REQUEST_TYPE_JSON:
                emitJson(fizzSocketRequestModel.getFizzRequest(), fizzSocketRequestModel.getEventName(), fizzSocketRequestModel.getJSONRequest());
                break;
            case FIZZ_UPDATE_USER_TOKEN:
                updateUserToken(fizzSocketRequestModel.getJSONRequest());
                break;
            case FIZZ_REQUEST_CONNECT_SOCKET:
                connectToSocketInternal();
                break;
            case FIZZ_REQUEST_DISCONNECT_SOCKET:
                disconnectToSocket();
                break;

        }
    }

    @Override
    public void connectToSocket(String userToken) {
        // The token is stored before connecting because connectToSocketInternal reads it for the
        // query string.
        mUserToken = userToken;
        connectToSocketInternal();
    }
}
