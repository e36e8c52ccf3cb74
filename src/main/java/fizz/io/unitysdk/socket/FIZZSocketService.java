/*
 * Keeps one Socket.IO connection over websocket and bridges it to an Otto event bus in both
 * directions. A start intent supplies a user token, server URL and API version, and a connection
 * is opened once all three are known. Requests posted on the bus arrive in onSocketPostRequest,
 * which emits binary data, fetches app meta or disconnects. Acknowledgements and server events
 * travel back as FIZZOttoResponse posts that carry a Base64 or JSON string and an isNoAck flag.
 * The emit methods use mSocket without a null check, so connectToSocket must have created a socket
 * before any request is routed to them.
 */
package fizz.io.unitysdk.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import fizz.io.unitysdk.bridge.FIZZUnityBridge;
import fizz.io.unitysdk.helpers.FIZZConstants;
import com.syravel.sdk.core.common.FIZZLog;
import com.squareup.otto.Subscribe;
import com.syravel.sdk.platform.socket.otto.FIZZBusProvider;
import fizz.io.unitysdk.socket.otto.FIZZOttoRequest;
import fizz.io.unitysdk.socket.otto.FIZZOttoResponse;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FIZZSocketService extends Service {


    /**
     * Returned by onBind; a new instance is made for each bind.
     */
    public class LocalBinder extends Binder {
        public FIZZUnityBridge getService() {
            return null;
        }
    }

    // Declaring variables
    private static final String TAG = FIZZSocketService.class.getSimpleName();
    /**
     * Replaced on each successful connectToSocket and null until the first one. After a disconnect
     * the old object stays here, and the listener methods still act on it.
     */
    private Socket mSocket = null;
    /**
     * These three values come from the start intent's extras and feed the query string and socket
     * URL in connectToSocket.
     */
    private String mUserToken;
    private String mServerUrl;
    private String mApiVersion;

    /**
     * Server event names, attached in registerListeners and detached in unregisterListeners. They
     * must match the server's names exactly, including the capital S in "onRelationShipChange".
     */
    private static final String EVENT_ON_JOIN_ROOM = "onJoinRoom";
    private static final String EVENT_ON_ACTION = "onAction";
    private static final String EVENT_ON_ROOM_DELETED = "onRoomDeleted";
    private static final String EVENT_ON_FETCH_USER_PROFILES = "onFetchUserProfiles";
    private static final String EVENT_ON_UPDATE_PROFILE = "onUpdateProfile";
    private static final String EVENT_ON_JOIN_ROOM_REQUEST = "onJoinRoomRequest";
    private static final String EVENT_ON_RELATIONSHIP_CHANGE = "onRelationShipChange";
    private static final String EVENT_ON_UPDATE_USER_ROOM_REQUEST = "onUpdateUserRoomRequest";
    private static final String EVENT_ON_BATCH_EVENTS = "onBatchEvents";

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets the @Subscribe method onSocketPostRequest receive FIZZOttoRequest
        // posts; onDestroy undoes it.
        FIZZBusProvider.getInstance().register(this);
        FIZZLog.d("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Log to LogCat
        FIZZLog.d("onStartCommand");
        // Connect once token, server url and api version are known
        if(intent != null && intent.getExtras() != null) {
            // If extras exist but a key is missing, getString gives null and overwrites the stored
            // value, so no connection is made on that start.
            this.mUserToken = intent.getExtras().getString("fizz_userToken");
            this.mServerUrl = intent.getExtras().getString("fizz_serverurl");
            this.mApiVersion = intent.getExtras().getString("fizz_apiversion");
        }
        // Every start that carries all three values reconnects, because connectToSocket closes any
        // earlier socket first. Without them the service runs unconnected until a later start
        // supplies them.
        if(this.mUserToken != null && this.mServerUrl != null && this.mApiVersion != null) {
            this.connectToSocket();
        }
        // START_STICKY lets the system restart the service with a null intent. The extras branch
        // is then skipped, and whatever values this instance already holds decide whether it
        // connects.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed service takes no more requests from the bus.
        FIZZBusProvider.getInstance().unregister(this);
        // Listeners are detached before the close, so the disconnect it causes is not posted to
        // the bus.
        this.unregisterListeners();
        this.disconnectToSocket();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    // Single Transport upgraded Socket Instance
    public void connectToSocket() {
        FIZZLog.d("connectToSocket");
        IO.Options opts = new IO.Options();
        // Websocket only, with no polling fallback. forceNew gives this socket its own manager
        // rather than a cached, shared one.
        opts.transports = new String[]{"websocket"};
        opts.forceNew = true;
        // Values are inserted as they are, without encoding, so they must already be valid in a
        // query. Example: token "abc" and version "2" give "token=abc&apiVersion=2".
        opts.query = "token=" + mUserToken + "&apiVersion=" + mApiVersion;

        FIZZLog.d(TAG + " : connectToSocket", opts.toString());
        // A socket from an earlier start is closed with its listeners detached, so events are not
        // posted twice and connections do not pile up.
        this.unregisterListeners();
        this.disconnectToSocket();
        try {
            // If the URL is malformed, no listeners are attached.
            mSocket = IO.socket(mServerUrl, opts);
        } catch (URISyntaxException e) {
            FIZZLog.e(e);
            return;
        }
        // Listeners are attached before connect() so the first connect event already has a
        // handler.
        this.registerListeners();
        mSocket.connect();
    }

    public void disconnectToSocket() {
        // Skips sockets that were never created. A socket still connecting or retrying is closed
        // too, which ends its reconnect attempts. The socket object itself is kept.
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    /**
     * Builds a fresh socket from the stored token, URL and version; connectToSocket also detaches
     * the old socket's listeners.
     */
    public void reconnectToSocket() {
        this.disconnectToSocket();
        this.connectToSocket();
    }

    /**
     * The same listener field instances are passed to off() in unregisterListeners, which matches
     * them by identity. Called only after IO.socket has succeeded, so mSocket is non-null here.
     */
    private void registerListeners() {
        // Registering all the listeners
        this.mSocket.on("connect", onConnectListener);
        this.mSocket.on("disconnect", onDisconnectListener);
        this.mSocket.on("connect_error", onConnectErrorListener);
        this.mSocket.on("error", onErrorListener);
        this.mSocket.on("connect_timeout", onTimeOutListener);
        this.mSocket.on("reconnect", onReconnectListener);
        this.mSocket.on(EVENT_ON_JOIN_ROOM, onJoinRoomListener);
        this.mSocket.on(EVENT_ON_ACTION, onActionListener);
        this.mSocket.on(EVENT_ON_ROOM_DELETED, onRoomDeletedListener);
        this.mSocket.on(EVENT_ON_FETCH_USER_PROFILES, onFetchUserProfilesListener);
        this.mSocket.on(EVENT_ON_UPDATE_PROFILE, onUpdateProfileListener);
        this.mSocket.on(EVENT_ON_JOIN_ROOM_REQUEST, onJoinRoomRequestListener);
        this.mSocket.on(EVENT_ON_RELATIONSHIP_CHANGE, onRelationshipChangeListener);
        this.mSocket.on(EVENT_ON_UPDATE_USER_ROOM_REQUEST, onUpdateUserRoomRequestListener);
    }

    private void unregisterListeners() {
        // Nothing to detach when no socket was ever created.
        if (this.mSocket == null) {
            return;
        }
        this.mSocket.off("connect", onConnectListener);
        this.mSocket.off("disconnect", onDisconnectListener);
        this.mSocket.off("connect_error", onConnectErrorListener);
        this.mSocket.off("error", onErrorListener);
        this.mSocket.off("connect_timeout", onTimeOutListener);
        this.mSocket.off("reconnect", onReconnectListener);
        this.mSocket.off(EVENT_ON_JOIN_ROOM, onJoinRoomListener);
        this.mSocket.off(EVENT_ON_ACTION, onActionListener);
        this.mSocket.off(EVENT_ON_ROOM_DELETED, onRoomDeletedListener);
        this.mSocket.off(EVENT_ON_FETCH_USER_PROFILES, onFetchUserProfilesListener);
        this.mSocket.off(EVENT_ON_UPDATE_PROFILE, onUpdateProfileListener);
        this.mSocket.off(EVENT_ON_JOIN_ROOM_REQUEST, onJoinRoomRequestListener);
        this.mSocket.off(EVENT_ON_RELATIONSHIP_CHANGE, onRelationshipChangeListener);
        this.mSocket.off(EVENT_ON_UPDATE_USER_ROOM_REQUEST, onUpdateUserRoomRequestListener);
    }

    // Api call to fetch App Meta
    public void fetchAppMeta(String userToken, final SocketAckCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", userToken);
        } catch (JSONException e) {
            FIZZLog.e(e);
            // On failure nothing is emitted or posted, so the callback never hears back.
            return;
        }
        Ack fetchAppMetaAck = new FIZZSocketAck() {
            @Override
            public void onResult(Object object) {
                String responseJson = null;
                boolean isNoack = true;
                // A null acknowledgement leaves isNoack true and responseJson null.
                if (object != null) {
                    isNoack = false;
                    try {
                        String serverCallback = object.toString();
                        // A reply that is not a JSON object, such as an array, fails the cast and
                        // is caught. The post then carries a null response with isNoack false,
                        // which receivers must tell apart from a missing acknowledgement.
                        JSONObject json = (JSONObject) new JSONTokener(serverCallback).nextValue();
                        responseJson = json.toString();
                    } catch (Exception ex) {
                        FIZZLog.e(ex);
                    }
                }
                // The response is handed to whatever bus subscriber handles FIZZ_APP_META_KEY.
                FIZZBusProvider.getInstance().post(new FIZZOttoResponse("fetchAppMeta", responseJson, callback, isNoack, FIZZConstants.FizzOttoResponseType.FIZZ_APP_META_KEY));
            }
        };
        this.mSocket.emit("fetchAppMeta", params, fetchAppMetaAck);
    }

    public void emitBinaryDataWithEventName(final String eventName, Object object) {
        // Passes a null callback; the acknowledgement is still posted on the bus.
        this.emitBinaryDataWithEventName(eventName, object, null);
    }

    public void emitBinaryDataWithEventName(final String eventName, Object object, final SocketAckCallback callback) {
        // The data's string form must be valid Base64. A null object or bad input throws here,
        // before anything is emitted, and the exception reaches the caller.
        byte[] requestData = Base64.decode(object.toString(), Base64.DEFAULT);
        Ack emitBinaryDataAck = new FIZZSocketAck() {
            @Override
            public void onResult(Object object) {
                String responseJson = null;
                boolean isNoAck = true;
                if (object != null) {
                    isNoAck = false;
                    try {
                        // The acknowledgement must be a byte array. Anything else is caught, which
                        // posts a null response with isNoAck false.
                        byte[] bytesData = (byte[]) object;
                        // DEFAULT wraps output at 76 characters and ends it with a newline, so
                        // receivers must tolerate line breaks.
                        responseJson = Base64.encodeToString(bytesData, Base64.DEFAULT);
                    } catch (Exception ex) {
                        FIZZLog.e(ex);
                    }
                }
                FIZZBusProvider.getInstance().post(new FIZZOttoResponse(eventName, responseJson, callback, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_EMIT_DATA_KEY));
            }
        };
        // Raw bytes are sent, so Socket.IO carries them as a binary attachment.
        this.mSocket.emit(eventName, requestData, emitBinaryDataAck);
    }

    ///////////////////////////////////////// Listeners //////////////////////////////
    private Emitter.Listener onConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onConnectListener");
            Object object = null;
            String responseJson = "";
            boolean isNoAck = true;
            if (args != null && args.length > 0)
                object = args[0];
            if (object != null) {
                responseJson = Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
            }
            if (responseJson != null && !responseJson.isEmpty()) {
                isNoAck = false;
            }
            FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onConnectEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
        }
    };

    /**
     * The first argument, when present, is the disconnect reason; its text is Base64-encoded like
     * the other lifecycle events.
     */
    private Emitter.Listener onDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onDisconnectListener");
            Object object = null;
            String responseJson = "";
            boolean isNoAck = true;
            if (args != null && args.length > 0)
                object = args[0];
            if (object != null) {
                responseJson = Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
            }
            if (responseJson != null && !responseJson.isEmpty()) {
                isNoAck = false;
            }
            FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onDisconnectEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
        }
    };

    private Emitter.Listener onErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onErrorListener");
            Object object = null;
            String responseJson = "";
            boolean isNoAck = true;
            if (args != null && args.length > 0)
                object = args[0];
            if (object != null) {
                responseJson = Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
            }
            if (responseJson != null && !responseJson.isEmpty()) {
                isNoAck = false;
            }
            FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onErrorEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
        }
    };

    private Emitter.Listener onReconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onReconnectListener");
            Object object = null;
            String responseJson = "";
            boolean isNoAck = true;
            if (args != null && args.length > 0)
                object = args[0];
            if (object != null) {
                responseJson = Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
            }
            if (responseJson != null && !responseJson.isEmpty()) {
                isNoAck = false;
            }

            FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onReconnectEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
        }
    };

    /**
     * Posts under the same name, "onErrorEvent", as onErrorListener, so the bus side sees
     * connection errors and general errors as one event.
     */
    private Emitter.Listener onConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onConnectErrorListener");
            Object object = null;
            String responseJson = "";
            boolean isNoAck = true;
            if (args != null && args.length > 0)
                object = args[0];
            if (object != null) {
                responseJson = Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
            }
            if (responseJson != null && !responseJson.isEmpty()) {
                isNoAck = false;
            }
            FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onErrorEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
        }
    };

    /**
     * Only logs; nothing is posted for a connection timeout.
     */
    private Emitter.Listener onTimeOutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onTimeOutListener");
        }
    };

    /**
     * Listeners for server events expect the first argument to be a byte array. Example: bytes {1,
     * 2, 3} post "AQID\n" with isNoAck false. An empty array encodes to "" and posts with isNoAck
     * true. A non-byte or null argument throws, is caught and logged, and nothing is posted.
     */
    private Emitter.Listener onJoinRoomListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onJoinRoomListener");
            try {
                String responseJson = "";
                boolean isNoAck = true;
                byte[] serverCallback;
                if (args != null && args.length > 0) {
                    serverCallback = (byte[]) args[0];
                    responseJson = Base64.encodeToString(serverCallback, Base64.DEFAULT);
                }
                if (responseJson != null && !responseJson.isEmpty()) {
                    isNoAck = false;
                }
                FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onJoinRoomEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
            } catch (Exception ex) {
                FIZZLog.e(ex);
            }
        }
    };

    /**
     * Same byte-array handling as onJoinRoomListener, posted as "onActionEvent".
     */
    private Emitter.Listener onActionListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onActionListener");
            try {
                String responseJson = "";
                boolean isNoAck = true;
                byte[] serverCallback;
                if (args != null && args.length > 0) {
                    serverCallback = (byte[]) args[0];
                    responseJson = Base64.encodeToString(serverCallback, Base64.DEFAULT);
                }
                if (responseJson != null && !responseJson.isEmpty()) {
                    isNoAck = false;
                }
                FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onActionEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
            } catch (Exception ex) {
                FIZZLog.e(ex);
            }
        }
    };

    /**
     * Same byte-array handling, posted as "onRoomDeletedEvent".
     */
    private Emitter.Listener onRoomDeletedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onRoomDeletedListener");
            try {
                String responseJson = "";
                boolean isNoAck = true;
                byte[] serverCallback;
                if (args != null && args.length > 0) {
                    serverCallback = (byte[]) args[0];
                    responseJson = Base64.encodeToString(serverCallback, Base64.DEFAULT);
                }
                if (responseJson != null && !responseJson.isEmpty()) {
                    isNoAck = false;
                }
                FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onRoomDeletedEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
            } catch (Exception ex) {
                FIZZLog.e(ex);
            }
        }
    };

    /**
     * Same byte-array handling, posted as "onFetchUserProfilesEvent".
     */
    private Emitter.Listener onFetchUserProfilesListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onFetchUserProfilesListener");
            try {
                String responseJson = "";
                boolean isNoAck = true;
                byte[] serverCallback;
                if (args != null && args.length > 0) {
                    serverCallback = (byte[]) args[0];
                    responseJson = Base64.encodeToString(serverCallback, Base64.DEFAULT);
                }
                if (responseJson != null && !responseJson.isEmpty()) {
                    isNoAck = false;
                }

                FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onFetchUserProfilesEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
            } catch (Exception ex) {
                FIZZLog.e(ex);
            }
        }
    };

    /**
     * Same byte-array handling, posted as "onUpdateProfileEvent".
     */
    private Emitter.Listener onUpdateProfileListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            FIZZLog.d(TAG, "onUpdateProfileListener");
            try {
                String responseJson = "";
                boolean isNoAck = true;
                byte[] serverCallback;
                if (args != null && args.length > 0) {
                    serverCallback = (byte[]) args[0];
                    responseJson = Base64.encodeToString(serverCallback, Base64.DEFAULT);
                }
                if (responseJson != null && !responseJson.isEmpty()) {
                    isNoAck = false;
                }
                FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onUpdateProfileEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
            } catch (Exception ex) {
                FIZZLog.e(ex);
            }
        }
    };

    /**
     * Logs through android.util.Log rather than FIZZLog; the payload is handled like the other
     * server events.
     */
    private Emitter.Listener onJoinRoomRequestListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG,"onJoinRoomRequestListener");
            try {
                String responseJson = "";
                boolean isNoAck = true;
                byte[] serverCallback;
                if (args != null && args.length > 0) {
                    serverCallback = (byte[]) args[0];
                    responseJson = Base64.encodeToString(serverCallback, Base64.DEFAULT);
                }
                if (responseJson != null && !responseJson.isEmpty()) {
                    isNoAck = false;
                }
                FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onJoinRoomRequestEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
            } catch (Exception ex) {
                FIZZLog.e(ex);
            }
        }
    };

    private Emitter.Listener onRelationshipChangeListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG,"onRelationShipChangeListener");
            try {
                String responseJson = "";
                boolean isNoAck = true;
                byte[] serverCallback;
                if (args != null && args.length > 0) {
                    serverCallback = (byte[]) args[0];
                    responseJson = Base64.encodeToString(serverCallback, Base64.DEFAULT);
                }
                if (responseJson != null && !responseJson.isEmpty()) {
                    isNoAck = false;
                }
                // The posted name spells "Relationship" with a lowercase s, unlike the socket
                // event name it listens to.
                FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onRelationshipChangeEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
            } catch (Exception ex) {
                FIZZLog.e(ex);
            }
        }
    };

    /**
     * Same byte-array handling, posted as "onUpdateUserRoomRequestEvent".
     */
    private Emitter.Listener onUpdateUserRoomRequestListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG,"onUpdateUserRoomRequestListener");
            try {
                String responseJson = "";
                boolean isNoAck = true;
                byte[] serverCallback;
                if (args != null && args.length > 0) {
                    serverCallback = (byte[]) args[0];
                    responseJson = Base64.encodeToString(serverCallback, Base64.DEFAULT);
                }
                if (responseJson != null && !responseJson.isEmpty()) {
                    isNoAck = false;
                }
                FIZZBusProvider.getInstance().post(new FIZZOttoResponse("onUpdateUserRoomRequestEvent", responseJson, isNoAck, FIZZConstants.FizzOttoResponseType.FIZZ_SOCKET_KEY));
            } catch (Exception ex) {
                FIZZLog.e(ex);
            }
        }
    };

    // Handles requests posted on the Otto bus
    @Subscribe
    public void onSocketPostRequest(FIZZOttoRequest request) {
        // A null request is ignored, and so is any type other than the three handled cases.
        if (request != null) {
            switch (request.getType()) {
                case FIZZ_EMIT_DATA_KEY:
                    // The data is Base64 text that emitBinaryDataWithEventName decodes into bytes.
                    emitBinaryDataWithEventName(request.getEventName(), request.getData(), request.getAckCallback());
                    break;
                case FIZZ_APP_META_KEY:
                    // The request's data string is used as the user token.
                    fetchAppMeta(request.getDataToString(), request.getAckCallback());
                    break;
                case FIZZ_DISCONNECT_KEY:
                    // Only closes the socket. Listeners stay attached and the socket object is
                    // kept, so a later start command with full extras is what reconnects.
                    disconnectToSocket();
                    break;
            }
        }
    }
}
