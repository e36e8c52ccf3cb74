package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.models.appmeta.FIZZAppMetaImpl;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.syravel.sdk.core.models.profile.FIZZUserProfileImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZProfileListener;
import com.syravel.sdk.core.socket.requests.fetchuserprofiles.FIZZFetchUserProfilesRequest;
import com.syravel.sdk.core.socket.requests.fetchuserprofiles.FIZZFetchUserProfilesRequestImpl;
import com.syravel.sdk.core.socket.requests.updateprofile.FIZZUpdateProfileRequest;
import com.syravel.sdk.core.socket.requests.updateprofile.FIZZUpdateProfileRequestImpl;
import com.syravel.sdk.platform.FIZZSharedPreferencesPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the in-memory cache of user profiles keyed by user id, the persisted last-fetch timestamp
 * and the profile listeners. It builds, sends and parses the update-profile and
 * fetch-user-profiles requests.
 */
public class FIZZProfileManager extends FIZZObject {
    ///////////////// STATIC /////////////////
    /**
     * FIZZ_PROFILE_LAST_FETCH_TIMESTAMP_KEY
     *
     * FIZZ_PROFILE_LAST_FETCH_TIMESTAMP_KEY is used for retrieving the last timestamp of user profile
     * from Android System SharedPreferences System.
     */
    public static final String FIZZ_PROFILE_LAST_FETCH_TIMESTAMP_KEY = "fizz_profile_fetch_timestamp";

    ///////////////// CREATION AND INIT /////////////////

    /**
     * FIZZ FIZZProfileManager Constructor.
     *
     * @param fizzId FIZZ Instance ID.
     */
    private FIZZProfileManager(final int fizzId) {
        super(fizzId);
    }

    /**
     * Static method to create and init the FIZZProfileManager.
     * @param fizzId FIZZ Instance ID.
     * @return The created FIZZProfileManager object.
     */
    public static FIZZProfileManager create(final int fizzId) {
        FIZZProfileManager profileManager = new FIZZProfileManager(fizzId);
        // Fields stay null until init runs; the private constructor forces creation through this
        // method so that never happens.
        profileManager.init();
        return profileManager;
    }

    /**
     * Implementation of init method for FIZZProfileManager. Will be called after created the object.
     *
     * Here we init some data members of this class before use.
     */
    private void init() {
        // Listeners sit in a copy-on-write list, so a listener may add or remove listeners from
        // inside a callback. Each notify loop iterates a snapshot taken when it started.
        mProfileDict = new HashMap<>();
        mProfileListeners = new CopyOnWriteArrayList<>();
    }

    ///////////////// PROFILE /////////////////

    /**
     * To Store the last fetch timestamp to retrieve only profiles that have changed since last query
     *
     * @param lastTimestamp
     */
    void saveProfileLastFetchTimestamp(final long lastTimestamp){
        // Memory and preferences are written together so the getter never needs to reread. Saving
        // 12345 stores the string "12345".
        mProfileLastFetchTimestamp = String.valueOf(lastTimestamp);
        FIZZSharedPreferencesPlatform sharedPreferences = getFizzManager().getSharedPreferences();
        sharedPreferences.putString(FIZZ_PROFILE_LAST_FETCH_TIMESTAMP_KEY, String.valueOf(lastTimestamp));
    }

    /**
     * Get the last fetch timestamp of user profiles.
     * @return The last fetch timestamp of user profiles.
     */
    public String getProfileLastFetchTimestamp() {
        // Loaded lazily and then held in memory. Without a stored value this returns "0", meaning
        // no earlier fetch.
        if(mProfileLastFetchTimestamp == null) {
            FIZZSharedPreferencesPlatform sharedPreferences = getFizzManager().getSharedPreferences();
            mProfileLastFetchTimestamp = sharedPreferences.getString(FIZZ_PROFILE_LAST_FETCH_TIMESTAMP_KEY, "0");
        }
        return mProfileLastFetchTimestamp;
    }

