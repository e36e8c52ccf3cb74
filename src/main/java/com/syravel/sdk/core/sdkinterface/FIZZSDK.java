/*
 * Static facade that forwards every public call, unchanged, to one FIZZManager held in a static
 * final field, and adds no checks, state or threading of its own. Work with the server follows a
 * two-step order: a create method builds a typed request object, and the matching process method
 * takes that object plus a FIZZAck typed to the same request, so the compiler pairs each request
 * with its processor. Listener add and remove pairs, synchronous getters and the two view-showing
 * methods make up the rest. initialize receives the FIZZSDKConfig that FIZZSDKConfig.create builds
 * from JSON.
 */
package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteAction;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageAction;
import com.syravel.sdk.core.actions.custom.FIZZCustomAction;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserAction;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomAction;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteAction;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsAction;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.managers.FIZZManager;
import com.syravel.sdk.core.managers.FIZZUserManager;
import com.syravel.sdk.core.models.appmeta.FIZZAppMeta;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.language.FIZZLanguage;
import com.syravel.sdk.core.models.profile.FIZZProfile;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipList;
import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfo;
import com.syravel.sdk.core.models.room.FIZZRoom;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequest;
import com.syravel.sdk.core.socket.requests.changerelationship.FIZZChangeRelationshipRequest;
import com.syravel.sdk.core.socket.requests.createroom.FIZZCreateRoomRequest;
import com.syravel.sdk.core.socket.requests.deleteroom.FIZZDeleteRoomRequest;
import com.syravel.sdk.core.socket.requests.fetchuserprofiles.FIZZFetchUserProfilesRequest;
import com.syravel.sdk.core.socket.requests.joinroom.FIZZJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.search.FIZZSearchRequest;
import com.syravel.sdk.core.socket.requests.updatependingjoinroomrequest.FIZZUpdatePendingJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.updateprofile.FIZZUpdateProfileRequest;
import com.syravel.sdk.core.socket.requests.updateuserroomstatus.FIZZUpdateJoinRoomRequest;
import com.syravel.sdk.platform.FIZZContextPlatform;
import com.syravel.sdk.platform.view.FizzDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's static entry point. Every call goes to the FIZZManager of the SDK's user, which is
 * created once, when this class loads.
 */
public class FIZZSDK {
    /**
     * Java sets this during class initialisation, on the first use of any static member here. If
     * createFizzManagerForUser throws, that first use fails with ExceptionInInitializerError, and
     * every later call to FIZZSDK throws NoClassDefFoundError instead of retrying.
     */
    private static final FIZZManager sFizzManager = FIZZUserManager.getInstance().createFizzManagerForUser();

    /**
     * Never instantiated; every member is static and shares sFizzManager.
     */
    private FIZZSDK() {
    }

    /**
     * The config can only come from FIZZSDKConfig.create, whose constructor is private. JSON that
     * fails to parse still yields a config, with every value null, and it is passed on as it is.
     * The context and ack are forwarded without checks, so null handling is left to the manager.
     */
    public static void initialize(FIZZContextPlatform context, FIZZSDKConfig config, FIZZInitializeAck ack) {
        sFizzManager.initialize(context, config, ack);
    }

    public static void setLogLevel(FIZZLog.FizzLogLevel logLevel) {
        sFizzManager.setLogLevel(logLevel);
    }

    /**
     * Returns the manager's isConnectedToSocket result directly; nothing is cached here, so each
     * call asks the manager again.
     */
    public static boolean isConnected() {
        return sFizzManager.isConnectedToSocket();
    }

    /**
     * Add and remove calls reach the same manager instance, so a removal here acts on the instance
     * the listener was added to. Because the manager sits in a static final field, it stays
     * reachable while the class is loaded, and so do any listeners it holds until they are
     * removed.
     */
    public static void addConnectionListener(FIZZConnectionListener connectionListener) {
        sFizzManager.addConnectionListener(connectionListener);
    }

    public static void removeConnectionListener(FIZZConnectionListener connectionListener) {
        sFizzManager.removeConnectionListener(connectionListener);
    }

    /**
     * FIZZIAMListener gets the new user token on login or register success, and a no-argument call
     * when either is cancelled.
     */
    public static void addIAMListener(FIZZIAMListener listener) {
        sFizzManager.addIAMListener(listener);
    }

    public static void removeIAMListener(FIZZIAMListener listener) {
        sFizzManager.removeIAMListener(listener);
    }

