/*
 * Carries requests between the SDK's feature managers and a platform socket emitter. Each outgoing
 * call builds a nano protobuf message, or JSON for fetchAppMeta and the token update, stamps it
 * with the current user token, wraps it in a FIZZSocketRequestModel with an event name and the
 * originating request, and hands it to the emitter. Incoming responses enter through
 * onReceiveSocketEvent and are routed in three tiers: connection lifecycle events,
 * acknowledgements named after the events that were sent, and server-pushed events, where a batch
 * unpacks into single pushed events. Acks and pushes are decoded from bytes into JSON and
 * forwarded to the manager reached through getFizzManager(). Connecting arms a timeout timer that
 * the "connect" event or a reported error cancels; the token, connected flag, initialize-error
 * flag and timer are the state these paths share.
 */
package com.syravel.sdk.core.socket;

import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZSDKConstants;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufActionHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufBaseHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufBatchEventHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufChangeRelationshipHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufCreateRoomHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufDeleteRoomHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufFetchActionHistoryHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufFetchJoinRoomHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufFetchProfileHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufFetchRelationshipHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufFetchUserProfileHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufJoinRoomHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufOnActionHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufOnFetchUserProfileHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufOnJoinRoomHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufOnJoinRoomRequestHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufOnRelationShipChangeHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufOnRoomDeletedHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufOnUpdateProfileHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufOnUpdateUserRoomRequestHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufProfileFetchedHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufSearchHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufTranslationHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufUpdateJoinRoomRequestsHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufUpdateProfileHelper;
import com.syravel.sdk.core.protobuf.json.FIZZProtobufUpdateUserRoomRequestHelper;
import com.syravel.sdk.core.protobuf.nano.FIZZPAction;
import com.syravel.sdk.core.protobuf.nano.FIZZPChangeRelationship;
import com.syravel.sdk.core.protobuf.nano.FIZZPCreateRoom;
import com.syravel.sdk.core.protobuf.nano.FIZZPDeleteRoom;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchActionHistory;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchJoinRoomRequests;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchProfile;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchRelationships;
import com.syravel.sdk.core.protobuf.nano.FIZZPFetchUserProfiles;
import com.syravel.sdk.core.protobuf.nano.FIZZPJoinRoom;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnAction;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnBatchEvents;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnFetchUserProfiles;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnJoinRoom;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnJoinRoomRequest;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnRelationShipChange;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnRoomDeleted;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnUpdateProfile;
import com.syravel.sdk.core.protobuf.nano.FIZZPOnUpdateUserRoomRequest;
import com.syravel.sdk.core.protobuf.nano.FIZZPProfileFetched;
import com.syravel.sdk.core.protobuf.nano.FIZZPSearch;
import com.syravel.sdk.core.protobuf.nano.FIZZPTranslateArray;
import com.syravel.sdk.core.protobuf.nano.FIZZPUpdateJoinRoomRequests;
import com.syravel.sdk.core.protobuf.nano.FIZZPUpdateProfile;
import com.syravel.sdk.core.protobuf.nano.FIZZPUpdateUserRoomRequest;
import com.syravel.sdk.core.socket.model.FIZZSocketRequestModel;
import com.syravel.sdk.core.socket.model.FIZZSocketResponseModel;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequestImpl;
import com.syravel.sdk.core.socket.requests.FIZZRequest;
import com.syravel.sdk.core.socket.requests.changerelationship.FIZZChangeRelationshipRequest;
import com.syravel.sdk.core.socket.requests.changerelationship.FIZZChangeRelationshipRequestImpl;
import com.syravel.sdk.core.socket.requests.createroom.FIZZCreateRoomRequest;
import com.syravel.sdk.core.socket.requests.createroom.FIZZCreateRoomRequestImpl;
import com.syravel.sdk.core.socket.requests.deleteroom.FIZZDeleteRoomRequest;
import com.syravel.sdk.core.socket.requests.deleteroom.FIZZDeleteRoomRequestImpl;
import com.syravel.sdk.core.socket.requests.fetchactionhistory.FIZZFetchActionHistoryRequest;
import com.syravel.sdk.core.socket.requests.fetchactionhistory.FIZZFetchActionHistoryRequestImpl;
import com.syravel.sdk.core.socket.requests.fetchjoinroompendingrequest.FIZZFetchPendingJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.fetchjoinroompendingrequest.FIZZFetchPendingJoinRoomRequestImpl;
import com.syravel.sdk.core.socket.requests.fetchrelationships.FIZZFetchRelationshipsRequest;
import com.syravel.sdk.core.socket.requests.fetchrelationships.FIZZFetchRelationshipsRequestImpl;
import com.syravel.sdk.core.socket.requests.fetchuserprofiles.FIZZFetchUserProfilesRequest;
import com.syravel.sdk.core.socket.requests.fetchuserprofiles.FIZZFetchUserProfilesRequestImpl;
import com.syravel.sdk.core.socket.requests.joinroom.FIZZJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.joinroom.FIZZJoinRoomRequestImpl;
import com.syravel.sdk.core.socket.requests.search.FIZZSearchRequest;
import com.syravel.sdk.core.socket.requests.search.FIZZSearchRequestImpl;
import com.syravel.sdk.core.socket.requests.translation.FIZZTranslateActionRequest;
import com.syravel.sdk.core.socket.requests.translation.FIZZTranslateActionRequestImpl;
import com.syravel.sdk.core.socket.requests.updatependingjoinroomrequest.FIZZUpdatePendingJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.updatependingjoinroomrequest.FIZZUpdatePendingJoinRoomRequestImpl;
import com.syravel.sdk.core.socket.requests.updateprofile.FIZZUpdateProfileRequest;
import com.syravel.sdk.core.socket.requests.updateprofile.FIZZUpdateProfileRequestImpl;
import com.syravel.sdk.core.socket.requests.updateuserroomstatus.FIZZUpdateJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.updateuserroomstatus.FIZZUpdateJoinRoomRequestImpl;
import com.google.protobuf.nano.MessageNano;
import com.syravel.sdk.platform.FIZZSocketEventHandlerPlatform;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This is the class that manages socket connections and calls following socket request
 */

