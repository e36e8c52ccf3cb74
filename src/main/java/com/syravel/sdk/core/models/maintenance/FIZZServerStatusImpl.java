/*
 * Parses a server status response into a state and, for states other than active, three
 * timestamps. A caller is expected to call create and then evaluateRemainingTime. Until that
 * second call, getRemainingTime returns 0. mError holds either the response-validation error or a
 * parsing error, and the state is StateUndefined whenever parsing did not complete.
 */
package com.syravel.sdk.core.models.maintenance;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZServerStatusImpl extends FIZZServerStatus {

    //Data Variables
    @SerializedName("state")
    private FIZZServerDefines.FIZZServerState mState;

    @SerializedName("remainingTime")
    private long mRemainingTime;

    /**
     * Transient fields are skipped by Gson; they are only filled when the parsed state is not
     * StateActive.
     */
    private transient long mCurrentServerTime;
    private transient long mSuspensionStartTime;
    private transient long mSuspensionEndTime;

    /**
     * 60,000 (one minute in milliseconds), used in place of a negative remaining time.
     */
    private transient long SERVER_BOOTING_BUFFER_TIME = 1 * 60 * 1000;

    protected transient FIZZError mError;

    //Public interface Methods

    public long getCurrentServerTime() {
        return mCurrentServerTime;
    }

    public long getSuspensionStartTime() {
        return mSuspensionStartTime;
    }

    public long getSuspensionEndTime() {
        return mSuspensionEndTime;
    }

    public FIZZError getError() {
        return mError;
    }

    public void setState(FIZZServerDefines.FIZZServerState state) {
        this.mState = state;
    }

    public FIZZServerDefines.FIZZServerState getState() {
        return mState;
    }

    public long getRemainingTime() {
        return mRemainingTime;
    }

    //Constructor & base initialization

    private FIZZServerStatusImpl(int fizzId) {
        super(fizzId);
    }

    /**
     * Unlike the other factories, a null dictionary still yields an object, with StateUndefined
     * and no error.
     */
    public static FIZZServerStatusImpl create(JSONObject dict, int internalFizzId) {

        FIZZServerStatusImpl status = new FIZZServerStatusImpl(internalFizzId);
        status.init(dict);
        return status;
    }

    protected void init(JSONObject dict) {

        //Start key declaration
        String STATE_KEY = "state";
        String CURR_TS_KEY = "currTs";
        String SUSPENSION_START_TS_KEY = "suspensionStartTs";
        String SUSPENSION_END_TS_KEY = "suspensionEndTs";
        //End key declaration

        try {
            // The default is set before parsing, so every early exit leaves StateUndefined.
            mState = FIZZServerDefines.FIZZServerState.StateUndefined;

            if (dict != null) {
                // isValidResponse returns an error or null; the state is parsed only when it
                // returns null.
                mError = FIZZUtil.isValidResponse(mClassName, dict, mInternalFizzId);

                if (mError == null) {
                    mState = FIZZServerDefines.FIZZServerState.getEnum(FIZZUtil.parseKey(mClassName, dict, STATE_KEY, int.class));

                    // An active server needs no countdown, so its timestamps stay 0.
                    if (mState != FIZZServerDefines.FIZZServerState.StateActive) {
                        //Keys parsing

                        mCurrentServerTime = FIZZUtil.parseKey(mClassName, dict, CURR_TS_KEY, long.class);
                        mSuspensionStartTime = FIZZUtil.parseKey(mClassName, dict, SUSPENSION_START_TS_KEY, long.class);
                        mSuspensionEndTime = FIZZUtil.parseKey(mClassName, dict, SUSPENSION_END_TS_KEY, long.class);
                    }
                }
            }

        } catch (Exception ex) {
            FIZZLog.e(ex);
            // A parse failure replaces any earlier error and resets the state, so a half-read
            // status is never reported as valid.
            mError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            mState = FIZZServerDefines.FIZZServerState.StateUndefined;
        }
    }

    /**
     * Example: currTs 1,000 and suspensionStartTs 61,000 in StateSuspensionImminent give 60,000.
     * Other states leave mRemainingTime unchanged.
     */
    public void evaluateRemainingTime() {

        switch (mState) {

            case StateActive:
                mRemainingTime = 0;
                break;
            case StateSuspensionImminent:
                mRemainingTime = mSuspensionStartTime - mCurrentServerTime;
                break;
            case StateSuspended:
                mRemainingTime = mSuspensionEndTime - mCurrentServerTime;
                break;
        }

        // StateSuspended with end 500 and current 1,000 gives -500, which becomes the one-minute
        // buffer.
        if (mRemainingTime < 0) {
            mRemainingTime = SERVER_BOOTING_BUFFER_TIME;
        }
    }
}
