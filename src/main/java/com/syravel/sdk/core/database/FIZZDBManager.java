package com.syravel.sdk.core.database;

import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZSchedulerTask;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.managers.FIZZSchedulerTaskManager;
import com.syravel.sdk.core.models.appmeta.FIZZAppMetaImpl;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipList;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipListImpl;
import com.syravel.sdk.core.models.room.FIZZRoomImpl;
import com.syravel.sdk.platform.FIZZContextPlatform;
import com.syravel.sdk.platform.FIZZDBHelperPlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The DBManager class is responsible to save and load any object that sdk might use for performance or save purposes
 *
 */

public class FIZZDBManager extends FIZZObject implements FIZZSchedulerTask{

    /**
     * One handler per table group. All are built in init with this manager's fizzId.
     */
    private FIZZRoomDBHandler mFizzRoomDBHandler;
    private FIZZActionDBHandler mFizzActionDBHandler;
    private FIZZProfileDBHandler mFizzProfileDBHandler;
    private FIZZRelationshipDBHandler mFizzRelationshipDBHandler;
    private FIZZAppMetaDBHandler mFizzAppMetaDBHandler;

    /**
     * Database sqlite helper
     */
    private FIZZDBHelperPlatform mFIZZDBHelper;

    /**
     * Constructor
     *
     * @param fizzId FIZZ id
     */
    protected FIZZDBManager(final int fizzId){
        super(fizzId);
    }

    /**
     * Create FIZZDBManager and initialize it
     *
     * @param fizzId FIZZ id
     *
     * @return instance of FIZZDBManager
     */
    static public FIZZDBManager create(final FIZZContextPlatform context, final int fizzId) {
        FIZZDBManager manager = new FIZZDBManager(fizzId);
        manager.init(context, fizzId);
        return manager;
    }

