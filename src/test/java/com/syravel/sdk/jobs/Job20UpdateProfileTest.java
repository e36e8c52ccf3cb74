/*
 * Updates the SDK user's nick, mood and avatar through processUpdateProfileRequest, and each
 * change must be confirmed by its own callback. It then waits for at least three onUpdateProfile
 * pushes before reading the user's own nick, mood and avatar from the bridge.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;

import com.syravel.sdk.BridgeTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;


public class Job20UpdateProfileTest extends BridgeTestSupport {
    @Test
    public void updatesNickMoodAndAvatar() throws Exception {
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);

        // The nick and mood requests go through decoded before processing, while the avatar
        // request is passed as built.
        assertEquals("", process(decoded(bridge.createUpdateProfileNickRequest(b64("Alice Smith"))),
                bridge::processUpdateProfileRequest).error);
        assertEquals("Alice Smith", awaitHeard("onProfileNickUpdate", 1).get(0).get(0));
        assertEquals("", process(decoded(bridge.createUpdateProfileMoodRequest(b64("Busy"))),
                bridge::processUpdateProfileRequest).error);
        assertEquals("Busy", awaitHeard("onProfileMoodUpdate", 1).get(0).get(0));

        // Uses the third avatar, so the list needs at least three entries.
        JSONObject avatar = new JSONArray(bridge.getAvatarsList()).getJSONObject(2);
        assertEquals("", process(bridge.createUpdateProfileAvatarRequest(avatar.getString("objectId")),
                bridge::processUpdateProfileRequest).error);
        assertEquals(avatar.getString("avatarUrl"),
                new JSONObject((String) awaitHeard("onProfileAvatarUpdate", 1).get(0).get(0)).getString("avatarUrl"));

        // The server pushes each change back; the user's own profile reads the last of them.
        await(() -> heard("onUpdateProfile").size() >= 3);
        assertEquals("Alice Smith", bridge.getUserNick());
        assertEquals("Busy", bridge.getUserMood());
        assertEquals(avatar.getString("avatarUrl"),
                new JSONObject(bridge.getMyProfile()).getJSONObject("avatar").getString("avatarUrl"));
    }
}
