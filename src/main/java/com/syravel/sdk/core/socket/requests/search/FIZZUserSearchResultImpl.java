/*
 * Holds the users found by a user search. create runs init and then update, so the list starts
 * empty instead of null, and a later update call discards earlier entries. addSearchedUser is
 * package-private. The search request uses it to append profiles and has already filtered out the
 * current user.
 */
package com.syravel.sdk.core.socket.requests.search;

import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Represents a specific response model of a user search result in Fizz SDK
 */
public class FIZZUserSearchResultImpl extends FIZZUserSearchResult{
    @SerializedName("userSearchList")
    private ArrayList<FIZZUserProfile> mSearchedUserList = null;

    private FIZZUserSearchResultImpl(int fizzId ) {
        super(fizzId);
    }

    @Override
    public ArrayList<FIZZUserProfile> getResult() {
        return mSearchedUserList;
    }

    public static FIZZUserSearchResultImpl create(int fizzId){
        FIZZUserSearchResultImpl result = new FIZZUserSearchResultImpl(fizzId);
        result.init();
        return result;
    }

    protected void init() {
        update();
    }

    public void update() {
        mSearchedUserList = new ArrayList<>();
    }

    void addSearchedUser(FIZZUserProfile searchedUser){
        mSearchedUserList.add(searchedUser);
    }

}