    /**
     * Check if user profile is updated or not.
     *
     * @param profileJObject User profile dictionary.
     * @return If needs to update user profile.
     */
    public boolean isProfileUpdated(final JSONObject profileJObject) {
        boolean isProfileUpdated = false;

        // Null input or any parse failure yields false, so such a dict never triggers
        // updateWithDict. An id that is not yet cached always yields true.
        if (profileJObject != null) {
            try {
                String userId = FIZZUtil.parseKey(mClassName, profileJObject, "id", String.class);

                FIZZUserProfile uProfile = mProfileDict.get(userId);
                if (uProfile == null) {
                    isProfileUpdated = true;
                } else {
                    String uUpdated = FIZZUtil.parseKey(mClassName, profileJObject, "updated", String.class);

                    // The "updated" values are compared as strings, so ordering follows character
                    // order. Only a strictly greater incoming value counts as newer; an equal
                    // value leaves the cached profile untouched.
                    if(uProfile.getUpdated().compareTo(uUpdated) < 0) {
                        isProfileUpdated = true;
                    }
                }
            } catch (Exception e) {
                FIZZLog.e(e);
            }
        }

        return isProfileUpdated;
    }

    /**
     * Add a user profile to the profile manager. If the user profile is already in profile manager,
     * it will update the current profile to the new one.
     *
     * @param profileDict Profile dictionary of a user.
     * @return Added user profile object.
     */
    public FIZZUserProfile addProfile(final JSONObject profileDict) {
        // The public entry point always passes false for isDBProfile.
        return this.addProfile(profileDict, false);
    }

    /**
     * Add a user profile to the profile manager. If the user profile is already in profile manager,
     * it will update the current profile to the new one.
     *
     * @param profileDict Profile dictionary of a user.
     * @param isDBProfile  If it is a profile for update or fetch DBImpl.
     * @return Added user profile object.
     */
    private FIZZUserProfile addProfile(final JSONObject profileDict, final boolean isDBProfile) {
        FIZZUserProfileImpl profile = FIZZUserProfileImpl.create(profileDict, mInternalFizzId);
        if (profile != null) {
            FIZZUserProfileImpl existingProfile = mProfileDict.get(profile.getUserId());
            if (existingProfile == null) {
                mProfileDict.put(profile.getUserId(), profile);
            } else {
                // Here we need to check if the profile should be updated
                // If so we update the profile > otherwise we keep as it
                if (isProfileUpdated(profileDict)){
                    existingProfile.updateWithDict(profileDict);
                }
                // The freshly built object is dropped and the cached instance is returned. Callers
                // and listeners holding that reference see the update in place, and the map never
                // holds two objects for one user id.
                profile = existingProfile;
            }
        }
        return profile;
    }

    /**
     * Add a set of user profiles to the profile manager. If the user profile is already in profile
     * manager, it will update the current profile to the new one.
     *
     * @param userProfileDicts User profile dictionaries.
     * @return Added user profile objects.
     */
    private ArrayList<FIZZUserProfile> addProfiles(final JSONArray userProfileDicts) throws Exception {
        return this.addProfiles(userProfileDicts, false);
    }

