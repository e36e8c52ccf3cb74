/*
 * Plays a game's part against the bridge and prints what comes back. One dynamic proxy serves as
 * the connection, room and room-action listener, so every callback is printed through one handler.
 * After initialization has finished, the example creates a room and then sends a message to it.
 * Each request is built by a create call and passed, decoded, to the matching process call. It
 * finally prints the room list and the room's action list.
 */
package com.syravel.sdk.example;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.platform.unity.listener.FIZZUnityConnectionListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRoomActionListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRoomListener;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Base64;

/**
 * EXAMPLE, not a test: it plays the Unity game's part. It hands the bridge listeners that print
 * what arrives and calls the bridge as a game would, against the stand-in chat server that
 * BridgeTestSupport starts; BridgeTestSupport also does Android's part (services, main looper).
 * Run it with `mvn -B test -Pexample`.
 */
public class UnityGameExample extends BridgeTestSupport {
    @Test
    public void playAsAGame() throws Exception {
        // One proxy implements all three listener interfaces. Any method the handler does not
        // special-case returns null, which suits void callbacks.
        Object printer = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
                FIZZUnityConnectionListener.class, FIZZUnityRoomListener.class, FIZZUnityRoomActionListener.class},
                (proxy, method, args) -> {
                    // Object's own methods go to the test instance instead of being printed;
                    // returning null for equals or hashCode would throw NullPointerException when
                    // unboxed to their primitive return types.
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    // args is null for methods with no parameters, so those print with an empty
                    // argument list.
                    System.out.println("listener " + method.getName() + " " + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        bridge.addConnectionListener((FIZZUnityConnectionListener) printer);
        bridge.addRoomListener((FIZZUnityRoomListener) printer);
        bridge.addRoomActionListener((FIZZUnityRoomActionListener) printer);

        Result init = new Result();
        bridge.initialize(app, config("example-player"), init);
        // Blocks until initialization reports back, so the room requests below never run before
        // the bridge has a user.
        init.await();
        System.out.println("initialize error=[" + init.error + "] user " + bridge.getUserId() + " nick " + bridge.getUserNick());

        // The room name goes in as Base64, and the create call's Base64 output is decoded into the
        // request text that the process call takes.
        String request = decode(bridge.createChatRoomCreationRequest(encode("Example lobby"), 0, "", "", "", 10));
        Result created = process(request, bridge::processCreateChatRoomCreationRequest);
        // getString throws JSONException if the creation result holds no roomId, which ends the
        // example before the message is sent.
        String roomId = created.json().getString("roomId");
        System.out.println("room created " + roomId + " error=[" + created.error + "]");

        request = decode(bridge.createChatMessageSendRequest(encode("Hello from the example"), roomId));
        Result sent = process(request, bridge::processChatMessageSendRequest);
        System.out.println("message sent " + sent.result + " error=[" + sent.error + "]");

        System.out.println("rooms " + bridge.getRooms());
        System.out.println("actions in " + roomId + " " + bridge.getActionList(roomId));
    }

    private static String encode(String text) {
        // getBytes and the String constructor in decode both use the platform's default charset,
        // so text round-trips on the same machine.
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    private static String decode(String base64) {
        // trim drops surrounding whitespace such as a trailing newline, which the basic Base64
        // decoder would reject with IllegalArgumentException.
        return new String(Base64.getDecoder().decode(base64.trim()));
    }
}
