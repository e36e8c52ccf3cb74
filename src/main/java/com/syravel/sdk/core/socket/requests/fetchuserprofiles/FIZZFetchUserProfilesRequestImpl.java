/*
 * Builds a request for the profiles of a list of user ids, and also carries the caller's split of
 * those ids into cached and missing ones. create passes all three lists to init, which stores them
 * as given without copying. Only userIds is serialized. validateRequest checks that list before
 * sending, and parseResponse only checks the reply's validity; both record the result in mError.
 */
package com.syravel.sdk.core.socket.requests.fetchuserprofiles;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FIZZFetchUserProfilesRequestImpl extends FIZZFetchUserProfilesRequest
{
    @Override
    public List<String> getUserIds()
    {
        return mUserIds;
    }

    /**
     * These start as empty lists, but init replaces them with the caller's lists, which may be
     * null; transient keeps both out of Gson output.
     */
    private transient List<String> mCachedUserIds = new ArrayList<>();
    private transient List<String> mMissingUserIds = new ArrayList<>();

    @SerializedName("userIds")
    private List<String> mUserIds = null;

    private FIZZFetchUserProfilesRequestImpl(int internalFizzId)
    {
        super(internalFizzId);
    }

    public static FIZZFetchUserProfilesRequestImpl create(List<String> userIds, List<String> missingUserIds, List<String> cachedUserIds, int internalFizzId)
    {
        FIZZFetchUserProfilesRequestImpl request = new FIZZFetchUserProfilesRequestImpl(internalFizzId);
        request.init(userIds, missingUserIds, cachedUserIds);
        return request;
    }

    public void setAck(FIZZAck<FIZZFetchUserProfilesRequest> ack)
    {
        this.mAck = ack;
    }

    public void init(List<String> userIds, List<String> missingUserIds, List<String> cachedUserIds)
    {
        this.mUserIds = userIds;
        this.mCachedUserIds = cachedUserIds;
        this.mMissingUserIds = missingUserIds;
    }

    public List<String> getCachedUserIds()
    {
        return mCachedUserIds;
    }

    public List<String> getMissingUserIds()
    {
        return mMissingUserIds;
    }

    @Override
    public FIZZError parseResponse(JSONObject dict)
    {
        try
        {
            mError = FIZZUtil.isValidResponse(this.mClassName, dict, mInternalFizzId);
        }
        catch (Exception ex)
        {
            FIZZLog.e(ex);
            mError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
        }

        return mError;
    }

    public FIZZError validateRequest()
    {
        // Null is tested first, so size and contains are never called on a null list. For example,
        // ["u1", ""] or an empty list is rejected as invalid params, while a valid list leaves
        // mError unchanged.
        if (this.mUserIds == null || this.mUserIds.size() < 1 || this.mUserIds.contains("") || this.mUserIds.contains(null))
        {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }

        return mError;
    }
}
