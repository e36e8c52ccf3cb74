/*
 * Tests room search page by page, then user search. Another user first creates twelve rooms named
 * "Dragon 01" to "Dragon 12". One room search request is built, passed through decoded, processed
 * for the first page and then replayed through searchNextPage. Each answer's ack JSON carries
 * isNextPageAvailable, and the matches come through onSearchRoomResult or onSearchUserResult
 * callbacks, read by searched. A user search in between uses its own request, and a final call
 * past the last page must still succeed.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;


public class Job18SearchTest extends BridgeTestSupport {
    @Test
    public void searchesRoomsPageByPageAndUsers() throws Exception {
        assertEquals("", initialize("alice-token").error);
        OtherUser bob = new OtherUser("bob-token");
        String bobId = bob.id();
        String carolId = new OtherUser("carol-token").id();
        for (int i = 1; i <= 12; i++) {
            FIZZPCreateRoom.FIZZCreateRoomRequestP create = new FIZZPCreateRoom.FIZZCreateRoomRequestP();
            // %02d pads the number, giving names from "Dragon 01" to "Dragon 12", which the
            // assertions compare exactly.
            create.name = String.format("Dragon %02d", i);
            create.roomSetting = "0";
            create.userlimit = -1;
            assertTrue(bob.emit("createRoom", create, new FIZZPCreateRoom.FIZZCreateRoomAckP()).status);
        }

        // Rooms: the server answers ten at a time; the next page adds the rest.
        String rooms = decoded(bridge.createSearchRequest(b64("dragon"), 2));
        Result first = process(rooms, bridge::processSearchRequest);
        assertEquals("", first.error);
        assertTrue(first.json().getBoolean("isNextPageAvailable"));
        JSONArray page = searched("onSearchRoomResult", 1, "roomSearchList");
        assertEquals(10, page.length());
        assertEquals("Dragon 01", page.getJSONObject(0).getString("name"));
        // Only the creator is in each room, so userCount is 1.
        assertEquals(1, page.getJSONObject(0).getInt("userCount"));

        Result next = process(rooms, bridge::searchNextPage);
        assertEquals("", next.error);
        assertFalse(next.json().getBoolean("isNextPageAvailable"));
        JSONArray all = searched("onSearchRoomResult", 2, "roomSearchList");
        // The second callback holds all twelve, not only the two new ones, so each callback
        // carries the results gathered so far.
        assertEquals(12, all.length());
        assertEquals("Dragon 12", all.getJSONObject(11).getString("name"));

        // Users: every user matches, but the SDK user is left out of its own results.
        String users = decoded(bridge.createSearchRequest(b64("token"), 1, 10));
        assertEquals("", process(users, bridge::processSearchRequest).error);
        JSONArray found = searched("onSearchUserResult", 1, "userSearchList");
        assertEquals(2, found.length());
        assertEquals(bobId, found.getJSONObject(0).getString("userId"));
        // Both other users match, in this order, while the SDK user is absent.
        assertEquals(carolId, found.getJSONObject(1).getString("userId"));

        // With no page left, a further call answers its own ack with the current results.
        Result last = process(rooms, bridge::searchNextPage);
        // Even with no page left, the call must succeed and report isNextPageAvailable as false.
        assertEquals("", last.error);
        assertFalse(last.json().getBoolean("isNextPageAvailable"));
    }

    /**
     * Waits for at least count calls, takes the count-th one (index count - 1), parses its first
     * argument as a JSON object and returns the named array.
     */
    private JSONArray searched(String callback, int count, String list) throws Exception {
        return new JSONObject((String) awaitHeard(callback, count).get(count - 1).get(0)).getJSONArray(list);
    }
}
