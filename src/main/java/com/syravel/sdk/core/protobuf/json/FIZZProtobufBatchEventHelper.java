package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnBatchEvents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unpacks a batch of pushed events into an "events" array of {name, data}, where data keeps the
 * event's own protobuf bytes for the handler of that event name.
 */
public class FIZZProtobufBatchEventHelper extends FIZZProtobufBaseHelper {
    public static final String EVENTS_KEY = "events";
    public static final String NAME_KEY = "name";
    public static final String DATA_KEY = "data";

    public static JSONObject parseBatchEventsResponse(FIZZPOnBatchEvents.FIZZOnBatchEventsP batchEventsP) {
        JSONObject batchEventsJson = new JSONObject();
        try {
            JSONArray events = new JSONArray();
            for (FIZZPOnBatchEvents.FIZZBatchEventP eventP : batchEventsP.events) {
                JSONObject eventJson = new JSONObject();
                eventJson.put(NAME_KEY, eventP.name);
                eventJson.put(DATA_KEY, eventP.data);
                events.put(eventJson);
            }
            batchEventsJson.put(EVENTS_KEY, events);
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return batchEventsJson;
    }
}
