/*
 * Holds the fields of a create-room request, which Gson serializes under the listed keys. The
 * request goes through three steps: create fills the fields, validateRequest checks them before
 * sending, and parseResponse reads the server's reply. A successful reply fills mRoomId from the
 * room_id key, which getRoomId then exposes. The one-to-one flag is transient and only steers
 * validation. Errors from either check land in the shared mError field, which both methods return.
 */
package com.syravel.sdk.core.socket.requests.createroom;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The type FizzCreateRoom.
 */
public class FIZZCreateRoomRequestImpl extends FIZZCreateRoomRequest {

    @SerializedName("name")
    private String mName;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("isPassword")
    private boolean mIsPassword;

    @SerializedName("settings")
    private FIZZServerDefines.FIZZRoomPrivacySetting mSettings;

    @SerializedName("avatar")
    private FIZZAvatarInfo mAvatar;

    @SerializedName("userLimit")
    private int mUserLimit;

    @SerializedName("roomId")
    private String mRoomId;

    @SerializedName("memberIds")
    private ArrayList<String> mMemberIds;

    /**
     * Transient, so it is never sent; validateRequest uses it to reject a one-to-one room whose
     * members include the current user.
     */
    private transient boolean mIsOneVOne;

    public String getName() {
        return mName;
    }

    public String getPassword() {
        return mPassword;
    }

    @Override
    public boolean getIsPassword() {
        return mIsPassword;
    }

    @Override
    public FIZZServerDefines.FIZZRoomPrivacySetting getSettings() {
        return mSettings;
    }

    public int getUserLimit() {
        return mUserLimit;
    }

    public FIZZAvatarInfo getAvatar() {
        return mAvatar;
    }

    public ArrayList<String> getMemberIds() {
        return mMemberIds;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public boolean getIsOneVOne() {
        return mIsOneVOne;
    }

    private FIZZCreateRoomRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * The private constructor makes this the only way to build the request, and init forwards
     * everything to updateWithValues. memberList is assigned by reference rather than copied, so
     * later changes the caller makes to that list show up in the request.
     */
    public static FIZZCreateRoomRequestImpl create(String roomName,
                                                   boolean isPrivate,
                                                   FIZZServerDefines.FIZZRoomPrivacySetting settings,
                                                   ArrayList memberList,
                                                   String password,
                                                   boolean isOneVOne,
                                                   int userRoomLimit,
                                                   FIZZAvatarInfo avatar,
                                                   int internalFizzId) {
        FIZZCreateRoomRequestImpl request = new FIZZCreateRoomRequestImpl(internalFizzId);
        request.init(roomName, isPrivate, settings, memberList, password, isOneVOne, userRoomLimit, avatar);
        return request;
    }

    private void init(String roomName,
                            boolean isPrivate,
                            FIZZServerDefines.FIZZRoomPrivacySetting settings,
                            ArrayList memberList,
                            String password,
                            boolean isOneVOne,
                            int userRoomLimit,
                            FIZZAvatarInfo avatar) {
        updateWithValues(roomName, isPrivate, settings, memberList, password, isOneVOne, userRoomLimit, avatar);
    }


    public void setAck(FIZZAck<FIZZCreateRoomRequest> fizzAck) {
        mAck = fizzAck;
    }


    private void updateWithValues(String roomName,
                                  boolean isPrivate,
                                  FIZZServerDefines.FIZZRoomPrivacySetting settings,
                                  ArrayList<String> memberList,
                                  String password,
                                  boolean isOneVOne,
                                  int userRoomLimit,
                                  FIZZAvatarInfo avatar) {
        mName = roomName;
        mPassword = password;
        mIsOneVOne = isOneVOne;
        mUserLimit = userRoomLimit;
        mAvatar = avatar;
        // The password flag comes only from the privacy setting: it is true just for
        // RoomSettingPrivateInviteOnlyPassword, so a non-empty password with any other setting
        // still leaves it false.
        mIsPassword =
                settings == FIZZServerDefines.FIZZRoomPrivacySetting.RoomSettingPrivateInviteOnlyPassword;
        mMemberIds = memberList;
        mSettings = settings;
    }


    public FIZZError parseResponse(JSONObject JSONResponse) {

        try {
            // Validate response is ok/errorResponse exist.
            mError = FIZZUtil.isValidResponse(mClassName, JSONResponse, mInternalFizzId);
            // The room id is read only when validation returned null, which this method treats as
            // success; on an error, mRoomId keeps its prior value. An exception from either call
            // is logged and becomes a parsing error.
            if (mError == null) {
                mRoomId = FIZZUtil.parseKey(mClassName, JSONResponse, "room_id", String.class);
            }
        }
        catch (Exception ex) {
            FIZZLog.e(ex);
            mError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
        }
        return mError;
    }


    /**
     * Runs the self-chat check first and returns at once if it fails; the remaining checks run in
     * order and keep only the first failure.
     */
    public FIZZError validateRequest() {
        // Check the 1v1 chat.
        // A self chat (1-1) is not allowed.

        if (mIsOneVOne) {
            // Compares each member against the manager's user id and stops at the first match.
            for (int i = 0; i < mMemberIds.size(); i++) {
                String userId = mMemberIds.get(i);
                if (FIZZUtil.isSameStrings(userId, getFizzManager().getUserId())) {
                    mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeSelfChatNotAllowed, mInternalFizzId);
                    break;
                }
            }
            // Any non-null mError at this point ends validation before the field checks.
            if (mError != null) {
                return mError;
            }
        }

        // Validate mName, userLimit and mSettings.

        if (FIZZUtil.isEmptyOrNull(mName)) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }
        else if (mSettings == null) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }
        else if (mUserLimit <= 0 && mUserLimit != -1){
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }

        return mError;
    }
}
