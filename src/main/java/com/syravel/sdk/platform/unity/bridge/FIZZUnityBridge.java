/*
 * Exposes the chat SDK to a Unity game through methods that take and return only strings, booleans
 * and ints, turning SDK models into JSON with the shared Gson factory. Most operations take two
 * steps. A create call builds an SDK request, stores it in a static map under its object id and
 * returns its JSON. A later process call passes that id back, gets the stored request and hands it
 * to the SDK, whose asynchronous result comes back to a Unity ack as request JSON and error JSON.
 * Listener calls route through per-kind bridge singletons, and read calls serialize the SDK's
 * current state directly.
 */
package com.syravel.sdk.platform.unity.bridge;

import android.app.Activity;
import android.content.Context;

import com.syravel.sdk.core.actions.FIZZAction;
import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteAction;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageAction;
import com.syravel.sdk.core.actions.custom.FIZZCustomAction;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserAction;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomAction;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteAction;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsAction;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.language.FIZZLanguage;
import com.syravel.sdk.core.models.language.FIZZLanguageImpl;
import com.syravel.sdk.core.models.maintenance.FIZZServerStatus;
import com.syravel.sdk.core.models.profile.FIZZProfile;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipList;
import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfo;
import com.syravel.sdk.core.models.room.FIZZRoom;
import com.syravel.sdk.core.models.room.FIZZUserInRoom;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZInitializeAck;
import com.syravel.sdk.core.sdkinterface.FIZZSDK;
import com.syravel.sdk.core.sdkinterface.FIZZSDKConfig;
import com.syravel.sdk.core.sdkinterface.FIZZServerStatusAck;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequest;
import com.syravel.sdk.core.socket.requests.FIZZRequest;
import com.syravel.sdk.core.socket.requests.changerelationship.FIZZChangeRelationshipRequest;
import com.syravel.sdk.core.socket.requests.createroom.FIZZCreateRoomRequest;
import com.syravel.sdk.core.socket.requests.deleteroom.FIZZDeleteRoomRequest;
import com.syravel.sdk.core.socket.requests.fetchuserprofiles.FIZZFetchUserProfilesRequest;
import com.syravel.sdk.core.socket.requests.joinroom.FIZZJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.search.FIZZSearchRequest;
import com.syravel.sdk.core.socket.requests.updatependingjoinroomrequest.FIZZUpdatePendingJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.updateprofile.FIZZUpdateProfileRequest;
import com.syravel.sdk.core.socket.requests.updateuserroomstatus.FIZZUpdateJoinRoomRequest;
import com.syravel.sdk.core.util.Base64;
import com.syravel.sdk.core.util.FIZZGsonFactory;
import com.syravel.sdk.platform.FIZZContextPlatform;
import com.syravel.sdk.platform.unity.FIZZUnityAck;
import com.syravel.sdk.platform.unity.listener.FIZZUnityConnectionListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityIAMListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityProfileListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRelationshipListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRoomActionListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRoomListener;
import com.syravel.sdk.platform.unity.listener.FIZZUnitySearchListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FIZZUnityBridge {
    /**
     * Set by getInstance on its first call; the constructor is private, so getInstance is the only
     * way to get an instance.
     */
    private static FIZZUnityBridge mFizzUnityBridge = null;

    /**
     * Holds every request built by a create method, keyed by that request's getObjectId(), until
     * removeFizzObjectReference removes that key. Because it is static, entries outlive any single
     * bridge call. In the shown code it is never cleared as a whole, so each finished request
     * stays here until the caller removes it by id.
     */
    private static Map<String, FIZZRequest> mFizzRequestMap = new HashMap<>();

    private FIZZUnityBridge() {
    }

    /**
     * Creates the bridge on the first call and returns that stored instance on later calls.
     */
    public static FIZZUnityBridge getInstance() {
        if (mFizzUnityBridge == null) {
            mFizzUnityBridge = new FIZZUnityBridge();
        }
        return mFizzUnityBridge;
    }

    // Handy util function to construct request and error objects as json strings and call the unity ack.
    private void sendUnityCallBack(FIZZError error, FIZZRequest request, FIZZUnityAck fizzUnityAck) {
        // With a null ack the result is dropped and nothing is serialized.
        if (fizzUnityAck != null) {

            // Missing parts reach Unity as empty strings, never null. A success that returns
            // request R arrives as onResult(json(R), ""), and a failure with no request arrives as
            // onResult("", json(error)).
            String errorStr = "";
            String requestStr = "";

            if (error != null) {
                errorStr = FIZZGsonFactory.getInstance().toJson(error);
            }
            if (request != null) {
                requestStr = FIZZGsonFactory.getInstance().toJson(request);
            }
            fizzUnityAck.onResult(requestStr, errorStr);
        }
    }

    /**
     * Uses the platform default charset via String.getBytes(), and decodeFromBase64 uses the same
     * default through new String(byte[]), so text keeps its form only when the Unity side encodes
     * with a matching charset.
     */
    private String encodeToBase64(String str) {
        return Base64.encode(str.getBytes());
    }

    private String decodeFromBase64(String str) {
        return new String(Base64.decode(str));
    }

    /**
     * The config arrives as JSON and is parsed by FIZZSDKConfig.create, and the Android context is
     * wrapped for the SDK. The Unity ack always gets an empty first argument, because
     * initialization returns no request. Its second argument is the error JSON, which is also
     * logged under the tag FIZZError, or an empty string on success.
     */
    public void initialize(Context context, String configJsonStr, final FIZZUnityAck unityInitializeAck) {
        FIZZSDKConfig config = FIZZSDKConfig.create(configJsonStr);
        FIZZContextPlatform fizzContext = FIZZContextPlatform.create(context);
        FIZZSDK.initialize(fizzContext, config, new FIZZInitializeAck() {
            @Override
            public void onResult(FIZZError error) {
                if (unityInitializeAck != null) {
                    String fizzErr = "";
                    if (error != null) {
                        fizzErr = FIZZGsonFactory.getInstance().toJson(error);
                        FIZZLog.e("FIZZError", fizzErr);
                    }
                    unityInitializeAck.onResult("", fizzErr);
                }
            }
        });
    }

    public void setLogLevel(int logLevel) {
        // The Unity side passes the log level as an int, and FizzLogLevel.getEnum maps it to the
        // enum value the SDK expects.
        FIZZSDK.setLogLevel(FIZZLog.FizzLogLevel.getEnum(logLevel));
    }

    public boolean isConnected() {
        return FIZZSDK.isConnected();
    }

    /**
     * The SDK registers the shared connection bridge singleton, not the Unity listener itself. The
     * Unity listener is handed to that bridge, which is the object that receives SDK events.
     */
    public void addConnectionListener(FIZZUnityConnectionListener connectionListener) {
        FIZZConnectionListenerBridge.getInstance().setConnectionListener(connectionListener);
        FIZZSDK.addConnectionListener(FIZZConnectionListenerBridge.getInstance());
    }

    public void removeConnectionListener(FIZZUnityConnectionListener connectionListener) {
        // Clears the bridge's listener before detaching the bridge from the SDK. Every remove
        // method below follows the same two steps for its own kind of bridge.
        FIZZConnectionListenerBridge.getInstance().setConnectionListener(null);
        FIZZSDK.removeConnectionListener(FIZZConnectionListenerBridge.getInstance());
    }

    public void addIAMListener(FIZZUnityIAMListener listener) {
        // Uses the same pattern as addConnectionListener, with the IAM bridge singleton as the
        // object registered with the SDK.
        FIZZIAMListenerBridge.getInstance().setIAMListener(listener);
        FIZZSDK.addIAMListener(FIZZIAMListenerBridge.getInstance());
    }

    public void removeIAMListener(FIZZUnityIAMListener listener) {
        FIZZIAMListenerBridge.getInstance().setIAMListener(null);
        FIZZSDK.removeIAMListener(FIZZIAMListenerBridge.getInstance());
    }

    public void addRoomActionListener(FIZZUnityRoomActionListener listener) {
        // Hands the Unity room-action listener to its bridge singleton, then registers that bridge
        // with the SDK.
        FIZZRoomActionListenerBridge.getInstance().setFIZZRoomActionListener(listener);
        FIZZSDK.addRoomActionListener(FIZZRoomActionListenerBridge.getInstance());
    }

    public void removeRoomActionListener(FIZZUnityRoomActionListener listener) {
        FIZZRoomActionListenerBridge.getInstance().setFIZZRoomActionListener(null);
        FIZZSDK.removeRoomActionListener(FIZZRoomActionListenerBridge.getInstance());
    }

    public void addRoomListener(FIZZUnityRoomListener listener) {
        // Registers the room bridge singleton after giving it the Unity room listener.
        FIZZRoomListenerBridge.getInstance().setRoomListener(listener);
        FIZZSDK.addRoomListener(FIZZRoomListenerBridge.getInstance());
    }

    public void removeRoomListener(FIZZUnityRoomListener listener) {
        FIZZRoomListenerBridge.getInstance().setRoomListener(null);
        FIZZSDK.removeRoomListener(FIZZRoomListenerBridge.getInstance());
    }

    public void addSearchListener(FIZZUnitySearchListener listener) {
        // Registers the search bridge singleton after giving it the Unity search listener.
        FIZZSearchListenerBridge.getInstance().setSearchListener(listener);
        FIZZSDK.addSearchListener(FIZZSearchListenerBridge.getInstance());
    }

    public void removeSearchListener(FIZZUnitySearchListener listener) {
        FIZZSearchListenerBridge.getInstance().setSearchListener(null);
        FIZZSDK.removeSearchListener(FIZZSearchListenerBridge.getInstance());
    }

    public void addProfileListener(FIZZUnityProfileListener listener) {
        // Registers the profile bridge singleton after giving it the Unity profile listener.
        FIZZProfileListenerBridge.getInstance().setProfileListener(listener);
        FIZZSDK.addProfileListener(FIZZProfileListenerBridge.getInstance());
    }

    public void removeProfileListener(FIZZUnityProfileListener listener) {
        FIZZProfileListenerBridge.getInstance().setProfileListener(null);
        FIZZSDK.removeProfileListener(FIZZProfileListenerBridge.getInstance());
    }

    public void addRelationshipListener(FIZZUnityRelationshipListener listener) {
        // Registers the relationship bridge singleton after giving it the Unity relationship
        // listener.
        FIZZRelationshipListenerBridge.getInstance().setRelationshipListener(listener);
        FIZZSDK.addRelationshipListener(FIZZRelationshipListenerBridge.getInstance());
    }

    public void removeRelationshipListener(FIZZUnityRelationshipListener listener) {
        FIZZRelationshipListenerBridge.getInstance().setRelationshipListener(null);
        FIZZSDK.removeRelationshipListener(FIZZRelationshipListenerBridge.getInstance());
    }

    public String getRooms() {
        // Serializes the SDK's room collection as it is, with no empty-string fallback, unlike the
        // single-object getters below.
        return FIZZGsonFactory.getInstance().toJson(FIZZSDK.getRooms());
    }

    public String getUserId() {
        return FIZZSDK.getUserId();
    }

    public String getUserMood() {
        return FIZZSDK.getUserMood();
    }

    public String getUserNick() {
        return FIZZSDK.getUserNick();
    }

    public boolean isAnonymousUser() {
        return FIZZSDK.isAnonymousUser();
    }

    public String getAppMeta() {
        return FIZZGsonFactory.getInstance().toJson(FIZZSDK.getAppMeta());
    }

    public boolean isAutoTranslationEnabled() {
        return FIZZSDK.isAutoTranslationEnabled();
    }

    public void setAutoTranslation(boolean autoTranslate) {
        FIZZSDK.setAutoTranslation(autoTranslate);
    }

    public boolean isChatMessageTranslatable(String messageId) {
        // messageId must be the id under which the SDK cached the chat message action; the lookup
        // goes through the SDK cache, not through the request map.
        FIZZChatMessageAction chatAction = FIZZSDK.getCachedFizzObject(messageId, FIZZChatMessageAction.class);
        return FIZZSDK.isTranslatableChatMessageAction(chatAction);
    }

    public String createTranslateMessageRequest(String messageId) {
        FIZZChatMessageAction chatAction = FIZZSDK.getCachedFizzObject(messageId, FIZZChatMessageAction.class);
        // The translate request is stored in the request map by convertFizzRequestToString, so its
        // object id in the returned JSON is the requestId that processTranslateMessageRequest
        // expects.
        FIZZDataModelRequest<FIZZChatMessageAction> fizzDataModelRequest = FIZZSDK.createTranslateMessageRequest(chatAction);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processTranslateMessageRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        // This generic cast is unchecked. Because of type erasure, only the raw
        // FIZZDataModelRequest class is checked at run time, so an id that points to a data-model
        // request of another action type is not rejected here. An unknown id yields null, and that
        // null is passed to the SDK.
        FIZZDataModelRequest<FIZZChatMessageAction> translateRequest =
                (FIZZDataModelRequest<FIZZChatMessageAction>)getFizzRequestById(requestId);
        FIZZSDK.processTranslateMessageRequest(translateRequest, new FIZZAck<FIZZDataModelRequest<FIZZChatMessageAction>>() {
            @Override
            public void onResult(FIZZDataModelRequest<FIZZChatMessageAction> request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String getChatLanguage() {
        FIZZLanguage fizzLanguage = FIZZSDK.getChatLanguage();
        // Returns an empty string when the SDK reports no chat language, so Unity can test for
        // emptiness instead of parsing JSON.
        return (fizzLanguage != null) ? FIZZGsonFactory.getInstance().toJson(fizzLanguage) : "";
    }

    public String getSupportedChatLanguages() {
        List<FIZZLanguage> fizzLanguages = FIZZSDK.getSupportedChatLanguages();
        return (fizzLanguages != null) ? FIZZGsonFactory.getInstance().toJson(fizzLanguages) : "";
    }

    public void updateChatLanguage(String fizzChatLang) {
        // The JSON is parsed into the concrete FIZZLanguageImpl, because Gson needs a concrete
        // class to build an instance and FIZZLanguage is the interface the SDK call accepts.
        FIZZLanguage fizzLanguage =
                FIZZGsonFactory.getInstance().fromJson(fizzChatLang, FIZZLanguageImpl.class);
        FIZZSDK.updateChatLanguage(fizzLanguage);
    }

    public void removeFizzObjectReference(String objectId) {
        if (mFizzRequestMap != null) {
            // Removing an id that is not in the map does nothing. Once an id is removed, any later
            // process call with that id gets null from getFizzRequestById.
            mFizzRequestMap.remove(objectId);
        }
    }

    /**
     * Stores the request and serializes it in one step, so every create method below returns JSON
     * whose object id is already usable as a request id.
     */
    private String convertFizzRequestToString(FIZZRequest fizzRequest) {
        String fizzRequestStr = "";
        if (fizzRequest != null) {
            // use the objectId as the request id store request in hash map
            mFizzRequestMap.put(fizzRequest.getObjectId(), fizzRequest);
            fizzRequestStr = FIZZGsonFactory.getInstance().toJson(fizzRequest);
        }
        return fizzRequestStr;
    }

    private FIZZRequest getFizzRequestById(String id) {
        // Returns null when the id was never stored or has been removed.
        return mFizzRequestMap.get(id);
    }


    public String createSearchRequest(String name, int type) {
        // The name arrives Base64-encoded and is decoded before the SDK sees it. The JSON result
        // is Base64-encoded too, so Unity must decode it before it can read the request id. The
        // search type int is mapped to FIZZSearchType by getEnum.
        String decodedName = decodeFromBase64(name);
        FIZZSearchRequest fizzDataModelRequest = FIZZSDK.createSearchRequest(decodedName, FIZZServerDefines.FIZZSearchType.getEnum(type));
        return encodeToBase64(convertFizzRequestToString(fizzDataModelRequest));
    }

    /**
     * Does the same as the overload above, but also passes the caller's pageSize to the SDK.
     */
    public String createSearchRequest(String name, int type, int pageSize) {
        String decodedName = decodeFromBase64(name);
        FIZZSearchRequest fizzDataModelRequest = FIZZSDK.createSearchRequest(decodedName, FIZZServerDefines.FIZZSearchType.getEnum(type), pageSize);
        return encodeToBase64(convertFizzRequestToString(fizzDataModelRequest));
    }

    public void processSearchRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        // Unlike the generic casts, this cast is fully checked: an id that points to a request of
        // another class throws ClassCastException here, before the SDK is called.
        FIZZSearchRequest fizzSearchRequest = (FIZZSearchRequest) getFizzRequestById(requestId);

        FIZZSDK.processSearchRequest(fizzSearchRequest, new FIZZAck<FIZZSearchRequest>() {
            @Override
            public void onResult(FIZZSearchRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    /**
     * Reuses the search request stored by createSearchRequest. That entry must therefore stay in
     * the map across pages, because removing it after the first page makes this lookup return
     * null.
     */
    public void searchNextPage(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZSearchRequest fizzSearchRequest = (FIZZSearchRequest) getFizzRequestById(requestId);

        FIZZSDK.searchNextPage(fizzSearchRequest, new FIZZAck<FIZZSearchRequest>() {
            @Override
            public void onResult(FIZZSearchRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String createAcceptPendingJoinRoomRequest(String requestId) {
        // Here requestId is the id of a pending join request info cached by the SDK, not a key in
        // the request map. The accept request built from it is stored under its own object id, and
        // that new id is the one to pass to processPendingJoinRoomRequest.
        FIZZPendingJoinRoomRequestInfo requestInfo = FIZZSDK.getCachedFizzObject(requestId, FIZZPendingJoinRoomRequestInfo.class);
        FIZZUpdatePendingJoinRoomRequest fizzDataModelRequest = FIZZSDK.createAcceptPendingJoinRoomRequest(requestInfo);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createRejectPendingJoinRoomRequest(String requestId) {
        // Mirrors the accept variant; both produce a FIZZUpdatePendingJoinRoomRequest, so both are
        // completed by processPendingJoinRoomRequest.
        FIZZPendingJoinRoomRequestInfo requestInfo = FIZZSDK.getCachedFizzObject(requestId, FIZZPendingJoinRoomRequestInfo.class);
        FIZZUpdatePendingJoinRoomRequest fizzDataModelRequest = FIZZSDK.createRejectPendingJoinRoomRequest(requestInfo);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    /**
     * Serves both accept and reject requests, because both create methods produce the same request
     * class.
     */
    public void processPendingJoinRoomRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZUpdatePendingJoinRoomRequest fizzRequest = (FIZZUpdatePendingJoinRoomRequest) getFizzRequestById(requestId);
        FIZZSDK.processPendingJoinRoomRequest(fizzRequest, new FIZZAck<FIZZUpdatePendingJoinRoomRequest>() {
            @Override
            public void onResult(FIZZUpdatePendingJoinRoomRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String getPendingJoinRoomRequestInfoList(String roomId) {
        List<FIZZPendingJoinRoomRequestInfo> requestInfoList = FIZZSDK.getPendingJoinRoomRequestInfoList(roomId);
        // Returns an empty string when the SDK gives no list for the room, and a JSON array
        // otherwise.
        return (requestInfoList != null) ? FIZZGsonFactory.getInstance().toJson(requestInfoList):"";
    }

    // Returns initialized string with no parameters.
    public String getPendingJoinRoomRequestInfoList() {
        List<FIZZPendingJoinRoomRequestInfo> requestInfoList = FIZZSDK.getPendingJoinRoomRequestInfoList();
        // Returns an empty string when the SDK has no list to give.
        return (requestInfoList != null) ? FIZZGsonFactory.getInstance().toJson(requestInfoList):"";
    }

    public String createCancelJoinRoomRequest(String roomId) {
        // The cancel, reject-invite and accept-invite creators all produce a
        // FIZZUpdateJoinRoomRequest, so all three are completed by processUpdateJoinRoomRequest.
        FIZZUpdateJoinRoomRequest fizzDataModelRequest = FIZZSDK.createCancelJoinRoomRequest(roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createRejectJoinRoomInviteRequest(String roomId) {
        FIZZUpdateJoinRoomRequest fizzDataModelRequest = FIZZSDK.createRejectJoinRoomInviteRequest(roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createAcceptJoinRoomInviteRequest(String roomId) {
        FIZZUpdateJoinRoomRequest fizzDataModelRequest = FIZZSDK.createAcceptJoinRoomInviteRequest(roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processUpdateJoinRoomRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        // Completes whichever of the three join-room updates the stored request holds.
        FIZZUpdateJoinRoomRequest fizzRequest = (FIZZUpdateJoinRoomRequest) getFizzRequestById(requestId);
        FIZZSDK.processUpdateJoinRoomRequest(fizzRequest, new FIZZAck<FIZZUpdateJoinRoomRequest>() {
            @Override
            public void onResult(FIZZUpdateJoinRoomRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    /**
     * Only the room name arrives Base64-encoded; memberList is a plain JSON array of user ids, and
     * password is used as given. The settings int is mapped to a privacy setting, and
     * avatarObjectId is looked up in the SDK cache.
     */
    public String createChatRoomCreationRequest(String roomName, int settings,
                                                String memberList, String password, String avatarObjectId, int userLimit) {
        String decodedName = decodeFromBase64(roomName);
        ArrayList<String> members = new ArrayList<>();
        // A null or empty memberList leaves the members list empty instead of being parsed.
        // Because the target is the raw ArrayList class, Gson builds the list from whatever JSON
        // values the array holds.
        if (memberList != null && !memberList.isEmpty()) {
            members = FIZZGsonFactory.getInstance().fromJson(memberList, ArrayList.class);
        }
        FIZZAvatarInfo avatarInfo = FIZZSDK.getCachedFizzObject(avatarObjectId, FIZZAvatarInfo.class);
        FIZZCreateRoomRequest fizzDataModelRequest =
                FIZZSDK.createChatRoomCreationRequest(decodedName, FIZZServerDefines.FIZZRoomPrivacySetting.getEnum(settings), members,
                password, avatarInfo, userLimit);
        // The result is Base64-encoded, the same as the search and message creators, so Unity
        // decodes it before reading the object id.
        return encodeToBase64(convertFizzRequestToString(fizzDataModelRequest));
    }

    public String createPrivateChatRoomCreationRequest(String userId) {
        // Returns plain JSON; the result goes to the same processCreateChatRoomCreationRequest as
        // the group-room creator.
        FIZZCreateRoomRequest fizzDataModelRequest = FIZZSDK.createPrivateChatRoomCreationRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processCreateChatRoomCreationRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZCreateRoomRequest fizzRequest = (FIZZCreateRoomRequest)getFizzRequestById(requestId);
        FIZZSDK.processChatRoomCreationRequest(fizzRequest, new FIZZAck<FIZZCreateRoomRequest>() {
            @Override
            public void onResult(FIZZCreateRoomRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String getPrivateChatRoom(String otherUserId) {
        // Returns an empty string when the SDK has no private room with that user.
        FIZZRoom fizzRoom = FIZZSDK.getPrivateChatRoom(otherUserId);
        return (fizzRoom != null) ? FIZZGsonFactory.getInstance().toJson(fizzRoom) : "";
    }

    public String getPrivateChatRoomPartnerUserId(String fizzPrivateRoomId) {

        // A null or empty room id returns an empty string without asking the SDK. Otherwise the
        // room comes from the SDK cache by id and the SDK derives the partner's user id from it.
        if (fizzPrivateRoomId != null && !fizzPrivateRoomId.isEmpty()) {
            FIZZRoom fizzRoom = FIZZSDK.getCachedFizzObject(fizzPrivateRoomId, FIZZRoom.class);
            return FIZZSDK.getPrivateChatRoomPartnerUserId(fizzRoom);
        }

        return "";
    }

    public String getRoom(String roomId) {
        FIZZRoom fizzRoom = FIZZSDK.getRoom(roomId);
        return (fizzRoom != null) ? FIZZGsonFactory.getInstance().toJson(fizzRoom) : "";
    }

    public String getRooms(int type) {
        // The type int is mapped to a FIZZRoomType; the list is serialized with no empty-string
        // fallback.
        List<FIZZRoom> roomsList = FIZZSDK.getRooms(FIZZServerDefines.FIZZRoomType.getEnum(type));
        return FIZZGsonFactory.getInstance().toJson(roomsList);
    }

    public void markAllMessagesAsRead() {
        FIZZSDK.markAllMessagesAsRead();
    }

    /**
     * Marks messages read for a single room, while the overload without arguments marks every
     * room.
     */
    public void markAllMessagesAsRead(String roomId) {
        FIZZSDK.markAllMessagesAsRead(roomId);
    }

    public String getActionList(String roomId) {
        // roomId must name a room FIZZSDK.getRoom returns, because the room is dereferenced
        // directly.
        FIZZRoom fizzRoom = FIZZSDK.getRoom(roomId);
        List<FIZZAction> actionList = new ArrayList<>();
        // The room exposes its actions only as an Iterator, which Gson cannot serialize into a
        // JSON array. Copying each action into a list keeps the room's order and gives Gson a
        // collection to write.
        Iterator<FIZZAction> actionIterator = fizzRoom.getActionList();
        while (actionIterator.hasNext()) {
            FIZZAction action = actionIterator.next();
            actionList.add(action);
        }
        return FIZZGsonFactory.getInstance().toJson(actionList);
    }

    public void purgeActionList(String roomId) {
        // Purges the actions of the live room object the SDK holds, so the change shows up in
        // later getActionList and getLastAction calls.
        FIZZRoom fizzRoom = FIZZSDK.getRoom(roomId);
        fizzRoom.purgeActionList();
    }

    public String getMemberList(String roomId) {
        FIZZRoom fizzRoom = FIZZSDK.getRoom(roomId);
        // Like the other room getters, this needs the room to exist; a null members list yields an
        // empty string.
        List<FIZZUserInRoom> membersList = fizzRoom.getMembersList();
        return (membersList != null) ? FIZZGsonFactory.getInstance().toJson(membersList) : "";
    }

    public String getLastAction(String roomId) {
        FIZZRoom fizzRoom = FIZZSDK.getRoom(roomId);
        // An empty string means the room has no last action.
        FIZZAction fizzAction = fizzRoom.getLastAction();
        return (fizzAction != null) ? FIZZGsonFactory.getInstance().toJson(fizzAction) : "";
    }

    public int unreadActionsCount(String roomId) {
        FIZZRoom fizzRoom = FIZZSDK.getRoom(roomId);
        // Reads the unread count kept on the SDK's room object; the room must exist.
        return fizzRoom.getUnreadActionsCount();
    }

    public boolean isUnreadActionsExist(String roomId) {
        FIZZRoom fizzRoom = FIZZSDK.getRoom(roomId);
        // Reads the room's own unread flag; the room must exist for this call.
        return fizzRoom.isUnreadActionsExist();
    }

    /**
     * Both the custom data and the returned JSON are Base64-encoded, as in
     * createChatMessageSendRequest.
     */
    public String createCustomActionSendRequest(String data, String roomId) {
        String decodedData = decodeFromBase64(data);
        FIZZDataModelRequest<FIZZCustomAction> fizzDataModelRequest = FIZZSDK.createCustomActionSendRequest(decodedData, roomId);
        return encodeToBase64(convertFizzRequestToString(fizzDataModelRequest));
    }

    public void processCustomActionSendRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        // The custom-action request comes back through the same unchecked generic cast as the
        // other data-model requests.
        FIZZDataModelRequest<FIZZCustomAction> fizzModelRequest =
                (FIZZDataModelRequest<FIZZCustomAction>)getFizzRequestById(requestId);
        FIZZSDK.processCustomActionSendRequest(fizzModelRequest, new FIZZAck<FIZZDataModelRequest<FIZZCustomAction>>() {
            @Override
            public void onResult(FIZZDataModelRequest<FIZZCustomAction> request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    /**
     * For example, Unity sends the Base64 form of a message text. The text is decoded, the SDK
     * builds the send request, the request is stored under its object id, and the request's JSON
     * is Base64-encoded for the return. Unity then decodes that JSON, reads the object id and
     * passes it to processChatMessageSendRequest.
     */
    public String createChatMessageSendRequest(String msg, String roomId) {
        String decodedMsg = decodeFromBase64(msg);
        FIZZDataModelRequest<FIZZChatMessageAction> fizzDataModelRequest =
                FIZZSDK.createChatMessageSendRequest(decodedMsg, roomId);
        return encodeToBase64(convertFizzRequestToString(fizzDataModelRequest));
    }

    public void processChatMessageSendRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        // Casts the stored entry to a chat-message data-model request without a run-time check of
        // the action type.
        FIZZDataModelRequest<FIZZChatMessageAction> fizzModelRequest =
                (FIZZDataModelRequest<FIZZChatMessageAction>)getFizzRequestById(requestId);
        FIZZSDK.processChatMessageSendRequest(fizzModelRequest, new FIZZAck<FIZZDataModelRequest<FIZZChatMessageAction>>() {
            @Override
            public void onResult(FIZZDataModelRequest<FIZZChatMessageAction> request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String createKickUserRequest(String userId, String roomId) {
        // Returns plain JSON, as every user-id and room-id creator here does.
        FIZZDataModelRequest<FIZZKickUserAction> fizzDataModelRequest = FIZZSDK.createKickUserRequest(userId, roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processKickUserRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZDataModelRequest<FIZZKickUserAction> fizzModelRequest =
                (FIZZDataModelRequest<FIZZKickUserAction>)getFizzRequestById(requestId);
        FIZZSDK.processKickUserRequest(fizzModelRequest, new FIZZAck<FIZZDataModelRequest<FIZZKickUserAction>>() {
            @Override
            public void onResult(FIZZDataModelRequest<FIZZKickUserAction> request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String createLeaveRoomRequest(String roomId) {
        // Builds a leave request for the room; it is completed by processLeaveRoomRequest.
        FIZZDataModelRequest<FIZZLeaveRoomAction> fizzDataModelRequest = FIZZSDK.createLeaveRoomRequest(roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processLeaveRoomRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZDataModelRequest<FIZZLeaveRoomAction> fizzModelRequest =
                (FIZZDataModelRequest<FIZZLeaveRoomAction>)getFizzRequestById(requestId);
        FIZZSDK.processLeaveRoomRequest(fizzModelRequest, new FIZZAck<FIZZDataModelRequest<FIZZLeaveRoomAction>>() {
            @Override
            public void onResult(FIZZDataModelRequest<FIZZLeaveRoomAction> request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String createCancelRoomInviteRequest(String userId, String roomId) {
        // Builds a request to cancel an earlier invite of userId to roomId.
        FIZZDataModelRequest<FIZZCancelRoomInviteAction> fizzDataModelRequest = FIZZSDK.createCancelRoomInviteRequest(userId, roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processCancelRoomInviteRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZDataModelRequest<FIZZCancelRoomInviteAction> fizzModelRequest =
                (FIZZDataModelRequest<FIZZCancelRoomInviteAction>)getFizzRequestById(requestId);
        FIZZSDK.processCancelRoomInviteRequest(fizzModelRequest, new FIZZAck<FIZZDataModelRequest<FIZZCancelRoomInviteAction>>() {
            @Override
            public void onResult(FIZZDataModelRequest<FIZZCancelRoomInviteAction> request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String createSendRoomInviteRequest(String userId, String roomId) {
        // Builds an invite request for userId to roomId; it is completed by
        // processSendRoomInviteRequest.
        FIZZDataModelRequest<FIZZRoomInviteAction> fizzDataModelRequest = FIZZSDK.createSendRoomInviteRequest(userId, roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processSendRoomInviteRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZDataModelRequest<FIZZRoomInviteAction> fizzModelRequest =
                (FIZZDataModelRequest<FIZZRoomInviteAction>)getFizzRequestById(requestId);
        FIZZSDK.processSendRoomInviteRequest(fizzModelRequest, new FIZZAck<FIZZDataModelRequest<FIZZRoomInviteAction>>() {
            @Override
            public void onResult(FIZZDataModelRequest<FIZZRoomInviteAction> request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    /**
     * The privacy, name, avatar, user-limit and password creators all produce
     * FIZZRoomSettingsAction requests, so all of them are completed by the single
     * processUpdateRoomSettingsRequest.
     */
    public String createUpdateRoomPrivacySettingsRequest(int setting, String roomId) {
        FIZZDataModelRequest<FIZZRoomSettingsAction> fizzDataModelRequest =
                FIZZSDK.createUpdateRoomPrivacySettingsRequest(FIZZServerDefines.FIZZRoomPrivacySetting.getEnum(setting), roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createUpdateRoomNameRequest(String name, String roomId) {
        // The new name arrives Base64-encoded and is decoded, but the request JSON is returned
        // without Base64 encoding.
        String decodedRoomName = decodeFromBase64(name);
        FIZZDataModelRequest<FIZZRoomSettingsAction> fizzDataModelRequest = FIZZSDK.createUpdateRoomNameRequest(decodedRoomName, roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createUpdateRoomAvatarRequest(String avatarInfoId, String roomId) {
        // avatarInfoId is the id of an avatar cached by the SDK, as listed by getAvatarsList.
        FIZZAvatarInfo fizzAvatarInfo = FIZZSDK.getCachedFizzObject(avatarInfoId, FIZZAvatarInfo.class);
        FIZZDataModelRequest<FIZZRoomSettingsAction> fizzDataModelRequest = FIZZSDK.createUpdateRoomAvatarRequest(fizzAvatarInfo, roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createUpdateRoomUserLimitRequest(int newLimit, String roomId) {
        FIZZDataModelRequest<FIZZRoomSettingsAction> fizzDataModelRequest = FIZZSDK.createUpdateRoomUserLimitRequest(newLimit, roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    /**
     * The password is passed as given without decoding, together with the privacy setting mapped
     * from the int.
     */
    public String createUpdateRoomPasswordRequest(String newPassword, int roomsettings, String roomId) {
        FIZZDataModelRequest<FIZZRoomSettingsAction> fizzDataModelRequest =
                FIZZSDK.createUpdateRoomPasswordRequest(newPassword, FIZZServerDefines.FIZZRoomPrivacySetting.getEnum(roomsettings), roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processUpdateRoomSettingsRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        // Completes any of the room settings changes built above.
        FIZZDataModelRequest<FIZZRoomSettingsAction> fizzModelRequest =
                (FIZZDataModelRequest<FIZZRoomSettingsAction>)getFizzRequestById(requestId);
        FIZZSDK.processUpdateRoomSettingsRequest(fizzModelRequest, new FIZZAck<FIZZDataModelRequest<FIZZRoomSettingsAction>>() {
            @Override
            public void onResult(FIZZDataModelRequest<FIZZRoomSettingsAction> request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String createJoinRoomRequest(String roomId) {
        // Builds a join request without a password; the overload below adds one. Both are
        // completed by processJoinRoomRequest.
        FIZZJoinRoomRequest fizzDataModelRequest = FIZZSDK.createJoinRoomRequest(roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createJoinRoomRequest(String roomId, String password) {
        FIZZJoinRoomRequest fizzDataModelRequest = FIZZSDK.createJoinRoomRequest(roomId, password);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processJoinRoomRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZJoinRoomRequest fizzRequest = (FIZZJoinRoomRequest)getFizzRequestById(requestId);
        FIZZSDK.processJoinRoomRequest(fizzRequest, new FIZZAck<FIZZJoinRoomRequest>() {
            @Override
            public void onResult(FIZZJoinRoomRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });

    }

    public String getAvatarsList() {
        ArrayList<FIZZAvatarInfo> avatarInfos = FIZZSDK.getAvatarList();
        // Returns an empty string when the SDK has no avatar list.
        return (avatarInfos != null) ? FIZZGsonFactory.getInstance().toJson(avatarInfos) : "";
    }

    /**
     * Both the nick and the returned JSON are Base64-encoded, the same as
     * createUpdateProfileMoodRequest.
     */
    public String createUpdateProfileNickRequest(String nick) {
        String decodedNick = decodeFromBase64(nick);
        FIZZUpdateProfileRequest fizzDataModelRequest = FIZZSDK.createUpdateProfileNickRequest(decodedNick);
        return encodeToBase64(convertFizzRequestToString(fizzDataModelRequest));
    }

    public String createUpdateProfileMoodRequest(String status) {
        String decodedStatus = decodeFromBase64(status);
        FIZZUpdateProfileRequest fizzDataModelRequest = FIZZSDK.createUpdateProfileMoodRequest(decodedStatus);
        return encodeToBase64(convertFizzRequestToString(fizzDataModelRequest));
    }

    public String createUpdateProfileAvatarRequest(String avatarInfoId) {
        // The avatar variant takes a cached avatar id and returns plain JSON. Its request is still
        // completed by processUpdateProfileRequest, together with the nick and mood variants.
        FIZZAvatarInfo avatarInfo = FIZZSDK.getCachedFizzObject(avatarInfoId, FIZZAvatarInfo.class);
        FIZZUpdateProfileRequest fizzDataModelRequest = FIZZSDK.createUpdateProfileAvatarRequest(avatarInfo);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processUpdateProfileRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZUpdateProfileRequest fizzRequest = (FIZZUpdateProfileRequest) getFizzRequestById(requestId);
        FIZZSDK.processUpdateProfileRequest(fizzRequest, new FIZZAck<FIZZUpdateProfileRequest>() {
            @Override
            public void onResult(FIZZUpdateProfileRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String createDeleteRoomRequest(String roomId) {
        // Builds a delete request for the room; it is completed by processDeleteRoomRequest.
        FIZZDeleteRoomRequest fizzDataModelRequest = FIZZSDK.createDeleteRoomRequest(roomId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processDeleteRoomRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZDeleteRoomRequest fizzRequest = (FIZZDeleteRoomRequest)getFizzRequestById(requestId);
        FIZZSDK.processDeleteRoomRequest(fizzRequest, new FIZZAck<FIZZDeleteRoomRequest>() {
            @Override
            public void onResult(FIZZDeleteRoomRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String createSendFriendRequest(String userId) {
        // Each friend, favourite, follow and block creator below builds a
        // FIZZChangeRelationshipRequest for one user id, so all of them are completed by
        // processChangeRelationshipRequest.
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createSendFriendRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createAcceptFriendRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createAcceptFriendRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createRejectFriendRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createRejectFriendRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createCancelFriendRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createCancelFriendRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createUnFriendUserRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createUnFriendUserRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createAddFavouriteFriendRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createAddFavouriteFriendRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createRemoveFavouriteFriendRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createRemoveFavouriteFriendRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createFollowUserRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createFollowUserRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createUnFollowUserRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createUnFollowUserRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createBlockUserRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createBlockUserRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public String createUnBlockUserRequest(String userId) {
        FIZZChangeRelationshipRequest fizzDataModelRequest = FIZZSDK.createUnBlockUserRequest(userId);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processChangeRelationshipRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        // Completes any of the relationship changes built by the creators above.
        FIZZChangeRelationshipRequest fizzRequest = (FIZZChangeRelationshipRequest)getFizzRequestById(requestId);
        FIZZSDK.processChangeRelationshipRequest(fizzRequest, new FIZZAck<FIZZChangeRelationshipRequest>() {
            @Override
            public void onResult(FIZZChangeRelationshipRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    public String getRelationshipList(int type) {
        // The list type arrives as an int and is mapped by FIZZRelationshipListType.getEnum;
        // isUserInRelationshipList maps its type the same way.
        FIZZRelationshipList relationshipList = FIZZSDK.getRelationshipList(FIZZServerDefines.FIZZRelationshipListType.getEnum(type));
        return (relationshipList != null) ? FIZZGsonFactory.getInstance().toJson(relationshipList) : "";
    }

    public boolean isUserInRelationshipList(String userId, int type) {
        return FIZZSDK.isUserInRelationshipList(userId, FIZZServerDefines.FIZZRelationshipListType.getEnum(type));
    }

    public String getMyProfile() {
        FIZZUserProfile fizzProfile = FIZZSDK.getMyProfile();
        // Returns an empty string when the SDK has no profile; getMyFizzProfile and getProfile do
        // the same.
        return (fizzProfile != null) ? FIZZGsonFactory.getInstance().toJson(fizzProfile) : "";
    }

    public String getMyFizzProfile() {
        FIZZProfile fizzProfile = FIZZSDK.getMyFizzProfile();
        return (fizzProfile != null) ? FIZZGsonFactory.getInstance().toJson(fizzProfile) : "";
    }

    public String getProfile(String profileId) {
        FIZZUserProfile fizzProfile = FIZZSDK.getProfile(profileId);
        return (fizzProfile != null) ? FIZZGsonFactory.getInstance().toJson(fizzProfile) : "";
    }

    public boolean fetchRoomHistory(String roomId) {
        // Returns the SDK's boolean unchanged; the history itself arrives through the SDK's
        // listeners, not in this return value.
        return FIZZSDK.fetchRoomHistory(roomId);
    }

    public String createFetchUserProfilesRequest(String json) {
        // The TypeToken captures List<String>, so Gson turns a JSON array such as ["a","b"] into a
        // list of two strings instead of untyped values.
        Type type = new TypeToken<List<String>>(){}.getType();
        List<String> userIds = FIZZGsonFactory.getInstance().fromJson(json, type);
        FIZZFetchUserProfilesRequest fizzDataModelRequest = FIZZSDK.createFetchUserProfilesRequest(userIds);
        return convertFizzRequestToString(fizzDataModelRequest);
    }

    public void processFetchUserProfilesRequest(String requestId, final FIZZUnityAck fizzUnityAck) {
        FIZZFetchUserProfilesRequest fizzRequest = (FIZZFetchUserProfilesRequest) getFizzRequestById(requestId);

        FIZZSDK.processFetchUserProfilesRequest(fizzRequest, new FIZZAck<FIZZFetchUserProfilesRequest>() {
            @Override
            public void onResult(FIZZFetchUserProfilesRequest request, FIZZError error) {
                sendUnityCallBack(error, request, fizzUnityAck);
            }
        });
    }

    /**
     * Status and error are both sent as JSON through the Unity ack, and no request is stored in
     * the map for this call.
     */
    public void fetchServerStatus(final FIZZUnityAck fizzUnityAck) {
        FIZZSDK.fetchServerStatus(new FIZZServerStatusAck() {
            @Override
            public void onResult(FIZZServerStatus status, FIZZError error) {
                if (fizzUnityAck != null) {
                    String fizzErr = "";
                    String fizzStatus = "";

                    // The status is serialized whether or not an error occurred, so Unity gets
                    // both values side by side. Only the error is logged.
                    fizzStatus = FIZZGsonFactory.getInstance().toJson(status);
                    if (error != null) {
                        fizzErr = FIZZGsonFactory.getInstance().toJson(error);
                        FIZZLog.e("FIZZError", fizzErr);
                    }
                    fizzUnityAck.onResult(fizzStatus, fizzErr);
                }
            }
        });
    }

    /**
     * Requires the context to be an Activity. Any other context makes the cast throw, and that
     * exception is caught and logged, so no view is shown. The view work is posted to the
     * Activity's UI thread, because the bridge may be called from Unity's own thread.
     */
    public void showRegisterView(final Context context, final String callbackUrl) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FIZZContextPlatform fizzContext = FIZZContextPlatform.create(context);
                    FIZZSDK.showRegisterView(fizzContext, callbackUrl);
                }
            });
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    public void showLoginView(final Context context, final String callbackUrl)
    {
        // Follows the same Activity cast and UI-thread posting as showRegisterView, and opens the
        // login view instead.
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FIZZContextPlatform fizzContext = FIZZContextPlatform.create(context);
                    FIZZSDK.showLoginView(fizzContext, callbackUrl);
                }
            });
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }
}
