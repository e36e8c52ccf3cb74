/*
 * Builds a request for the action history of one room, along with the id of the last fetched
 * action and a request type. create calls init, which also allocates the action list that
 * parseResponse later refills. A reply is first checked by FIZZUtil.isValidResponse, and the
 * actions array and the new lastFetchedActionId are read only when that check yields no error.
 * getActions and getLastFetchedActionId therefore reflect the latest valid reply.
 */
package com.syravel.sdk.core.socket.requests.fetchactionhistory;

import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.actions.FIZZActionParser;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains information about FIZZFetchActionHistoryRequestImpl.
 * {@link FIZZFetchActionHistoryRequest}
 */

public class FIZZFetchActionHistoryRequestImpl extends FIZZFetchActionHistoryRequest
{
    @Override
    public String getRoomId()
    {
        return mRoomId;
    }

    public String getLastFetchedActionId()
    {
        return mLastFetchedActionId;
    }

    public ArrayList<FIZZActionImpl> getActions()
    {
        return mActions;
    }

    public FIZZSDKEnums.FIZZActionHistoryRequestType getFetchHistoryRequestType()
    {
        return mFetchHistoryRequestType;
    }

    public void setFetchHistoryRequestType(FIZZSDKEnums.FIZZActionHistoryRequestType fetchHistoryRequestType)
    {
        mFetchHistoryRequestType = fetchHistoryRequestType;
    }

    @SerializedName("roomId")
    private String mRoomId;

    /**
     * transient keeps these three fields out of Gson output, so roomId is the only field sent.
     */
    private transient String mLastFetchedActionId;
    private transient ArrayList<FIZZActionImpl> mActions;
    private transient FIZZSDKEnums.FIZZActionHistoryRequestType mFetchHistoryRequestType;

    private FIZZFetchActionHistoryRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZFetchActionHistoryRequestImpl create(String roomId, String actionId, FIZZSDKEnums.FIZZActionHistoryRequestType requestType, int internalFizzId) {
        FIZZFetchActionHistoryRequestImpl request = new FIZZFetchActionHistoryRequestImpl(internalFizzId);
        request.init(roomId, actionId, requestType);
        return request;
    }

    protected void init(String roomId, String actionId, FIZZSDKEnums.FIZZActionHistoryRequestType requestType) {
        this.mRoomId = roomId;
        this.mLastFetchedActionId = actionId;
        this.mFetchHistoryRequestType = requestType;
        this.mActions = new ArrayList<>();
    }

    public void setAck(FIZZAck<FIZZFetchActionHistoryRequest> ack) {
        this.mAck = ack;
    }

    @Override
    public FIZZError parseResponse(JSONObject dict) {
        try {
            mError = FIZZUtil.isValidResponse(mClassName, dict, mInternalFizzId);
            // The list is cleared before mError is looked at, so an error reply leaves an empty
            // list rather than the previous reply's actions; the clear is skipped only if
            // isValidResponse throws.
            mActions.clear();
            if(mError == null)
            {
                JSONArray actions = FIZZUtil.parseKey(this.mClassName, dict, "actions", JSONArray.class);
                for(int index = 0; index < actions.length(); index++)
                {
                    JSONObject actionDict = actions.getJSONObject(index);
                    // One action object may expand to several actions. For example, an array of
                    // two objects that yield one and two actions leaves three entries in mActions,
                    // in array order.
                    ArrayList<FIZZActionImpl> fizzAction = FIZZActionParser.create(actionDict, mInternalFizzId);
                    mActions.addAll(fizzAction);
                }
                // This is read only after every action has been parsed, so an exception during the
                // loop keeps the earlier value.
                mLastFetchedActionId = FIZZUtil.parseKey(this.mClassName, dict, "lastFetchedActionId", String.class);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
            mError = FIZZErrorImpl.createParsingError( ex.getMessage(), mInternalFizzId );
        }

        return this.mError;
    }
}
