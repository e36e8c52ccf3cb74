/*
 * Checks that initializing the bridge with a token connects the socket and loads a user whose id
 * and nick are non-empty, who is marked anonymous, and whose profile JSON repeats the same id and
 * nick.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;

import org.json.JSONObject;
import org.junit.Test;

public class Job01InitializeTest extends BridgeTestSupport {
    @Test
    public void initializeConnectsAndLoadsTheUser() throws Exception {
        Result init = initialize("alice-token");
        // The job tests treat an empty error string as success.
        assertEquals("", init.error);
        awaitHeard("onSocketConnected", 1);
        assertTrue(bridge.isConnected());

        String userId = bridge.getUserId();
        assertFalse(userId.isEmpty());
        assertFalse(bridge.getUserNick().isEmpty());
        // A user set up from this token alone is reported as anonymous.
        assertTrue(bridge.isAnonymousUser());
        JSONObject profile = new JSONObject(bridge.getMyProfile());
        assertEquals(userId, profile.getString("userId"));
        assertEquals(bridge.getUserNick(), profile.getString("nick"));
        assertFalse(bridge.getMyFizzProfile().isEmpty());
    }
}
