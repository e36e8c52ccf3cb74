/*
 * Builds custom actions whose only payload is a data string. The factories route into one of two
 * private update paths. The one-argument path reads data from an extensions object and sets the
 * custom action defaults. The two-argument path reads data from the extension fields.
 * getActionDictionary writes data back out, and validateRequest rejects a missing payload.
 */
package com.syravel.sdk.core.actions.custom;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZCustomActionImpl extends FIZZCustomAction {

    @SerializedName("data")
    private String mData;

    @Override
    public String getData() {
        return mData;
    }


    private FIZZCustomActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns null unless both JSON objects are given.
     */
    public static FIZZCustomActionImpl create(JSONObject actionDict, JSONObject extFields, int internalFizzId) {
        FIZZCustomActionImpl action = null;
        if (actionDict != null && extFields != null) {
            action = new FIZZCustomActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extFields);
        }
        return action;
    }

    public static FIZZCustomActionImpl create(JSONObject dict, int internalFizzId) {
        FIZZCustomActionImpl action = null;
        if (dict != null) {
            action = new FIZZCustomActionImpl(internalFizzId);
            action.initWithActionDict(dict);
        }
        return action;
    }

    private void initWithActionDict(JSONObject requestDict) {
        updateWithActionDict(requestDict);
    }

    private void initWithActionDict(JSONObject actionDict, JSONObject extDict) {
        updateWithActionDict(actionDict, extDict);
    }

    /**
     * Errors are logged and swallowed, so create may still return an instance with mData unset;
     * extensions is read as the single object that createAction builds.
     */
    private void updateWithActionDict(JSONObject requestDict) {
        try {
            super.init(requestDict, null);
            this.setSelfActionDefaultProperties(FIZZServerDefines.FIZZActionType.ActionCustom);
            JSONObject extDict = FIZZUtil.parseKey(mClassName, requestDict, "extensions", JSONObject.class);
            if (extDict != null) {
                this.mData = FIZZUtil.parseKey(mClassName, extDict, "data", String.class);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * data comes from mExtensionFields, which super.init fills from extDict.
     */
    private void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);
            if (mExtensionFields != null) {
                this.mData = FIZZUtil.parseKey(mClassName, mExtensionFields, "data", String.class);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Builds the request JSON with data under an extensions object and parses it back through
     * create; a failure is logged and null is returned.
     */
    public static FIZZCustomActionImpl createAction(String customData, String roomId, int internalFizzId) {
        FIZZCustomActionImpl customAction = null;
        try {
            JSONObject json = getActionDefaultProperties(roomId, internalFizzId);

            JSONObject fieldsJson = new JSONObject();
            json.put("extensions", fieldsJson);
            fieldsJson.put("data", customData);

            customAction = FIZZCustomActionImpl.create(json, internalFizzId);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return customAction;
    }

    /**
     * Copies data after the base update; an exception is logged and keeps whatever was updated
     * before it.
     */
    public void updateWithModel(FIZZCustomActionImpl customAction) {
        try {
            super.updateWithModel(customAction);
            this.mData = customAction.getData();
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    @Override
    public JSONObject getActionDictionary() {
        JSONObject actionDict = null;
        try {
            actionDict = super.getActionDictionary();
            JSONObject fields = actionDict.getJSONArray("extensions").getJSONObject(0).getJSONObject("fields");
            fields.put("data", mData);


        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return actionDict;

    }

    /**
     * Returns null when the request is valid; a base validation error takes precedence over the
     * empty-data check.
     */
    public FIZZError validateRequest() {
        FIZZError error = null;
        error = super.validateActionRequest();
        if (error == null) {
            if (FIZZUtil.isEmptyOrNull(mData)) {
                error = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
            }
        }
        return error;
    }
}
