/*
 * Builds, sends and parses search requests, then passes the results to search listeners.
 * createSearchRequest returns a validated request, and processSearchRequest attaches the ack and
 * hands the request to the socket manager. parseSearchResults takes the response and acks the
 * caller; on success it also notifies the listeners with the room or user result, depending on the
 * search type. searchNextPage sends the same request object again when a further page exists. The
 * listeners live in a copy-on-write list, so they can be added or removed while a notification
 * loop is running.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZSearchListener;
import com.syravel.sdk.core.socket.requests.search.FIZZRoomSearchResult;
import com.syravel.sdk.core.socket.requests.search.FIZZSearchRequest;
import com.syravel.sdk.core.socket.requests.search.FIZZSearchRequestImpl;
import com.syravel.sdk.core.socket.requests.search.FIZZUserSearchResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class FIZZSearchManager extends FIZZObject {

    private List<FIZZSearchListener> mSearchListeners;

    private FIZZSearchManager(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZSearchManager create(int internalFizzId) {
        FIZZSearchManager fizzSearchManager = new FIZZSearchManager(internalFizzId);
        fizzSearchManager.init();
        return fizzSearchManager;
    }

    private void init() {
        mSearchListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Leaves the registered listeners in place.
     */
    public void reset() {

    }

    // Accessors

    public void addSearchListener(FIZZSearchListener listener) {
        // Rejects null and duplicates (by equals), so each listener is notified once per result.
        if (listener != null && !mSearchListeners.contains(listener)) {
            mSearchListeners.add(listener);
        }
    }

    public void removeSearchListener(FIZZSearchListener listener) {
        if (listener != null) {
            mSearchListeners.remove(listener);
        }
    }

    // Update Data

    private void sendOnSearchUserResultSuccess(FIZZUserSearchResult userSearchResultModel, FIZZSearchRequest model) {
        for(FIZZSearchListener callback : mSearchListeners){
            callback.onSearchUserResult(userSearchResultModel, model);
        }
    }

    private void sendOnSearchRoomResultSuccess(FIZZRoomSearchResult roomSearchResultModel, FIZZSearchRequest model) {
        for(FIZZSearchListener callback : mSearchListeners){
            callback.onSearchRoomResult(roomSearchResultModel, model);
        }
    }

    /**
     * A null return from parseResponse counts as success and any non-null return as failure;
     * either way the ack is called once. An exception is only logged, so if one is thrown before
     * the ack, the caller gets no ack.
     */
    public void parseSearchResults(FIZZSearchRequestImpl searchRequestImpl,JSONObject responseDict) {
        try {
            if(searchRequestImpl.getError()!= null){
                searchFailed(searchRequestImpl);
            }
            else if (searchRequestImpl.parseResponse(responseDict) == null)    {
                searchSuccess(searchRequestImpl);
            }
            else    {
                searchFailed(searchRequestImpl);
            }
        }
        catch(Exception ex){
            FIZZLog.e(ex);
        }
    }

    /**
     * The ack is sent before the listeners are called. Any search type other than room is treated
     * as a user search.
     */
    private void searchSuccess(FIZZSearchRequestImpl searchRequestImpl){
        getFizzManager().notifyServerFizzRequestAck(searchRequestImpl);
        if(searchRequestImpl.getType() == FIZZServerDefines.FIZZSearchType.SearchTypeRoom){
            sendOnSearchRoomResultSuccess(searchRequestImpl.getRoomSearchResult(), searchRequestImpl);
        }
        else{

            sendOnSearchUserResultSuccess(searchRequestImpl.getUserSearchResult(), searchRequestImpl);
        }
    }

    private void searchFailed(FIZZSearchRequestImpl searchRequestImpl){
        getFizzManager().notifyServerFizzRequestAck(searchRequestImpl);
    }

    // Input Data

    public FIZZSearchRequest createSearchRequest(String query, FIZZServerDefines.FIZZSearchType type) {
        return createSearchRequest(query, type, 0);
    }

    public FIZZSearchRequest createSearchRequest(String query, FIZZServerDefines.FIZZSearchType type, int pageSize) {
        FIZZSearchRequestImpl searchRequestImpl = FIZZSearchRequestImpl.create(query, type, pageSize,mInternalFizzId);
        searchRequestImpl.validateRequest();
        return searchRequestImpl;
    }

    /**
     * Continues only if processRequest returns true. After attaching the ack and validating again,
     * a validation error goes back through notifyProcessFizzRequestAck and is never sent to the
     * server.
     */
    public void processSearchRequest(FIZZSearchRequest searchRequest, FIZZAck<FIZZSearchRequest> ack) {
        if(getFizzManager().processRequest(searchRequest,ack)){
            FIZZSearchRequestImpl searchRequestImpl = (FIZZSearchRequestImpl)searchRequest;
            searchRequestImpl.setAck(ack);
            searchRequestImpl.validateRequest();
            if (searchRequest.getError() != null) {
                getFizzManager().notifyProcessFizzRequestAck(searchRequest);
            } else {
                getFizzManager().getSocketManager().search(searchRequest);
            }
        }
    }

    /**
     * Without a next page nothing is sent: this call's ack replaces the one stored on the request,
     * and it and the listeners are called again with the current results.
     */
    public void searchNextPage(FIZZSearchRequest searchRequest, FIZZAck<FIZZSearchRequest> ack) {
        FIZZSearchRequestImpl searchRequestModel = (FIZZSearchRequestImpl)searchRequest;
        // When another page exists, the same request object goes through the full process path
        // again, so the paging position is carried on the request itself.
        if (searchRequestModel.isNextPageAvailable()) {
            processSearchRequest(searchRequestModel, ack);
        } else {
            searchRequestModel.setAck(ack);
            searchSuccess(searchRequestModel);
        }
    }


}
