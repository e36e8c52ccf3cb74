package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteAction;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageAction;
import com.syravel.sdk.core.actions.custom.FIZZCustomAction;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserAction;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomAction;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteAction;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsAction;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.database.FIZZDBManager;
import com.syravel.sdk.core.models.appmeta.FIZZAppMeta;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.language.FIZZLanguage;
import com.syravel.sdk.core.models.profile.FIZZProfile;
import com.syravel.sdk.core.models.profile.FIZZProfileImpl;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipList;
import com.syravel.sdk.core.models.room.FIZZPendingJoinRoomRequestInfo;
import com.syravel.sdk.core.models.room.FIZZRoom;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZConnectionListener;
import com.syravel.sdk.core.sdkinterface.FIZZIAMListener;
import com.syravel.sdk.core.sdkinterface.FIZZInitializeAck;
import com.syravel.sdk.core.sdkinterface.FIZZProfileListener;
import com.syravel.sdk.core.sdkinterface.FIZZRelationshipListener;
import com.syravel.sdk.core.sdkinterface.FIZZRoomActionListener;
import com.syravel.sdk.core.sdkinterface.FIZZRoomListener;
import com.syravel.sdk.core.sdkinterface.FIZZSDKConfig;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.core.sdkinterface.FIZZSearchListener;
import com.syravel.sdk.core.sdkinterface.FIZZServerStatusAck;
import com.syravel.sdk.core.socket.FIZZSocketManager;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequest;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequestImpl;
import com.syravel.sdk.core.socket.requests.FIZZRequest;
import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;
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
import com.syravel.sdk.platform.FIZZMainHandlerPlatform;
import com.syravel.sdk.platform.FIZZSharedPreferencesPlatform;
import com.syravel.sdk.platform.view.FizzDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZManager extends FIZZObject
{
    private FIZZMainHandlerPlatform     mMainHandler;
    private ExecutorService             mFizzExecutorService;

    private FIZZSDKConfig mSDKConfig;

    // Context Object
    private FIZZContextPlatform         mFizzContext;

    // Socket Manager
    private FIZZSocketManager           mSocketManager;

    private FIZZDBManager               mFizzDBManager;

    // SharedPreferences
    private FIZZSharedPreferencesPlatform mSharedPreferences;

    // FIZZ Profile Manager
    private FIZZProfileManager          mProfileManager;
    // Profile of the user
    private FIZZProfile                 mFizzProfile;
    // Profile ID of the user
    private String                      mUserProfileId;

    // FIZZ AppMeta Manager
    private FIZZAppMetaManager          mFizzAppMetaManager;

    // FIZZ Cached Object Manager
    private FIZZCachedObjectManager     mFizzCachedObjectManager;

    // User's chat language
    private FIZZLanguage                mChatLanguage;

    // FIZZ Action Manager
    private FIZZActionManager           mActionManager;

    // FIZZ Request Manager
    private FIZZRequestManager          mRequestManager;

    // FIZZ Translation Manager
    private FIZZTranslationManager      mTranslationManager;

    // FIZZ Search Manager
    private FIZZSearchManager mSearchManager;

    // FIZZ Relationship Manager
    private FIZZRelationshipManager     mRelationshipManager;

    // FIZZ Room Manager
    private FIZZRoomManager             mRoomManager;

    // FIZZ Account Manager
    private FIZZAccountManager          mAccountManager;

    // FIZZ Localization Manager
    private FIZZLocalizationManager     mLocalizationManager;

    // FIZZ Maintenance Manager
    private FIZZMaintenanceManager      mMaintenanceManager;

    /**
     * Only way to build an instance. Because the constructor is private, init always runs before
     * the object is returned.
     */
    public static FIZZManager create(int internalFizzId)
    {
        FIZZManager fizzManager = new FIZZManager(internalFizzId);
        fizzManager.init();

        return fizzManager;
    }

    private FIZZManager(int internalFizzId)
    {
        super(internalFizzId);
    }

    /**
     * Creates only the managers that need no context. The DB, preferences and socket manager are
     * created later in initialize.
     */
    private void init()
    {
        mMainHandler       = FIZZMainHandlerPlatform.create();
        // One worker thread, so tasks submitted here run one at a time in submission order.
        mFizzExecutorService = Executors.newFixedThreadPool(1);
        mProfileManager    = FIZZProfileManager.create(this.mInternalFizzId);
        mRoomManager       = FIZZRoomManager.create(this.mInternalFizzId);
        mRequestManager    = FIZZRequestManager.create(this.mInternalFizzId);
        mTranslationManager = FIZZTranslationManager.create(this.mInternalFizzId);
        mSearchManager = FIZZSearchManager.create(this.mInternalFizzId);
        mRelationshipManager = FIZZRelationshipManager.create(this.mInternalFizzId);
        mActionManager     = FIZZActionManager.create(this.mInternalFizzId);
        mFizzAppMetaManager = FIZZAppMetaManager.create(this.mInternalFizzId);
        mFizzCachedObjectManager = FIZZCachedObjectManager.create(this.mInternalFizzId);

        mAccountManager = FIZZAccountManager.create(this.mInternalFizzId);
        mLocalizationManager = FIZZLocalizationManager.create(this.mInternalFizzId);
        mMaintenanceManager = FIZZMaintenanceManager.create(this.mInternalFizzId);
    }

    public FIZZContextPlatform getFIZZContext()
    {
        return mFizzContext;
    }

    public FIZZMaintenanceManager getMaintenanceManager()
    {
        return mMaintenanceManager;
    }

    public FIZZLocalizationManager getLocalizationManager()
    {
        return mLocalizationManager;
    }

    public FIZZSearchManager getSearchManager()
    {
        return mSearchManager;
    }

    public FIZZAccountManager getAccountManager()
    {
        return mAccountManager;
    }

    public FIZZRoomManager getRoomManager()
    {
        return mRoomManager;
    }

    public FIZZActionManager getActionManager()
    {
        return mActionManager;
    }

    public FIZZSocketManager getSocketManager()
    {
        return mSocketManager;
    }

    public FIZZProfileManager getProfileManager()
    {
        return mProfileManager;
    }

    public FIZZRequestManager getRequestManager()
    {
        return mRequestManager;
    }

    /**
     * Reads through getUserProfile, so it depends on mUserProfileId having been set by
     * initializeProfile.
     */
    public String getUserMood()
    {
        return this.getUserProfile().getUserMood();
    }

    public String getUserNick()
    {
        return this.getUserProfile().getUserNick();
    }

    public String getAppName()
    {
        return this.getAppMeta().getAppName();
    }

    /**
     * Null until initializeProfile stores the profile id.
     */
    public String getUserId()
    {
        return mUserProfileId;
    }

    /**
     * Clears per-user manager state. The order matches init apart from the profile manager, which
     * is not reset.
     */
    private void refreshUser()
    {
        mRoomManager.reset();
        mRequestManager.reset();
        mTranslationManager.reset();
        mSearchManager.reset();
        mRelationshipManager.reset();
        mActionManager.reset();
    }

    public List<FIZZRoom> getRooms()
    {
        return mRoomManager.getRooms();
    }

    public FIZZProfile getFizzProfile()
    {
        return mFizzProfile;
    }

    public FIZZUserProfile getUserProfile()
    {
        return mProfileManager.getProfileById(mUserProfileId);
    }

    /**
     * @brief Checks if the current user is an anonymous user or not
     *
     * @return Returns true if it's anonymous user, false if it's an user created with
     *         email id
     */
    public boolean isAnonymousUser()
    {
        // Needs mFizzProfile, which is set only in initializeProfile.
        boolean isAnonymous = true;

        // A null or empty email both count as anonymous.
        if (mFizzProfile.getEmail() != null && !mFizzProfile.getEmail().equals("")) {
            isAnonymous = false;
        }

        return isAnonymous;
    }

    public FIZZLanguage getChatLanguage()
    {
        return mChatLanguage;
    }

    public ArrayList<FIZZAvatarInfo> getAvatarsList()
    {
        return mFizzAppMetaManager.getAvatarsList();
    }

    public FIZZRoom getRoom(String roomId)
    {
        return mRoomManager.getRoom(roomId);
    }

    public int getDefaultRoomUserLimit()
    {
        return this.getAppMeta().getDefaultRoomUserLimit();
    }

    /**
     * The room id is derived from this user's id and the partner id, so it needs the profile to be
     * loaded. If no such room is cached, the result is null.
     */
    public FIZZRoom getPrivateChatRoom(String otherUserId)
    {
        String privateChatId = FIZZUtil.getPrivateChatRoomIdWithPartner(this.getUserId(),
            otherUserId);

        FIZZRoom privateChatRoom = mRoomManager.getRoom(privateChatId);

        return privateChatRoom;
    }

    public String getPrivateChatRoomPartnerUserId(FIZZRoom fizzPrivateRoom)
    {
        return FIZZUtil.getPrivateChatRoomPartnerUserId(this.getUserId(), fizzPrivateRoom);
    }

    public List<FIZZRoom> getRooms(FIZZServerDefines.FIZZRoomType type)
    {
        return mRoomManager.getRooms(type);
    }

    public void markAllMessagesAsRead()
    {
        mRoomManager.markAllMessagesAsRead();
    }

    public void markAllMessagesAsRead(String roomId)
    {
        mRoomManager.markAllMessagesAsRead(roomId);
    }

    public ArrayList<FIZZPendingJoinRoomRequestInfo> getPendingJoinRoomRequestInfoList(String roomId)
    {
        return mRequestManager.getPendingJoinRoomRequestInfoList(roomId);
    }

    /**
     * @brief Returns all the pending join room request for the rooms that is in admin role
     *
     * @return Returns all the pending join room request for the rooms that is in admin role
     */
    public ArrayList<FIZZPendingJoinRoomRequestInfo> getPendingJoinRoomRequestInfoList()
    {
        return mRequestManager.getPendingJoinRoomRequestInfoList();
    }

    public FIZZUserProfile getProfileById(String profileId)
    {
        return mProfileManager.getProfileById(profileId);
    }

    public FIZZRelationshipManager getRelationshipManager()
    {
        return mRelationshipManager;
    }

    public FIZZTranslationManager getTranslationManager()
    {
        return mTranslationManager;
    }

    public FIZZAppMeta getAppMeta()
    {
        return mFizzAppMetaManager.getAppMeta();
    }

    public FIZZSDKConfig getSDKConfig()
    {
        return mSDKConfig;
    }

    /**
     * @brief Checks whether the private chat room exists or not
     *
     * @param userId the other user id
     *
     * @return bool Returns {true} if the private room exist otherwise {false}
     */
    public boolean privateChatExistsWithUser(String userId)
    {
        boolean result = false;

        // generate unique room id
        String privateChatId = FIZZUtil.getPrivateChatRoomIdWithPartner(this.getUserId(), userId);

        FIZZRoom privateChatRoom = this.getRoom(privateChatId);
        if (privateChatRoom != null) {
            result = true;
        }

        return result;
    }

    /**
     * @brief Adds a action listener for actions occurring in the room
     *
     * @param listener the action listener
     */
    public void addRoomActionListener(FIZZRoomActionListener listener)
    {
        mRoomManager.addRoomActionListener(listener);
    }

    /**
     * @brief Removes room action listener
     *
     * @param listener the action listener
     */
    public void removeRoomActionListener(FIZZRoomActionListener listener)
    {
        mRoomManager.removeRoomActionListener(listener);
    }

    /**
     * @brief Adds search listener
     *
     * @param listener the search listener
     */
    public void addSearchListener(FIZZSearchListener listener)
    {
        mSearchManager.addSearchListener(listener);
    }

    /**
     * @brief Removes search listener
     *
     * @param listener the search listener
     */
    public void removeSearchListener(FIZZSearchListener listener)
    {
        mSearchManager.removeSearchListener(listener);
    }

    /**
     * @brief Checks whether the socket connected
     */
    public boolean isConnectedToSocket()
    {
        return mAccountManager.isConnectedToSocket();
    }

    /**
     * @brief Fetches app meta on socket connected if the user is not loaded yet
     */
    public void startPostSocketConnectionProcess()
    {
        mAccountManager.setSocketConnected(true);

        // App meta is fetched only while the account is not StatusLoaded. A plain reconnect after
        // a full load does not reload it.
        if (this.isSDKUserLoaded() != true) {
            // Fetch App Meta
            this.fetchAppMeta();
        }
    }

    /**
     * Resetting the status to StatusLoading makes the next startPostSocketConnectionProcess
     * refetch app meta and rerun the whole load chain.
     */
    public void onSocketReconnect()
    {
        // Set account status to Loading
        mAccountManager.setAccountStatus(FIZZSDKEnums.FIZZAccountStatus.StatusLoading);
    }

    /**
     * @brief Fetches user profile from server
     */
    private void fetchProfile()
    {
        mSocketManager.fetchProfile();
    }

    /**
     * @brief Fetches AppMeta from server
     */
    private void fetchAppMeta()
    {
        // JSONObject.put declares a checked exception, hence the catch. A failure is only logged
        // and the request is still sent with whatever params were set.
        JSONObject params = new JSONObject();
        try {
            // Timestamp "0", sent as a string, asks for app meta from time zero rather than from a
            // saved fetch time.
            params.put("timestamp", "0");
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }

        mSocketManager.fetchAppMeta(params);
    }

    /**
     * @brief Checks whether the SDKUserLoaded or not
     *
     * @return Returns {true} if the SDKUser loaded otherwise {false}
     */
    private boolean isSDKUserLoaded()
    {
        return (mAccountManager.getAccountStatus() ==
            FIZZSDKEnums.FIZZAccountStatus.StatusLoaded);
    }

    /**
     * @brief Shows register view
     *
     * @param context the context object
     * @param callbackUrl the callback url
     *
     * @return Returns the dialog
     */
    public FizzDialog showRegisterView(FIZZContextPlatform context, String callbackUrl)
    {
        return mAccountManager.showRegisterView(context, callbackUrl);
    }

    /**
     * @brief Shows login view
     *
     * @param context the context object
     * @param callbackUrl the callback url
     *
     * @return Returns the dialog
     */
    public FizzDialog showLoginView(FIZZContextPlatform context, String callbackUrl)
    {
        return mAccountManager.showLoginView(context, callbackUrl);
    }

    /**
     * @brief Adds In-App Message listener
     */
    public void addIAMListener(FIZZIAMListener listener)
    {
        mAccountManager.addIAMListener(listener);
    }

    /**
     * @brief Removes In-App Message listener
     */
    public void removeIAMListener(FIZZIAMListener listener)
    {
        mAccountManager.removeIAMListener(listener);
    }

    /**
     * @brief Initializes the SDK
     *
     * @param context the context object
     * @param config the SDK configurations
     * @param ack the acknowledgement object
     */
    public void initialize(FIZZContextPlatform context, FIZZSDKConfig config,
        FIZZInitializeAck ack)
    {
        mFizzContext = context;

        mSDKConfig = config;

        // The DB and preferences both need the context, so it is stored first.
        mFizzDBManager = FIZZDBManager.create(mFizzContext, mInternalFizzId);

        mSharedPreferences = FIZZSharedPreferencesPlatform.create(mFizzContext,
            "fizz_preferences");

        // Save the ack
        mAccountManager.setInitSDKAck(ack);
        mAccountManager.setAccountStatus(FIZZSDKEnums.FIZZAccountStatus.StatusLoading);

        // Load the resources for default language
        mLocalizationManager.loadResources();

        // Trigger a connection request
        String userToken = config.getToken();

        // The user token from the config is handed to the socket manager.
        mSocketManager = FIZZSocketManager.create(userToken, mInternalFizzId);

        // Set the initial description for the sdk state
        mAccountManager.setContext(context);

        /// Either opens a new session or restore existing
        /// session on an existing socket connection
        if (mSocketManager != null) {
            mSocketManager.connectSocket();
        }
    }

    /**
     * @brief Sets log level
     *
     * @param logLevel the log level
     */
    public void setLogLevel(FIZZLog.FizzLogLevel logLevel)
    {
        FIZZLog.setLogLevel(logLevel);
    }

    /**
     * @brief Adds connection listener
     *
     * @param connectionListener the connection listener
     */
    public void addConnectionListener(FIZZConnectionListener connectionListener)
    {
        mAccountManager.addConnectionListener(connectionListener);
    }

    /**
     * @brief Removes connection listener
     *
     * @param connectionListener the connection listener
     */
    public void removeConnectionListener(FIZZConnectionListener connectionListener)
    {
        mAccountManager.removeConnectionListener(connectionListener);
    }

    /**
     * Package-private accessor. It is null until initialize runs.
     */
    FIZZSharedPreferencesPlatform getSharedPreferences()
    {
        return mSharedPreferences;
    }

    public FIZZDBManager getDBManager()
    {
        return mFizzDBManager;
    }

    public FIZZMainHandlerPlatform getMainHandler()
    {
        return mMainHandler;
    }

    public ExecutorService getFizzExecutorService()
    {
        return mFizzExecutorService;
    }

    /**
     * Key for the saved chat language, scoped per user and per game. For user "u1" and game "g7"
     * it is "u1_g7_chat_lang". It returns null when either id is missing, for example before the
     * profile loads.
     */
    private String generateUserPrefChatLangKey()
    {
        String userId = this.getUserId();
        // Reads mSDKConfig, so this needs initialize to have run first.
        String appId = mSDKConfig.getGameId();

        if (userId == null || appId == null) {
            return null;
        }

        return userId + "_" + appId + "_" + "chat_lang";
    }

    /**
     * @brief Update UserToken and UserManager if needed
     */

    void updateUserToken(String newUserToken, FIZZSDKEnums.FIZZAccountStatus accountStatus)
    {
        // If the new user token is valid, then hit login with new UserToken
        if (newUserToken != null ) {
            // Close the current local DB
            if (mFizzDBManager != null) {
                // The old DB is flushed before it is replaced, so no data from the previous user
                // is carried into the new one.
                mFizzDBManager.flushDatabase();
            }

            // Initialize the DB
            mFizzDBManager = FIZZDBManager.create(mFizzContext, mInternalFizzId);

            // Resets room, request, translation, search, relationship and action state. The
            // profile, app meta, cache, account, localization and maintenance managers keep their
            // data, and so do mFizzProfile and mUserProfileId.
            this.refreshUser();

            // Hit login call with new UserToken
            if (mSocketManager != null) {
                mSocketManager.updateUserToken(newUserToken);
            }
        }
    }

    /**
     * Step of the load chain after the app meta fetch. On error the user-loaded callback fires
     * with false and nothing else runs.
     */
    public void initializeAppMeta(JSONObject dict, FIZZError fizzError)
    {
        if( fizzError != null ) {
            // Error! Notify account manager to send callback on user loaded
            // with status false
            mAccountManager.sendCallbackOnUserLoadedEvent(false);
        } else {
            // If the fetched data sucessfully, then parse the data, and notify managers
            mFizzAppMetaManager.updateAppMeta(dict);

            // Setup translation meta
            this.setupTranslationMeta();

            // Load the rooms
            mRoomManager.loadFizzRooms();
        }
    }

    /**
     * @brief Initializes user profile
     * @param dict Dictionary containing user details
     */
    public void initializeProfile(JSONObject dict, FIZZError error)
    {
        try {
            if( error != null  ) {
                // Error! Send callback to the user with account status set to false
                mAccountManager.sendCallbackOnUserLoadedEvent(false);
            } else if( !dict.getBoolean("status") ) {
                // Error! Log it, and send callback to the user with account status set to false
                FIZZLog.e("initializeProfile", "CRITIAL ERROR: FetchProfile Call Failed");
                mAccountManager.sendCallbackOnUserLoadedEvent(false);
            } else {
                // Let's parse the data
                JSONObject userProfileDict = FIZZUtil.parseKey(mClassName,
                    dict, "userProfile", JSONObject.class);

                // When addProfile returns null, mUserProfileId keeps its previous value, which may
                // still be null.
                FIZZUserProfile profile = mProfileManager.addProfile(userProfileDict);
                if (profile != null) {
                    // Set our personal user profile
                    mUserProfileId = profile.getUserId();
                    // The user's saved chat language can be read now that the user is known
                    this.setupTranslationMeta();
                }

                JSONObject fizzProfileDict = FIZZUtil.parseKey(mClassName,
                    dict, "fizzProfile", JSONObject.class);

                mFizzProfile = FIZZProfileImpl.create(fizzProfileDict, this.mInternalFizzId);

                JSONArray roomsArray = FIZZUtil.parseKey(mClassName,
                    dict, "rooms", JSONArray.class);

                // Add rooms to room manager
                mRoomManager.addRooms(roomsArray, false);

                long timeStamp = FIZZUtil.parseKey(mClassName, dict, "timestamp",
                    long.class);

                // Save last fetch timestamp of the profile
                mProfileManager.saveProfileLastFetchTimestamp(timeStamp);

                // Signal managers for new profile data
                this.notifyServerProfileLoaded();
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
            // A reply that cannot be read ends the load chain as a failed load
            mAccountManager.sendCallbackOnUserLoadedEvent(false);
        }
    }

    /**
     * @brief Notify all the managers about completion of serverProfileLoad call
     */
    private void notifyServerProfileLoaded()
    {
        // Notify Socket Manager for profile fetch
        mSocketManager.profileFetched();
    }

    /**
     * @brief Notify profile has been fetched from server
     * @param dict Dictionary containing user details
     */
    public void profileFetched(JSONObject dict, FIZZError error)
    {
        try {
            if( error != null  ) {
                // Error! Send callback to the user with account status set to false
                mAccountManager.sendCallbackOnUserLoadedEvent(false);
            } else {
                // Let's parse the data
                boolean isParsedSuccessfully =
                    FIZZUtil.parseKey(mClassName, dict, "status", boolean.class);
                mAccountManager.sendCallbackOnUserLoadedEvent(isParsedSuccessfully);

                // Account Manager should update Account Status accordingly
                mAccountManager.setAccountStatus(
                    FIZZSDKEnums.FIZZAccountStatus.StatusLoaded);

                // Relationships and pending join requests are loaded only after a successful
                // parse.
                if (isParsedSuccessfully) {
                    this.mRelationshipManager.loadFizzRelationships();

                    this.mRequestManager.fetchPendingJoinRoomRequests(null);
                }

                // Once the user is loaded, fetch server status.
                mMaintenanceManager.fetchServerStatus();
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

        /**
     * @brief Creates search request
     *
     * @param searchKey the search string
     * @param searchType the search type
     */
    public FIZZSearchRequest createSearchRequest(String searchKey,
        FIZZServerDefines.FIZZSearchType searchType)
    {
        return this.mSearchManager.createSearchRequest(searchKey, searchType);
    }


    public FIZZSearchRequest createSearchRequest(String searchKey,
        FIZZServerDefines.FIZZSearchType searchType, int pageSize)
    {
        return this.mSearchManager.createSearchRequest(searchKey,  searchType, pageSize);
    }

    /**
     * @brief Sends search request to the server
     *
     * @param searchRequest the search request
     * @param ack the acknowledgement object
     */
    public void processSearchRequest(FIZZSearchRequest searchRequest,
        FIZZAck<FIZZSearchRequest> ack)
    {
        mSearchManager.processSearchRequest(searchRequest, ack);
    }

    /**
     * @brief Process the search next page request
     *
     * @param searchRequest the search request object
     * @param ack the acknowledgement object
     */
    public void searchNextPage(FIZZSearchRequest searchRequest, FIZZAck<FIZZSearchRequest> ack)
    {
        mSearchManager.searchNextPage(searchRequest, ack);
    }

    /**
     * Gate used before sending a request. It returns true only when the request is non-null,
     * carries no error and the socket is connected. Every false path posts the ack to the main
     * handler, never calling it inline, so the caller must not send the request when this returns
     * false.
     */
    boolean processRequest(FIZZRequest fizzRequest, FIZZAck ack)
    {
        try {
            // fizz request should not be null, notify client as well
            boolean process = true;

            // A null request gets ErrorCodeInvalidParams, and the ack receives a null request
            // because there is no object to attach the error to.
            if (fizzRequest == null) {
                FIZZLog.a("CRITICAL ASSERT ERROR: request object is null");
                FIZZError fizzError = FIZZErrorImpl.create(
                    FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, this.mInternalFizzId);

                this.notifyProcessFizzErrorAck(fizzError, ack);

                process = false;
            } else {
                // If the error isn't null, then invalid request.
                FIZZRequestImpl requestImpl = (FIZZRequestImpl) fizzRequest;
                // An error already on the request is replaced with ErrorCodeInvalidParams, so the
                // ack never sees the original error object.
                if (fizzRequest.getError() != null) {
                    FIZZLog.e("Invalid Request");
                    // Notify Client of error request
                    FIZZError fizzError = FIZZErrorImpl.create(
                        FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams,
                        this.mInternalFizzId);
                    requestImpl.setError(fizzError);

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ack != null) {
                                ack.onResult(fizzRequest, fizzRequest.getError());
                            }
                        }
                    });

                    process = false;
                } else if (this.isConnectedToSocket() != true) {
                    // Socket is not connected
                    // Send callback to the UI notify about the error
                    // Send no ack response (request timeout)
                    FIZZError fizzError = FIZZErrorImpl.create(
                        FIZZServerDefines.FIZZErrorCode.ErrorNoAckResponse,
                        this.mInternalFizzId);
                    requestImpl.setError(fizzError);

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ack != null) {
                                ack.onResult(fizzRequest, fizzRequest.getError());
                            }
                        }
                    });

                    process = false;
                }
            }

            return process; // Process the request
        } catch (Exception ex) {
            FIZZLog.e(ex); // Catch and Log the error
            return false;
        }
    }

    /**
     * Same gate as the FIZZRequest overload, for data model requests. Keep both in step when
     * changing the rules.
     */
    boolean processRequest(FIZZDataModelRequest fizzRequest, FIZZAck ack)
    {
        try {
            // fizz request should not be null, notify client as well
            boolean process = true;

            if (fizzRequest == null) {
                FIZZLog.a("CRITICAL ASSERT ERROR: request object is null");
                FIZZError fizzError = FIZZErrorImpl.create(
                    FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, this.mInternalFizzId);

                this.notifyProcessFizzErrorAck(fizzError, ack);

                process = false;
            } else {
                // If the error isn't null, then invalid request.
                FIZZDataModelRequestImpl requestImpl = (FIZZDataModelRequestImpl) fizzRequest;
                if (fizzRequest.getError() != null) {
                    FIZZLog.e("Invalid Request");
                    // Notify Client of error request
                    FIZZError fizzError = FIZZErrorImpl.create(
                        FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams,
                        this.mInternalFizzId);
                    requestImpl.setError(fizzError);

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ack != null) {
                                ack.onResult(fizzRequest, fizzRequest.getError());
                            }
                        }
                    });

                    process = false;
                } else if (this.isConnectedToSocket() != true) {
                    // Socket is not connected
                    // Send callback to the UI notify about the error
                    // Send no ack response (request timeout)
                    FIZZError fizzError = FIZZErrorImpl.create(
                        FIZZServerDefines.FIZZErrorCode.ErrorNoAckResponse,
                        this.mInternalFizzId);
                    requestImpl.setError(fizzError);

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ack != null) {
                                ack.onResult(fizzRequest, fizzRequest.getError());
                            }
                        }
                    });

                    process = false;
                }
            }

            return process; // Process the request
        } catch (Exception ex) {
            FIZZLog.e(ex); // Catch and Log the error
            return false;
        }
    }


    /**
     * @brief Starts the creation of 1-1 Chat Room
     * @param partnerId ID of the other person who is going to participate in
     * conversation
     */
    public FIZZCreateRoomRequest createPrivateChatRoomCreationRequest(String partnerId)
    {
        return mRoomManager.createPrivateChatRoomCreationRequest(partnerId);
    }

    /**
     * @brief Creates room creation requests
     *
     * @param roomName the room name
     * @param roomPrivacySetting the room privacy setting
     * @param memberList the room member list
     * @param password the room password
     *
     * @return Returns room creation request object
     */
    public FIZZCreateRoomRequest createChatRoomCreationRequest(String roomName,
        FIZZServerDefines.FIZZRoomPrivacySetting roomPrivacySetting, ArrayList memberList,
        String password, FIZZAvatarInfo avatarInfo, int maxUsersLimit)
    {
        return mRoomManager.createChatRoomCreationRequest(roomName, roomPrivacySetting,
            memberList, password, avatarInfo, maxUsersLimit);
    }

    /**
     * @brief Sends room creation request to the server
     *
     * @param createRoomRequest the room creation request object
     * @param ack the acknowledgement message
     */
    public void processChatRoomCreationRequest(
        FIZZCreateRoomRequest createRoomRequest, FIZZAck<FIZZCreateRoomRequest> ack)
    {
        mRoomManager.processChatRoomCreationRequest(createRoomRequest, ack);
    }

    /**
     * @brief Create fetch user profiles request for the user id list provided
     *
     * @param userIdList the user id list whose profile needs to be fetched
     */
    public FIZZFetchUserProfilesRequest createFetchUserProfilesRequest(
        List<String> userIdList)
    {
        return mProfileManager.createFetchUserProfilesRequest(userIdList);
    }

    /**
     * @brief Send fetch user profiles request to server
     *
     * @param fetchUserProfilesRequest the fetch user profiles request object
     * @param ack the acknowledgement object
     */
    public void processFetchUserProfilesRequest(
        FIZZFetchUserProfilesRequest fetchUserProfilesRequest,
        FIZZAck<FIZZFetchUserProfilesRequest> ack)
    {
        mProfileManager.processFetchUserProfilesRequest(fetchUserProfilesRequest, ack);
    }

    /**
     * @brief Checks if the room history is available or not
     *
     * @param roomId the room id
     *
     * @return Returns {true} if the room history is available otherwise {false}
     */
    public boolean isRoomHistoryAvailable(String roomId)
    {
        return mRoomManager.isRoomHistoryAvailable(roomId);
    }

    /**
     * @brief Fetches history messages for a particular room
     *
     * @param roomId the room id for which history has to be fetched
     *
     * @return {@code true} if the server call has been made or {@code false} otherwise
     */
    public boolean fetchRoomHistory(String roomId)
    {
        return mRoomManager.fetchRoomHistory(roomId);
    }

    /**
     * @brief Creates chat message send request
     *
     * @param message the chat message content
     * @param roomId the room in which the message has to be updated
     *
     * @return Returns FIZZDataModelRequest<FIZZChatMessageAction>
     */
    public FIZZDataModelRequest<FIZZChatMessageAction> createChatMessageSendRequest(
        String message, String roomId)
    {
        return mActionManager.createChatMessageSendRequest(message, roomId);
    }

    /**
     * @brief Sends chat message to the room
     *
     * @param chatMessageRequest the chat message send request object
     * @param ack the acknowledgement object
     */
    public void processChatMessageSendRequest(
        FIZZDataModelRequest<FIZZChatMessageAction> chatMessageRequest,
        FIZZAck<FIZZDataModelRequest<FIZZChatMessageAction>> ack)
    {
        mActionManager.processChatMessageSendRequest(chatMessageRequest, ack);
    }

    /**
     * @brief Creates custom action send request
     *
     * @param customAction the custom action data
     * @param roomId the room id
     *
     * @return Returns FIZZDataModelRequest<FIZZCustomAction>
     */
    public FIZZDataModelRequest<FIZZCustomAction> createCustomActionSendRequest(
        String customAction, String roomId)
    {
        return mActionManager.createCustomActionSendRequest(customAction, roomId);
    }

    /**
     * @brief Sends custom action to the room
     *
     * @param customAction the custom action send request object
     * @param ack the acknowledgement object
     */
    public void processCustomActionSendRequest(
        FIZZDataModelRequest<FIZZCustomAction> customAction,
        FIZZAck<FIZZDataModelRequest<FIZZCustomAction>> ack)
    {
        mActionManager.processCustomActionSendRequest(customAction, ack);
    }

    /**
     * @brief Create a KickUserRequest to be processed
     *
     * @param user ID of the user to be kicked in the room
     * @param roomId ID of the room  which the user is to be kicked from
     */
     public FIZZDataModelRequest<FIZZKickUserAction> createKickUserRequest(String user,
        String roomId)
     {
        return mActionManager.createKickUserRequest(user, roomId);
     }

    /**
     * @brief Send Kick User Request to server
     *
     * @param kickUserRequest Kick User Request object
     * @param ack the acknowledgement object
     */
    public void processKickUserRequest(
        FIZZDataModelRequest<FIZZKickUserAction> kickUserRequest,
        FIZZAck<FIZZDataModelRequest<FIZZKickUserAction>> ack)
    {
        mActionManager.processKickUserRequest(kickUserRequest, ack);
    }

    /**
     * @brief Creates leave room request
     *
     * @param roomId the room id in which the user will leave
     *
     * @return Returns FIZZDataModelRequest<FIZZLeaveRoomAction>
     */
    public FIZZDataModelRequest<FIZZLeaveRoomAction> createLeaveRoomRequest(String roomId)
    {
        return mActionManager.createLeaveRoomRequest(roomId);
    }

    /**
     * @brief Sends leave room request to the server
     *
     * @param leaveRoomRequest the leave room request object
     * @param ack the acknowledgement object
     */
    public void processLeaveRoomRequest(
        FIZZDataModelRequest<FIZZLeaveRoomAction> leaveRoomRequest,
        FIZZAck<FIZZDataModelRequest<FIZZLeaveRoomAction>> ack)
    {
        mActionManager.processLeaveRoomRequest(leaveRoomRequest, ack);
    }

    /**
     * @brief Creates cancel room invite request
     *
     * @param userId User ID of the candidate to whom invitation is created
     * @param roomId Room ID of the room which the user is inviting to
     *
     * @return Returns the CancelRoomInviteRequest object
     */
    public FIZZDataModelRequest<FIZZCancelRoomInviteAction>
    createCancelRoomInviteRequest(String userId, String roomId)
    {
        return mActionManager.createCancelRoomInviteRequest(userId, roomId);
    }

    /**
     * @brief Send Cancel Room Invite Request
     * @param cancelRoomInviteRequest the cancel room invite request object
     * @param ack Callback to the object
     */
    public void processCancelRoomInviteRequest(
        FIZZDataModelRequest<FIZZCancelRoomInviteAction>cancelRoomInviteRequest,
        FIZZAck<FIZZDataModelRequest<FIZZCancelRoomInviteAction>> ack)
    {
        mActionManager.processCancelRoomInviteRequest(cancelRoomInviteRequest, ack);
    }

    /**
     * @brief Creates send room invite request
     *
     * @param userId User ID of the candidate to whom invitation is created
     * @param roomId Room ID of the room which the user is inviting to
     *
     * @return Returns the RoomInviteRequest object
     */
    public FIZZDataModelRequest<FIZZRoomInviteAction>
    createSendRoomInviteRequest(String userId, String roomId)
    {
        return mActionManager.createSendRoomInviteRequest(userId, roomId);
    }

    /**
     * @brief Send Room Invite Request
     *
     * @param sendRoomInviteRequest the room invite request object
     * @param ack Callback to the object
     */
    public void processSendRoomInviteRequest(
        FIZZDataModelRequest<FIZZRoomInviteAction>sendRoomInviteRequest,
        FIZZAck<FIZZDataModelRequest<FIZZRoomInviteAction>> ack)
    {
        mActionManager.processSendRoomInviteRequest(sendRoomInviteRequest, ack);
    }

    /**
     * @brief Creates custom action send request
     *
     * @param customAction the custom action data
     * @param roomId the room id
     *
     * @return Returns FIZZDataModelRequest<FIZZCustomAction>
     */
    public FIZZDataModelRequest<FIZZCustomAction> CreateCustomActionSendRequest(
        String customAction, String roomId)
    {
        return mActionManager.createCustomActionSendRequest(customAction, roomId);
    }

    /**
     * @brief Sends custom action to the room
     *
     * @param customActionRequest the custom action send request object
     * @param ack the acknowledgement object
     */
    public void ProcessCustomActionSendRequest(
        FIZZDataModelRequest<FIZZCustomAction> customActionRequest,
        FIZZAck<FIZZDataModelRequest<FIZZCustomAction>> ack)
    {
        mActionManager.processCustomActionSendRequest(customActionRequest, ack);
    }

    /**
     * @brief Create Room privacy settings requests
     *
     * @param privacySetting the room privacy setting
     * @param roomId the room id
     *
     * @return  Returns FIZZDataModelRequest<FIZZRoomSettingsAction> object
     */
    public FIZZDataModelRequest<FIZZRoomSettingsAction>
    createUpdateRoomPrivacySettingsRequest(FIZZServerDefines.FIZZRoomPrivacySetting privacySetting,
        String roomId)
    {
        return mActionManager.createUpdateRoomPrivacySettingsRequest(privacySetting, roomId);
    }

    /**
     * @brief Create Room name updates requests
     *
     * @param newName the new room  name
     * @param roomId the room id
     *
     * @return  Returns FIZZDataModelRequest<FIZZRoomSettingsAction> object
     */
    public FIZZDataModelRequest<FIZZRoomSettingsAction>
    createUpdateRoomNameRequest(String newName, String roomId)
    {
        return mActionManager.createUpdateRoomNameRequest(newName, roomId);
    }

    /**
     * @brief Create Room avatar update requests
     *
     * @param avatarInfo the avatar information
     * @param roomId the room id
     *
     * @return Returns FIZZDataModelRequest<FIZZRoomSettingsAction> object
     */
    public FIZZDataModelRequest<FIZZRoomSettingsAction>
    createUpdateRoomAvatarRequest(FIZZAvatarInfo avatarInfo, String roomId)
    {
        return mActionManager.createUpdateRoomAvatarRequest(avatarInfo, roomId);
    }

    /**
     * @brief Create Room user limit update requests
     *
     * @param newUserLimit number of user limit to be applied
     * @param roomId the room id
     *
     * @return Returns FIZZDataModelRequest<FIZZRoomSettingsAction> object
     */
    public FIZZDataModelRequest<FIZZRoomSettingsAction>
    createUpdateRoomUserLimitRequest(int newUserLimit, String roomId)
    {
        return mActionManager.createUpdateRoomUserLimitRequest(newUserLimit, roomId);
    }

    /**
     * @brief Create Room password update requests
     *
     * @param newPassword the new room password
     * @param roomSetting the room privacy setting
     * @param roomId the room id
     *
     * @return Returns FIZZDataModelRequest<FIZZRoomSettingsAction> object
     */
    public FIZZDataModelRequest<FIZZRoomSettingsAction>
    createUpdateRoomPasswordRequest(String newPassword,
        FIZZServerDefines.FIZZRoomPrivacySetting roomSetting, String roomId)
    {
        return mActionManager.createUpdateRoomPasswordRequest(newPassword, roomSetting, roomId);
    }

    /**
     * @brief Sends room settings update request to the server
     *
     * @param updateSettingsRequest the update settings request object
     * @param ack the acknowledgement object
     */
    public void processUpdateRoomSettingsRequest(
        FIZZDataModelRequest<FIZZRoomSettingsAction> updateSettingsRequest,
        FIZZAck<FIZZDataModelRequest<FIZZRoomSettingsAction>> ack)
    {
        mActionManager.processUpdateRoomSettingsRequest(updateSettingsRequest, ack);
    }

    /**
     * @brief Join room request. Send the room id you want to join.
     *
     * @param roomId the room id
     *
     * @return Returns join room request
     */
    public FIZZJoinRoomRequest createJoinRoomRequest(String roomId)
    {
        return mRoomManager.createJoinRoomRequest(roomId);
    }

    /**
     * @brief Join room request. Send the room id and password you want to join.
     *
     * @param roomId the room id
     * @param password the room password
     *
     * @return Returns join room request
     */
    public FIZZJoinRoomRequest createJoinRoomRequest(String roomId, String password)
    {
        return mRoomManager.createJoinRoomRequest(roomId,  password);
    }

    /**
     * @brief Sends join room request to server
     *
     * @param joinRoomRequest the join room request object
     * @param ack the acknowledgement object
     */
    public void processJoinRoomRequest(FIZZJoinRoomRequest joinRoomRequest,
        FIZZAck<FIZZJoinRoomRequest> ack)
    {
        mRoomManager.processJoinRoomRequest(joinRoomRequest, ack);
    }

    /**
     * @brief Creates update profile nick request
     *
     * @param userNick the new user nick
     *
     * @return Returns nick update request
     */
    public FIZZUpdateProfileRequest createUpdateProfileNickRequest(String userNick)
    {
       return mProfileManager.createUpdateProfileNickRequest(userNick);
    }

    /**
     * @brief Creates update profile mood request
     *
     * @param userMood the user mood message for s profile
     *
     * @return Returns mood update request
     */
    public FIZZUpdateProfileRequest createUpdateProfileMoodRequest(String userMood)
    {
        return mProfileManager.createUpdateProfileMoodRequest(userMood);
    }

    /**
     * @brief Creates update profile avatar request
     *
     * @param avatarInfo the user avatar info
     *
     * @return Returns avatar update request
     */
    public FIZZUpdateProfileRequest createUpdateProfileAvatarRequest(FIZZAvatarInfo avatarInfo)
    {
        return mProfileManager.createUpdateProfileAvatarRequest(avatarInfo);
    }

    /**
     * @brief Sends profile update request to the server
     *
     * @param updateProfileRequest the update profile request object
     * @param ack the acknowledgement object
     */
    public void processUpdateProfileRequest(
        FIZZUpdateProfileRequest updateProfileRequest,
        FIZZAck<FIZZUpdateProfileRequest> ack)
    {
        mProfileManager.processUpdateProfileRequest(updateProfileRequest, ack);
    }

    /**
     * @brief Creates room deletion request
     *
     * @param roomId the id of the room that is going to delete
     *
     * @return Returns the FIZZDeleteRoomRequest object
     */
    public FIZZDeleteRoomRequest createDeleteRoomRequest(String roomId)
    {
        return mRoomManager.createDeleteRoomRequest(roomId);
    }

    /**
     * @brief Sends room deletion request to the server
     *
     * @param deleteRoomRequest the delete room request object
     * @param ack the acknowledgement object
     */
    public void processDeleteRoomRequest(
        FIZZDeleteRoomRequest deleteRoomRequest, FIZZAck<FIZZDeleteRoomRequest> ack)
    {
        mRoomManager.processDeleteRoomRequest(deleteRoomRequest, ack);
    }

    /**
     * Calls the stored ack inline on the caller's thread, unlike notifyProcessFizzRequestAck,
     * which posts to the main handler. The request must be a FIZZRequestImpl.
     */
    void notifyServerFizzRequestAck(FIZZRequest fizzRequest)
    {
        FIZZRequestImpl requestImpl = (FIZZRequestImpl) fizzRequest;

        if (requestImpl.getAck() != null) {
            requestImpl.getAck().onResult(fizzRequest, fizzRequest.getError());
        }
    }

    /**
     * Inline counterpart for data model requests. The request must be a FIZZDataModelRequestImpl.
     */
    void notifyServerFizzRequestAck(FIZZDataModelRequest fizzRequest)
    {
        FIZZDataModelRequestImpl requestImpl = (FIZZDataModelRequestImpl) fizzRequest;

        if (requestImpl.getAck() != null) {
            requestImpl.getAck().onResult(fizzRequest, fizzRequest.getError());
        }
    }


    /**
     * Delivers the stored ack on the main handler. The cast and the getError read happen when the
     * runnable runs, so they see the request state at that time, not at posting.
     */
    void notifyProcessFizzRequestAck(FIZZRequest fizzRequest)
    {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                FIZZRequestImpl requestImpl = (FIZZRequestImpl) fizzRequest;

                if (requestImpl.getAck() != null) {
                    requestImpl.getAck().onResult(fizzRequest, fizzRequest.getError());
                }
            }
        });
    }

    void notifyProcessFizzRequestAck(FIZZDataModelRequest fizzRequest)
    {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                FIZZDataModelRequestImpl requestImpl = (FIZZDataModelRequestImpl) fizzRequest;

                if (requestImpl.getAck() != null) {
                    requestImpl.getAck().onResult(fizzRequest, fizzRequest.getError());
                }
            }
        });
    }

    /**
     * Used only when there is no request object. The ack always receives null as the request, with
     * the given error.
     */
    private void  notifyProcessFizzErrorAck(final FIZZError fizzError, final FIZZAck ack)
    {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ack != null) {
                    ack.onResult(null, fizzError);
                }
            }
        });
    }

    /**
     * @brief Adds profile listener
     *
     * @param listener the profile listener object
     */
    public void addProfileListener(FIZZProfileListener listener)
    {
        mProfileManager.addProfileListener(listener);
    }

    /**
     * @brief Removes profile listener
     *
     * @param listener the profile listener object
     */
    public void removeProfileListener(FIZZProfileListener listener)
    {
        mProfileManager.removeProfileListener(listener);
    }

    /**
     * @brief Adds room listener
     *
     * @param listener the room listener object
     */
    public void addRoomListener(FIZZRoomListener listener)
    {
        mRoomManager.addRoomListener(listener);
    }

    /**
     * @brief Removes room listener
     *
     * @param listener the room listener object
     */
    public void removeRoomListener(FIZZRoomListener listener)
    {
        mRoomManager.removeRoomListener(listener);
    }

    /**
     * @brief Creates send friend request
     *
     * @param userId the candidate user id
     *
     * @return Returns the FIZZChangeRelationshipRequest object
     */
    public FIZZChangeRelationshipRequest createSendFriendRequest(String userId)
    {
        return mRelationshipManager.createSendFriendRequest(userId);
    }

    /**
     * @brief Creates accept friend request
     *
     * @param userId the user id
     *
     * @return Returns accept friend request
     */
    public FIZZChangeRelationshipRequest createAcceptFriendRequest(String userId)
    {
        return mRelationshipManager.createAcceptFriendRequest(userId);
    }

    /**
     * @brief Creates reject friend request
     *
     * @param userId the user id
     *
     * @return Returns reject friend request
     */
    public FIZZChangeRelationshipRequest createRejectFriendRequest(String userId)
    {
        return mRelationshipManager.createRejectFriendRequest(userId);
    }

    /**
     * @brief Creates cancel friend request
     *
     * @param userId the user id
     *
     * @return Returns cancel friend request
     */
    public FIZZChangeRelationshipRequest createCancelFriendRequest(String userId)
    {
        return mRelationshipManager.createCancelFriendRequest(userId);
    }

    /**
     * @brief Creates un friend user request
     *
     * @param userId the user id
     *
     * @return Returns un friend user request
     */
    public FIZZChangeRelationshipRequest createUnFriendUserRequest(String userId)
    {
        return mRelationshipManager.createUnFriendUserRequest(userId);
    }

    /**
     * @brief Creates add to favourite request
     *
     * @param userId the user id
     *
     * @return Returns add to favourite request
     */
    public FIZZChangeRelationshipRequest createAddFavouriteFriendRequest(String userId)
    {
        return mRelationshipManager.createAddFavouriteFriendRequest(userId);
    }

    /**
     * @brief Creates remove from favourite request
     *
     * @param userId the user id
     *
     * @return Returns un favourite friend request
     */
    public FIZZChangeRelationshipRequest createRemoveFavouriteFriendRequest(String userId)
    {
        return mRelationshipManager.createRemoveFavouriteFriendRequest(userId);
    }

    /**
     * @brief Creates follow user request
     *
     * @param userId the user id
     *
     * @return Returns follow user request object
     */
    public FIZZChangeRelationshipRequest createFollowUserRequest(String userId)
    {
        return mRelationshipManager.createFollowUserRequest(userId);
    }

    /**
     * @brief Creates un follow user request
     *
     * @param userId the user id
     *
     * @return Returns un follow user request
     */
    public FIZZChangeRelationshipRequest createUnFollowUserRequest(String userId)
    {
        return mRelationshipManager.createUnFollowUserRequest(userId);
    }

    /**
     * @brief Creates block user request
     *
     * @param userId the user id
     *
     * @return Returns block user request object
     */
    public FIZZChangeRelationshipRequest createBlockUserRequest(String userId)
    {
        return mRelationshipManager.createBlockUserRequest(userId);
    }

    /**
     * @brief Creates un block user request
     *
     * @param userId the user id
     *
     * @return Returns un block user request
     */
    public FIZZChangeRelationshipRequest createUnBlockUserRequest(String userId)
    {
        return mRelationshipManager.createUnBlockUserRequest(userId);
    }

    /**
     * @brief Fetches relationship list based on the list type
     *
     * @param type the relationship type
     *
     * @return Returns the relationship list
     */
    public FIZZRelationshipList getRelationshipList(
            FIZZServerDefines.FIZZRelationshipListType type)
    {
        return this.mRelationshipManager.getRelationshipList(type);
    }

    /**
     * @brief Checks if a user is in a specific relationship list
     *
     * @param userId the user id
     * @param type the relationship type
     *
     * @return Returns {true} if the user is in specific list otherwise {false}
     */
    public boolean isUserInRelationshipList(String userId, FIZZServerDefines.FIZZRelationshipListType type)
    {
        return this.mRelationshipManager.isUserInRelationshipList(userId, type);
    }

    /**
     * @brief Sends relationship change request
     *
     * @param relationshipStatusRequest the relationship change request object
     * @param ack the acknowledgement object
     */
    public void processChangeRelationshipRequest(
        FIZZChangeRelationshipRequest relationshipStatusRequest,
        FIZZAck<FIZZChangeRelationshipRequest> ack)
    {
        mRelationshipManager.processChangeRelationshipRequest(relationshipStatusRequest, ack);
    }

    /**
     * @brief Adds relationship listener. Changes in relationship can be tracked
     *
     * @param listener the relationship listener object
     */
    public void addRelationshipListener(FIZZRelationshipListener listener)
    {
        this.mRelationshipManager.addRelationshipListener(listener);
    }

    /**
     * @brief Removes relationship listener
     *
     * @param listener the relationship listener object
     */
    public void removeRelationshipListener(FIZZRelationshipListener listener)
    {
        this.mRelationshipManager.removeRelationshipListener(listener);
    }

    /**
     * @brief Creates accept pending join room request call
     *
     * @param joinRoomRequest the join room request
     *
     * @return Returns the FIZZUpdatePendingJoinRoomRequest
     */
    public FIZZUpdatePendingJoinRoomRequest createAcceptPendingJoinRoomRequest(
        FIZZPendingJoinRoomRequestInfo joinRoomRequest)
    {
        return mRequestManager.createAcceptPendingJoinRoomRequest(joinRoomRequest);
    }

    /**
     * @brief Creates reject pending join room request call
     *
     * @param joinRoomRequest the join room request
     *
     * @return Returns the FIZZUpdatePendingJoinRoomRequest
     */
    public FIZZUpdatePendingJoinRoomRequest createRejectPendingJoinRoomRequest(
        FIZZPendingJoinRoomRequestInfo joinRoomRequest)
    {
        return mRequestManager.createRejectPendingJoinRoomRequest(joinRoomRequest);
    }

    /**
     * @brief Sends update pending join room request
     *
     * @param updatePendingJoinRoomRequest the update pending join room request object
     * @param ack the acknowledgement object
     */
    public void processUpdatePendingJoinRoomRequest(
        FIZZUpdatePendingJoinRoomRequest updatePendingJoinRoomRequest,
        FIZZAck<FIZZUpdatePendingJoinRoomRequest> ack)
    {
        mRequestManager.processUpdatePendingJoinRoomRequest(updatePendingJoinRoomRequest, ack);
    }

    /**
     * Chat language is set before the translation manager properties.
     */
    private void setupTranslationMeta()
    {
        this.setupChatLangOnLoad();
        mTranslationManager.setUpProperties();
    }

    /**
     * Runs on every app meta load and profile load. It replaces mChatLanguage with the language
     * the user saved, or, when there is none yet, with the language matched to the device language.
     */
    private void setupChatLangOnLoad()
    {
        FIZZServerDefines.FIZZChatLanguage currLang = FIZZUtil.getChatLanguageByDeviceLanguage(this);
        String userPrefChatLangKey = this.generateUserPrefChatLangKey();
        if (userPrefChatLangKey != null) {
            FIZZServerDefines.FIZZChatLanguage savedLang = FIZZServerDefines.FIZZChatLanguage.getEnum(
                mSharedPreferences.getInt(userPrefChatLangKey, -1));
            if (savedLang != null) {
                currLang = savedLang;
            }
        }

        // If found the chat language
        mChatLanguage = FIZZServerDefines.FIZZChatLanguage.getFizzLanguageByCode(currLang);
    }

    /**
     * Builds a new list on each call. Supported languages with no FIZZLanguage mapping are left
     * out.
     */
    public ArrayList<FIZZLanguage> getSupportedChatLanguages()
    {
        ArrayList<FIZZLanguage> fizzLangs = new ArrayList<FIZZLanguage>();

        ArrayList<FIZZServerDefines.FIZZChatLanguage> supportedLangs =
            FIZZServerDefines.FIZZChatLanguage.getSupportedLanguages();
        for (FIZZServerDefines.FIZZChatLanguage chatEnum : supportedLangs) {
            FIZZLanguage fizzLang =
                FIZZServerDefines.FIZZChatLanguage.getFizzLanguageByCode(chatEnum);
            if (fizzLang != null) {
                fizzLangs.add(fizzLang);
            }
        }

        return  fizzLangs;
    }

    public ArrayList<String> getSupportedLocales()
    {
        return FIZZServerDefines.FIZZChatLanguage.getFizzSupportedLocales();
    }

    /**
     * A null language is ignored. The check compares references, so only the very same
     * FIZZLanguage object counts as unchanged.
     */
    public void updateChatLanguage(FIZZLanguage fizzLang)
    {
        if ( (fizzLang != null) && (fizzLang != mChatLanguage) )
        {
            mChatLanguage = fizzLang;

            // Forward the request to translatation manager
            mTranslationManager.setTargetLanguage(fizzLang.getCode());

            // Persist int value corresponding to the UserPrefChatLang

            int chatLangEnumVal = fizzLang.getLangType().getValue();

            // The value is stored under a per-user key, which setupChatLangOnLoad reads back.
            mSharedPreferences.putInt(this.generateUserPrefChatLangKey(), chatLangEnumVal);
        }
    }

    public void setAutoTranslation(boolean value)
    {
        mTranslationManager.setAutoTranslation(value);
    }

    public boolean isAutoTranslationEnabled()
    {
        return mTranslationManager.isAutoTranslationEnabled();
    }

    public boolean isTranslatableChatMessageAction(FIZZChatMessageAction message)
    {
        return mTranslationManager.isTranslatableChatMessageAction(message);
    }

    /**
     * Translates one message. Any result goes through the translation manager, and on error this
     * only logs.
     */
    void translateChatMessageAction(FIZZChatMessageAction message)
    {
        // create translate request object
        FIZZDataModelRequest<FIZZChatMessageAction> transReq =
            mTranslationManager.createTranslateMessageRequest(message);

        // Process translate request
        mTranslationManager.processTranslateMessageRequest(transReq,
            new FIZZAck<FIZZDataModelRequest<FIZZChatMessageAction>>() {
            @Override
            public void onResult(FIZZDataModelRequest<FIZZChatMessageAction> request,
                FIZZError error) {

                if (error != null) {
                    FIZZLog.d("Error found");

                    getFizzManager().getTranslationManager().isTranslatableChatMessageAction(message);
                }
            }
        });
    }

    public FIZZDataModelRequest<FIZZChatMessageAction> createTranslateMessageRequest(
        FIZZChatMessageAction message)
    {
        return mTranslationManager.createTranslateMessageRequest(message);
    }

    public void processTranslateMessageRequest(
        FIZZDataModelRequest<FIZZChatMessageAction> translateMessage,
        FIZZAck<FIZZDataModelRequest<FIZZChatMessageAction>> ack)
    {
        mTranslationManager.processTranslateMessageRequest(translateMessage, ack);
    }

    void onTranslateChatActionSuccess(ArrayList<FIZZChatMessageAction> actions) {
        mRoomManager.onTranslateChatActionSuccess(actions);
    }

    void onTranslateChatActionFailed(String error) {
    }

    /**
     * @brief Creates reject join room invite request
     *
     * @param roomId the room id
     *
     * @return Returns the FIZZUpdateJoinRoomRequest
     */
    public FIZZUpdateJoinRoomRequest createRejectJoinRoomInviteRequest(String roomId)
    {
        return mRoomManager.createRejectJoinRoomInviteRequest(roomId);
    }

    /**
     * @brief Creates cancel join room request
     *
     * @param roomId the room id
     *
     * @return Returns the FIZZUpdateJoinRoomRequest
     */
    public FIZZUpdateJoinRoomRequest createCancelJoinRoomRequest(String roomId)
    {
        return mRoomManager.createCancelJoinRoomRequest(roomId);
    }

    /**
     * @brief Creates accept join room request
     *
     * @param roomId the room id
     *
     * @return Returns the FIZZUpdateJoinRoomRequest
     */
    public FIZZUpdateJoinRoomRequest createAcceptJoinRoomInviteRequest(String roomId)
    {
        return mRoomManager.createAcceptJoinRoomInviteRequest(roomId);
    }

    /**
     * @brief Sends update  join room request
     *
     * @param updateJoinRoomRequest the update join room request object
     * @param ack the acknowledgement object
     */
    public void processUpdateJoinRoomRequest(
        FIZZUpdateJoinRoomRequest updateJoinRoomRequest,
        FIZZAck<FIZZUpdateJoinRoomRequest> ack)
    {
        mRoomManager.processUpdateJoinRoomRequest(updateJoinRoomRequest, ack);
    }

    /**
     * @brief Locally cache FIZZObject
     *
     * @param id key for the cache object
     * @param fizzObject FIZZ object
     */
    public void cachedFizzObject(String id, FIZZObject fizzObject)
    {
        mFizzCachedObjectManager.putFizzObject(id, fizzObject);
    }

    /**
     * @brief Get FIZZObject for the given key.
     *
     * @param key key for the cache object
     */
    public <T> T getCachedFizzObject(String key, Class<T> c)
    {
        return mFizzCachedObjectManager.getFIZZObject(key, c);
    }

    /**
     * @brief Get Server Status
     */
    public void fetchServerStatus(FIZZServerStatusAck ack)
    {
        mMaintenanceManager.fetchServerStatus(ack);
    }

    // Fetch db rooms
    void onLoadDBFizzRooms()
    {
        // Fetch profile from the server
        this.fetchProfile();
    }

    // Fetch fizz relationship
    void onLoadDBRelationships()
    {
        mRelationshipManager.fetchRelationships(null);
    }

    // Fetch AppMeta from server
    void onLoadDBFizzAppMeta()
    {
        this.fetchAppMeta();
    }
}
