/*
 * Converts search traffic between the nano protobuf messages and org.json objects.
 * convertSearchAckToJson turns a search ack into a JSON object whose roomList and userList arrays
 * are built one element at a time. Rooms go through convertSearchRoomAckToJson, and users go
 * through FIZZProtobufUserProfileHelper.convertUserProfileAckToJson, so a user in a search result
 * has the same keys as a standalone profile. convertJsonToRequest goes the other way, copying a
 * FIZZSearchRequestImpl into a FIZZSearchRequestP. The paging fields lastFetchedName and
 * lastFetchedId appear in both the ack and the request.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.protobuf.nano.FIZZPSearch.FIZZRoomComponentP;
import com.syravel.sdk.core.protobuf.nano.FIZZPSearch.FIZZSearchAckP;
import com.syravel.sdk.core.protobuf.nano.FIZZPSearch.FIZZSearchRequestP;
import com.syravel.sdk.core.protobuf.nano.FIZZPUserProfile.FIZZUserProfileP;
import com.syravel.sdk.core.socket.requests.search.FIZZSearchRequestImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufSearchHelper extends FIZZProtobufBaseHelper {
    public static final String SR_ROOM_LIST_KEY = "roomList";
    public static final String SR_USER_LIST_KEY = "userList";

    public static final String SR_ID_KEY = "id";
    public static final String SR_NAME_KEY = "name";
    public static final String SR_TYPE_KEY = "type";
    public static final String SR_USER_LIMIT_KEY = "userlimit";
    public static final String SR_USER_COUNT_KEY = "userCount";
    public static final String SR_SETTINGS_KEY = "settings";
    public static final String SR_ROLES_KEY = "roles";
    public static final String SR_CLIENT_UPDATED_TIMESTAMP_KEY = "client_updated_timestamp";
    public static final String SR_AVATAR = "avatar";
    public static final String SR_PAGE_SIZE_KEY = "pageSize";
    public static final String SR_LAST_FETCHED_NAME_KEY = "lastFetchedName";
    public static final String SR_LAST_FETCHED_ID_KEY = "lastFetchedId";

    /**
     * All puts share one try, so a JSONException from any put is logged and the object is returned
     * with only the keys put before it; the later keys are absent rather than null.
     */
    public static JSONObject convertSearchAckToJson(FIZZSearchAckP searchAckP) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", searchAckP.status);
            jsonObject.put("errorMsg", searchAckP.errorMsg);
            jsonObject.put("errorCode", searchAckP.errorCode);
            jsonObject.put(SR_LAST_FETCHED_NAME_KEY, searchAckP.lastFetchedName);
            // lastFetchedId passes through getStringValue from FIZZProtobufBaseHelper, as does a
            // room's clientUpdatedTimestamp, while lastFetchedName is put directly.
            jsonObject.put(SR_LAST_FETCHED_ID_KEY, getStringValue(searchAckP.lastFetchedId));
            jsonObject.put(SR_PAGE_SIZE_KEY, searchAckP.pageSize);
            jsonObject.put(SR_ROOM_LIST_KEY, convertRoomListAckToJson(searchAckP.roomList));
            jsonObject.put(SR_USER_LIST_KEY, convertUserListAckToJson(searchAckP.userList));
            jsonObject.put("warning", convertWarningsToJson(searchAckP.warning));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return jsonObject;
    }

    /**
     * array of rooms which matched the searching criteria
     */
    private static JSONArray convertRoomListAckToJson(FIZZRoomComponentP[] roomListP) {
        JSONArray jsonArray = new JSONArray();
        // A null array gives an empty JSONArray rather than a missing roomList key.
        if(roomListP != null){
            for (int i = 0; i < roomListP.length; i++) {
                jsonArray.put(convertSearchRoomAckToJson(roomListP[i]));
            }
        }
        return jsonArray;
    }

    /**
     * array of users which matched the searching criteria
     */
    private static JSONArray convertUserListAckToJson(FIZZUserProfileP[] userListP) {
        JSONArray jsonArray = new JSONArray();
        // Same null handling as the room list: a null array becomes [], and each profile carries
        // the key set written by convertUserProfileAckToJson.
        if(userListP != null){
            for (int i = 0; i < userListP.length; i++) {
                JSONObject jsonObject = FIZZProtobufUserProfileHelper.convertUserProfileAckToJson(userListP[i]);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * convert room to json object
     */
    private static JSONObject convertSearchRoomAckToJson(FIZZRoomComponentP roomP) {
        // Keys follow the SR_* constants one to one; a JSONException is printed and the partly
        // filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SR_ID_KEY, roomP.id);
            jsonObject.put(SR_NAME_KEY, roomP.name);
            jsonObject.put(SR_TYPE_KEY, roomP.type);
            jsonObject.put(SR_USER_LIMIT_KEY, roomP.userlimit);
            jsonObject.put(SR_USER_COUNT_KEY, roomP.userCount);
            jsonObject.put(SR_SETTINGS_KEY, roomP.settings);
            jsonObject.put(SR_ROLES_KEY, roomP.roles);
            jsonObject.put(SR_CLIENT_UPDATED_TIMESTAMP_KEY, getStringValue(roomP.clientUpdatedTimestamp));
            jsonObject.put(SR_AVATAR, roomP.avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }




    /**
     * convert search request to Protobuf object
     */
    public static FIZZSearchRequestP convertJsonToRequest(FIZZSearchRequestImpl srRequestParams) {
        FIZZSearchRequestP searchRequestP = new FIZZSearchRequestP();
        searchRequestP.name = srRequestParams.getName();
        // getValue() is called directly on getType(), so a request with no type throws
        // NullPointerException here; the protobuf carries the type's numeric value.
        searchRequestP.type = srRequestParams.getType().getValue();

        // Paging fields are copied only when FIZZUtil.isEmptyOrNull reports a non-empty value; for
        // an empty or null lastFetchedName the field keeps whatever new FIZZSearchRequestP() gave
        // it.
        if (!FIZZUtil.isEmptyOrNull(srRequestParams.getLastFetchedName())) {
            searchRequestP.lastFetchedName = srRequestParams.getLastFetchedName();
        }

        if (!FIZZUtil.isEmptyOrNull(srRequestParams.getLastFetchedId())) {
            searchRequestP.lastFetchedId = srRequestParams.getLastFetchedId();
        }

        return searchRequestP;
    }
}