    /**
     * Add a set of user profiles to the profile manager. If the user profile is already in profile
     * manager, it will update the current profile to the new one.
     *
     * @param userProfileDicts User profile dictionaries.
     * @param isDBProfile If it is a profile for update or fetch DBImpl.
     * @return Added user profile objects.
     */
    private ArrayList<FIZZUserProfile> addProfiles(final JSONArray userProfileDicts, final boolean isDBProfile) throws Exception {
        ArrayList<FIZZUserProfile> profiles = new ArrayList<>();
        for (int index = 0; index < userProfileDicts.length(); index++) {
            JSONObject profileDict = userProfileDicts.getJSONObject(index);
            FIZZUserProfile profile = addProfile(profileDict, isDBProfile);
            // Dicts that fail to build a profile are skipped, so the returned list can be shorter
            // than the input array.
            if (profile != null) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    /**
     * Get a user profile by user Id.
     *
     * @param userId User Id of user profile.
     * @return User profile.
     */
    FIZZUserProfile getProfileById(final String userId) {
        return mProfileDict.get(userId);
    }

    ///////////////// PROFILE LISTENER /////////////////

    /**
     * Add a profile listener to listen user profile update and fetching.
     *
     * @param profileListener A profile listener implement "FIZZProfileListener".
     */
    public void addProfileListener(final FIZZProfileListener profileListener) {
        // The contains check keeps registration idempotent, so a listener is called once per event
        // even if added repeatedly. Null is ignored.
        if (profileListener != null && !mProfileListeners.contains(profileListener)) {
            mProfileListeners.add(profileListener);
        }
    }

    /**
     * Remove a profile listener.
     *
     * @param profileListener A profile listener implement "FIZZProfileListener".
     */
    public void removeProfileListener(final FIZZProfileListener profileListener) {
        if (profileListener != null) {
            mProfileListeners.remove(profileListener);
        }
    }

    /**
     * Notify profile listener that user profile is updated.
     *
     * @param userIds The updated user profile Id list
     */
    private void notifyUserProfilesUpdatedWithUserIds(List<String> userIds) {
        // An empty id list produces no callback at all, not a callback with an empty list.
        if(userIds.size()>=1){
            List<FIZZUserProfile> updatedProfiles = new ArrayList<>();
            for (String userId : userIds) {
                updatedProfiles.add(this.getProfileById(userId));
            }
            // Cache hits are reported through onProfilesFetched, not onUpdateProfile, so listeners
            // cannot tell them apart from a server fetch.
            notifyUserProfilesFetched(updatedProfiles);
        }
    }

    /**
     * Asynchronously notify profile listener that user profile is updated.
     *
     * @param userIds The updated user profile Id list
     */
    private void notifyUserProfilesUpdatedWithUserIdsInHandler(final List<String> userIds) {
        if(userIds.size()>=1){
            // Posted to the main handler rather than called inline, so listeners run after the
            // process ack above has been sent, and on the handler's thread. The list is captured
            // by reference, not copied.
            getFizzManager().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    notifyUserProfilesUpdatedWithUserIds(userIds);
                }
            });
        }
    }

    /**
     * Notify profile listener that user profile is updated.
     *
     * @param profile The updated user profile
     */
    private void notifyUserProfilesUpdated(final FIZZUserProfile profile) {
        for (FIZZProfileListener profileListener : mProfileListeners) {
            profileListener.onUpdateProfile(profile);
        }
    }

    /**
     * Notify profile listener that user profiles are fetched.
     *
     * @param profiles The fetched user profiles.
     */
    private void notifyUserProfilesFetched(final List<FIZZUserProfile> profiles) {
        for (FIZZProfileListener profileListener : mProfileListeners) {
            profileListener.onProfilesFetched(profiles);
        }
    }

    /**
     * Notify profile listener that nick information has been updated..
     *
     * @param nick The updated nick information.
     */
    private void notifyUserNickUpdated(final String nick) {
        for (FIZZProfileListener profileListener : mProfileListeners) {
            profileListener.onProfileNickUpdate(nick);
        }
    }

    /**
     * Notify profile listener that status information has been updated..
     *
     * @param status The updated status information.
     */
    private void notifyUserStatusUpdated(final String status) {
        for (FIZZProfileListener profileListener : mProfileListeners) {
            // The status field is delivered through the mood callback. Status and mood are the
            // same setting here.
            profileListener.onProfileMoodUpdate(status);
        }
    }


    /**
     * Notify profile listener that avatar information has been updated..
     *
     * @param avatar The updated avatar information.
     */
    private void notifyUserAvatarUpdated(final FIZZAvatarInfo avatar) {
        for (FIZZProfileListener profileListener : mProfileListeners) {
            profileListener.onProfileAvatarUpdate(avatar);
        }
    }

    /**
     * Notify profile listener that profile has been udpated
     * @param request the FIZZUpdateProfileRequest
     */
    private void notifyUserSettingsUpdate(final FIZZUpdateProfileRequestImpl request) {
        //we generate to the listeners the proper updated profile attributes
        if (request.didUpdateNick()) {
            notifyUserNickUpdated(request.getUpdatedNick());
        }

        if (request.didUpdateAvatar()) {
            FIZZAppMetaImpl appMetaImpl = ((FIZZAppMetaImpl)getFizzManager().getAppMeta());
            // Listeners hear about an avatar change only if the preset resolves in app meta. An
            // unknown preset is dropped without any callback.
            FIZZAvatarInfo avatarInfo = appMetaImpl.getAvatarFromPreset(request.getUpdatedAvatar());
            if (avatarInfo != null) {
                notifyUserAvatarUpdated(avatarInfo);
            }
        }

        if (request.didUpdateStatus()) {
            notifyUserStatusUpdated(request.getUpdatedStatus());
        }
    }

    /**
     * To find wether we should make request, or if it can be treated already locally with cache.
     *
     * @param userIds The fetched user ids.
     */
    private void filterProfileIds(final List<String> userIds, final List<String> missingIdsList, final List<String> cachedIdsList) {

        //we compare which userIds are missing vs. which ones we have in the cache.
        Set<String> allCachedUsers = mProfileDict.keySet();

        // Only key presence decides the split, not freshness, so a cached id is never refetched
        // however old it is. Duplicate and null ids are copied into the lists as given, in input
        // order.
        for(String userId: userIds) {
            if(allCachedUsers.contains(userId)) {
                cachedIdsList.add(userId);
            }else{
                missingIdsList.add(userId);
            }
        }

    }

    ///////////////// PROFILE - UPDATE PROFILE /////////////////

    /**
     * Create Update Profile Nick request
     * @param nick the nickname to update Profile with
     * @return a FIZZUpdateProfileRequest
     */
    FIZZUpdateProfileRequest createUpdateProfileNickRequest(final String nick) {
        HashMap<String, Object> profileSettings = new HashMap<String, Object>();
        profileSettings.put("nick", nick);
        return this.createUpdateProfileSettingsRequest(profileSettings);
    }

    /**
     * Creates Update Profile request with status
     * @param status the new status
     * @return a FIZZUpdateProfileRequest
     */
    FIZZUpdateProfileRequest createUpdateProfileMoodRequest(final String status) {
        HashMap<String, Object> profileSettings = new HashMap<String, Object>();
        // The mood request writes the "status" key, the same key notifyUserSettingsUpdate reports
        // through didUpdateStatus.
        profileSettings.put("status", status);
        return this.createUpdateProfileSettingsRequest(profileSettings);
    }

    /**
     * Creates Update Profile request with Avatar info
     * @param avatarInfo The updated Avatar Info
     * @return a FIZZUpdateProfileRequest
     */
    FIZZUpdateProfileRequest createUpdateProfileAvatarRequest(final FIZZAvatarInfo avatarInfo){
        HashMap<String, Object> profileSettings = new HashMap<String, Object>();
        // A null avatar leaves the settings map empty. Whatever validateRequest decides about an
        // empty map is what the caller gets.
        if (avatarInfo != null) {
            profileSettings.put("avatar", ((FIZZAvatarInfoImpl)avatarInfo).getAvatarPreset());
        }
        return this.createUpdateProfileSettingsRequest(profileSettings);
    }

    /**
     * Creates Update Profile request with a set of settings (status, avatar, nick, ...)
     * @param setting The setting to update the profile.
     * @return a FIZZUpdateProfileRequest
     */
    private FIZZUpdateProfileRequest createUpdateProfileSettingsRequest(final HashMap<String, Object> setting) {
        // Validation only records any error on the request. That error takes effect when the
        // request is processed, where it is validated again.
        FIZZUpdateProfileRequestImpl updateProfileRequestImpl = FIZZUpdateProfileRequestImpl.create(setting, mInternalFizzId);

        //validate it (raw validation)
        updateProfileRequestImpl.validateRequest();

        return updateProfileRequestImpl;
    }

    /**
     * Send Update Profile Settings request
     * @param updateProfileRequest the fizz update profile request to send to the Fizz Cloud
     * @param ack Ack to process the request server side.
     */
    void processUpdateProfileRequest(final FIZZUpdateProfileRequest updateProfileRequest, final FIZZAck<FIZZUpdateProfileRequest> ack) {
        // When processRequest returns false nothing else happens here: no ack is set and nothing
        // is sent.
        if(getFizzManager().processRequest(updateProfileRequest, ack)) {
            //we cast it to the internal request implementation
            FIZZUpdateProfileRequestImpl updateProfileRequestImpl = (FIZZUpdateProfileRequestImpl) updateProfileRequest;

            //set the ack accordingly
            updateProfileRequestImpl.setAck(ack);

            //validate it (raw validation)
            updateProfileRequestImpl.validateRequest();

            //now we have the proper request
            if (updateProfileRequestImpl.getError() != null) {
                //here this means that the one item sent up is not valid!
                //we notify the concerned ack with a marked invalid Fizz Request Ack
                getFizzManager().notifyProcessFizzRequestAck(updateProfileRequestImpl);
            } else {
                //now that we have a valid request, we proceed with the update Profile request (SOCKET)
                getFizzManager().getSocketManager().updateProfileSettings(updateProfileRequestImpl);
            }
        }
    }

    /**
     * Parse Update Profile settings.
     * @param updateProfileRequestImpl The FIZZUpdateProfileRequestImpl request
     * @param responseDict the JSONObject response dict
     */
    public void parseUpdateProfileSettingsResults(final FIZZUpdateProfileRequestImpl updateProfileRequestImpl,
                                                  final JSONObject responseDict) {

        // The server ack is notified exactly once on every path: either in the early return for a
        // server error, or by the shared call after the try block, which also covers parse
        // exceptions.
        try {
             //we test if there is an error coming from server side ...
            if (updateProfileRequestImpl.getError() != null) {
                //notify the ack for the error
                getFizzManager().notifyServerFizzRequestAck(updateProfileRequestImpl);
                //we bail, there was an error on the sevrer side nothing to do here
                return;
            }

            //normal case, we parse the response
            updateProfileRequestImpl.parseResponse(responseDict);

            //test that the parsing is valid
            if (updateProfileRequestImpl.getError() == null) {
                //we generate to the listeners the proper updated profile attributes
                this.notifyUserSettingsUpdate(updateProfileRequestImpl);
            }

        } catch (Exception ex) {
            FIZZLog.e(ex);

            //set the error accordingly
            FIZZError fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);

            //set the error accordingly
            updateProfileRequestImpl.setError(fizzError);
        }
        //notify the parsing ack accordingly
        getFizzManager().notifyServerFizzRequestAck(updateProfileRequestImpl);
    }

    /**
     * Notified when user profile changes.
     *
     * @param responseDict User profile update response dictionary.
     */
    public void onUpdateProfile(final JSONObject responseDict){
        try {
            // A missing or malformed "userProfile" key ends in the catch below, with no listener
            // call.
            JSONObject profileDict = FIZZUtil.parseKey(mClassName, responseDict, "userProfile", JSONObject.class);

            FIZZUserProfile profile = addProfile(profileDict);

            notifyUserProfilesUpdated(profile);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Notify profile listeners that the given user profile is updated.
     *
     * @param profile The updated user profile
     */
    public void notifyIfUserProfilesUpdated(final FIZZUserProfile profile) {
        notifyUserProfilesUpdated(profile);
    }

    ///////////////// PROFILE - FETCH USER PROFILES /////////////////
    /**
     * Create Fetch User Profiles request.
     * @param userIds User profiles Id list to fetch.
     * @return The created request
     */
    public FIZZFetchUserProfilesRequest createFetchUserProfilesRequest(final List<String> userIds) {
        List<String> missingIds = new ArrayList<>();
        List<String> cachedIds = new ArrayList<>();

        // The split is taken when the request is created. A profile cached between creation and
        // processing is still requested from the server.
        this.filterProfileIds(userIds, missingIds, cachedIds);

        //valid request-items
        FIZZFetchUserProfilesRequestImpl fetchUserProfilesRequestImpl = FIZZFetchUserProfilesRequestImpl.create(userIds, missingIds, cachedIds, mInternalFizzId);

        //validate it (raw validation)
        fetchUserProfilesRequestImpl.validateRequest();

        return fetchUserProfilesRequestImpl;
    }

    /**
     * fetchUserProfiles
     *
     * If there is any socket message then we send it to remote server.
     *
     * @param fetchUserProfilesRequest The request to be processing the FETCH USER PROFILES.
     */
    public void processFetchUserProfilesRequest(final FIZZFetchUserProfilesRequest fetchUserProfilesRequest,
                                                final FIZZAck<FIZZFetchUserProfilesRequest> ack) {
        if(getFizzManager().processRequest(fetchUserProfilesRequest, ack)) {
            FIZZFetchUserProfilesRequestImpl fetchUserProfilesRequestImpl = (FIZZFetchUserProfilesRequestImpl) fetchUserProfilesRequest;

            //set the ack
            fetchUserProfilesRequestImpl.setAck(ack);

            //validate the request (raw validation)
            fetchUserProfilesRequestImpl.validateRequest();

            //if any error at raw validation level, we jump the process ack notification
            if (fetchUserProfilesRequestImpl.getError() != null) {
                //notify the process ack now, since we have an error
                getFizzManager().notifyProcessFizzRequestAck(fetchUserProfilesRequestImpl);
            } else {
                //valid request-items
                List<String> cachedIds = fetchUserProfilesRequestImpl.getCachedUserIds();
                // When every id is already cached, the socket is skipped entirely. The process ack
                // is sent first and cached profiles follow asynchronously through
                // onProfilesFetched.
                List<String> missingIds = fetchUserProfilesRequestImpl.getMissingUserIds();

                //if the list is 0
                if (missingIds.size() == 0 ) {
                    //no need to make request
                    //we bail out with a positive process ack.
                    getFizzManager().notifyProcessFizzRequestAck(fetchUserProfilesRequestImpl);
                    //notify the fetch user profile update
                    this.notifyUserProfilesUpdatedWithUserIdsInHandler(cachedIds);
                } else {
                    //we trigger the socket request
                    getFizzManager().getSocketManager().fetchUserProfiles(fetchUserProfilesRequestImpl);
                }
            }
        }
    }

    /**
     * Parse FetchUserProfiles response packet.
     *
     * @param fetchUserProfilesRequestImpl the request reference to be updated with the responseDict data
     * @param responseDict                 Response dictionary.
     */
    public void parseFetchUserProfilesResults(final FIZZFetchUserProfilesRequestImpl fetchUserProfilesRequestImpl,
                                              final JSONObject responseDict) {
        // Same single-notification rule as the update flow: an early return on server error,
        // otherwise one shared ack call after parsing or after a parse exception.
        try {
            //we test if there is any error coming from server side
            if (fetchUserProfilesRequestImpl.getError() != null) {
                //we notify with the error
                getFizzManager().notifyServerFizzRequestAck(fetchUserProfilesRequestImpl);
                //we bail out early, not any parsing to be made, since we have an error from server side.
                return;
            }

            //here we have success from server side, we can parse the result data.
            fetchUserProfilesRequestImpl.parseResponse(responseDict);

        } catch (Exception ex) {
            FIZZLog.e(ex);
            //set the error accordingly
            FIZZError fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            fetchUserProfilesRequestImpl.setError(fizzError);
        }

        //we notify the ack for server side accordingly
        getFizzManager().notifyServerFizzRequestAck(fetchUserProfilesRequestImpl);

        //get the concerned user ids which needs to be updated since caching already
        List<String> cachedIds = fetchUserProfilesRequestImpl.getCachedUserIds();
        //if there is no error we met at this stage then we proceed here below notifying the listener we send earlier
        if (fetchUserProfilesRequestImpl.getError() == null) {
            // On success the cached profiles are delivered here, since the server sends only the
            // missing ones, which reach listeners through onFetchUserProfiles. A server-side error
            // returned early above, and a parse error delivers nothing.
            this.notifyUserProfilesUpdatedWithUserIds(cachedIds);
        }
    }

    /**
     * Notified when a set of user profiles are fetched.
     *
     * @param dict Fetched user profile dictionaries.
     */
    public void onFetchUserProfiles(final JSONObject dict) {
        try {
            // An exception on any element aborts the rest of the batch. Profiles added before the
            // failing element stay cached, but no listener is told about any of them. A non-object
            // array element makes getJSONObject throw.
            JSONArray userProfileDicts = FIZZUtil.parseKey(mClassName, dict, "userProfiles", JSONArray.class);

            ArrayList<FIZZUserProfile> profiles = this.addProfiles(userProfileDicts);

            notifyUserProfilesFetched(profiles);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    ///////////////// FIELNAMES AND VARS /////////////////

    /// To update and retrieve from SharedPreferences
    private String mProfileLastFetchTimestamp;

    ///////////////// PROFILE DB /////////////////

    private HashMap<String, FIZZUserProfileImpl> mProfileDict;
    private List<FIZZProfileListener> mProfileListeners;
}
