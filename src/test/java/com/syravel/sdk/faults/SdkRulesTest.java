/*
 * Checks SDK rules directly under Robolectric, with no bridge and no server. It covers typed reads
 * of JSON keys, a JSON round trip of room extension fields, and an avatar lookup in app meta built
 * from empty JSON. It also covers the database helper's queued writes after a failed batch, and an
 * ack called from a thread other than main. Each test builds its own objects.
 */
package com.syravel.sdk.faults;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Looper;

import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.appmeta.FIZZAppMetaImpl;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufRoomExtensionHelper;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension.FIZZRoomExtFieldsP;
import com.syravel.sdk.platform.FIZZContentValuePlatform;
import com.syravel.sdk.platform.FIZZContextPlatform;
import com.syravel.sdk.platform.FIZZDBHelperPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fizz.io.unitysdk.socket.FIZZSocketAck;

/** Rules the jobs rest on that no stand-in reply reaches: JSON reading, the database queue, the older bridge's ack. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    @Test
    public void parseKeyGivesEachNumberTypeItsOwnBox() throws Exception {
        JSONObject json = new JSONObject().put("rate", 1.5);
        // The JSON holds the double 1.5, and asking for float.class must give a float. Missing
        // keys must give zero for double and long, because a null result would throw
        // NullPointerException when unboxed into these primitives.
        float rate = FIZZUtil.parseKey("Test", json, "rate", float.class);
        double missingDouble = FIZZUtil.parseKey("Test", json, "none", double.class);
        long missingLong = FIZZUtil.parseKey("Test", json, "none", long.class);
        // A delta of 0 works because 1.5 is exact in binary floating point.
        assertEquals(1.5f, rate, 0);
        assertEquals(0, missingDouble, 0);
        assertEquals(0, missingLong);
    }

    @Test
    public void roomExtensionIdsSurviveTheTripThroughJson() throws Exception {
        FIZZRoomExtFieldsP fields = new FIZZRoomExtFieldsP();
        fields.ids = new String[] {"bob", "carol"};
        fields.nick = "Bob";
        JSONObject json = FIZZProtobufRoomExtensionHelper.convertRoomExtensionFieldsAckToJson(fields);
        // Index 1 checks that the array order is kept, not only its contents.
        assertEquals("carol", json.getJSONArray("ids").getString(1));
        FIZZRoomExtFieldsP back = FIZZProtobufRoomExtensionHelper.convertJsonToRoomExtensionFields(json);
        assertArrayEquals(fields.ids, back.ids);
        assertEquals("Bob", back.nick);
    }

    @Test
    public void avatarLookupBeforeAnyPresetsFindsNone() {
        // Empty JSON with -1 builds meta that holds no presets; the lookup must return null rather
        // than throw.
        assertNull(FIZZAppMetaImpl.create(new JSONObject(), -1).getAvatarFromPreset("a1"));
    }

    @Test
    public void aFailedDatabaseBatchDoesNotHoldBackTheNext() {
        // The name "rules" gives this test a database of its own.
        FIZZDBHelperPlatform db = FIZZDBHelperPlatform.create(FIZZContextPlatform.create(RuntimeEnvironment.getApplication()), "rules");
        db.insert("FIZZRoom", room("a"));
        db.insert("FIZZRoom", room("b"));
        // insert and update only queue their rows; onUpdate writes the queue.
        db.onUpdate();
        // Renaming room a to b clashes with the existing b, so the write below throws
        // SQLiteConstraintException.
        db.update("FIZZRoom", "room_id", "a", room("b")); // the key is taken
        try {
            db.onUpdate();
            fail("the clashing update was written");
        } catch (SQLiteConstraintException expected) {
        }
        // The clashing batch must not stay queued. If it did, this onUpdate would throw again and
        // c would never be written; three rows means a, b and c.
        db.insert("FIZZRoom", room("c"));
        db.onUpdate();
        assertEquals(3, db.fetchAllRecords("FIZZRoom").length());
    }

    private static FIZZContentValuePlatform room(String id) {
        FIZZContentValuePlatform values = new FIZZContentValuePlatform();
        values.put("room_id", id);
        return values;
    }

    @Test
    public void olderBridgeAckTakesAReplyBeforeItsTimerStarts() throws Exception {
        // A one-element array lets the lambda store the outcome, since captured locals must be
        // effectively final.
        final Object[] outcome = new Object[1];
        // The ack is called on a separate thread, as it would be from a socket library's thread.
        Thread socketThread = new Thread(() -> {
            try {
                new FIZZSocketAck() {
                    @Override
                    public void onResult(Object o) {
                        outcome[0] = o;
                    }
                }.call("reply");
            } catch (RuntimeException e) {
                // A RuntimeException is stored as the outcome, so the assertion shows it instead
                // of the thread dying unseen.
                outcome[0] = e;
            }
        });
        socketThread.start();
        socketThread.join();
        // Runs the tasks the ack posted to the main looper. The outcome must then be the reply
        // itself, not an exception.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reply", outcome[0]);
    }
}