public class FIZZSocketManager extends FIZZObject {

    /**
     * Read into the token field of each outgoing message when that message is built, so a new
     * value from updateUserToken only affects requests built after it.
     */
    private String mUserToken = null;
    /**
     * Looked up once in init from this instance's internal id; every connect and every outgoing
     * request goes through this one emitter.
     */
    private ISocketEventEmitter mSocketEventEmitter = null;
    /**
     * Becomes true only on a "connect" event that arrives while no initialization error is
     * flagged; disconnect, error, timeout and reconnect events set it back to false.
     */
    private boolean mSocketConnected = false;
    /**
     * Set by the timeout task and cleared by connectSocket; while it is true, a late "connect"
     * event is answered with a disconnect instead of starting the post-connection process.
     */
    private boolean mInitializeError = false;
    /**
     * Non-null from startTimer until a "connect" event or a reported connection error cancels it;
     * the timeout task itself does not clear it, so after firing it stays set until the next
     * connection event.
     */
    private Timer mInitializeTimer = null;

    /* **************** INIT methods **************** */
    private FIZZSocketManager(int internalFizzId) {
        // The base class keeps the id, which init reads back as mInternalFizzId to pick the
        // platform emitter.
        super(internalFizzId);
    }

    /**
     * Being the only way to build an instance, this makes sure the token and emitter are set
     * before any other method runs; it does not open a connection.
     */
    public static FIZZSocketManager create(String userToken, int internalFizzId) {
        FIZZSocketManager fizzSocketManager = new FIZZSocketManager(internalFizzId);
        fizzSocketManager.init(userToken);
        return fizzSocketManager;
    }

    private void init(String userToken) {
        // Stored as given, null included; nothing here checks the token.
        mUserToken = userToken;
        mSocketEventEmitter = FIZZSocketEventHandlerPlatform.getSocketEventHandler(mInternalFizzId);
    }

