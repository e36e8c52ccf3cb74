/*
 * Keeps a client-side cache of pending join-room requests, keyed by room id and then user id. It
 * fills the cache from server pushes and builds, sends and parses the accept, reject and fetch
 * requests for them. onJoinRoomRequest runs addRequests, which merges each received request into
 * the cache through addJoinRoomRequest; for a full fetch it also marks and drops cached requests
 * the server no longer lists, and the combined list goes to every room listener. An accept or
 * reject request is built and validated here and sent through processUpdatePendingJoinRoomRequest.
 * On a clean response, parseUpdatePendingJoinRoomRequestResults sets the final status and removes
 * the request from the cache, which fires the same listener callback.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfo;
import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfoImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZRoomListener;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.core.socket.requests.fetchjoinroompendingrequest.FIZZFetchPendingJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.fetchjoinroompendingrequest.FIZZFetchPendingJoinRoomRequestImpl;
import com.syravel.sdk.core.socket.requests.updatependingjoinroomrequest.FIZZUpdatePendingJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.updatependingjoinroomrequest.FIZZUpdatePendingJoinRoomRequestImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZRequestManager extends FIZZObject{

    /**
     * The outer key is the room id and the inner key is the user id, so a room holds at most one
     * request per user; a second arrival for the same pair is merged into the object already
     * stored.
     */
    private HashMap<String, HashMap<String, FIZZPendingJoinRoomRequestInfo>> mJoinRoomRequestInfoList;

    private FIZZRequestManager(int internalFizzId) {
        super(internalFizzId);
    }

    public static FIZZRequestManager create(int internalFizzId) {
        FIZZRequestManager fizzRequestManager = new FIZZRequestManager(internalFizzId);
        fizzRequestManager.init();
        return fizzRequestManager;
    }

    /**
     * Replaces the whole map, dropping every cached request without notifying any listener.
     */
    public void reset() {
        mJoinRoomRequestInfoList = new HashMap<>();
    }

    protected void init() {
        mJoinRoomRequestInfoList = new HashMap<>();
    }

    /**
     * Flattens every room's requests into a new list in HashMap iteration order, which is
     * unspecified. Because the result is a copy, addRequests can remove entries from the map while
     * looping over it.
     */
    ArrayList<FIZZPendingJoinRoomRequestInfo> getPendingJoinRoomRequestInfoList() {
        ArrayList<FIZZPendingJoinRoomRequestInfo> requests = new ArrayList<>();
        Collection<HashMap<String, FIZZPendingJoinRoomRequestInfo>> roomRequestsList = mJoinRoomRequestInfoList.values();
        for (HashMap<String, FIZZPendingJoinRoomRequestInfo> roomRequests : roomRequestsList) {
            Collection<FIZZPendingJoinRoomRequestInfo> requestsInfoForRoom = roomRequests.values();
            requests.addAll(requestsInfoForRoom);
        }

        return requests;
    }

    /**
     * Returns an empty list, never null, for a room with no entry; the list is a new copy, so
     * changing it leaves the cache untouched.
     */
    public ArrayList<FIZZPendingJoinRoomRequestInfo> getPendingJoinRoomRequestInfoList(String roomId) {
        ArrayList<FIZZPendingJoinRoomRequestInfo> requests = new ArrayList<>();
        HashMap<String, FIZZPendingJoinRoomRequestInfo> requestInfoListForRoom = mJoinRoomRequestInfoList.get(roomId);
        if (requestInfoListForRoom != null) {
            requests.addAll(requestInfoListForRoom.values());
        }
        return requests;
    }

    /**
     * Returns the list to notify: every received request, as the cached object after merging, plus
     * any request found to be expired. If an exception is thrown part way through the loop, the
     * requests merged so far stay in the cache but the returned list is empty, because the
     * received requests are copied into it only after the loop ends.
     */
    private List<FIZZPendingJoinRoomRequestInfo> addRequests(JSONObject responseDict) {
        final int FETCH_JOIN_ROOM_REQUESTS_EVENT = 1;
        final int NEW_JOIN_ROOM_REQUESTS_EVENT = 2;
        List<FIZZPendingJoinRoomRequestInfo> notifJoinRoomRequestList = new ArrayList<>();
        try {
            int source = FIZZUtil.parseKey(mClassName, responseDict, "source", int.class);
            JSONArray requestArray = FIZZUtil.parseKey(mClassName, responseDict, "requests", JSONArray.class);
            List<FIZZPendingJoinRoomRequestInfo> receivedJoinRoomRequestList = new ArrayList<FIZZPendingJoinRoomRequestInfo>();
            for(int i = 0; i < requestArray.length(); i++) {
                JSONObject requestJson = requestArray.getJSONObject(i);
                FIZZPendingJoinRoomRequestInfoImpl pendingRequest = FIZZPendingJoinRoomRequestInfoImpl.create(requestJson, mInternalFizzId);
                FIZZPendingJoinRoomRequestInfo request = addJoinRoomRequest(pendingRequest);
                // Collects the object returned by addJoinRoomRequest rather than the one just
                // parsed, so the comparison below and the listeners see the merged instance.
                receivedJoinRoomRequestList.add(request);
            }
            notifJoinRoomRequestList.addAll(receivedJoinRoomRequestList);
            // A pending request can expire, delete on client side
            if (source == FETCH_JOIN_ROOM_REQUESTS_EVENT) {
                List<FIZZPendingJoinRoomRequestInfo> allPendingHistoryJoinRoomRequests = getPendingJoinRoomRequestInfoList();
                // The snapshot already holds the requests just merged; each matches itself in the
                // received list, so only the older ones can be dropped.
                for (FIZZPendingJoinRoomRequestInfo pendingRequestModel : allPendingHistoryJoinRoomRequests) {
                    boolean foundFromReceivedList = false;
                    // Compare the room id and user id to find the request
                    for (FIZZPendingJoinRoomRequestInfo receivedRequestModel : receivedJoinRoomRequestList) {
                        if (receivedRequestModel.getUserId().equals(pendingRequestModel.getUserId()) && receivedRequestModel.getRoomId().equals(pendingRequestModel.getRoomId())) {
                            foundFromReceivedList = true;
                            break;
                        }
                    }
                    if (!foundFromReceivedList) {
                        ((FIZZPendingJoinRoomRequestInfoImpl)pendingRequestModel).setIsRequestPending(false);
                        ((FIZZPendingJoinRoomRequestInfoImpl)pendingRequestModel).setRequestStatus(FIZZSDKEnums.FIZZRoomRequestStatus.NotFound);
                        // This request has expired, notify user
                        notifJoinRoomRequestList.add(pendingRequestModel);
                        // The room's inner map is kept even when this empties it.
                        HashMap<String,FIZZPendingJoinRoomRequestInfo> requests = mJoinRoomRequestInfoList.get(pendingRequestModel.getRoomId());
                        if(requests != null) {
                            requests.remove(pendingRequestModel.getUserId());
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            FIZZLog.e(e);
        }
        return notifJoinRoomRequestList;
    }

    /**
     * Creates a room's inner map on the first request for that room. If the user already has a
     * request there, updateWithModel copies the new data into the existing object and that object
     * is returned, so references that listeners hold stay current; otherwise the new object is
     * stored and returned.
     */
    private FIZZPendingJoinRoomRequestInfo addJoinRoomRequest(FIZZPendingJoinRoomRequestInfoImpl pendingRequest)
    {
        String roomId = pendingRequest.getRoomId();
        String userId = pendingRequest.getUserId();
        HashMap<String, FIZZPendingJoinRoomRequestInfo> roomRequests = mJoinRoomRequestInfoList.get(roomId);
        if(roomRequests == null) {
            roomRequests = new HashMap<String, FIZZPendingJoinRoomRequestInfo>();
            mJoinRoomRequestInfoList.put(roomId, roomRequests);
        }

        FIZZPendingJoinRoomRequestInfoImpl request = (FIZZPendingJoinRoomRequestInfoImpl)roomRequests.get(userId);
        FIZZPendingJoinRoomRequestInfo updatedRequest;
        if(request == null) {
            roomRequests.put(userId, pendingRequest);
            updatedRequest = pendingRequest;
        }
        else {
            request.updateWithModel(pendingRequest);
            updatedRequest = request;
        }
        return updatedRequest;
    }

    private void removeJoinRoomRequest(FIZZPendingJoinRoomRequestInfoImpl pendingRequestModel) {
        removeUserRequestFromRoom(pendingRequestModel.getUserId(), pendingRequestModel.getRoomId());
    }

    /**
     * Does nothing for an unknown room or user. Listeners get a one-element list only when an
     * entry was actually removed, and the room's inner map is left in place even if it is now
     * empty.
     */
    void removeUserRequestFromRoom(String userId, String roomId) {
        HashMap<String, FIZZPendingJoinRoomRequestInfo> roomRequests = mJoinRoomRequestInfoList.get(roomId);
        FIZZPendingJoinRoomRequestInfoImpl removedRequest = null;
        if(roomRequests != null) {
            removedRequest = (FIZZPendingJoinRoomRequestInfoImpl)roomRequests.remove(userId);
        }
        if(removedRequest != null) {
            List<FIZZPendingJoinRoomRequestInfo> notifJoinRoomRequestList = new ArrayList<>();
            notifJoinRoomRequestList.add(removedRequest);
            sendOnPendingJoinRoomRequestsUpdatedNotificationCallback(notifJoinRoomRequestList);
        }
    }

    /**
     * Asks the server to set the user's room status to joined. validateRequest runs now, so the
     * caller can read getError before sending.
     */
    FIZZUpdatePendingJoinRoomRequest createAcceptPendingJoinRoomRequest(FIZZPendingJoinRoomRequestInfo pendingJoinRoomRequestInfo) {
        FIZZUpdatePendingJoinRoomRequestImpl updatePendingJoinRoomRequest = FIZZUpdatePendingJoinRoomRequestImpl.create(pendingJoinRoomRequestInfo, FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined, mInternalFizzId);
        updatePendingJoinRoomRequest.validateRequest();
        return updatePendingJoinRoomRequest;
    }

    /**
     * Same as the accept builder, but with the rejected status.
     */
    FIZZUpdatePendingJoinRoomRequest createRejectPendingJoinRoomRequest(FIZZPendingJoinRoomRequestInfo pendingJoinRoomRequestInfo) {
        FIZZUpdatePendingJoinRoomRequestImpl updatePendingJoinRoomRequest = FIZZUpdatePendingJoinRoomRequestImpl.create(pendingJoinRoomRequestInfo, FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoinRequestRejected, mInternalFizzId);
        updatePendingJoinRoomRequest.validateRequest();
        return updatePendingJoinRoomRequest;
    }

    /**
     * Continues only if the fizz manager's processRequest returns true. The ack is attached and
     * the request validated again. A validation error goes back through
     * notifyProcessFizzRequestAck without contacting the server; otherwise the socket manager
     * sends the request.
     */
    void processUpdatePendingJoinRoomRequest(FIZZUpdatePendingJoinRoomRequest updatePendingJoinRoomRequest, FIZZAck<FIZZUpdatePendingJoinRoomRequest> ack) {
        if (getFizzManager().processRequest(updatePendingJoinRoomRequest,ack)) {
            FIZZUpdatePendingJoinRoomRequestImpl updatePendingJoinRoomRequestImpl = (FIZZUpdatePendingJoinRoomRequestImpl)updatePendingJoinRoomRequest;
            updatePendingJoinRoomRequestImpl.setAck(ack);
            updatePendingJoinRoomRequestImpl.validateRequest();
            if (updatePendingJoinRoomRequestImpl.getError() != null) {
                getFizzManager().notifyProcessFizzRequestAck(updatePendingJoinRoomRequestImpl);
            } else {
                getFizzManager().getSocketManager().updatePendingJoinRoomRequest(updatePendingJoinRoomRequestImpl);
            }
        }
    }

    /**
     * If the request already carries an error, the ack is sent once and the method returns.
     * Otherwise the response is parsed, and any exception becomes a parsing error on the request.
     * Every path reaches notifyServerFizzRequestAck exactly once.
     */
    public void parseUpdatePendingJoinRoomRequestResults(FIZZUpdatePendingJoinRoomRequestImpl updatePendingJoinRoomRequestImpl, JSONObject responseDict) {
        try {
            if (updatePendingJoinRoomRequestImpl.getError() != null) {
                getFizzManager().notifyServerFizzRequestAck(updatePendingJoinRoomRequestImpl);
                return;
            }
            updatePendingJoinRoomRequestImpl.parseResponse(responseDict);
            if (updatePendingJoinRoomRequestImpl.getError() == null) {
                FIZZPendingJoinRoomRequestInfoImpl pendingJoinRoomRequestInfoImpl = (FIZZPendingJoinRoomRequestInfoImpl) updatePendingJoinRoomRequestImpl.getPendingJoinRoomRequest();
                // The status is derived from the room user status that was requested (joined or
                // rejected) and is set before the removal, so the listeners notified by
                // removeJoinRoomRequest see the final status.
                pendingJoinRoomRequestInfoImpl.setRequestStatus(FIZZPendingJoinRoomRequestInfoImpl.getRoomRequestStatusForUserStatus(updatePendingJoinRoomRequestImpl.getRequestedRoomUserStatus()));
                removeJoinRoomRequest(pendingJoinRoomRequestInfoImpl);
            }
        }
        catch(Exception e){
            FIZZLog.e(e);
            FIZZError error = FIZZErrorImpl.createParsingError(e.getMessage(), mInternalFizzId);
            updatePendingJoinRoomRequestImpl.setError(error);
        }
        getFizzManager().notifyServerFizzRequestAck(updatePendingJoinRoomRequestImpl);
    }

    /**
     * Unlike the update path, this goes straight to the socket manager, with no processRequest
     * check and no validation.
     */
    void fetchPendingJoinRoomRequests(FIZZAck<FIZZFetchPendingJoinRoomRequest> ack){
        FIZZFetchPendingJoinRoomRequestImpl fetchPendingJoinRoomRequestImpl = FIZZFetchPendingJoinRoomRequestImpl.create(mInternalFizzId);
        fetchPendingJoinRoomRequestImpl.setAck(ack);
        getFizzManager().getSocketManager().fetchPendingJoinRoomRequests(fetchPendingJoinRoomRequestImpl);
    }

    /**
     * Only parses into the request object and acks it; the cache is not touched here, since
     * onJoinRoomRequest is the only path that adds to it.
     */
    public void parseFetchJoinRoomPendingRequestsResults(FIZZFetchPendingJoinRoomRequestImpl fetchPendingJoinRoomRequestImpl,JSONObject responseDict){
        try{
            if (fetchPendingJoinRoomRequestImpl.getError() != null) {
                getFizzManager().notifyServerFizzRequestAck(fetchPendingJoinRoomRequestImpl);
                return;
            }
            fetchPendingJoinRoomRequestImpl.parseResponse(responseDict);
        }
        catch(Exception ex){
            FIZZLog.e(ex);
            FIZZError error= FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            fetchPendingJoinRoomRequestImpl.setError(error);
        }
        getFizzManager().notifyServerFizzRequestAck(fetchPendingJoinRoomRequestImpl);
    }

    /**
     * Listeners are called even with an empty list, for example when addRequests failed before
     * filling it.
     */
    public void onJoinRoomRequest(JSONObject responseDict){
        try {
            List<FIZZPendingJoinRoomRequestInfo> notifJoinRoomRequestList = addRequests(responseDict);
            sendOnPendingJoinRoomRequestsUpdatedNotificationCallback(notifJoinRoomRequestList);
        }
        catch(Exception ex){
            FIZZLog.e(ex);
        }
    }

    /**
     * The listeners come from the room manager, so room listeners receive these updates, on the
     * thread that made the call.
     */
    private void sendOnPendingJoinRoomRequestsUpdatedNotificationCallback(List<FIZZPendingJoinRoomRequestInfo> notifJoinRoomRequestList){
        for(FIZZRoomListener listener : getFizzManager().getRoomManager().getRoomListeners()){
            listener.onPendingJoinRoomRequestsUpdated(notifJoinRoomRequestList);
        }
    }
}