    /**
     * The FIZZ manager's SDK config must already be available, since the database name postfix is
     * read from its token.
     */
    protected void init(final FIZZContextPlatform context, final int fizzId) {
        mFizzRoomDBHandler = FIZZRoomDBHandler.create(fizzId);
        mFizzActionDBHandler = FIZZActionDBHandler.create(fizzId);
        mFizzProfileDBHandler = FIZZProfileDBHandler.create(fizzId);
        mFizzRelationshipDBHandler = FIZZRelationshipDBHandler.create(fizzId);
        mFizzAppMetaDBHandler = FIZZAppMetaDBHandler.create(fizzId);

        // The postfix is the MD5 of the SDK token, so it changes whenever the token does.
        String dbNamePostfix = FIZZUtil.generateMD5(getFizzManager().getSDKConfig().getToken());

        // The helper must exist before the scheduler registration below, because onUpdate calls it
        // directly. The app meta handler looks the helper up through
        // getFizzManager().getDBManager() only when it runs a query, so creating the handlers
        // first is fine.
        mFIZZDBHelper = FIZZDBHelperPlatform.create(context, dbNamePostfix);

        // Once registered, FIZZSchedulerTaskManager may call onUpdate at any later point.
        FIZZSchedulerTaskManager.getInstance().addSchedulerTask(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        FIZZSchedulerTaskManager.getInstance().removeSchedulerTask(this);
    }

    /**
     * Get database handler
     * @return database handler
     */
    public FIZZDBHelperPlatform getFIZZDBHelper() {
        return mFIZZDBHelper;
    }

    /**
     * Can be used to load actions and rooms into cache
     *
     */
    public void loadSavedData() {

    }

    // Room Databse methods

    /**
     * Save the room to database to load rooms data faster
     * @param fizzRoom room object
     */
    public void saveFizzRoom(final FIZZRoomImpl fizzRoom) {
        mFizzRoomDBHandler.saveFizzRoom(fizzRoom);
    }

    /**
     * Update addition room params in database
     * @param fizzRoom room object
     */
    public void updateFizzRoom(final FIZZRoomImpl fizzRoom) {
        mFizzRoomDBHandler.updateFizzRoom(fizzRoom);
    }

    /**
     * Return all saved rooms
     * @return Rooms jsonarray object
     */
    public JSONArray getAllFizzRooms() {
        return mFizzRoomDBHandler.getAllFizzRooms();
    }

    /**
     * Deletes Room
     *
     * @param fizzRoom Room object to be deleted
     */
    public void deleteFizzRoom(final FIZZRoomImpl fizzRoom) {
        mFizzRoomDBHandler.deleteFizzRoom(fizzRoom);
    }

    /**
     * Delete all saved rooms.
     */
    public void deleteAllFizzRooms() {
        mFizzRoomDBHandler.deleteAllFizzRooms();
    }

    /**
     * Update unread actions count of room in database
     * @param fizzRoom room object
     */
    public void updateUnreadActionsCount(final FIZZRoomImpl fizzRoom) {
        mFizzRoomDBHandler.updateUnreadActionsCount(fizzRoom);
    }

    // FIZZ Actions Database methods

    /**
     * Can call action to save or update or skip
     * @param action action object to save
     * @return True If action can be saved else cannot
     */
    public boolean canActionSave(final FIZZActionImpl action) {
        return mFizzActionDBHandler.canActionSave(action);
    }

    /**
     * Save the action to database
     *
     * @param action   Action object to save
     */
    public void saveAction(final FIZZActionImpl action) {
        mFizzActionDBHandler.saveAction(action);
    }

    /**
     * Update the action to database
     *
     * @param action   Action object to save
     */
    public void updateAction(final FIZZActionImpl action) {
        mFizzActionDBHandler.updateAction(action);
    }

    /**
     * Check action id already exist or not
     * @param actionId id of action
     * @param roomId   room id
     * @return True if action id already exist, else false
     */
    public boolean isActionIdExist(String actionId, String roomId) {
        return mFizzActionDBHandler.isActionIdExist(actionId, roomId);
    }

    /**
     * Loads the the action history asynchronously
     *
     * @param roomId   Room id for which history is queried
     * @param last_action_id  last action id from which records to be fetched
     */
    public void loadActionHistoryPageFromDBAsync(final String roomId, final String last_action_id, final FIZZDBAck callback) {
       // The result is delivered through callback.onResult, not returned.
       mFizzActionDBHandler.loadActionHistoryPageFromDBAsync(roomId, last_action_id, callback);
    }

    /**
     * Loads action history locally from db.
     *
     * @param roomId   Room id for which history is queried
     * @param last_action_id  last action id from which records to be fetched
     */
    public ArrayList<FIZZActionImpl> loadActionHistoryPageFromDB(final String roomId, final String last_action_id) {
        return mFizzActionDBHandler.loadActionHistoryPageFromDB(roomId, last_action_id);
    }

    /**
     * Delete all actions from db
     */
    public void deleteAllActions() {
        mFizzActionDBHandler.deleteAllActions();
    }

    // FIZZ Profile Database methods

    /**
     * Save the FIZZ user profile
     *
     * @param fizzUserProfile FIZZ user profile object
     */
    public void saveFizzProfile(final FIZZUserProfile fizzUserProfile) {
        mFizzProfileDBHandler.saveFizzProfile(fizzUserProfile);
    }

    /**
     * Update the FIZZ user profile in database
     * @param fizzUserProfile profile object
     */
    public void updateFizzProfile(final FIZZUserProfile fizzUserProfile) {
        mFizzProfileDBHandler.updateFizzProfile(fizzUserProfile);
    }

    /**
     * Deletes FIZZ user profile
     *
     * @param fizzUserProfile FIZZ user profile object
     */
    public void deleteFizzProfile(final FIZZUserProfile fizzUserProfile) {
        mFizzProfileDBHandler.deleteFizzProfile(fizzUserProfile);
    }

    /**
     * Delete all saved fizz user profiles
     */
    public void deleteAllFizzProfiles() {
        mFizzProfileDBHandler.deleteAllFizzProfiles();
    }

    /**
     * Gets user profiles
     * @param userIds list of userids
     * @return jsonarray object
     */
    public JSONArray getUserProfiles(List<String> userIds){
        return  mFizzProfileDBHandler.getUserProfiles(userIds);
    }

    // Relation DB methods

    /**
     * Save relationship list type to db
     *
     * @param fizzRelationshipList The FIZZ relationship list object
     */
    public void addRelationshipList(final FIZZRelationshipListImpl fizzRelationshipList) {
        mFizzRelationshipDBHandler.addRelationshipList(fizzRelationshipList);
    }

    /**
     * Removes relationship list and its users from DB.
     *
     * @param relationshipList Relationship list object
     */
    public void removeRelationList(final FIZZRelationshipList relationshipList) {
        mFizzRelationshipDBHandler.removeRelationList(relationshipList);
    }

    /**
     * Updates relationship list to db
     *
     * @param fizzRelationshipList The FIZZ relationship list object
     */
    public void updateRelationList(final FIZZRelationshipListImpl fizzRelationshipList) {
        mFizzRelationshipDBHandler.updateRelationList(fizzRelationshipList);
    }

    /**
     * Adds user to the relationship list
     * @param listId Relationship List ID
     * @param userId User ID
     */
    public void addUserInRelationshipList(String listId, String userId) {
        mFizzRelationshipDBHandler.addUserInRelationshipList(listId, userId);
    }

    /**
     * Remove user in the relationship list
     * @param listId Relationship List ID
     * @param userId User ID
     */
    public void removeUserFromRelationshipList(String listId, String userId) {
        mFizzRelationshipDBHandler.removeUserFromRelationshipList(listId, userId);
    }

    /**
     * Gets relationship list data
     * @return Relationship list data
     */
    public JSONArray getRelationshipLists() {
        return mFizzRelationshipDBHandler.getAllRelationshipLists();
    }

    /**
     * Get all relationships data.
     * @return Relationship data
     */
    public JSONArray getAllRelationships() {
        return mFizzRelationshipDBHandler.getAllRelationships();
    }

    /**
     * Deletes all relationship lists
     */
    public void deleteAllRelationshipLists() {
        mFizzRelationshipDBHandler.deleteAllRelationshipLists();
    }

    /**
     * Delete of saved relationships.
     */
    public void deleteAllRelationships() {
        mFizzRelationshipDBHandler.deleteAllRelationships();
    }

    // App meta DB Methods

    /**
     * Get appmeta from db.
     * @return JSONOBject The appmeta object.
     */
    public JSONObject getFizzAppMeta() {
       // Returns an empty JSONObject when no app meta has been saved.
       return mFizzAppMetaDBHandler.getFizzAppMeta();
    }

    /**
     * Save app meta data to db after flush
     *
     * @param appMeta FIZZ AppMeta data object
     */
    public void flushAndSaveAppMeta(FIZZAppMetaImpl appMeta) {
        // Deleting first keeps the table at exactly one row. Without it, the insert would meet an
        // existing app_id or leave extra rows that getFizzAppMeta ignores.
        mFizzAppMetaDBHandler.deleteFizzAppMeta();
        mFizzAppMetaDBHandler.saveFizzAppMeta(appMeta);
    }

    /**
     * Flush App database
     */
    public void flushDatabase() {
        // Clears rooms and actions only. Profiles, relationships and app meta stay.
        deleteAllFizzRooms();
        deleteAllActions();
    }

    /**
     * To update Database operation from the diff thread in bulk.
     */
    @Override
    public void onUpdate() {
        // Runs for each scheduler tick and hands the batched work to the helper.
        mFIZZDBHelper.onUpdate();
    }
}
