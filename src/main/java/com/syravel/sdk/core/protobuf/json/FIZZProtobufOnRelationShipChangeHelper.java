/*
 * Converts a relationship-change event into JSON with two lists, addedTo and removedFrom, both
 * converted by FIZZProtobufFetchRelationshipHelper, plus warnings.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnRelationShipChange;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufOnRelationShipChangeHelper extends FIZZProtobufBaseHelper {
    public static final String ADDED_TO_KEY = "addedTo";
    public static final String REMOVED_FROM_KEY = "removedFrom";


    public static JSONObject convertOnRelationShipChangeAckToJson(FIZZPOnRelationShipChange.FIZZOnRelationShipChangeP relShipChangeP) {
        JSONObject object = new JSONObject();
        try {
            // Both lists use the same converter, so an entry has the same shape under either key.
            // addedTo is written first, so a JSONException there also leaves out removedFrom and
            // warning.
            object.put(ADDED_TO_KEY, FIZZProtobufFetchRelationshipHelper.convertFizzDetailListAckToJson(relShipChangeP.addedTo));
            object.put(REMOVED_FROM_KEY, FIZZProtobufFetchRelationshipHelper.convertFizzDetailListAckToJson(relShipChangeP.removedFrom));
            object.put("warning", convertWarningsToJson(relShipChangeP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return object;
    }
}
