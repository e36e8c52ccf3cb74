/*
 * Turns a fetch-relationships ack into nested JSON. The ack holds status, a relationships object
 * and warnings, and the relationships object holds a lists array and a details array. Each array
 * element is converted by a private per-item method. A JSONException is logged locally, but a null
 * array throws NullPointerException from the array loops, and no catch in this class handles it.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchRelationships;
import com.syravel.sdk.core.protobuf.nano.FIZZPRelationships;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufFetchRelationshipHelper extends FIZZProtobufBaseHelper {

    // Status Relationship Ack
    public final static String FR_RELATIONSHIPS_KEY = "relationships";
    // End status relationship Ack

    public final static String RM_LISTS_KEY = "lists";
    public final static String RM_DETAILS_KEY = "details";

    // Relationship list begin
    public final static String RL_LIST_ID_KEY = "list_id";
    public final static String RL_NAME_KEY = "name";
    public final static String RL_UPDATED_TS_KEY = "updated";
    // Relationship list end

    // Relationship detail begin
    public final static String LD_LIST_ID_KEY = "list_id";
    /**
     * Both key groups use list_id, so list entries and detail entries can be matched by that
     * value.
     */
    public final static String LD_USER_KEY = "app_user_id2";
    /**
     * The detail key is "update" while the list key is "updated", even though both are filled from
     * an updated field, so consumers must read each spelling.
     */
    public final static String LD_UPDATE_KEY = "update";
    // Relationship detail end


    public static JSONObject convertFetchRelationshipAckToJson(
            FIZZPFetchRelationships.FIZZFetchRelationshipAckP ack) {

        JSONObject jsonAck = new JSONObject();

        try {

            // Only status is copied from the ack; no error message or error code is written.
            jsonAck.put(STATUS_KEY, ack.status);
            jsonAck.put(FR_RELATIONSHIPS_KEY,
                    convertRelationshipInfoAckToJson(ack.relationships));
            jsonAck.put(WARNINGS_KEY,
                    convertWarningsToJson(ack.warning));

        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return jsonAck;
    }

    public static JSONObject convertRelationshipInfoAckToJson(
            FIZZPRelationships.FIZZRelationshipsP relationshipInfo) {

        JSONObject jsonInfo = new JSONObject();
        try {

            // If this put throws JSONException, details are skipped and the object holds only what
            // was added before it.
            jsonInfo.put(RM_LISTS_KEY,
                    convertFizzRelationshipListAckToJson(relationshipInfo.lists));

            jsonInfo.put(RM_DETAILS_KEY,
                    convertFizzDetailListAckToJson(relationshipInfo.details));

        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return jsonInfo;
    }

    public static JSONArray convertFizzRelationshipListAckToJson(
            FIZZPRelationships.FIZZListP[] relationshipList) {

        JSONArray jsonArray = new JSONArray();

        // Appends one JSON object per element in the same order, so an empty array gives an empty
        // JSON array.
        for (int i = 0; i < relationshipList.length; i++) {
            jsonArray.put(
                    convertFizzListObjectAckToJson(relationshipList[i]));
        }

        return jsonArray;
    }

    public static JSONArray convertFizzDetailListAckToJson(
            FIZZPRelationships.FIZZListDetailsP[] relationshipDetailList) {

        JSONArray jsonArray = new JSONArray();

        // Works the same way as the list conversion: one object per detail in input order, and a
        // null array throws out of the loop.
        for (int i = 0; i < relationshipDetailList.length; i++) {
            jsonArray.put(
                    convertDetailListObjectAckToJson(relationshipDetailList[i]));
        }

        return jsonArray;
    }

    /**
     * The catch is per item, so a failing put loses only that item's remaining keys, and the item
     * is still appended by the caller.
     */
    private static JSONObject convertFizzListObjectAckToJson(
            FIZZPRelationships.FIZZListP object) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(RL_LIST_ID_KEY, object.listId);
            jsonObject.put(RL_NAME_KEY, object.name);
            jsonObject.put(RL_UPDATED_TS_KEY, object.updated);
        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return jsonObject;
    }

    private static JSONObject convertDetailListObjectAckToJson(
            FIZZPRelationships.FIZZListDetailsP object) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LD_LIST_ID_KEY, object.listId);
            // appUserId2 is written under "app_user_id2"; a null value drops the key, because
            // JSONObject.put removes a key given null.
            jsonObject.put(LD_USER_KEY, object.appUserId2);
            jsonObject.put(LD_UPDATE_KEY, object.updated);
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return jsonObject;
    }
}
