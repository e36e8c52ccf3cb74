/*
 * Holds the current user's relationship lists in memory, keyed by list type, and keeps them
 * current from three sources: a background read of stored relationships, full server fetch
 * responses and live add/remove pushes. Change-relationship requests are built with a fixed
 * command and validated. They pass the fizz manager's processRequest gate and then go out over the
 * socket. Fetch and change responses are parsed into their request, and the fizz manager delivers
 * the ack once per response. Registered listeners hear when update() has stored a full set and get
 * a per-list change summary after each push. Instances come from create(), because the map and
 * listener list exist only after init().
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipList;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipListChange;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipListChangeImpl;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipListImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZRelationshipListener;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.core.socket.requests.changerelationship.FIZZChangeRelationshipRequest;
import com.syravel.sdk.core.socket.requests.changerelationship.FIZZChangeRelationshipRequestImpl;
import com.syravel.sdk.core.socket.requests.fetchrelationships.FIZZFetchRelationshipsRequest;
import com.syravel.sdk.core.socket.requests.fetchrelationships.FIZZFetchRelationshipsRequestImpl;
import com.syravel.sdk.platform.FIZZAsyncTaskPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZRelationshipManager extends FIZZObject {

    /**
     * A list type gets an entry only when parseRelationships meets it in a "lists" array. Entries
     * are never removed, only emptied by reset, so the list object for a type stays the same
     * instance for the manager's life.
     */
    private HashMap<FIZZServerDefines.FIZZRelationshipListType, FIZZRelationshipListImpl> mRelationshipListsMap = null;
    /**
     * Copy-on-write, so a listener may add or remove listeners while a dispatch loop runs; each
     * loop works over a snapshot taken when it started.
     */
    private List<FIZZRelationshipListener> mRelationshipListeners = null;

    private FIZZRelationshipManager(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * The constructor is private so that init always runs before the instance is handed out;
     * without it both fields stay null and the first lookup or dispatch would throw.
     */
    public static FIZZRelationshipManager create(int internalFizzId) {
        FIZZRelationshipManager manager = new FIZZRelationshipManager(internalFizzId);
        manager.init();
        return manager;
    }

    private void init() {
        mRelationshipListsMap = new HashMap<>();
        mRelationshipListeners = new CopyOnWriteArrayList<>();
    }

    /**@brief  resets the relationship manager object
     */
    void reset() {
        // Only the contents are cleared; the map keys and list instances stay. A list returned
        // earlier by getRelationshipList becomes empty and is refilled in place by the next parse.
        for (Map.Entry pair : mRelationshipListsMap.entrySet()) {
            FIZZRelationshipListImpl relationshipList = (FIZZRelationshipListImpl) pair.getValue();
            relationshipList.clearList();
        }
    }

    /**
     * Finds the change summary for listId, or creates and appends one, so each list type appears
     * at most once per push. Example: adds for u1 and u2 on list A and a removal of u3 on list B
     * give two entries, A with added u1 and u2, and B with removed u3.
     */
    private FIZZRelationshipListChangeImpl getRelationChangeList(ArrayList<FIZZRelationshipListChange> relationChangeList, FIZZServerDefines.FIZZRelationshipListType listId) {
        FIZZRelationshipListChangeImpl updatedRelationWithUser = null;
        for (FIZZRelationshipListChange relationChange : relationChangeList) {
            if (relationChange.getListId().equals(listId)) {
                updatedRelationWithUser = (FIZZRelationshipListChangeImpl) relationChange;
                break;
            }
        }
        if (updatedRelationWithUser == null) {
            updatedRelationWithUser = FIZZRelationshipListChangeImpl.create(listId, mInternalFizzId);
            relationChangeList.add(updatedRelationWithUser);
        }
        return updatedRelationWithUser;
    }

    private void addUserInAddedUserList(ArrayList<FIZZRelationshipListChange> relationChangeList, FIZZServerDefines.FIZZRelationshipListType listId, String userId) {
        FIZZRelationshipListChangeImpl updatedRelationWithUser = getRelationChangeList(relationChangeList, listId);
        updatedRelationWithUser.userAdded(userId);
    }

    private void addUserInRemovedUserList(ArrayList<FIZZRelationshipListChange> relationChangeList, FIZZServerDefines.FIZZRelationshipListType listId, String userId) {
        FIZZRelationshipListChangeImpl updatedRelationWithUser = getRelationChangeList(relationChangeList, listId);
        updatedRelationWithUser.userRemoved(userId);
    }

    /**
     * A type with no entry yields a new empty list, so callers can test membership without a null
     * check.
     */
    private ArrayList<String> getRelationshipListUserIds(FIZZServerDefines.FIZZRelationshipListType type) {
        ArrayList<String> users = new ArrayList<>();
        FIZZRelationshipList rList = mRelationshipListsMap.get(type);
        if (rList != null) {
            users = rList.getUsers();
        }
        return users;
    }

    /**
     * @brief parses the json array of the relationship list and relationship details.
     *
     * @param relLists          JsonArray of relationship list.
     * @param relDetails        JsonArray of relationship details.
     * @exception  Exception Throws exception if json parsing fails.
     * @return true if all details are parsed successfully otherwise return false.
     */
    private boolean parseRelationships(JSONArray relLists, JSONArray relDetails) throws Exception {
        // The first pass registers list types so that the second pass has a list to attach each
        // user to. If a type is already mapped, the existing instance is kept and the freshly
        // built one is dropped.
        for (int index = 0; index < relLists.length(); index++) {
            JSONObject relListDict = relLists.getJSONObject(index);
            FIZZRelationshipListImpl rList = FIZZRelationshipListImpl.create(relListDict, mInternalFizzId);
            if (mRelationshipListsMap.get(rList.getListId()) == null) {
                mRelationshipListsMap.put(rList.getListId(), rList);
            }
        }
        for (int index = 0; index < relDetails.length(); index++) {
            JSONObject relDetailDict = relDetails.getJSONObject(index);
            String listIdStr = FIZZUtil.parseKey(mClassName, relDetailDict, "list_id", String.class);
            String userId = FIZZUtil.parseKey(mClassName, relDetailDict, "app_user_id2", String.class);
            // parseInt throws NumberFormatException on a null or non-numeric id, which propagates
            // to the caller; a number that getEnum does not map gives null and is handled below.
            FIZZServerDefines.FIZZRelationshipListType listId = FIZZServerDefines.FIZZRelationshipListType.getEnum(Integer.parseInt(listIdStr));
            // Returning stops at the first bad detail, and users added from earlier details stay
            // in their lists; nothing is rolled back.
            if (listId == null || userId == null) {
                return false;
            }
            FIZZRelationshipListImpl rList = mRelationshipListsMap.get(listId);
            // A detail naming a list type that no "lists" entry introduced also counts as a
            // failure.
            if (rList == null) {
                return false;
            }
            rList.addUser(userId);
        }
        return true;
    }

    /**
     * Stored relationships are read on the platform thread pool; the manager is told once the read
     * is done.
     */
    void loadFizzRelationships() {
        // This path never calls sendOnRelationshipsAvailable; completion is reported only to the
        // fizz manager through the task's onPostExecute.
        FIZZRelationshipDBLoadAsyncTask task = new FIZZRelationshipDBLoadAsyncTask();
        task.executeOnExecutor(FIZZAsyncTaskPlatform.THREAD_POOL_EXECUTOR);
    }

    /**
     * @brief updates the relationship list and relationship details
     *
     * @param dict          relationship object
     * @return false if the details could not be parsed, otherwise true.
     */
    public boolean update(JSONObject dict) {
        try {
            // If reading either key throws, control jumps to the catch before reset, so the old
            // lists survive.
            JSONArray relLists = FIZZUtil.parseKey(mClassName, dict, "lists", JSONArray.class);
            JSONArray relDetails = FIZZUtil.parseKey(mClassName, dict, "details", JSONArray.class);

            // Clearing happens before parsing, so a failed parse leaves the lists empty or partly
            // filled and no listener is told.
            reset(); // Remove old data
            // Parse and store
            if (!parseRelationships(relLists, relDetails)) {
                return false;
            }
            sendOnRelationshipsAvailable();
        } catch (Exception ex) {
            // Any exception after reset, including the number format error from
            // parseRelationships, is logged and reported as false.
            FIZZLog.e(ex);
            return false;
        }
        return true;
    }

    /**@brief  get the user relationship list .
     *@param type     relation between fizz users.
     * @return  FIZZRelationshipList
     */
    public FIZZRelationshipList getRelationshipList(FIZZServerDefines.FIZZRelationshipListType type) {
        // Returns the live stored instance, or null for a type that has never appeared in a
        // "lists" array.
        return mRelationshipListsMap.get(type);
    }

    /**
     * An unknown type answers false rather than throwing, through the empty list from
     * getRelationshipListUserIds.
     */
    boolean isUserInRelationshipList(String userId, FIZZServerDefines.FIZZRelationshipListType type) {
        ArrayList<String> relationList = getRelationshipListUserIds(type);
        return relationList.contains(userId);
    }

    FIZZFetchRelationshipsRequest fetchRelationships(FIZZAck<FIZZFetchRelationshipsRequest> ack) {
        FIZZFetchRelationshipsRequestImpl fetchRelationshipRequestImpl = FIZZFetchRelationshipsRequestImpl.create(mInternalFizzId);
        // The ack is attached before sending so that the response path, which ends in
        // notifyServerFizzRequestAck, can deliver it; the request is returned so the caller can
        // keep a handle on it.
        fetchRelationshipRequestImpl.setAck(ack);
        getFizzManager().getSocketManager().fetchRelationships(fetchRelationshipRequestImpl);
        return fetchRelationshipRequestImpl;
    }

    /**
     * @brief  handles the fizz server callback of relationships.
     *
     * @param fetchRelationshipsRequestImpl		fetch relationship request object.
     * @param responseDict		response json object from server.
     */
    public void parseFetchRelationshipsResults(final FIZZFetchRelationshipsRequestImpl fetchRelationshipsRequestImpl, JSONObject responseDict) {
        try {
            // An error already on the request is acknowledged at once, and the return skips the
            // final notify, so each response produces exactly one ack.
            if (fetchRelationshipsRequestImpl.getError() != null) {
                getFizzManager().notifyServerFizzRequestAck(fetchRelationshipsRequestImpl);
                return;
            }
            // Parse response
            fetchRelationshipsRequestImpl.parseResponse(responseDict);
            // Local data is replaced only when parsing left no error. update's boolean result is
            // ignored, so the ack reflects the request's state even if storing the lists failed.
            if (fetchRelationshipsRequestImpl.getError() == null) {
                // Update data
                update(fetchRelationshipsRequestImpl.getRelationshipInfo());
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
            // A parsing exception becomes the request's error, so the single notify below reports
            // it to the ack.
            FIZZError fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            fetchRelationshipsRequestImpl.setError(fizzError);
        }
        getFizzManager().notifyServerFizzRequestAck(fetchRelationshipsRequestImpl);
    }

    private FIZZChangeRelationshipRequest createChangeRelationshipRequest(String userId, FIZZSDKEnums.FIZZRelationshipCommand relation) {
        FIZZChangeRelationshipRequestImpl changeRelationshipRequestImpl = FIZZChangeRelationshipRequestImpl.create(userId, relation, mInternalFizzId);
        // Validation records any problem on the request's error; nothing is sent here, and the
        // caller later passes the request to processChangeRelationshipRequest.
        changeRelationshipRequestImpl.validateRequest();
        return changeRelationshipRequestImpl;
    }

    void processChangeRelationshipRequest(FIZZChangeRelationshipRequest changeRelationshipRequest, final FIZZAck<FIZZChangeRelationshipRequest> ack) {
        // When the fizz manager's gate returns false, nothing more happens here. The cast assumes
        // the request came from one of this class's factory methods.
        if (getFizzManager().processRequest(changeRelationshipRequest, ack)) {
            FIZZChangeRelationshipRequestImpl changeRelationshipRequestImpl = (FIZZChangeRelationshipRequestImpl) changeRelationshipRequest;
            changeRelationshipRequestImpl.setAck(ack);
            // Validation is repeated at send time, and an error is acknowledged through the
            // process-side notify instead of reaching the socket.
            changeRelationshipRequestImpl.validateRequest();
            if (changeRelationshipRequestImpl.getError() != null) {
                getFizzManager().notifyProcessFizzRequestAck(changeRelationshipRequestImpl);
            } else {
                getFizzManager().getSocketManager().changeRelationship(changeRelationshipRequestImpl);
            }
        }
    }

    /**
     * Mirrors the fetch handler but leaves the local lists untouched; they change only through a
     * later push or fetch.
     */
    public void parseChangeRelationshipResults(final FIZZChangeRelationshipRequestImpl changeRelationshipRequestImpl, JSONObject responseDict) {
        try {
            if (changeRelationshipRequestImpl.getError() != null) {
                getFizzManager().notifyServerFizzRequestAck(changeRelationshipRequestImpl);
                return;
            }
            // Parse response
            changeRelationshipRequestImpl.parseResponse(responseDict);
        } catch (Exception ex) {
            FIZZLog.e(ex);
            FIZZError fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            changeRelationshipRequestImpl.setError(fizzError);
        }
        getFizzManager().notifyServerFizzRequestAck(changeRelationshipRequestImpl);
    }

    /**@brief  handle relationship changes.
     *@param dict json object.
     */
    public void onRelationshipChange(JSONObject dict) {
        // Created before the try so that changes gathered before an exception are still
        // dispatched. Listeners are called even when the list is empty.
        ArrayList<FIZZRelationshipListChange> relationChangeList = new ArrayList<>();

        try {

            JSONArray addedUsersList = FIZZUtil.parseKey(mClassName, dict, "addedTo", JSONArray.class);
            JSONArray removedUsersList = FIZZUtil.parseKey(mClassName, dict, "removedFrom", JSONArray.class);

            for (int index = 0; index < addedUsersList.length(); index++) {
                JSONObject relDetailDict = addedUsersList.getJSONObject(index);
                String listIdStr = FIZZUtil.parseKey(mClassName, relDetailDict, "list_id", String.class);
                String userId = FIZZUtil.parseKey(mClassName, relDetailDict, "app_user_id2", String.class);
                // Integer.valueOf throws on a null or non-numeric id, which ends processing of
                // this and the remaining entries; already applied changes are kept and reported.
                FIZZServerDefines.FIZZRelationshipListType listId = FIZZServerDefines.FIZZRelationshipListType.getEnum(Integer.valueOf(listIdStr));
                // An entry with an unmapped list number or no user id is skipped, and the loop
                // carries on with the next one.
                if (listId == null || userId == null) {
                    continue;
                }
                FIZZRelationshipListImpl rList = mRelationshipListsMap.get(listId);
                // Users for list types missing from the map are neither stored nor reported to
                // listeners.
                if (rList != null) {
                    rList.addUser(userId);
                    addUserInAddedUserList(relationChangeList, listId, userId);
                }
            }
            // Removals run after additions, so a user listed in both arrays for the same list ends
            // up removed but appears in both the added and removed sets of that list's summary.
            for (int index = 0; index < removedUsersList.length(); index++) {
                JSONObject relDetailDict = removedUsersList.getJSONObject(index);
                String listIdStr = FIZZUtil.parseKey(mClassName, relDetailDict, "list_id", String.class);
                String userId = FIZZUtil.parseKey(mClassName, relDetailDict, "app_user_id2", String.class);
                FIZZServerDefines.FIZZRelationshipListType listId = FIZZServerDefines.FIZZRelationshipListType.getEnum(Integer.valueOf(listIdStr));
                if (listId == null || userId == null) {
                    continue;
                }
                FIZZRelationshipListImpl rList = mRelationshipListsMap.get(listId);
                if (rList != null) {
                    rList.removeUser(userId);
                    addUserInRemovedUserList(relationChangeList, listId, userId);
                }
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        sendOnRelationshipListUpdated(relationChangeList);
    }

    /**
     * Each factory fixes one relationship command; the returned request is validated but not sent
     * until it goes through processChangeRelationshipRequest.
     */
    FIZZChangeRelationshipRequest createSendFriendRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationSendFriendRequest);
    }

    FIZZChangeRelationshipRequest createAcceptFriendRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationAcceptFriendRequest);
    }

    FIZZChangeRelationshipRequest createRejectFriendRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationRejectFriendRequest);
    }

    FIZZChangeRelationshipRequest createCancelFriendRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationCancelFriendRequest);
    }

    FIZZChangeRelationshipRequest createUnFriendUserRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationUnFriend);
    }

    FIZZChangeRelationshipRequest createAddFavouriteFriendRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationFavouriteFriend);
    }

    FIZZChangeRelationshipRequest createRemoveFavouriteFriendRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationRemoveFavouriteFriend);
    }

    FIZZChangeRelationshipRequest createFollowUserRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationFollow);
    }

    FIZZChangeRelationshipRequest createUnFollowUserRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationUnFollow);
    }

    FIZZChangeRelationshipRequest createBlockUserRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationBlock);
    }

    FIZZChangeRelationshipRequest createUnBlockUserRequest(String userId) {
        return createChangeRelationshipRequest(userId, FIZZSDKEnums.FIZZRelationshipCommand.RelationUnBlock);
    }

    void addRelationshipListener(FIZZRelationshipListener listener) {
        // Null and already registered listeners, compared with equals, are ignored, so a listener
        // is called at most once per event.
        if ((listener != null) && (!mRelationshipListeners.contains(listener))) {
            mRelationshipListeners.add(listener);
        }
    }

    void removeRelationshipListener(FIZZRelationshipListener listener) {
        if (listener != null) {
            mRelationshipListeners.remove(listener);
        }
    }

    private void sendOnRelationshipsAvailable() {
        // Dispatch runs synchronously on the thread that called update.
        for (FIZZRelationshipListener listener : mRelationshipListeners) {
            listener.onRelationshipsAvailable();
        }
    }

    private void sendOnRelationshipListUpdated(ArrayList<FIZZRelationshipListChange> changes) {
        for (FIZZRelationshipListener listener : mRelationshipListeners) {
            listener.onRelationshipsChanged(changes);
        }
    }

    /**
     * Runs parseRelationships off the calling thread and hands control back in onPostExecute. The
     * String result is always null, and the parse result is discarded.
     */
    private class FIZZRelationshipDBLoadAsyncTask extends FIZZAsyncTaskPlatform<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Get all the lists
                JSONArray fizzRelationshipList = getFizzManager().getDBManager().getRelationshipLists();
                // Get all the details
                JSONArray allFizzRelationships = getFizzManager().getDBManager().getAllRelationships();
                // Parse data and store
                parseRelationships(fizzRelationshipList, allFizzRelationships);
            } catch (Exception e) {
                // A failed read or parse is only logged; onPostExecute still runs and reports the
                // load as finished.
                FIZZLog.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String latestTimestamp) {
            super.onPostExecute(latestTimestamp);
            // Runs after every background run, whether or not the stored data parsed.
            getFizzManager().onLoadDBRelationships();
        }
    }
}
