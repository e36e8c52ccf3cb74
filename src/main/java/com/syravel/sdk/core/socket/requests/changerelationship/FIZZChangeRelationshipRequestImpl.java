/*
 * Builds a relationship-change request for one user. create stores the user id and command,
 * validateRequest checks them against the rejected-by-others list before sending, and
 * parseResponse records the server outcome. Only the user id is serialized; the command is
 * transient and read through getRelation. Both checks write into the shared mError field and
 * return it.
 */
package com.syravel.sdk.core.socket.requests.changerelationship;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipList;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * The type FizzChangeRelationshipRequest.
 */
public class FIZZChangeRelationshipRequestImpl extends FIZZChangeRelationshipRequest {

    @SerializedName("userId")
    private String mUserId;

    /**
     * Transient, so Gson omits the command from the payload; callers read it with getRelation.
     */
    private transient FIZZSDKEnums.FIZZRelationshipCommand mRelation;

    public FIZZSDKEnums.FIZZRelationshipCommand getRelation() { return mRelation; }

    public String getUserId() { return mUserId; }

    private FIZZChangeRelationshipRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZChangeRelationshipRequestImpl create(String userId, FIZZSDKEnums.FIZZRelationshipCommand relation,int internalFizzId) {
        FIZZChangeRelationshipRequestImpl request = new FIZZChangeRelationshipRequestImpl(internalFizzId);
        request.init(userId, relation);
        return request;
    }

    protected void init(String userId, FIZZSDKEnums.FIZZRelationshipCommand relation) {
        mUserId = userId;
        mRelation = relation;
    }

    public void setAck(FIZZAck<FIZZChangeRelationshipRequest> fizzAck) {
        mAck = fizzAck;
    }


    /**
     * Unlike the base implementation, a thrown exception is logged and turned into a parsing error
     * rather than a missing-parameter error.
     */
    public FIZZError parseResponse(JSONObject JSONResponse) {

        try {
            // Validate response is ok/errorResponse exist.
            mError = FIZZUtil.isValidResponse(mClassName, JSONResponse, mInternalFizzId);
        }
        catch (Exception ex) {

            FIZZLog.e(ex);
            mError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
        }

        return mError;
    }


    /**
     * Checks run in a fixed order and stop at the first hit, so a user found in the
     * rejected-by-others list yields ErrorCodeRelationshipAlreadyRejected even when the command is
     * also null; if no check fires, mError is returned unchanged.
     */
    public FIZZError validateRequest() {

         // Check the relationship list
         // If user is already rejected by others.
         FIZZRelationshipList fizzRelationships = getFizzManager().
                 getRelationshipList(FIZZServerDefines.FIZZRelationshipListType.RelationshipListRejectedByOthers);

         // A null list skips this check and moves on to the parameter checks.
         if (fizzRelationships != null
                 && fizzRelationships.getUsers().contains(mUserId)) {
             mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeRelationshipAlreadyRejected, mInternalFizzId);
         }
         // Check that userId exist.
         else if (FIZZUtil.isEmptyOrNull(mUserId)) {
             mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
         }
         // Check mRelation is valid.
         else if (mRelation == null) {
             mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
         }

         return mError;
    }
}
