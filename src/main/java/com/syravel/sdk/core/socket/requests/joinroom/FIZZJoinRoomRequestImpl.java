/*
 * Builds a request to join a room by id with an optional password, checks it before sending, and
 * applies the server's reply to the room manager. Callers get an instance only through create,
 * which stores both values. validateRequest rejects a null or empty room id with an invalid-params
 * error. parseResponse first checks the reply through FIZZUtil.isValidResponse, then passes each
 * entry of the "userInRoom" array to the room manager. Both methods keep their error in the
 * inherited mError and return it.
 */
package com.syravel.sdk.core.socket.requests.joinroom;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a specific request for joining a room in Fizz SDK
 */
public class FIZZJoinRoomRequestImpl extends FIZZJoinRoomRequest {
    @SerializedName("roomId")
    private String mRoomId = null;
    @SerializedName("password")
    private String mPassword = null;

    private FIZZJoinRoomRequestImpl(int fizzId){
        super(fizzId);
    }

    public String getRoomId(){
        return mRoomId;
    }

    public String getPassword(){
        return mPassword;
    }

    public static FIZZJoinRoomRequestImpl create(String roomId, String password, int fizzId) {
        FIZZJoinRoomRequestImpl request = new FIZZJoinRoomRequestImpl(fizzId);
        request.init(roomId, password);
        return request;
    }

    protected void init(String roomId, String password) {
        mRoomId = roomId;
        mPassword = password;
    }

    public void setAck(FIZZAck<FIZZJoinRoomRequest> ack) {
        mAck = ack;
    }
    private boolean update(String roomId, String password) {
        mRoomId = roomId;
        mPassword = password;
        return true;
    }

    @Override
    public FIZZError parseResponse(JSONObject dict) {
        try {
            mError = FIZZUtil.isValidResponse(mClassName, dict, mInternalFizzId);
            if (mError != null) {
                return mError;
            }

            // parse user in room
            JSONArray jsonRooms = FIZZUtil.parseKey(mClassName, dict,
                    "userInRoom", JSONArray.class);
            for (int i = 0; i < jsonRooms.length(); i++) {
                JSONObject jsonRoomMeta = jsonRooms.getJSONObject(i);
                // Each array entry is wrapped as {"room": entry} before the room manager gets it,
                // so a reply with two rooms causes two separate updateUserRoomMeta calls.
                JSONObject jsonRoomOuterMeta = new JSONObject();
                jsonRoomOuterMeta.put("room", jsonRoomMeta);
                getFizzManager().getRoomManager().updateUserRoomMeta(jsonRoomOuterMeta);
            }

        } catch (Exception e) {
            // Any exception while parsing, such as a non-object element in the array, is logged
            // and turned into a parsing error that carries its message.
            FIZZLog.e(e);
            mError = FIZZErrorImpl.createParsingError(e.getMessage(), mInternalFizzId);
        }
        return mError;
    }

    /**
     * mError is only set here, not cleared, so an error stored earlier is still returned even when
     * the room id is present.
     */
    public FIZZError validateRequest() {
        if (FIZZUtil.isEmptyOrNull(mRoomId)) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }
        return mError;
    }
}
