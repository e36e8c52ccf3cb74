package com.syravel.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.google.protobuf.nano.MessageNano;
import com.syravel.sdk.platform.unity.FIZZUnityAck;
import com.syravel.sdk.platform.unity.bridge.FIZZUnityBridge;
import com.syravel.sdk.platform.unity.listener.FIZZUnityConnectionListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityIAMListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityProfileListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRelationshipListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRoomActionListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRoomListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnitySearchListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Plays the Unity game's and Android's part around the bridge: starts the stand-in chat server
 * from stubs/ on a free port, delivers the service intents Robolectric records to their services,
 * runs the main looper while waiting, and records what reaches the Unity listeners. Robolectric
 * keeps the SDK's singletons for the whole JVM, so each test class (one JVM each) holds one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestSupport {
    protected static final long TIMEOUT_MS = 30000;

    protected Application app;
    protected FIZZUnityBridge bridge;
    protected String serverUrl;
    private Process server;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Socket> sockets = new ArrayList<>();

    /** Every call on a Unity listener, as "method" followed by its arguments. */
    protected final List<List<Object>> heard = Collections.synchronizedList(new ArrayList<List<Object>>());

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (System.getProperty("sdk.log") != null) {
            ShadowLog.stream = System.out;
            com.syravel.sdk.core.common.FIZZLog.setLogLevel(com.syravel.sdk.core.common.FIZZLog.FizzLogLevel.Debug);
        }
        bridge = FIZZUnityBridge.getInstance();
        server = new ProcessBuilder("node", "stubs/server.js", "--port", "0")
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("listening ")) { }
        assertTrue("stand-in server did not start", line != null);
        serverUrl = "http://127.0.0.1:" + line.substring("listening ".length()).trim();
        final BufferedReader rest = out;
        Thread drain = new Thread(new Runnable() {
            public void run() {
                try { while (rest.readLine() != null) { } } catch (Exception ignored) { }
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    @After
    public void stopServer() {
        for (Socket socket : sockets) socket.disconnect();
        for (ServiceController<? extends Service> controller : services.values()) controller.destroy();
        if (server != null) server.destroy();
    }

    /** Stops the stand-in server (its sockets drop, its memory is lost) and starts a fresh one on the same port. */
    protected void restartServer() throws Exception {
        stopServerOnly();
        String port = serverUrl.substring(serverUrl.lastIndexOf(':') + 1);
        server = new ProcessBuilder("node", "stubs/server.js", "--port", port)
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
    }

    /** Sets the state the stand-in reports ("active", "imminent" or "suspended"). */
    protected void setState(String state) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(serverUrl + "/stand-in/service_state").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(new JSONObject().put("state", state).toString().getBytes("UTF-8"));
        }
        assertTrue(http.getResponseCode() == 200);
        http.disconnect();
    }

    /** A private field of the SDK's object, such as the socket a service holds. */
    protected static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The running instance of a service the SDK started. */
    protected Service service(Class<? extends Service> type) {
        return services.get(type).get();
    }

    /** Stops the stand-in server; restartServer brings it back. */
    protected void stopServerOnly() throws Exception {
        server.destroy();
        server.waitFor();
    }

    protected String config(String token) throws Exception {
        return new JSONObject().put("serverUrl", serverUrl).put("token", token).put("gameId", "game1")
                .put("environment", 0).toString();
    }

    /** Initializes the SDK through the bridge as a game does, and waits for the initialize ack. */
    protected Result initialize(String token) throws Exception {
        listenAll();
        Result result = new Result();
        bridge.initialize(app, config(token), result);
        return result.await();
    }

    /** Registers one recorder as every Unity listener. */
    protected void listenAll() {
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
                FIZZUnityConnectionListener.class, FIZZUnityIAMListener.class, FIZZUnityProfileListener.class,
                FIZZUnityRelationshipListener.class, FIZZUnityRoomActionListener.class, FIZZUnityRoomListener.class,
                FIZZUnitySearchListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) Collections.addAll(call, args);
                    heard.add(call);
                    return null;
                });
        bridge.addConnectionListener((FIZZUnityConnectionListener) listener);
        bridge.addIAMListener((FIZZUnityIAMListener) listener);
        bridge.addProfileListener((FIZZUnityProfileListener) listener);
        bridge.addRelationshipListener((FIZZUnityRelationshipListener) listener);
        bridge.addRoomActionListener((FIZZUnityRoomActionListener) listener);
        bridge.addRoomListener((FIZZUnityRoomListener) listener);
        bridge.addSearchListener((FIZZUnitySearchListener) listener);
    }

    /** The arguments of the calls to a Unity listener method, in order. */
    protected List<List<Object>> heard(String method) {
        List<List<Object>> calls = new ArrayList<>();
        synchronized (heard) {
            for (List<Object> call : heard) {
                if (call.get(0).equals(method)) calls.add(call.subList(1, call.size()));
            }
        }
        return calls;
    }

    /** Waits until a Unity listener method has been called count times. */
    protected List<List<Object>> awaitHeard(final String method, final int count) {
        await(() -> heard(method).size() >= count);
        return heard(method);
    }

    /** Does Android's part (services, main looper) until the condition holds. */
    protected void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (true) {
                deliverServiceIntents();
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the looper a while for work that has no callback to wait for. */
    protected void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    @SuppressWarnings("unchecked")
    private void deliverServiceIntents() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    /** A Unity ack: the result and error JSON strings once the SDK answers. */
    public class Result implements FIZZUnityAck {
        public volatile String result;
        public volatile String error;
        private volatile boolean done;

        @Override
        public void onResult(String result, String error) {
            this.result = result;
            this.error = error;
            done = true;
        }

        public Result await() {
            BridgeTestSupport.this.await(() -> done);
            return this;
        }

        public JSONObject json() throws Exception {
            return new JSONObject(result);
        }
    }

    /** Runs a create...Request / process...Request pair and waits for the ack. */
    protected Result process(String requestJson, ProcessCall call) throws Exception {
        Result result = new Result();
        call.process(new JSONObject(requestJson).getString("objectId"), result);
        return result.await();
    }

    protected interface ProcessCall {
        void process(String requestId, FIZZUnityAck ack);
    }

    protected static String b64(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes());
    }

    /** The text of a base64 string, as the bridge's create...Request calls return it. */
    protected static String decoded(String base64) {
        return new String(java.util.Base64.getDecoder().decode(base64));
    }

    /** Creates a group room through the bridge as a game does (no members, no avatar) and returns its id. */
    protected String createRoom(String name, int setting, String password, int userLimit) throws Exception {
        String request = decoded(
                bridge.createChatRoomCreationRequest(b64(name), setting, "", password, "", userLimit));
        Result created = process(request, bridge::processCreateChatRoomCreationRequest);
        assertTrue(created.error, created.error.isEmpty());
        return created.json().getString("roomId");
    }

    /** The older bridge's callback: its calls land in heard, a socket event under the event's own name. */
    public class OldBridgeCallback implements fizz.io.unitysdk.socket.SocketAckCallback {
        private void add(Object... call) { heard.add(java.util.Arrays.asList(call)); }
        public void onFetchAppMetaCallback(String response, boolean isNoAck) { add("onFetchAppMetaCallback", response, isNoAck); }
        public void onEmitBinaryDataWithAck(String response, boolean isNoAck) { add("onEmitBinaryDataWithAck", response, isNoAck); }
        public void onSocketRequestDelegate(String event, String response, boolean isNoAck) { add("onSocketRequestDelegate", event, response, isNoAck); }
        public void onSocketEventDelegate(String event, String response, boolean isNoAck) { add(event, response, isNoAck); }
    }

    /** Another user, as a plain socket.io client speaking the generated messages. */
    public class OtherUser {
        public final Socket socket;
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        private volatile boolean connected;

        public OtherUser(String token) throws Exception {
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.transports = new String[] {"websocket"};
            opts.query = "token=" + token + "&apiVersion=v0.5";
            socket = IO.socket(serverUrl, opts);
            sockets.add(socket);
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                public void call(Object... args) { connected = true; }
            });
            socket.on("onBatchEvents", new Emitter.Listener() {
                public void call(Object... args) {
                    try {
                        for (com.syravel.sdk.core.protobuf.nano.FIZZPOnBatchEvents.FIZZBatchEventP event
                                : com.syravel.sdk.core.protobuf.nano.FIZZPOnBatchEvents.FIZZOnBatchEventsP
                                .parseFrom((byte[]) args[0]).events) {
                            events.add(event.name);
                        }
                    } catch (Exception e) {
                        events.add("unreadable");
                    }
                }
            });
            socket.connect();
            await(() -> connected);
        }

        /** Emits a request message and returns its ack, parsed into the given message. */
        public <T extends MessageNano> T emit(String event, MessageNano request, final T ack) {
            final byte[][] bytes = new byte[1][];
            socket.emit(event, MessageNano.toByteArray(request), new Ack() {
                public void call(Object... args) { bytes[0] = (byte[]) args[0]; }
            });
            await(() -> bytes[0] != null);
            try {
                return MessageNano.mergeFrom(ack, bytes[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /** This user's id, as the server's fetchProfile tells it. */
        public String id() {
            return emit("fetchProfile", new com.syravel.sdk.core.protobuf.nano.FIZZPFetchProfile.FIZZFetchProfileRequestP(),
                    new com.syravel.sdk.core.protobuf.nano.FIZZPFetchProfile.FIZZFetchProfileAckP()).userProfile.id;
        }

        /** Joins an open room as this user. */
        public void join(String roomId) {
            com.syravel.sdk.core.protobuf.nano.FIZZPJoinRoom.FIZZJoinRoomRequestP request =
                    new com.syravel.sdk.core.protobuf.nano.FIZZPJoinRoom.FIZZJoinRoomRequestP();
            request.roomID = roomId;
            com.syravel.sdk.core.protobuf.nano.FIZZPJoinRoom.FIZZJoinRoomAckP ack =
                    emit("joinRoom", request, new com.syravel.sdk.core.protobuf.nano.FIZZPJoinRoom.FIZZJoinRoomAckP());
            assertTrue(ack.errorMsg, ack.status);
        }

        /** Sends one room action of a FIZZActionType value with the given fields, as this user. */
        public void act(String roomId, int type, com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension.FIZZRoomExtFieldsP fields) {
            com.syravel.sdk.core.protobuf.nano.FIZZPAction.FIZZActionRequestP request =
                    new com.syravel.sdk.core.protobuf.nano.FIZZPAction.FIZZActionRequestP();
            request.roomID = roomId;
            request.extensions = new com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension.FIZZRoomExtensionP[] {
                    new com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension.FIZZRoomExtensionP()};
            request.extensions[0].id = type;
            request.extensions[0].fields = fields;
            com.syravel.sdk.core.protobuf.nano.FIZZPAction.FIZZActionAckP ack =
                    emit("action", request, new com.syravel.sdk.core.protobuf.nano.FIZZPAction.FIZZActionAckP());
            assertTrue(ack.errorMsg, ack.status);
        }

        /** From now on, every room action pushed to this user ("onAction"), as the server sends it. */
        public List<com.syravel.sdk.core.protobuf.nano.FIZZPOnAction.FIZZOnActionRequestP> actions() {
            id(); // a round trip first: what the server pushed before it has arrived by its ack, and is not recorded
            final List<com.syravel.sdk.core.protobuf.nano.FIZZPOnAction.FIZZOnActionRequestP> actions =
                    Collections.synchronizedList(new ArrayList<com.syravel.sdk.core.protobuf.nano.FIZZPOnAction.FIZZOnActionRequestP>());
            socket.on("onAction", new Emitter.Listener() {
                public void call(Object... args) {
                    try {
                        actions.add(com.syravel.sdk.core.protobuf.nano.FIZZPOnAction.FIZZOnActionRequestP.parseFrom((byte[]) args[0]));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            return actions;
        }
    }
}
