package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;

import com.syravel.sdk.BridgeTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class Job19UserProfilesTest extends BridgeTestSupport {
    @Test
    public void fetchesOtherUsersProfiles() throws Exception {
        new OtherUser("bob-token");
        new OtherUser("carol-token");
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);

        String ids = new JSONArray().put("bobtoken").put("caroltoken").toString();
        Result fetch = process(bridge.createFetchUserProfilesRequest(ids), bridge::processFetchUserProfilesRequest);
        assertEquals("", fetch.error);
        JSONArray fetched = new JSONArray((String) awaitHeard("onProfilesFetched", 1).get(0).get(0));
        assertEquals(2, fetched.length());
        for (String id : new String[] {"bobtoken", "caroltoken"}) {
            JSONObject profile = new JSONObject(bridge.getProfile(id));
            assertEquals(id, profile.getString("userId"));
            assertEquals(id, profile.getString("nick"));
            assertEquals("Hi, I am " + id, profile.getString("userMood"));
        }

        // Both are cached now: the second fetch is answered from the cache through the listener.
        assertEquals("", process(bridge.createFetchUserProfilesRequest(ids), bridge::processFetchUserProfilesRequest).error);
        assertEquals(2, new JSONArray((String) awaitHeard("onProfilesFetched", 2).get(1).get(0)).length());
    }
}