    public static void addRoomActionListener(FIZZRoomActionListener listener) {
        sFizzManager.addRoomActionListener(listener);
    }

    public static void removeRoomActionListener(FIZZRoomActionListener listener) {
        sFizzManager.removeRoomActionListener(listener);
    }

    /**
     * Room listeners and room action listeners go to separate manager methods, so each kind needs
     * its own add and remove call.
     */
    public static void addRoomListener(FIZZRoomListener listener) {
        sFizzManager.addRoomListener(listener);
    }

    public static void removeRoomListener(FIZZRoomListener listener) {
        sFizzManager.removeRoomListener(listener);
    }

    /**
     * FIZZSearchListener callbacks receive each result together with the FIZZSearchRequest it
     * answers, so one listener can tell its searches apart by request.
     */
    public static void addSearchListener(FIZZSearchListener listener) {
        sFizzManager.addSearchListener(listener);
    }

    public static void removeSearchListener(FIZZSearchListener listener) {
        sFizzManager.removeSearchListener(listener);
    }

    public static void addProfileListener(FIZZProfileListener listener) {
        sFizzManager.addProfileListener(listener);
    }

    public static void removeProfileListener(FIZZProfileListener listener) {
        sFizzManager.removeProfileListener(listener);
    }

    public static void addRelationshipListener(FIZZRelationshipListener listener) {
        sFizzManager.addRelationshipListener(listener);
    }

    public static void removeRelationshipListener(FIZZRelationshipListener listener) {
        sFizzManager.removeRelationshipListener(listener);
    }

    /**
     * The no-argument form and the typed form below both return the manager's List directly;
     * whether it is a copy is decided by the manager.
     */
    public static List<FIZZRoom> getRooms() {
        return sFizzManager.getRooms();
    }

    public static List<FIZZRoom> getRooms(FIZZServerDefines.FIZZRoomType type) {
        return sFizzManager.getRooms(type);
    }

    public static String getUserId() {
        return sFizzManager.getUserId();
    }

    public static String getUserMood() {
        return sFizzManager.getUserMood();
    }

    public static String getUserNick() {
        return sFizzManager.getUserNick();
    }

    public static boolean isAnonymousUser() {
        return sFizzManager.isAnonymousUser();
    }

    public static FIZZAppMeta getAppMeta() {
        return sFizzManager.getAppMeta();
    }

    public static boolean isAutoTranslationEnabled() {
        return sFizzManager.isAutoTranslationEnabled();
    }

    public static void setAutoTranslation(boolean value) {
        sFizzManager.setAutoTranslation(value);
    }

    /**
     * T is bound by the Class argument, so a call such as getCachedFizzObject(key, FIZZRoom.class)
     * is typed as FIZZRoom at the call site with no cast. The lookup and any type check happen in
     * the manager.
     */
    public static <T> T getCachedFizzObject(String key, Class<T> c) {
        return sFizzManager.getCachedFizzObject(key, c);
    }

    /**
     * Used with the next two methods: test a FIZZChatMessageAction here, build a request from it,
     * then pass that request to processTranslateMessageRequest, whose ack is typed to the same
     * FIZZDataModelRequest<FIZZChatMessageAction>.
     */
    public static boolean isTranslatableChatMessageAction(FIZZChatMessageAction message) {
        return sFizzManager.isTranslatableChatMessageAction(message);
    }

    public static FIZZDataModelRequest<FIZZChatMessageAction> createTranslateMessageRequest(FIZZChatMessageAction message) {
        return sFizzManager.createTranslateMessageRequest(message);
    }

    public static void processTranslateMessageRequest(FIZZDataModelRequest<FIZZChatMessageAction> translateMessage, FIZZAck<FIZZDataModelRequest<FIZZChatMessageAction>> ack) {
        sFizzManager.processTranslateMessageRequest(translateMessage, ack);
    }

    /**
     * All the language calls pass FIZZLanguage objects, so a value from getSupportedChatLanguages
     * can go straight to updateChatLanguage.
     */
    public static FIZZLanguage getChatLanguage() {
        return sFizzManager.getChatLanguage();
    }

    public static ArrayList<FIZZLanguage> getSupportedChatLanguages() {
        return sFizzManager.getSupportedChatLanguages();
    }

    public static void updateChatLanguage(FIZZLanguage fizzLang) {
        sFizzManager.updateChatLanguage(fizzLang);
    }

    /**
     * Without pageSize, the page size is whatever the manager uses by default; the overload below
     * passes an explicit count.
     */
    public static FIZZSearchRequest createSearchRequest(String searchKey, FIZZServerDefines.FIZZSearchType searchType) {
        return sFizzManager.createSearchRequest(searchKey, searchType);
    }