    /**
     * Arms a one-shot connection timeout; connectSocket runs this through the main handler.
     */
    private void startTimer() {
        FIZZLog.d("StartTime", "Timer is start");
        // A timer left from an earlier attempt is cancelled, so its thread does not stay alive.
        if (mInitializeTimer != null) {
            mInitializeTimer.cancel();
        }
        // A fresh Timer is needed each time because a cancelled java.util.Timer rejects any
        // further schedule call with IllegalStateException.
        mInitializeTimer = new Timer();
        // The task runs on the Timer's own background thread, which is why its work is reposted to
        // the main handler.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                FIZZLog.d("StartTime", "Timer Task is start");
                // Posting moves the flag change and the account manager callback onto the main
                // handler's thread instead of the timer thread.
                getFizzManager().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before the error is reported, so a "connect" that
                        // arrives after the timeout is turned into a disconnect by
                        // handleSocketConnectionEvents.
                        mInitializeError = true;
                        getFizzManager().getAccountManager().sendInitializationError();
                    }
                });
            }
        };
        // Fires once after FIZZ_SOCKET_CONNECT_TIMEOUT milliseconds unless cancelled first.
        mInitializeTimer.schedule(timerTask, FIZZSDKConstants.FIZZ_SOCKET_CONNECT_TIMEOUT);
    }

    /* ***************** PUBLIC METHODS START ****************** */
    public void connectSocket() {
        // Clears any flag left by an earlier timed-out attempt so the new attempt starts clean.
        mInitializeError = false;
        // The timer is armed asynchronously on the main handler, while the connect request below
        // is issued right away on the calling thread.
        getFizzManager().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                startTimer();
            }
        });

        // The token is read at this moment; a later updateUserToken does not change the token this
        // connect call already used.
        mSocketEventEmitter.connectToSocket(mUserToken);
    }


    public String getUserToken() {
        return mUserToken;
    }

    public boolean isSocketConnected() {
        // Reflects only the last connection event handled; it is not a live query of the emitter.
        return mSocketConnected;
    }

    public void updateUserToken(String userToken) {
        // Stored before sending so that every request built afterwards carries the new token too.
        mUserToken = userToken;
        JSONObject data = new JSONObject();
        try {
            // A JSONException here is only logged and the update request is still emitted with
            // whatever data holds.
            data.put("token", userToken);
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        // Built from a request type and JSON data, with no originating request attached.
        FIZZSocketRequestModel request = new FIZZSocketRequestModel(FIZZSocketConstant.FizzOttoRequestType.FIZZ_UPDATE_USER_TOKEN, data);
        emitRequestSocket(request);
    }
    /* ***************** PUBLIC METHODS END ****************** */

    /* **************** FIZZ SOCKET ACTION METHODS START ****************** */

    public void fetchProfile() {
        // Builds the token-only profile fetch whose ack goes through handleFetchProfileResult to
        // initializeProfile.
        FIZZPFetchProfile.FIZZFetchProfileRequestP fizzProfileRequest = new FIZZPFetchProfile.FIZZFetchProfileRequestP();
        fizzProfileRequest.token = mUserToken;
        fizzProfileRequest.deviceToken = "asdaj1321"; //for now send some dummy data
        fizzProfileRequest.language = "en"; //for now send some dummy data
        // The last-fetch timestamp comes from the profile manager, so the request reflects
        // whatever that manager last stored.
        fizzProfileRequest.lastFetched = getFizzManager().getProfileManager().getProfileLastFetchTimestamp();
        // No originating request is attached because the ack handler for "fetchProfile" takes only
        // data and error.
        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(null, "fetchProfile", MessageNano.toByteArray(fizzProfileRequest));

        emitRequestSocket(requestModel);
    }

    /**
     * Unlike connectSocket, this goes through the normal emit path as a control request, so it
     * neither resets the initialize-error flag nor arms the timeout.
     */
    public void connectSocketManually() {
        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(FIZZSocketConstant.FizzOttoRequestType.FIZZ_REQUEST_CONNECT_SOCKET);

        emitRequestSocket(requestModel);
    }

    /**
     * Also called from handleSocketConnectionEvents when a connection arrives after the timeout
     * has already flagged an error.
     */
    public void disconnectSocket() {
        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(FIZZSocketConstant.FizzOttoRequestType.FIZZ_REQUEST_DISCONNECT_SOCKET);
        emitRequestSocket(requestModel);
    }

    /**
     * Sent as JSON rather than protobuf, matching handleFetchAppMetaResult, which parses the ack
     * as JSON text.
     */
    public void fetchAppMeta(JSONObject requestJsonData) {
        try {
            // The token is written into the caller's own JSONObject, so the caller sees the added
            // key afterwards.
            requestJsonData.put("token", mUserToken);
        } catch (JSONException e) {
            FIZZLog.e(e);
            // Unlike updateUserToken, a failure to add the token here stops the request from being
            // sent at all.
            return;
        }
        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(null, "fetchAppMeta", requestJsonData);

        emitRequestSocket(requestModel);
    }

    /**
     * Token-only message; its ack is forwarded to getFizzManager().profileFetched together with
     * any error.
     */
    public void profileFetched() {
        FIZZPProfileFetched.FIZZProfileFetchedP fizzProfileFetchedP = new FIZZPProfileFetched.FIZZProfileFetchedP();
        fizzProfileFetchedP.token = mUserToken;

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(null, "profileFetched", MessageNano.toByteArray(fizzProfileFetchedP));

        emitRequestSocket(requestModel);
    }

    public void search(FIZZSearchRequest searchRequest) {
        // The cast means only FIZZSearchRequestImpl instances are accepted; any other
        // implementation throws ClassCastException before anything is sent.
        FIZZPSearch.FIZZSearchRequestP searchRequestP = FIZZProtobufSearchHelper.convertJsonToRequest((FIZZSearchRequestImpl)searchRequest);
        // Set after conversion, so it overrides any token the helper may have filled in.
        searchRequestP.token = mUserToken;
        // The search request is attached so handleSearchRequestResult can hand the same object
        // back to the search manager.
        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(searchRequest, "search", MessageNano.toByteArray(searchRequestP));

        emitRequestSocket(requestModel);
    }

    public void createRoom(FIZZCreateRoomRequest createRoomRequest) {
        // As with search, the cast limits input to the Impl class and the token is set after the
        // helper has built the message.
        FIZZPCreateRoom.FIZZCreateRoomRequestP createRoomRequestP = FIZZProtobufCreateRoomHelper.convertJsonToRequest((FIZZCreateRoomRequestImpl)createRoomRequest);
        createRoomRequestP.token = mUserToken;

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(createRoomRequest, "createRoom", MessageNano.toByteArray(createRoomRequestP));

        emitRequestSocket(requestModel);
    }

    /**
     * Only the token is sent; the request object is carried along solely so its ack can be matched
     * up in parseFetchRelationshipsResults.
     */
    public void fetchRelationships(FIZZFetchRelationshipsRequest fetchRelationshipsRequest) {
        FIZZPFetchRelationships.FIZZFetchRelationshipRequestP fetchRelationshipRequestP = new FIZZPFetchRelationships.FIZZFetchRelationshipRequestP();
        fetchRelationshipRequestP.token = mUserToken;

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(fetchRelationshipsRequest, "fetchRelationships", MessageNano.toByteArray(fetchRelationshipRequestP));
        emitRequestSocket(requestModel);
    }

    public void joinRoom(FIZZJoinRoomRequest joinRoomRequest) {
        // Room id and password are copied field by field instead of going through a helper.
        FIZZJoinRoomRequestImpl fizzJoinRoomRequestImpl = (FIZZJoinRoomRequestImpl)joinRoomRequest;

        FIZZPJoinRoom.FIZZJoinRoomRequestP fizzJoinRoomRequestP = new FIZZPJoinRoom.FIZZJoinRoomRequestP();
        fizzJoinRoomRequestP.token = mUserToken;
        fizzJoinRoomRequestP.roomID = fizzJoinRoomRequestImpl.getRoomId();
        fizzJoinRoomRequestP.password = fizzJoinRoomRequestImpl.getPassword();

        // The same request object returns in the ack and is passed to parseJoinRoomResults.
        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(joinRoomRequest, "joinRoom", MessageNano.toByteArray(fizzJoinRoomRequestP));
        emitRequestSocket(requestModel);
    }

    public void deleteRoom(FIZZDeleteRoomRequest deleteRoomRequest) {
        // Only the room id and token go into the message; the ack is handled by
        // parseDeleteRoomResults with this request.
        FIZZDeleteRoomRequestImpl deleteRoomRequestImpl = (FIZZDeleteRoomRequestImpl) deleteRoomRequest;

        FIZZPDeleteRoom.FIZZDeleteRoomRequestP fizzDeleteRoomRequestP = new FIZZPDeleteRoom.FIZZDeleteRoomRequestP();
        fizzDeleteRoomRequestP.token = mUserToken;
        fizzDeleteRoomRequestP.roomID = deleteRoomRequestImpl.getRoomId();

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(deleteRoomRequest, "deleteRoom", MessageNano.toByteArray(fizzDeleteRoomRequestP));
        emitRequestSocket(requestModel);
    }

    public void fetchUserProfiles(FIZZFetchUserProfilesRequest fetchUserProfilesRequest) {
        FIZZFetchUserProfilesRequestImpl fetchUserRequestImpl = (FIZZFetchUserProfilesRequestImpl) fetchUserProfilesRequest;

        FIZZPFetchUserProfiles.FIZZFetchUserProfilesRequestP fetchUserProfilesRequestP = new FIZZPFetchUserProfiles.FIZZFetchUserProfilesRequestP();
        fetchUserProfilesRequestP.token = mUserToken;
        // Only ids still missing are sent; for missing ids a and b the array has length 2 and
        // holds both, and an empty list yields an empty array.
        fetchUserProfilesRequestP.userIds = fetchUserRequestImpl.getMissingUserIds().toArray(new String[fetchUserRequestImpl.getMissingUserIds().size()]);

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(fetchUserProfilesRequest, "fetchUserProfiles", MessageNano.toByteArray(fetchUserProfilesRequestP));
        emitRequestSocket(requestModel);
    }

    public void fetchActionHistory(FIZZFetchActionHistoryRequest fetchActionHistoryRequest) {
        // Conversion is left to the helper, and the ack returns to the room manager's
        // parseFetchActionHistoryResults with this request.
        FIZZPFetchActionHistory.FIZZFetchActionHistoryRequestP fetchActionHistoryRequestP = FIZZProtobufFetchActionHistoryHelper.convertJsonToRequest((FIZZFetchActionHistoryRequestImpl)fetchActionHistoryRequest);
        fetchActionHistoryRequestP.token = mUserToken;

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(fetchActionHistoryRequest, "fetchActionHistory", MessageNano.toByteArray(fetchActionHistoryRequestP));
        emitRequestSocket(requestModel);
    }

    public void changeRelationship(FIZZChangeRelationshipRequest changeRelationshipRequest) {
        // The relation enum is sent as its integer value in the status field, next to the target
        // user id.
        FIZZChangeRelationshipRequestImpl changeRelationshipRequestImpl = (FIZZChangeRelationshipRequestImpl)changeRelationshipRequest;

        FIZZPChangeRelationship.FIZZChangeRelationshipRequestP requestP = new FIZZPChangeRelationship.FIZZChangeRelationshipRequestP();
        requestP.token = mUserToken;
        requestP.gameUserId = changeRelationshipRequestImpl.getUserId();
        requestP.status = changeRelationshipRequestImpl.getRelation().getValue();

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(changeRelationshipRequest, "changeRelationship", MessageNano.toByteArray(requestP));
        emitRequestSocket(requestModel);
    }

    public void sendAction(FIZZDataModelRequestImpl sendActionRequest) {
        // The wrapped model must be a FIZZActionImpl; its action dictionary is the source of every
        // field in the outgoing message.
        JSONObject fizzActionDictionary = ((FIZZActionImpl)sendActionRequest.getModel()).getActionDictionary();

        FIZZPAction.FIZZActionRequestP fizzActionRequestP = FIZZProtobufActionHelper.convertJsonObjectToRequest(fizzActionDictionary);
        fizzActionRequestP.token = mUserToken;
        // Event name "action" is what handleSocketAck later matches to route the ack to the action
        // manager.
        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(sendActionRequest, "action", MessageNano.toByteArray(fizzActionRequestP));
        emitRequestSocket(requestModel);
    }

    public void updateProfileSettings(FIZZUpdateProfileRequest updateProfileRequest) {
        // Sent under the event name "updateProfile", which is also the key its ack is routed by.
        FIZZPUpdateProfile.FIZZUpdateProfileRequestP updateProfileRequestP = FIZZProtobufUpdateProfileHelper.convertJsonToRequest((FIZZUpdateProfileRequestImpl)updateProfileRequest);
        updateProfileRequestP.token = mUserToken;

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(updateProfileRequest, "updateProfile", MessageNano.toByteArray(updateProfileRequestP));
        emitRequestSocket(requestModel);
    }

    public void fetchPendingJoinRoomRequests(FIZZFetchPendingJoinRoomRequest fetchPendingJoinRoomRequest) {
        // Only the token is sent; the ack goes to the request manager's
        // parseFetchJoinRoomPendingRequestsResults.
        FIZZPFetchJoinRoomRequests.FIZZFetchJoinRoomRequestP fetchJoinRoomRequestP = new FIZZPFetchJoinRoomRequests.FIZZFetchJoinRoomRequestP();
        fetchJoinRoomRequestP.token = mUserToken;

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(fetchPendingJoinRoomRequest, "fetchJoinRoomRequests", MessageNano.toByteArray(fetchJoinRoomRequestP));
        emitRequestSocket(requestModel);
    }

    public void updatePendingJoinRoomRequest(FIZZUpdatePendingJoinRoomRequest updatePendingJoinRoomRequest) {
        FIZZUpdatePendingJoinRoomRequestImpl updatePendingImpl = (FIZZUpdatePendingJoinRoomRequestImpl)updatePendingJoinRoomRequest;
        // Built from the request's own dictionary instead of from the request object, unlike the
        // other helper-based conversions.
        FIZZPUpdateJoinRoomRequests.FIZZUpdateJoinRoomRequestP updateJoinRoomRequestP = FIZZProtobufUpdateJoinRoomRequestsHelper.convertJsonToRequest(updatePendingImpl.getRequestDictionary());
        updateJoinRoomRequestP.token = mUserToken;

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(updatePendingJoinRoomRequest, "updateJoinRoomRequests", MessageNano.toByteArray(updateJoinRoomRequestP));
        emitRequestSocket(requestModel);
    }

    /**
     * Sends a room status change under the event name "updateUserRoomRequest".
     */
    public void updateJoinRoomRequest(FIZZUpdateJoinRoomRequest updateJoinRoomRequest) {
        FIZZUpdateJoinRoomRequestImpl updateJoinRoomRequestImpl = (FIZZUpdateJoinRoomRequestImpl)updateJoinRoomRequest;

        FIZZPUpdateUserRoomRequest.FIZZUpdateUserRoomRequestP updatePUserRoomRequestP = new FIZZPUpdateUserRoomRequest.FIZZUpdateUserRoomRequestP();
        updatePUserRoomRequestP.token = mUserToken;
        updatePUserRoomRequestP.roomID = updateJoinRoomRequestImpl.getRoomId();
        // The status enum is sent as its integer value as the update type.
        updatePUserRoomRequestP.updateType = updateJoinRoomRequestImpl.getRoomStatus().getValue();
        // The clientUpdatedTimestamp field is filled from the request's client request id.
        updatePUserRoomRequestP.clientUpdatedTimestamp = updateJoinRoomRequestImpl.getClientRequestId();

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(updateJoinRoomRequest, "updateUserRoomRequest", MessageNano.toByteArray(updatePUserRoomRequestP));
        emitRequestSocket(requestModel);
    }

    public void sendTranslationRequest(FIZZTranslateActionRequest translateActionRequest, JSONObject requestData) {
        // The payload comes from the separate requestData JSON; the request object only rides
        // along so the ack handler can read its actions arrays.
        FIZZPTranslateArray.FIZZTranslateArrayRequestP translateArrayRequestP = FIZZProtobufTranslationHelper.convertJsonToRequest(requestData);
        translateArrayRequestP.token = mUserToken;

        FIZZSocketRequestModel requestModel = new FIZZSocketRequestModel(translateActionRequest, "translateArray", MessageNano.toByteArray(translateArrayRequestP));
        emitRequestSocket(requestModel);
    }
    /* ****************** FIZZ SOCKET ACTION METHODS END ************ */

    /****************************************
     * Call socket when socket request will be sent
     * @param request - Socket request model
     ***************************************/
    private void emitRequestSocket(FIZZSocketRequestModel request) {
        // Single outlet for every outgoing request; it does not look at mSocketConnected, so
        // requests are handed to the emitter whatever the connection state.
        mSocketEventEmitter.emitRequestToSocket(request);
    }

    /****************************************
     * Call socket when we need to handle socket data
     * @param socketResponseModel - Socket response model of current socket action
     ***************************************/
    public void onReceiveSocketEvent(FIZZSocketResponseModel socketResponseModel) {
        // The event name, originating request, error and raw data are all unpacked from the
        // response model before routing.
        String eventName = socketResponseModel.getEventName();
        FIZZRequest requestModelImpl = socketResponseModel.getFizzRequest();
        FIZZError fizzError = socketResponseModel.getError();
        Object data = socketResponseModel.getEventData();

        handleSocketResponse(eventName, requestModelImpl, fizzError, data);
    }

    /**
     * Routing stops at the first tier that claims the event; an event no tier knows is dropped
     * without logging, since the result of handleSocketEvents is ignored.
     */
    private void handleSocketResponse(String eventName, FIZZRequest requestModel, FIZZError error, Object data) {
        // connection events first, then acks, then server-pushed events
        if (!handleSocketConnectionEvents(eventName, error) && !handleSocketAck(eventName, requestModel, error, data)) {
            handleSocketEvents(eventName, data);
        }
    }

    /**
     * Returns true for every connection event, including the early exit for null or unknown
     * errors, so such events never reach the ack or push tiers.
     */
    private boolean handleSocketConnectionEvents(String eventName, FIZZError error) {
        boolean isSocketConnectionEvent = true;
        if (eventName.equals("connect")) {
            // The timeout is cancelled first, whether or not the connection is kept.
            if (mInitializeTimer != null) {
                FIZZLog.d("StartTime","Timer is killed");
                mInitializeTimer.cancel();
                mInitializeTimer = null;
            }

            // If the timeout already fired, this connection is closed again and mSocketConnected
            // stays false.
            if (mInitializeError) {
                disconnectSocket();
            }
            else {
                mSocketConnected = true;
                // The only place the post-connection process starts, and only after the timeout
                // has been cancelled.
                getFizzManager().startPostSocketConnectionProcess();
            }
        } else if (eventName.equals("disconnect")
                || eventName.equals("connect_error")
                || eventName.equals("error")
                || eventName.equals("connect_timeout")) {
            // The flag is cleared and maintenance parsing runs before the error filter, so even a
            // null or unknown error updates connection state and reaches the maintenance manager.
            mSocketConnected = false;
            getFizzManager().getMaintenanceManager().parseErrorCodeForMaintenance(error);
            // For a null or unknown error the account manager is not told and the timer keeps
            // running, so a pending timeout can still report an initialization error.
            if (error == null || error.getErrorCode() == FIZZServerDefines.FIZZErrorCode.ErrorCodeUnKnown) {
                return true;
            }
            // A known error is reported, and the timer is then cancelled so the timeout does not
            // report a second failure for the same attempt.
            getFizzManager().getAccountManager().onSocketError(error);
            if (mInitializeTimer != null) {
                FIZZLog.d("StartTime","Timer is killed");
                mInitializeTimer.cancel();
                mInitializeTimer = null;
            }
        } else if (eventName.equals("reconnect")) {
            // A reconnect clears the flag; only a following "connect" event sets it to true again.
            mSocketConnected = false;
            getFizzManager().onSocketReconnect();
        }
        else {
            // Anything else is passed on to the ack and push tiers.
            isSocketConnectionEvent = false;
        }
        return isSocketConnectionEvent;
    }

    /**
     * Event names here match the names used by the send methods, and each handler gets the request
     * object the send method attached, null for the profile and app-meta calls.
     */
    private boolean handleSocketAck(String eventName, FIZZRequest requestModel, FIZZError error, Object data) {
        boolean isSocketAck = true;
        if (eventName.equals("fetchAppMeta")) {
            handleFetchAppMetaResult(data, error);
        }
        else if (eventName.equals("fetchProfile")) {
            handleFetchProfileResult(data, error);
        }
        else if (eventName.equals("profileFetched")) {
            handleProfileFetchedResult(data, error);
        }
        else if (eventName.equals("search")) {
            handleSearchRequestResult(requestModel, data, error);
        }
        else if (eventName.equals("createRoom")) {
            handleCreateRoomRequest(requestModel, data, error);
        }
        else if (eventName.equals("fetchRelationships")) {
            handleRelationshipFetchResult(requestModel, data, error);
        }
        else if (eventName.equals("joinRoom")) {
            handleJoinRoomResult(requestModel, data, error);
        }
        else if (eventName.equals("deleteRoom")) {
            handleDeleteRoomResult(requestModel, data, error);
        }
        else if (eventName.equals("fetchUserProfiles")) {
            handleFetchUserProfileResult(requestModel, data, error);
        }
        else if (eventName.equals("fetchActionHistory")) {
            handleFetchActionHistoryResult(requestModel, data, error);
        }
        else if (eventName.equals("changeRelationship")) {
            handleChangeRelationshipResult(requestModel, data, error);
        }
        else if (eventName.equals("action")) {
            handleSendActionResult(requestModel, data, error);
        }
        else if (eventName.equals("updateProfile")) {
            handleUpdateProfileResult(requestModel, data, error);
        }
        else if (eventName.equals("fetchJoinRoomRequests")) {
            handleFetchJoinPendingResult(requestModel, data, error);
        }
        else if (eventName.equals("updateJoinRoomRequests")) {
            handleUpdateJoinResult(requestModel, data, error);
        }
        else if (eventName.equals("updateUserRoomRequest")) {
            handleUpdateUserRoomResult(requestModel, data, error);
        }
        else if (eventName.equals("translateArray")) {
            handleTranslateChatActionResult(requestModel, data, error);
        }
        else {
            // Not a ack event
            isSocketAck = false;
        }

        return isSocketAck;
    }

    /**
     * Also called once per entry by parseBatchEventsData, so batch entries use the same names and
     * handlers as single pushed events.
     */
    private boolean handleSocketEvents(String eventName, Object data) {
        boolean isSocketEvent = true;
        if (eventName.equals("onJoinRoom")) {
            handleOnJoinRoomEvent(data);
        } else if (eventName.equals("onAction")) {
            handleOnActionEvent(data);
        } else if (eventName.equals("onRoomDeleted")) {
            handleOnRoomDeletedEvent(data);
        } else if (eventName.equals("onFetchUserProfiles")) {
            handleOnFetchUserProfilesEvent(data);
        } else if (eventName.equals("onUpdateProfile")) {
            handleOnUpdateProfileEvent(data);
        } else if (eventName.equals("onJoinRoomRequest")) {
            handleOnJoinRoomRequestEvent(data);
        } else if (eventName.equals("onRelationShipChange")) {
            handleOnRelationshipChangeEvent(data);
        } else if (eventName.equals("onUpdateUserRoomRequest")) {
            handleOnUpdateUserRoomRequestEvent(data);
        } else if (eventName.equals("onTranslateArray")) {
            handleOnTranslateArrayEvent(data);
        }else if (eventName.equals("onBatchEvents")) {
            // A batch entry whose name is "onBatchEvents" would be unpacked again through this
            // same method.
            handleOnBatchEvent(data);
        }else {
            isSocketEvent = false;
        }

        return isSocketEvent;
    }

    /**
     * Data must be a byte array; a cast, parse or conversion failure is logged and the whole batch
     * is skipped.
     */
    private void handleOnBatchEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPOnBatchEvents.FIZZOnBatchEventsP fizzOnBatchEventsP = FIZZPOnBatchEvents.FIZZOnBatchEventsP.parseFrom(serverCallback);
            JSONObject batchEventJsonObject = FIZZProtobufBatchEventHelper.parseBatchEventsResponse(fizzOnBatchEventsP);
            parseBatchEventsData(batchEventJsonObject);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Entries are dispatched in array order; an exception stops the loop, and entries before it
     * stay dispatched while later ones are lost.
     */
    private void parseBatchEventsData(JSONObject batchEventData) {
        try {
            JSONArray batchEvents = FIZZUtil.parseKey(mClassName, batchEventData, "events", JSONArray.class);
            for (int i = 0; i < batchEvents.length(); i++) {
                JSONObject eventObject = batchEvents.getJSONObject(i);
                String eventName = eventObject.getString("name");
                // Each entry's data is passed unchanged; the push handlers cast it to byte[], so a
                // value of another type makes that one handler log and skip.
                Object eventDataObject = eventObject.get("data");
                handleSocketEvents(eventName, eventDataObject);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Pushed translation results go to the translation manager's onTranslateArray; any failure is
     * logged and the push is dropped.
     */
    private void handleOnTranslateArrayEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPTranslateArray.FIZZOnTranslateArrayResponseP translateArrayResponseP = FIZZPTranslateArray.FIZZOnTranslateArrayResponseP.parseFrom(serverCallback);
            JSONObject translateEventJson = FIZZProtobufTranslationHelper.parseTranslateArrayEventResponse(translateArrayResponseP);
            getFizzManager().getTranslationManager().onTranslateArray(translateEventJson);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Pushed user-room status changes go to the room manager; a malformed payload is logged and
     * dropped.
     */
    private void handleOnUpdateUserRoomRequestEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPOnUpdateUserRoomRequest.FIZZOnUpdateUserRoomRequestP requestP = FIZZPOnUpdateUserRoomRequest.FIZZOnUpdateUserRoomRequestP.parseFrom(serverCallback);
            JSONObject requestJson = FIZZProtobufOnUpdateUserRoomRequestHelper.convertOnUpdateUserRoomRequestToJson(requestP);
            getFizzManager().getRoomManager().onUpdateUserRoomRequest(requestJson);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Pushed relationship changes go to the relationship manager; a malformed payload is logged
     * and dropped.
     */
    private void handleOnRelationshipChangeEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPOnRelationShipChange.FIZZOnRelationShipChangeP relationShipChangeP = FIZZPOnRelationShipChange.FIZZOnRelationShipChangeP.parseFrom(serverCallback);
            JSONObject relationshipChangeJson = FIZZProtobufOnRelationShipChangeHelper.convertOnRelationShipChangeAckToJson(relationShipChangeP);
            getFizzManager().getRelationshipManager().onRelationshipChange(relationshipChangeJson);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Pushed join-room requests go to the request manager; a malformed payload is logged and
     * dropped.
     */
    private void handleOnJoinRoomRequestEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPOnJoinRoomRequest.FIZZOnJoinRoomRequestP roomRequestP = FIZZPOnJoinRoomRequest.FIZZOnJoinRoomRequestP.parseFrom(serverCallback);
            JSONObject joinRoomRequestJson = FIZZProtobufOnJoinRoomRequestHelper.convertOnJoinRoomRequestAckToJson(roomRequestP);
            getFizzManager().getRequestManager().onJoinRoomRequest(joinRoomRequestJson);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Pushed profile updates go to the profile manager's onUpdateProfile; a malformed payload is
     * logged and dropped.
     */
    private void handleOnUpdateProfileEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPOnUpdateProfile.FIZZOnUpdateProfileRequestP updateProfileRequestP = FIZZPOnUpdateProfile.FIZZOnUpdateProfileRequestP.parseFrom(serverCallback);
            JSONObject updateProfileJson = FIZZProtobufOnUpdateProfileHelper.convertOnUpdateProfileAckToJson(updateProfileRequestP);
            getFizzManager().getProfileManager().onUpdateProfile(updateProfileJson);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Pushed user profiles go to the profile manager's onFetchUserProfiles; a malformed payload is
     * logged and dropped.
     */
    private void handleOnFetchUserProfilesEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPOnFetchUserProfiles.FIZZOnFetchUserProfilesP onFetchUserProfilesRequestP = FIZZPOnFetchUserProfiles.FIZZOnFetchUserProfilesP.parseFrom(serverCallback);
            JSONObject onFetchUserProfilesJson = FIZZProtobufOnFetchUserProfileHelper.convertOnFetchUserProfileAckToJson(onFetchUserProfilesRequestP);
            getFizzManager().getProfileManager().onFetchUserProfiles(onFetchUserProfilesJson);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Pushed room deletions go to the room manager; a malformed payload is logged and dropped.
     */
    private void handleOnRoomDeletedEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPOnRoomDeleted.FIZZOnRoomDeletedP roomDeletedRequestP = FIZZPOnRoomDeleted.FIZZOnRoomDeletedP.parseFrom(serverCallback);
            JSONObject roomDeletedJson = FIZZProtobufOnRoomDeletedHelper.convertOnRoomDeletedAckToJson(roomDeletedRequestP);
            getFizzManager().getRoomManager().onRoomDeleted(roomDeletedJson);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Pushed actions go to the room manager's onAction with the flag true; a malformed payload is
     * logged and dropped.
     */
    private void handleOnActionEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPOnAction.FIZZOnActionRequestP onActionRequestP = FIZZPOnAction.FIZZOnActionRequestP.parseFrom(serverCallback);
            JSONObject onActionJson = FIZZProtobufOnActionHelper.convertOnActionObjectAckToJson(onActionRequestP);
            getFizzManager().getRoomManager().onAction(onActionJson, true);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Pushed room joins go to the room manager's onJoinRoom; a malformed payload is logged and
     * dropped.
     */
    private void handleOnJoinRoomEvent(Object data) {
        try {
            byte[] serverCallback = (byte[])data;
            FIZZPOnJoinRoom.FIZZOnJoinRoomP onJoinRequestP = FIZZPOnJoinRoom.FIZZOnJoinRoomP.parseFrom(serverCallback);
            JSONObject onJoinRoomJson = FIZZProtobufOnJoinRoomHelper.convertOnJoinRoomAckToJson(onJoinRequestP);
            getFizzManager().getRoomManager().onJoinRoom(onJoinRoomJson);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Unlike the other ack handlers, an error is turned into JSON instead of a null payload, and
     * the forward call sits inside the try, so a parse failure means the translation manager gets
     * no callback.
     */
    private void handleTranslateChatActionResult(FIZZRequest fizzRequestModel, Object data, FIZZError error) {
        try {
            JSONObject dataJson = null;
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPTranslateArray.FIZZTranslateArrayAckP translateArrayAckP = FIZZPTranslateArray.FIZZTranslateArrayAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufTranslationHelper.parseTranslationAckResponse(translateArrayAckP);
            }
            else {
                // The error must be a FIZZErrorImpl for this conversion; any other type throws and
                // is logged.
                dataJson = FIZZProtobufBaseHelper.getNewJsonObjectFromError((FIZZErrorImpl)error);
            }
            // The request's action arrays are appended to both success and error JSON, so the
            // translation manager can tie the result back to the actions sent.
            FIZZProtobufTranslationHelper.appendActionId(dataJson, ((FIZZTranslateActionRequestImpl)fizzRequestModel).getActionsArrays());
            getFizzManager().getTranslationManager().parseTranslateArrayAckResponse(dataJson);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Same pattern as the ack handlers below: JSON is null when an error came back or parsing
     * failed, and the manager is still always called with the original request, while the error
     * object itself is not passed on.
     */
    private void handleUpdateUserRoomResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPUpdateUserRoomRequest.FIZZUpdateUserRoomRequestAckP updateRequestAckP = FIZZPUpdateUserRoomRequest.FIZZUpdateUserRoomRequestAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufUpdateUserRoomRequestHelper.convertUpdateUserRoomRequestAckToJson(updateRequestAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        // Runs outside the try, so the room manager is called even after a parse failure; a
        // request of the wrong class throws here uncaught.
        getFizzManager().getRoomManager().parseUpdateUserRoomStatusRequestResults((FIZZUpdateJoinRoomRequestImpl)requestModel, dataJson);
    }

    /**
     * The ack for pending join-room updates goes to the request manager with the original request
     * and null JSON on error or parse failure.
     */
    private void handleUpdateJoinResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPUpdateJoinRoomRequests.FIZZUpdateJoinRoomAckP joinRoomAckP = FIZZPUpdateJoinRoomRequests.FIZZUpdateJoinRoomAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufUpdateJoinRoomRequestsHelper.convertUpdateJoinRoomRequestsAckToJson(joinRoomAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getRequestManager().parseUpdatePendingJoinRoomRequestResults((FIZZUpdatePendingJoinRoomRequestImpl)requestModel, dataJson);
    }

    /**
     * The pending join-room list ack goes to the request manager, with null JSON on error or parse
     * failure.
     */
    private void handleFetchJoinPendingResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPFetchJoinRoomRequests.FIZZFetchJoinRoomAckP fetchJoinRoomAckP = FIZZPFetchJoinRoomRequests.FIZZFetchJoinRoomAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufFetchJoinRoomHelper.convertFetchJoinRoomAckToJson(fetchJoinRoomAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getRequestManager().parseFetchJoinRoomPendingRequestsResults((FIZZFetchPendingJoinRoomRequestImpl)requestModel, dataJson);
    }

    /**
     * The profile settings ack goes to the profile manager, with null JSON on error or parse
     * failure.
     */
    private void handleUpdateProfileResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPUpdateProfile.FIZZUpdateProfileAckP fetchUpdateProfileAckP = FIZZPUpdateProfile.FIZZUpdateProfileAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufUpdateProfileHelper.convertUpdateProfileAckToJson(fetchUpdateProfileAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getProfileManager().parseUpdateProfileSettingsResults((FIZZUpdateProfileRequestImpl)requestModel, dataJson);
    }

    /**
     * The action ack goes to the action manager with the FIZZDataModelRequestImpl that sendAction
     * attached.
     */
    private void handleSendActionResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPAction.FIZZActionAckP actionAckP = FIZZPAction.FIZZActionAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufActionHelper.convertActionAckToJson(actionAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getActionManager().parseSendActionResults((FIZZDataModelRequestImpl)requestModel, dataJson);
    }

    /**
     * The relationship change ack goes to the relationship manager, with null JSON on error or
     * parse failure.
     */
    private void handleChangeRelationshipResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPChangeRelationship.FIZZChangeRelationshipAckP relationshipAckP = FIZZPChangeRelationship.FIZZChangeRelationshipAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufChangeRelationshipHelper.convertChangeRelationshipAckToJson(relationshipAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getRelationshipManager().parseChangeRelationshipResults((FIZZChangeRelationshipRequestImpl)requestModel, dataJson);
    }

    /**
     * The action history ack goes to the room manager, with null JSON on error or parse failure.
     */
    private void handleFetchActionHistoryResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPFetchActionHistory.FIZZFetchActionHistoryResponseP fetchActionHistoryResponseP = FIZZPFetchActionHistory.FIZZFetchActionHistoryResponseP.parseFrom(serverCallback);
                dataJson = FIZZProtobufFetchActionHistoryHelper.convertFetchActionHistoryAckToJson(fetchActionHistoryResponseP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getRoomManager().parseFetchActionHistoryResults((FIZZFetchActionHistoryRequestImpl)requestModel, dataJson);
    }

    /**
     * The user profile ack goes to the profile manager with the request that listed the missing
     * ids.
     */
    private void handleFetchUserProfileResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPFetchUserProfiles.FIZZFetchUserProfilesAckP fetchUserProfilesAckP = FIZZPFetchUserProfiles.FIZZFetchUserProfilesAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufFetchUserProfileHelper.convertFetchUserProfileAckToJson(fetchUserProfilesAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getProfileManager().parseFetchUserProfilesResults((FIZZFetchUserProfilesRequestImpl)requestModel, dataJson);
    }

    /**
     * The room deletion ack goes to the room manager, with null JSON on error or parse failure.
     */
    private void handleDeleteRoomResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPDeleteRoom.FIZZDeleteRoomAckP deleteRoomAckP = FIZZPDeleteRoom.FIZZDeleteRoomAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufDeleteRoomHelper.convertDeleteRoomAckToJson(deleteRoomAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getRoomManager().parseDeleteRoomResults((FIZZDeleteRoomRequestImpl)requestModel, dataJson);
    }

    /**
     * The join ack goes to the room manager, with null JSON on error or parse failure.
     */
    private void handleJoinRoomResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPJoinRoom.FIZZJoinRoomAckP joinRoomAckP = FIZZPJoinRoom.FIZZJoinRoomAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufJoinRoomHelper.convertJoinRoomAckToJson(joinRoomAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getRoomManager().parseJoinRoomResults((FIZZJoinRoomRequestImpl)requestModel, dataJson);
    }

    /**
     * The relationship list ack goes to the relationship manager, with null JSON on error or parse
     * failure.
     */
    private void handleRelationshipFetchResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPFetchRelationships.FIZZFetchRelationshipAckP fetchRelationshipAckP = FIZZPFetchRelationships.FIZZFetchRelationshipAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufFetchRelationshipHelper.convertFetchRelationshipAckToJson(fetchRelationshipAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getRelationshipManager().parseFetchRelationshipsResults((FIZZFetchRelationshipsRequestImpl)requestModel, dataJson);
    }

    /**
     * The room creation ack goes to the room manager, with null JSON on error or parse failure.
     */
    private void handleCreateRoomRequest(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPCreateRoom.FIZZCreateRoomAckP createRoomAckP = FIZZPCreateRoom.FIZZCreateRoomAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufCreateRoomHelper.convertCreateRoomAckToJson(createRoomAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getRoomManager().parseCreateRoomResults((FIZZCreateRoomRequestImpl)requestModel, dataJson);
    }

    /**
     * The search ack goes to the search manager, with null JSON on error or parse failure.
     */
    private void handleSearchRequestResult(FIZZRequest requestModel, Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPSearch.FIZZSearchAckP searchAckP = FIZZPSearch.FIZZSearchAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufSearchHelper.convertSearchAckToJson(searchAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().getSearchManager().parseSearchResults((FIZZSearchRequestImpl)requestModel, dataJson);
    }

    /**
     * No request object is involved; unlike the request-based handlers, the error is passed along
     * with the JSON to profileFetched.
     */
    private void handleProfileFetchedResult(Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPProfileFetched.FIZZProfileFetchedAckP fizzProfileFetchedAckP = FIZZPProfileFetched.FIZZProfileFetchedAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufProfileFetchedHelper.convertProfileFetchedAckToJson(fizzProfileFetchedAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().profileFetched(dataJson, error);
    }

    /**
     * Both the parsed JSON and the error go to initializeProfile, so it can tell a server error,
     * where the error is set, from a parse failure, where the error is null and the JSON is null.
     */
    private void handleFetchProfileResult(Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                byte[] serverCallback = (byte[])data;
                FIZZPFetchProfile.FIZZFetchProfileAckP fizzProfileAckP = FIZZPFetchProfile.FIZZFetchProfileAckP.parseFrom(serverCallback);
                dataJson = FIZZProtobufFetchProfileHelper.convertFetchProfileAckToJson(fizzProfileAckP);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().initializeProfile(dataJson, error);
    }

    /**
     * The app-meta ack is JSON text rather than protobuf, read through toString, so any data whose
     * text form is a JSON object works.
     */
    private void handleFetchAppMetaResult(Object data, FIZZError error) {
        JSONObject dataJson = null;
        try {
            if (error == null) {
                String serverCallback = data.toString();
                // If the text parses to an array or any other non-object value, the cast throws,
                // the exception is logged and initializeAppMeta receives null JSON with a null
                // error.
                dataJson = (JSONObject) new JSONTokener(serverCallback).nextValue();
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        getFizzManager().initializeAppMeta(dataJson, error);
    }
}
