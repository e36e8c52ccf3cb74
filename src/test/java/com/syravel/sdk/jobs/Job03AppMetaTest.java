/*
 * Checks that the app metadata and the avatar list the bridge returns after initializing match
 * what the test server serves. Expected values are an app name and id, a room user limit of 100,
 * five permitted room settings, translation turned on, and six avatars.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class Job03AppMetaTest extends BridgeTestSupport {
    @Test
    public void appMetaAndAvatarsComeFromTheServer() throws Exception {
        assertEquals("", initialize("alice-token").error);

        JSONObject meta = new JSONObject(bridge.getAppMeta());
        assertEquals("Stand-in Chat", meta.getString("appName"));
        assertEquals("stand-in-app", meta.getString("appId"));
        assertEquals(100, meta.getInt("roomUserLimit"));
        assertEquals(5, meta.getJSONArray("permittedRoomSettings").length());
        assertTrue(meta.getBoolean("isTranslationEnabled"));

        JSONArray avatars = new JSONArray(bridge.getAvatarsList());
        assertEquals(6, avatars.length());
        assertEquals(6, meta.getJSONArray("avatars").length());
        Set<String> urls = new HashSet<>();
        String host = serverUrl.substring("http://".length());
        for (int i = 0; i < avatars.length(); i++) {
            JSONObject avatar = avatars.getJSONObject(i);
            String url = avatar.getString("avatarUrl");
            // Each avatar URL must point at the test server and be avatar_1.png to avatar_6.png.
            // The thumbnail URL is the same except that it ends in _thumb.png.
            assertTrue(url, url.matches("http://" + host + "/avatars/avatar_[1-6]\\.png"));
            assertEquals(url.replace(".png", "_thumb.png"), avatar.getString("avatarThumbUrl"));
            urls.add(url);
        }
        // Six distinct URLs mean no avatar repeats, so each of the six numbers appears exactly
        // once.
        assertEquals(6, urls.size());
    }
}