    public static FIZZSearchRequest createSearchRequest(String searchKey, FIZZServerDefines.FIZZSearchType searchType, int pageSize) {
        return sFizzManager.createSearchRequest(searchKey, searchType, pageSize);
    }

    /**
     * processSearchRequest and searchNextPage take the same FIZZSearchRequest and ack types, so a
     * request built once by createSearchRequest can be passed to both.
     */
    public static void processSearchRequest(FIZZSearchRequest searchRequest, FIZZAck<FIZZSearchRequest> ack) {
        sFizzManager.processSearchRequest(searchRequest, ack);
    }

    public static void searchNextPage(FIZZSearchRequest searchRequest, FIZZAck<FIZZSearchRequest> ack) {
        sFizzManager.searchNextPage(searchRequest, ack);
    }

    /**
     * Accept and reject both build a FIZZUpdatePendingJoinRoomRequest from a
     * FIZZPendingJoinRoomRequestInfo, such as an entry of getPendingJoinRoomRequestInfoList.
     * Either one is sent with processPendingJoinRoomRequest.
     */
    public static FIZZUpdatePendingJoinRoomRequest createAcceptPendingJoinRoomRequest(FIZZPendingJoinRoomRequestInfo joinRoomRequest) {
        return sFizzManager.createAcceptPendingJoinRoomRequest(joinRoomRequest);
    }

    public static FIZZUpdatePendingJoinRoomRequest createRejectPendingJoinRoomRequest(FIZZPendingJoinRoomRequestInfo joinRoomRequest) {
        return sFizzManager.createRejectPendingJoinRoomRequest(joinRoomRequest);
    }

    /**
     * The public name differs from the manager method it calls,
     * processUpdatePendingJoinRoomRequest; renaming either side must keep this mapping.
     */
    public static void processPendingJoinRoomRequest(FIZZUpdatePendingJoinRoomRequest updatePendingJoinRoomRequest, FIZZAck<FIZZUpdatePendingJoinRoomRequest> ack) {
        sFizzManager.processUpdatePendingJoinRoomRequest(updatePendingJoinRoomRequest, ack);
    }

    /**
     * The roomId overload and the no-argument overload below call the manager's two methods of the
     * same name; any filtering by room happens there.
     */
    public static ArrayList<FIZZPendingJoinRoomRequestInfo> getPendingJoinRoomRequestInfoList(String roomId) {
        return sFizzManager.getPendingJoinRoomRequestInfoList(roomId);
    }

    public static ArrayList<FIZZPendingJoinRoomRequestInfo> getPendingJoinRoomRequestInfoList() {
        return sFizzManager.getPendingJoinRoomRequestInfoList();
    }

    /**
     * Cancel, reject-invite and accept-invite all build the same FIZZUpdateJoinRoomRequest type
     * from just a room id, and all three go through processUpdateJoinRoomRequest.
     */
    public static FIZZUpdateJoinRoomRequest createCancelJoinRoomRequest(String roomId) {
        return sFizzManager.createCancelJoinRoomRequest(roomId);
    }

    public static FIZZUpdateJoinRoomRequest createRejectJoinRoomInviteRequest(String roomId) {
        return sFizzManager.createRejectJoinRoomInviteRequest(roomId);
    }

    public static FIZZUpdateJoinRoomRequest createAcceptJoinRoomInviteRequest(String roomId) {
        return sFizzManager.createAcceptJoinRoomInviteRequest(roomId);
    }

    public static void processUpdateJoinRoomRequest(FIZZUpdateJoinRoomRequest updateJoinRoomRequest, FIZZAck<FIZZUpdateJoinRoomRequest> ack) {
        sFizzManager.processUpdateJoinRoomRequest(updateJoinRoomRequest, ack);
    }

    /**
     * All six arguments pass through in the same order. No range or null check is made here, so a
     * zero or negative maxUsersLimit reaches the manager unchanged.
     */
    public static FIZZCreateRoomRequest createChatRoomCreationRequest(String roomName, FIZZServerDefines.FIZZRoomPrivacySetting roomPrivacySetting, ArrayList memberList, String password, FIZZAvatarInfo avatarInfo, int maxUsersLimit) {
        return sFizzManager.createChatRoomCreationRequest(roomName, roomPrivacySetting, memberList, password, avatarInfo, maxUsersLimit);
    }

