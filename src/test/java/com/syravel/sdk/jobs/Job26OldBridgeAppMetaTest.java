/*
 * Checks that the legacy Unity bridge, once its socket is open with a token, fetches the app's
 * metadata and hands it back as JSON text. The test connects first and waits for the connect
 * event, then asks for the metadata and checks the app name, the avatar presets and the supported
 * language codes.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syravel.sdk.BridgeTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import fizz.io.unitysdk.bridge.FIZZUnityBridge;

public class Job26OldBridgeAppMetaTest extends BridgeTestSupport {
    @Test
    public void fetchesTheAppMetaWithTheToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FIZZUnityBridge old = FIZZUnityBridge.getInstance();
        old.registerSocketEventCallback(new OldBridgeCallback(), activity);
        old.initializeSocketWithToken(activity, "alice-token", serverUrl, "v0.5");
        // Waiting for the connect event ensures the fetch below runs on a connected socket.
        awaitHeard("onConnectEvent", 1);

        old.fetchAppMetaWithToken("alice-token", new OldBridgeCallback());
        List<Object> reply = awaitHeard("onFetchAppMetaCallback", 1).get(0);
        // The reply's second argument must be false, and its first argument holds the JSON text.
        assertEquals(false, reply.get(1));
        JSONObject meta = new JSONObject((String) reply.get(0));
        assertFalse(meta.getJSONObject("app").getString("name").isEmpty());
        assertTrue(meta.getJSONArray("avatarPreset").length() > 1);
        List<String> languages = new ArrayList<>();
        JSONArray supported = meta.getJSONArray("supportedLanguages");
        // Collects each entry's code so that the assertion below can print every code if it fails.
        for (int i = 0; i < supported.length(); i++) languages.add(supported.getJSONObject(i).getString("code"));
        assertTrue(languages.toString(), languages.contains("en") && languages.contains("fr"));
    }
}
