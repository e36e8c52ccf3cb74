/*
 * Walks the SDK user through each relationship change, plus requests that arrive from other users.
 * change builds a request with a bridge builder and processes it, then waits for one more
 * onRelationshipsChanged. It then checks membership through both isUserInRelationshipList and the
 * JSON list. ask sends a friend request over another user's socket and waits for the callback
 * naming that user. The order matters: a sent request is cancelled before both others ask, one
 * request is rejected and the other accepted, and favourites and unfriending act on the accepted
 * friend.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPChangeRelationship.FIZZChangeRelationshipAckP;
import com.syravel.sdk.core.protobuf.nano.FIZZPChangeRelationship.FIZZChangeRelationshipRequestP;

import org.json.JSONObject;
import org.junit.Test;

import java.util.function.Function;

public class Job21RelationshipsTest extends BridgeTestSupport {
    /**
     * The list numbers passed to isUserInRelationshipList and getRelationshipList.
     */
    private static final int FRIENDS = 1, SENT = 2, RECEIVED = 3, FAVOURITES = 4, FOLLOWING = 5, BLOCKED = 7;

    @Test
    public void changesRelationshipsBothWays() throws Exception {
        OtherUser bob = new OtherUser("bob-token");
        OtherUser carol = new OtherUser("carol-token");
        assertEquals("", initialize("alice-token").error);
        // Waiting for the initial relationships keeps their arrival from being counted as a change
        // by the helpers.
        awaitHeard("onRelationshipsAvailable", 1);
        String alice = bridge.getUserId();

        change(bridge::createSendFriendRequest, "bobtoken", SENT, true);
        // The other user must see the sent request before it is cancelled.
        await(() -> bob.events.contains("onRelationShipChange"));
        change(bridge::createCancelFriendRequest, "bobtoken", SENT, false);

        // The others ask: alice's relationship listener hears each request arrive.
        ask(bob, "bobtoken", alice);
        ask(carol, "caroltoken", alice);
        // The pending request must sit in RECEIVED before it is accepted.
        assertTrue(bridge.isUserInRelationshipList("caroltoken", RECEIVED));
        change(bridge::createRejectFriendRequest, "bobtoken", RECEIVED, false);
        change(bridge::createAcceptFriendRequest, "caroltoken", FRIENDS, true);
        change(bridge::createAddFavouriteFriendRequest, "caroltoken", FAVOURITES, true);
        change(bridge::createRemoveFavouriteFriendRequest, "caroltoken", FAVOURITES, false);
        change(bridge::createUnFriendUserRequest, "caroltoken", FRIENDS, false);
        change(bridge::createFollowUserRequest, "bobtoken", FOLLOWING, true);
        change(bridge::createUnFollowUserRequest, "bobtoken", FOLLOWING, false);
        change(bridge::createBlockUserRequest, "bobtoken", BLOCKED, true);
        change(bridge::createUnBlockUserRequest, "bobtoken", BLOCKED, false);
    }

    private void change(Function<String, String> create, String userId, int list, boolean in) throws Exception {
        // The count is taken before processing, so waiting for exactly one more catches the
        // callback this change causes.
        int before = heard("onRelationshipsChanged").size();
        assertEquals("", process(create.apply(userId), bridge::processChangeRelationshipRequest).error);
        awaitHeard("onRelationshipsChanged", before + 1);
        assertEquals(in, bridge.isUserInRelationshipList(userId, list));
        // contains runs on the array's JSON text, so this is a substring match on the user id.
        assertEquals(in, new JSONObject(bridge.getRelationshipList(list)).getJSONArray("users").toString().contains(userId));
    }

    private void ask(OtherUser other, String otherId, String userId) {
        int before = heard("onRelationshipsChanged").size();
        FIZZChangeRelationshipRequestP request = new FIZZChangeRelationshipRequestP();
        request.gameUserId = userId;
        // Status 1 is what the other user sends to reach the SDK user as a friend request, which
        // the callback must then name.
        request.status = 1;
        assertTrue(other.emit("changeRelationship", request, new FIZZChangeRelationshipAckP()).status);
        // The callback at index before is the first one after the request, and its text must
        // contain the requester's id.
        String change = (String) awaitHeard("onRelationshipsChanged", before + 1).get(before).get(0);
        assertTrue(change, change.contains(otherId));
    }
}