    /**
     * Builds the same FIZZCreateRoomRequest type from just a partner id, so both kinds of room
     * creation go through processChatRoomCreationRequest.
     */
    public static FIZZCreateRoomRequest createPrivateChatRoomCreationRequest(String partnerId) {
        return sFizzManager.createPrivateChatRoomCreationRequest(partnerId);
    }

    public static void processChatRoomCreationRequest(FIZZCreateRoomRequest createRoomRequest, FIZZAck<FIZZCreateRoomRequest> ack) {
        sFizzManager.processChatRoomCreationRequest(createRoomRequest, ack);
    }

    /**
     * getPrivateChatRoom looks a room up by the other user's id, and
     * getPrivateChatRoomPartnerUserId goes the other way, from a room to that id.
     */
    public static FIZZRoom getPrivateChatRoom(String otherUserId) {
        return sFizzManager.getPrivateChatRoom(otherUserId);
    }

    public static String getPrivateChatRoomPartnerUserId(FIZZRoom fizzPrivateRoom) {
        return sFizzManager.getPrivateChatRoomPartnerUserId(fizzPrivateRoom);
    }

    public static FIZZRoom getRoom(String roomId) {
        return sFizzManager.getRoom(roomId);
    }

    /**
     * The no-argument overload and the roomId overload reach different manager methods of the same
     * name.
     */
    public static void markAllMessagesAsRead() {
        sFizzManager.markAllMessagesAsRead();
    }

    public static void markAllMessagesAsRead(String roomId) {
        sFizzManager.markAllMessagesAsRead(roomId);
    }

    /**
     * From here to processSendRoomInviteRequest, each action kind has a create/process pair typed
     * with FIZZDataModelRequest<T>. Because T must match, passing a FIZZKickUserAction request to
     * processLeaveRoomRequest, for example, fails to compile.
     */
    public static FIZZDataModelRequest<FIZZCustomAction> createCustomActionSendRequest(String customAction, String roomId) {
        return sFizzManager.createCustomActionSendRequest(customAction, roomId);
    }

    public static void processCustomActionSendRequest(FIZZDataModelRequest<FIZZCustomAction> customAction, FIZZAck<FIZZDataModelRequest<FIZZCustomAction>> ack) {
        sFizzManager.processCustomActionSendRequest(customAction, ack);
    }

    public static FIZZDataModelRequest<FIZZChatMessageAction> createChatMessageSendRequest(String message, String roomId) {
        return sFizzManager.createChatMessageSendRequest(message, roomId);
    }

    public static void processChatMessageSendRequest(FIZZDataModelRequest<FIZZChatMessageAction> chatMessageRequest, FIZZAck<FIZZDataModelRequest<FIZZChatMessageAction>> ack) {
        sFizzManager.processChatMessageSendRequest(chatMessageRequest, ack);
    }

    /**
     * The user id comes first and roomId second, the same order as the invite methods below, which
     * name it userId.
     */
    public static FIZZDataModelRequest<FIZZKickUserAction> createKickUserRequest(String user, String roomId) {
        return sFizzManager.createKickUserRequest(user, roomId);
    }

    public static void processKickUserRequest(FIZZDataModelRequest<FIZZKickUserAction> kickUserRequest, FIZZAck<FIZZDataModelRequest<FIZZKickUserAction>> ack) {
        sFizzManager.processKickUserRequest(kickUserRequest, ack);
    }

    public static FIZZDataModelRequest<FIZZLeaveRoomAction> createLeaveRoomRequest(String roomId) {
        return sFizzManager.createLeaveRoomRequest(roomId);
    }

    public static void processLeaveRoomRequest(FIZZDataModelRequest<FIZZLeaveRoomAction> leaveRoomRequest, FIZZAck<FIZZDataModelRequest<FIZZLeaveRoomAction>> ack) {
        sFizzManager.processLeaveRoomRequest(leaveRoomRequest, ack);
    }

    public static FIZZDataModelRequest<FIZZCancelRoomInviteAction> createCancelRoomInviteRequest(String userId, String roomId) {
        return sFizzManager.createCancelRoomInviteRequest(userId, roomId);
    }

    public static void processCancelRoomInviteRequest(FIZZDataModelRequest<FIZZCancelRoomInviteAction> cancelRoomInviteRequest, FIZZAck<FIZZDataModelRequest<FIZZCancelRoomInviteAction>> ack) {
        sFizzManager.processCancelRoomInviteRequest(cancelRoomInviteRequest, ack);
    }

