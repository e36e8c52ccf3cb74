/*
 * Holds the list of rooms found by a room search. create runs init and then update, which gives it
 * a fresh empty list, so getResult returns an empty list rather than null until rooms are added.
 * addSearchedRoom is package-private so the search request in this package can append parsed
 * rooms.
 */
package com.syravel.sdk.core.socket.requests.search;

import com.syravel.sdk.core.models.room.FIZZSearchedRoom;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Represents a specific response model of a room search result in Fizz SDK
 */
public class FIZZRoomSearchResultImpl extends FIZZRoomSearchResult {
    @SerializedName("roomSearchList")
    private ArrayList<FIZZSearchedRoom> mSearchedRoomList = null;

    private FIZZRoomSearchResultImpl(int fizzId ) {
        super(fizzId);
    }

    public ArrayList<FIZZSearchedRoom> getResult() {
        return mSearchedRoomList;
    }

    public static FIZZRoomSearchResultImpl create(int fizzId){
        FIZZRoomSearchResultImpl result = new FIZZRoomSearchResultImpl(fizzId);
        result.init();
        return result;
    }

    protected void init() {
        update();
    }

    /**
     * Calling this again replaces the list and drops any rooms already added.
     */
    public void update() {
        mSearchedRoomList = new ArrayList<>();
    }

    void addSearchedRoom(FIZZSearchedRoom searchedRoom){
        mSearchedRoomList.add(searchedRoom);
    }
}
