/*
 * Tests fetching other users' profiles, and the cache that answers repeat fetches. Three other
 * users connect before the SDK starts, and the socket connection is awaited. A fetch by a JSON
 * array of ids reports through onProfilesFetched, and each profile can then be read with
 * getProfile. Fetching the same ids again is answered from the cache. A mix of cached and new ids
 * yields two callbacks, whose combined user ids are checked.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;

import com.syravel.sdk.BridgeTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Job19UserProfilesTest extends BridgeTestSupport {
    @Test
    public void fetchesOtherUsersProfiles() throws Exception {
        new OtherUser("bob-token");
        new OtherUser("carol-token");
        new OtherUser("dave-token");
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);

        // The ids go to the request builder as a JSON array string.
        String ids = new JSONArray().put("bobtoken").put("caroltoken").toString();
        Result fetch = process(bridge.createFetchUserProfilesRequest(ids), bridge::processFetchUserProfilesRequest);
        assertEquals("", fetch.error);
        JSONArray fetched = new JSONArray((String) awaitHeard("onProfilesFetched", 1).get(0).get(0));
        assertEquals(2, fetched.length());
        for (String id : new String[] {"bobtoken", "caroltoken"}) {
            JSONObject profile = new JSONObject(bridge.getProfile(id));
            assertEquals(id, profile.getString("userId"));
            assertEquals(id, profile.getString("nick"));
            // Nick equals the id, and mood is built from it, as the server answers for these
            // users.
            assertEquals("Hi, I am " + id, profile.getString("userMood"));
        }

        // Both are cached now: the second fetch is answered from the cache through the listener.
        assertEquals("", process(bridge.createFetchUserProfilesRequest(ids), bridge::processFetchUserProfilesRequest).error);
        // The second fetch's callback, index 1, must again list both profiles.
        assertEquals(2, new JSONArray((String) awaitHeard("onProfilesFetched", 2).get(1).get(0)).length());

        // One cached and one new: the listener hears both, the cached one from the cache.
        ids = new JSONArray().put("bobtoken").put("davetoken").toString();
        assertEquals("", process(bridge.createFetchUserProfilesRequest(ids), bridge::processFetchUserProfilesRequest).error);
        Set<String> mixed = new HashSet<>();
        // The mixed fetch brings the third and fourth callbacks, indices 2 and 3. Collecting them
        // into a set means their order doesn't matter, but both ids must appear.
        for (List<Object> call : awaitHeard("onProfilesFetched", 4).subList(2, 4)) {
            JSONArray profiles = new JSONArray((String) call.get(0));
            for (int i = 0; i < profiles.length(); i++) mixed.add(profiles.getJSONObject(i).getString("userId"));
        }
        assertEquals(new HashSet<>(Arrays.asList("bobtoken", "davetoken")), mixed);
    }
}