    public static FIZZDataModelRequest<FIZZRoomInviteAction> createSendRoomInviteRequest(String userId, String roomId) {
        return sFizzManager.createSendRoomInviteRequest(userId, roomId);
    }

    public static void processSendRoomInviteRequest(FIZZDataModelRequest<FIZZRoomInviteAction> sendRoomInviteRequest, FIZZAck<FIZZDataModelRequest<FIZZRoomInviteAction>> ack) {
        sFizzManager.processSendRoomInviteRequest(sendRoomInviteRequest, ack);
    }

    /**
     * The five room settings factories below (privacy, name, avatar, user limit, password) all
     * return FIZZDataModelRequest<FIZZRoomSettingsAction>, so the one
     * processUpdateRoomSettingsRequest sends any of them.
     */
    public static FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomPrivacySettingsRequest(FIZZServerDefines.FIZZRoomPrivacySetting privacySetting, String roomId) {
        return sFizzManager.createUpdateRoomPrivacySettingsRequest(privacySetting, roomId);
    }

    public static FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomNameRequest(String newName, String roomId) {
        return sFizzManager.createUpdateRoomNameRequest(newName, roomId);
    }

    public static FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomAvatarRequest(FIZZAvatarInfo avatarInfo, String roomId) {
        return sFizzManager.createUpdateRoomAvatarRequest(avatarInfo, roomId);
    }

    public static FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomUserLimitRequest(int newUserLimit, String roomId) {
        return sFizzManager.createUpdateRoomUserLimitRequest(newUserLimit, roomId);
    }

    /**
     * Unlike the other settings factories, this one takes a privacy setting along with the new
     * password, and both go into the one request it returns.
     */
    public static FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomPasswordRequest(String newPassword, FIZZServerDefines.FIZZRoomPrivacySetting roomSetting, String roomId) {
        return sFizzManager.createUpdateRoomPasswordRequest(newPassword, roomSetting, roomId);
    }

    public static void processUpdateRoomSettingsRequest(FIZZDataModelRequest<FIZZRoomSettingsAction> updateSettingsRequest, FIZZAck<FIZZDataModelRequest<FIZZRoomSettingsAction>> ack) {
        sFizzManager.processUpdateRoomSettingsRequest(updateSettingsRequest, ack);
    }

    /**
     * The one-argument form omits the password; the two-argument form adds one to the same request
     * type.
     */
    public static FIZZJoinRoomRequest createJoinRoomRequest(String roomId) {
        return sFizzManager.createJoinRoomRequest(roomId);
    }

    public static FIZZJoinRoomRequest createJoinRoomRequest(String roomId, String password) {
        return sFizzManager.createJoinRoomRequest(roomId, password);
    }

    public static void processJoinRoomRequest(FIZZJoinRoomRequest joinRoomRequest, FIZZAck<FIZZJoinRoomRequest> ack) {
        sFizzManager.processJoinRoomRequest(joinRoomRequest, ack);
    }

    /**
     * The public name getAvatarList calls the manager's getAvatarsList.
     */
    public static ArrayList<FIZZAvatarInfo> getAvatarList() {
        return sFizzManager.getAvatarsList();
    }

    /**
     * Nick, mood and avatar each build a separate FIZZUpdateProfileRequest that
     * processUpdateProfileRequest sends. No factory in this class takes two fields, so changing
     * two fields here takes two create/process rounds.
     */
    public static FIZZUpdateProfileRequest createUpdateProfileNickRequest(String userNick) {
        return sFizzManager.createUpdateProfileNickRequest(userNick);
    }

    public static FIZZUpdateProfileRequest createUpdateProfileMoodRequest(String userMood) {
        return sFizzManager.createUpdateProfileMoodRequest(userMood);
    }

    public static FIZZUpdateProfileRequest createUpdateProfileAvatarRequest(FIZZAvatarInfo avatarInfo) {
        return sFizzManager.createUpdateProfileAvatarRequest(avatarInfo);
    }

    public static void processUpdateProfileRequest(FIZZUpdateProfileRequest updateProfileRequest, FIZZAck<FIZZUpdateProfileRequest> ack) {
        sFizzManager.processUpdateProfileRequest(updateProfileRequest, ack);
    }

    /**
     * Delete uses its own FIZZDeleteRoomRequest type rather than FIZZDataModelRequest, so it has
     * its own process method.
     */
    public static FIZZDeleteRoomRequest createDeleteRoomRequest(String roomId) {
        return sFizzManager.createDeleteRoomRequest(roomId);
    }

