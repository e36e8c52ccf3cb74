/*
 * Maps a server action payload and its extension entry onto one chat action object, and builds the
 * reverse payload for actions this client sends. Incoming data runs init into update, which reads
 * the shared fields from the action dictionary and the type, ids and extra fields from the
 * extension dictionary. Outgoing actions take their shared fields from getActionDefaultProperties,
 * then setSelfActionDefaultProperties gives them a pending state and a client id before
 * getActionDictionary serialises them. validateActionRequest checks the room id before a request
 * is built.
 */
package com.syravel.sdk.core.actions;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.managers.FIZZManager;
import com.syravel.sdk.core.managers.FIZZUserManager;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZActionImpl extends FIZZAction
{
    @SerializedName("roomId")
    protected String mRoomId;

    @SerializedName("nick")
    private String mNick;

    @SerializedName("userId")
    private String mUserId;

    @SerializedName("fizzUserId")
    private String mFizzUserId;

    @SerializedName("unixTimeStamp")
    private String mUnixTimeStamp;

    @SerializedName("actionId")
    private String mActionId;

    @SerializedName("actionType")
    private FIZZServerDefines.FIZZActionType mActionType;

    @SerializedName("deliveryState")
    private FIZZServerDefines.FIZZActionState mDeliveryState;

    @SerializedName("isSelfAction")
    private boolean mIsSelfAction;

    @SerializedName("clientActionId")
    private String mClientActionId = "";

    /**
     * Marked transient so Gson skips it; it holds the extension's "fields" object as received.
     */
    protected transient JSONObject mExtensionFields;

    /**
     * Also transient; holds the extension's "db_fields" object, which, when present, decides the
     * self flag and the delivery state in update.
     */
    protected transient JSONObject mDBExtensionFields;

    public String getNick()
    {
        return mNick;
    }

    public String getUnixTimeStamp()
    {
        return mUnixTimeStamp;
    }

    public String getRoomId()
    {
        return mRoomId;
    }

    public String getUserId()
    {
        return mUserId;
    }

    public String getFizzUserId()
    {
        return mFizzUserId;
    }

    public String getActionId()
    {
        return mActionId;
    }

    public boolean isSelfAction()
    {
        return mIsSelfAction;
    }

    public FIZZServerDefines.FIZZActionType getActionType()
    {
        return mActionType;
    }

    public FIZZServerDefines.FIZZActionState getDeliveryState()
    {
        return mDeliveryState;
    }

    public String getClientActionId()
    {
        // Never returns null, even after update or updateWithModel has stored a null id.
        return mClientActionId == null ? "" : mClientActionId;
    }

    public void setState(FIZZServerDefines.FIZZActionState state)
    {
        mDeliveryState = state;
    }

    public JSONObject getExtensionFields()
    {
        return mExtensionFields;
    }

    protected FIZZActionImpl(int internalFizzId)
    {
        super(internalFizzId);
    }

    protected void init(JSONObject actionDict, JSONObject extDict)
    {
        update(actionDict, extDict);
    }

    /**
     * Any exception stops the remaining assignments and is only logged, so fields already set keep
     * their new values and later ones keep their old values.
     */
    protected void update(JSONObject actionDict, JSONObject extDict)
    {
        try
        {
            mNick = FIZZUtil.parseKey(mClassName, actionDict, "nick", String.class);
            mRoomId = FIZZUtil.parseKey(mClassName, actionDict, "roomID", String.class);
            mUserId = FIZZUtil.parseKey(mClassName, actionDict, "id", String.class);
            mFizzUserId = FIZZUtil.parseKey(mClassName, actionDict, "fizz_user_id", String.class);
            // Published is only the default; the db_fields branch below can replace it with a
            // stored state.
            mDeliveryState = FIZZServerDefines.FIZZActionState.ActionPublished;
            mUnixTimeStamp = FIZZUtil.parseKey(mClassName, actionDict, "timestamp", String.class);

            // Normalised so callers of getUnixTimeStamp get "" rather than null.
            if(mUnixTimeStamp == null)
            {
                mUnixTimeStamp = "";
            }

            if(extDict != null)
            {
                // The type comes from the extension's integer "id", not from the action
                // dictionary, whose "id" key holds the user id.
                mActionType = FIZZServerDefines.FIZZActionType.getEnum(extDict.getInt("id"));
                mActionId = FIZZUtil.parseKey(mClassName, extDict, "action_id", String.class);
                mClientActionId = FIZZUtil.parseKey(mClassName, extDict, "client_action_id", String.class);
                mExtensionFields = FIZZUtil.parseKey(mClassName, extDict, "fields", JSONObject.class);
                mDBExtensionFields = FIZZUtil.parseKey(mClassName, extDict, "db_fields", JSONObject.class);
            }

            if(mDBExtensionFields != null)
            {
                // A stored "is_self" of 1 marks the action as self; any other value clears the
                // flag.
                int selfActionValue = FIZZUtil.parseKey(mClassName, mDBExtensionFields, "is_self", int.class);
                mIsSelfAction = (selfActionValue == 1);
                int actionState = FIZZUtil.parseKey(mClassName, mDBExtensionFields, "action_state", int.class);
                mDeliveryState = FIZZServerDefines.FIZZActionState.getEnum(actionState);
            }
            else if(getFizzManager().getUserId() != null)
            {
                // A null mUserId throws here and goes to the catch below, leaving mIsSelfAction
                // unchanged.
                mIsSelfAction = mUserId.equalsIgnoreCase(getFizzManager().getUserId());
            }
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
        }
    }

    /**
     * Copies identity, type and self flag from another action but not its delivery state or
     * extension fields, which keep this object's values.
     */
    protected void updateWithModel(FIZZActionImpl action)
    {
        try
        {
            mNick = action.getNick();
            mRoomId = action.getRoomId();
            mUserId = action.getUserId();
            mFizzUserId = action.getFizzUserId();
            mUnixTimeStamp = action.getUnixTimeStamp();
            mActionType = action.getActionType();
            mActionId = action.getActionId();
            mClientActionId = action.getClientActionId();
            mIsSelfAction = action.isSelfAction();
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
        }
    }

    /**
     * Uses the same keys that update reads ("id", "nick", "fizz_user_id", "roomID", "timestamp"),
     * so init can turn the result back into an action. If a lookup fails, the object is returned
     * holding only the keys put before the failure.
     */
    protected static JSONObject getActionDefaultProperties(String roomId, int internalFizzId)
    {
        JSONObject actionData = new JSONObject();
        try
        {
            FIZZManager fizzManager = FIZZUserManager.getInstance().getFizzManagerForUser(internalFizzId);
            actionData.put("id", fizzManager.getUserId());
            actionData.put("nick", fizzManager.getUserProfile().getUserNick());
            actionData.put("fizz_user_id", fizzManager.getFizzProfile().getFizzId());
            actionData.put("roomID", roomId);
            // The timestamp is epoch milliseconds written as a decimal string.
            actionData.put("timestamp", String.valueOf(new Date().getTime()));
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
        }
        return actionData;

    }

    protected void setSelfActionDefaultProperties(FIZZServerDefines.FIZZActionType actionType)
    {
        mActionId = null;
        mActionType = actionType;
        // The current millisecond count becomes the client id, so two actions created in the same
        // millisecond get the same id.
        mClientActionId = String.valueOf(Calendar.getInstance().getTimeInMillis());
        mDeliveryState = FIZZServerDefines.FIZZActionState.ActionPending;
    }

    /**
     * The result has the form {"roomID": r, "extensions": [{"id": typeValue, "client_action_id":
     * c, "fields": {}}]}, which is the same shape FIZZActionParser reads back. If mActionType is
     * null, the call on it throws, and only "roomID" is returned.
     */
    public JSONObject getActionDictionary()
    {
        JSONObject actionDict = new JSONObject();

        try
        {
            actionDict.put("roomID", mRoomId);

            JSONObject extensionDict = new JSONObject();
            extensionDict.put("id", mActionType.getValue());
            extensionDict.put("client_action_id", mClientActionId);

            JSONObject fieldsDict = new JSONObject();
            extensionDict.put("fields", fieldsDict);

            JSONArray extensionsList = new JSONArray();
            extensionsList.put(extensionDict);
            actionDict.put("extensions",extensionsList);
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
        }
        return actionDict;
    }

    /**
     * Returns null when the request is valid; an empty or null room id gives an invalid-params
     * error.
     */
    protected FIZZError validateActionRequest()
    {
        FIZZError fizzError = null;

        if(FIZZUtil.isEmptyOrNull(mRoomId))
        {
            fizzError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }

        return fizzError;
    }

}
