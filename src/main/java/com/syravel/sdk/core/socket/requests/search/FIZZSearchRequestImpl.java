/*
 * Builds a user or room search by name and turns each reply into paging state and a result list.
 * create stores the name and type, then calls update, which sets the page size and replaces both
 * result holders with empty ones. validateRequest rejects an empty name. parseResponse checks the
 * "status" flag, records the paging cursor and page size from the reply, and fills only the result
 * holder that matches mType. After the lists are walked, mIsNextPageAvailable is true only when
 * both cursor values are non-empty.
 */
package com.syravel.sdk.core.socket.requests.search;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.managers.FIZZProfileManager;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.syravel.sdk.core.models.room.FIZZSearchedRoom;
import com.syravel.sdk.core.models.room.FIZZSearchedRoomImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a specific request model of a user/room search in Fizz SDK
 */
public class FIZZSearchRequestImpl extends FIZZSearchRequest {
    @SerializedName("name")
    private String mName = null;
    @SerializedName("type")
    private FIZZServerDefines.FIZZSearchType mType = null;
    /**
     * Starts as true, so a request that has not yet had a reply reads as having more pages.
     */
    @SerializedName("isNextPageAvailable")
    private boolean mIsNextPageAvailable = true;


    /**
     * These transient fields are skipped by Gson, so they are not sent. They hold the cursor and
     * page size taken from the last reply.
     */
    private transient String mLastFetchedName = null;
    private transient String mLastFetchedId = null;
    private transient int mPageSize = 0;

    /**
     * Both holders are recreated by update, but parseResponse adds entries only to the one that
     * matches mType.
     */
    private transient FIZZRoomSearchResultImpl mRoomSearchResult = null;
    private transient FIZZUserSearchResultImpl mUserSearchResult = null;

    private FIZZSearchRequestImpl(int fizzId) {
        super(fizzId);
    }

    public String getName() {
        return mName;
    }

    public FIZZServerDefines.FIZZSearchType getType() {
        return mType;
    }

    public boolean isNextPageAvailable() {
        return mIsNextPageAvailable;
    }

    public String getLastFetchedName() {
        return mLastFetchedName;
    }

    public String getLastFetchedId() {
        return mLastFetchedId;
    }

    public int getPageSize() {
        return mPageSize;
    }


    public static FIZZSearchRequestImpl create(String name, FIZZServerDefines.FIZZSearchType type, int pageSize, int fizzId) {
        FIZZSearchRequestImpl request = new FIZZSearchRequestImpl(fizzId);
        request.init(name, type, pageSize);
        return request;
    }

    protected void init(String name, FIZZServerDefines.FIZZSearchType type, int pageSize) {
        mName = name;
        mType = type;
        update(pageSize);
    }

    public void setAck(FIZZAck<FIZZSearchRequest> ack) {
        mAck = ack;
    }

    /**
     * Replacing both holders means results from earlier parses are not carried into this one.
     */
    public void update(int pageSize) {
        mRoomSearchResult = FIZZRoomSearchResultImpl.create(getInternalFizzId());
        mUserSearchResult = FIZZUserSearchResultImpl.create(getInternalFizzId());

        mPageSize = pageSize;
    }

    public FIZZRoomSearchResultImpl getRoomSearchResult() {
        return mRoomSearchResult;
    }

    public FIZZUserSearchResultImpl getUserSearchResult() {
        return mUserSearchResult;
    }

    @Override
    public FIZZError parseResponse(JSONObject dict) {
        try {
            // A false "status" turns the reply into an error built from the dict, and no cursor or
            // list is read.
            boolean isValidResponse = FIZZUtil.parseKey(mClassName, dict,
                    "status", boolean.class);

            if (!isValidResponse) {
                mError = FIZZErrorImpl.create(dict, getInternalFizzId());
                return mError;
            }
            mLastFetchedName = FIZZUtil.parseKey(mClassName, dict,
                    "lastFetchedName", String.class);

            mLastFetchedId = FIZZUtil.parseKey(mClassName, dict,
                    "lastFetchedId", String.class);

            // The server's pageSize overwrites the value passed to create or update.
            mPageSize = FIZZUtil.parseKey(mClassName, dict,
                    "pageSize", int.class);

            // room list
            JSONArray resRoomList = FIZZUtil.parseKey(mClassName, dict,
                    "roomList",
                    JSONArray.class);

            // user list
            JSONArray resUserList = FIZZUtil.parseKey(mClassName, dict,
                    "userList",
                    JSONArray.class);

            FIZZProfileManager profileManager = getFizzManager().getProfileManager();
            // Both arrays are read whatever the type, but only the one that matches mType is
            // walked. A null mType fills neither list.
            if (mType == FIZZServerDefines.FIZZSearchType.SearchTypeUser) {
                for (int i = 0; i < resUserList.length(); i++) {
                    JSONObject userProfileDict = resUserList.getJSONObject(i);
                    FIZZUserProfile userProfile = profileManager.addProfile(userProfileDict);
                    // If a profile can't be built, the loop stops with a parsing error. Users
                    // added before it stay, and mIsNextPageAvailable is still updated below.
                    if (userProfile == null) {
                        mError = FIZZErrorImpl.createParsingError(mInternalFizzId);
                        break;
                    }else if (!FIZZUtil.isSameStrings(userProfile.getUserId(), getFizzManager().getUserId())) {
                        mUserSearchResult.addSearchedUser(userProfile);
                    }
                }
            } else if (mType == FIZZServerDefines.FIZZSearchType.SearchTypeRoom){
                for (int i = 0; i < resRoomList.length(); i++) {
                    JSONObject searchedRoomDict = resRoomList.getJSONObject(i);
                    FIZZSearchedRoom searchedRoom = FIZZSearchedRoomImpl.create(searchedRoomDict, mInternalFizzId);
                    if (searchedRoom != null) {
                        mRoomSearchResult.addSearchedRoom(searchedRoom);
                    } else {
                        // Unlike the user loop, a bad room entry returns at once, without storing
                        // the error in mError and without updating mIsNextPageAvailable.
                        return FIZZErrorImpl.createParsingError(mInternalFizzId);
                    }
                }
            }

            // For example, lastFetchedName "abc" with lastFetchedId "" gives false.
            mIsNextPageAvailable = !FIZZUtil.isEmptyOrNull(mLastFetchedName) &&
                    !FIZZUtil.isEmptyOrNull(mLastFetchedId);

        } catch (Exception e) {
            FIZZLog.e(e);
            // The error text here is the stack trace turned into a string, not the exception
            // message.
            mError = FIZZErrorImpl.createParsingError(Arrays.toString(e.getStackTrace()), getInternalFizzId());
        }

        return mError;
    }

    /**
     * mError is not reset here, so an earlier error is returned even when a name is set.
     */
    public FIZZError validateRequest() {
        if (FIZZUtil.isEmptyOrNull(mName)) {
            mError = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
        }
        return mError;
    }
}