    public static void processDeleteRoomRequest(FIZZDeleteRoomRequest deleteRoomRequest, FIZZAck<FIZZDeleteRoomRequest> ack) {
        sFizzManager.processDeleteRoomRequest(deleteRoomRequest, ack);
    }

    /**
     * The eleven relationship factories below, from sending a friend request to unblocking, all
     * take only the other user's id and return FIZZChangeRelationshipRequest.
     * processChangeRelationshipRequest sends any of them.
     */
    public static FIZZChangeRelationshipRequest createSendFriendRequest(String userId) {
        return sFizzManager.createSendFriendRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createAcceptFriendRequest(String userId) {
        return sFizzManager.createAcceptFriendRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createRejectFriendRequest(String userId) {
        return sFizzManager.createRejectFriendRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createCancelFriendRequest(String userId) {
        return sFizzManager.createCancelFriendRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createUnFriendUserRequest(String userId) {
        return sFizzManager.createUnFriendUserRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createAddFavouriteFriendRequest(String userId) {
        return sFizzManager.createAddFavouriteFriendRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createRemoveFavouriteFriendRequest(String userId) {
        return sFizzManager.createRemoveFavouriteFriendRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createFollowUserRequest(String userId) {
        return sFizzManager.createFollowUserRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createUnFollowUserRequest(String userId) {
        return sFizzManager.createUnFollowUserRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createBlockUserRequest(String userId) {
        return sFizzManager.createBlockUserRequest(userId);
    }

    public static FIZZChangeRelationshipRequest createUnBlockUserRequest(String userId) {
        return sFizzManager.createUnBlockUserRequest(userId);
    }

    public static void processChangeRelationshipRequest(FIZZChangeRelationshipRequest relationshipStatusRequest, FIZZAck<FIZZChangeRelationshipRequest> ack) {
        sFizzManager.processChangeRelationshipRequest(relationshipStatusRequest, ack);
    }

    /**
     * Both list queries take a FIZZRelationshipListType; isUserInRelationshipList answers for one
     * user id without handing back the list.
     */
    public static FIZZRelationshipList getRelationshipList(FIZZServerDefines.FIZZRelationshipListType type) {
        return sFizzManager.getRelationshipList(type);
    }

    public static boolean isUserInRelationshipList(String userId, FIZZServerDefines.FIZZRelationshipListType type) {
        return sFizzManager.isUserInRelationshipList(userId, type);
    }

    /**
     * Three profile getters reach three manager methods: getMyProfile returns a FIZZUserProfile
     * from getUserProfile, getMyFizzProfile returns a FIZZProfile from getFizzProfile, and
     * getProfile looks one up through getProfileById.
     */
    public static FIZZUserProfile getMyProfile() {
        return sFizzManager.getUserProfile();
    }

    public static FIZZProfile getMyFizzProfile() {
        return sFizzManager.getFizzProfile();
    }

    public static FIZZUserProfile getProfile(String profileId) {
        return sFizzManager.getProfileById(profileId);
    }

    /**
     * Returns the manager's boolean unchanged; what true or false means is set by the manager.
     */
    public static boolean fetchRoomHistory(String roomId) {
        return sFizzManager.fetchRoomHistory(roomId);
    }

    /**
     * Takes a whole List of user ids for one request; an empty or null list is forwarded
     * unchecked.
     */
    public static FIZZFetchUserProfilesRequest createFetchUserProfilesRequest(List<String> userIdList) {
        return sFizzManager.createFetchUserProfilesRequest(userIdList);
    }

    public static void processFetchUserProfilesRequest(FIZZFetchUserProfilesRequest fetchUserProfilesRequest, FIZZAck<FIZZFetchUserProfilesRequest> ack) {
        sFizzManager.processFetchUserProfilesRequest(fetchUserProfilesRequest, ack);
    }

    /**
     * The ack's onResult gets the status and the error in one call, so the callback must check the
     * error itself.
     */
    public static void fetchServerStatus(FIZZServerStatusAck ack) {
        sFizzManager.fetchServerStatus(ack);
    }

    /**
     * Both view methods need a FIZZContextPlatform and a callbackUrl, and both return the
     * manager's FizzDialog to the caller.
     */
    public static FizzDialog showRegisterView(FIZZContextPlatform context, String callbackUrl) {
        return sFizzManager.showRegisterView(context, callbackUrl);
    }

    public static FizzDialog showLoginView(FIZZContextPlatform context, String callbackUrl) {
        return sFizzManager.showLoginView(context, callbackUrl);
    }
}
