package com.syravel.sdk.core.database;

import com.syravel.sdk.core.actions.FIZZAction;
import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.actions.FIZZActionParser;
import com.syravel.sdk.core.actions.adminrejectedrequest.FIZZAdminRejectedRequestActionImpl;
import com.syravel.sdk.core.actions.appkickeduser.FIZZAppKickedUserActionImpl;
import com.syravel.sdk.core.actions.appremoveduser.FIZZAppRemovedUserActionImpl;
import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteActionImpl;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageActionImpl;
import com.syravel.sdk.core.actions.custom.FIZZCustomAction;
import com.syravel.sdk.core.actions.joinroom.FIZZJoinRoomActionImpl;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserActionImpl;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteAction;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsActionImpl;
import com.syravel.sdk.core.actions.updateprofile.FIZZUpdateProfileActionImpl;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZSDKConstants;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.syravel.sdk.core.models.profile.FIZZUserProfileImpl;
import com.syravel.sdk.platform.FIZZAsyncTaskPlatform;
import com.syravel.sdk.platform.FIZZContentValuePlatform;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action Database handler class
 *
 */
public class FIZZActionDBHandler extends FIZZObject {

    /**
     * Default constructor
     *
     * @param internalFizzId Internal FIZZ Manager ID
     */
    protected FIZZActionDBHandler(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Create action DB handler
     *
     * @param internalFizzId Internal FIZZ Manager ID
     * @return FIZZActionDBHandler Database handler
     */
    public static FIZZActionDBHandler create(int internalFizzId) {
        FIZZActionDBHandler manager = new FIZZActionDBHandler(internalFizzId);
        manager.init();
        return manager;
    }

    /**
     * Init DB Manager
     */
    protected void init() {
    }

    // Actions
    /**
     * Check if action needs to be saved to database
     *
     * @param action FIZZActionImpl action to check
     * @return boolean true if save false if no need to save
     */
    public boolean canActionSave(FIZZActionImpl action) {
        // Types listed here need a case in bindWithActionType and fields read back by
        // convertDBActionToFormat. saveAction drops every other type without error. updateAction
        // does not consult this list.
        boolean canSave = false;
        switch (action.getActionType()) {
            case ActionChatMessage:
            case ActionAppKickedUserServerGenerated:
            case ActionKickUser:
            case ActionRoomInvite:
            case ActionCancelRoomInvite:
            case ActionAdminRejectedRequestServerGenerated:
            case ActionJoinRoomServerGenerated:
            case ActionAppRemovedUserServerGenerated:
            case ActionRoomSettings:
            case ActionCustom:
            case ActionUpdateProfileServerGenerated:
                canSave = true;
                break;
            default:
                canSave = false;
                break;
        }
        return canSave;
    }

    /**
     * Save action to database
     *
     * @param action FIZZActionImpl action to save
     */
    public void saveAction(FIZZActionImpl action) {
        // Types rejected by canActionSave are dropped without logging.
        if (canActionSave(action)) {
            // Make action table if not exist
            makeActionTableIfNotExist(action.getRoomId());

            String actionId = action.getActionId();
            // action_id is the table's primary key and the column updateAction matches on, so
            // actions without one are not stored.
            if (!FIZZUtil.isEmptyOrNull(actionId)) {
                FIZZContentValuePlatform contentValues = new FIZZContentValuePlatform();
                // Id must be not null
                contentValues.put("action_id", actionId);
                contentValues.put("action_type_id", action.getActionType().getValue());
                contentValues.put("nick", action.getNick());
                // Stored as TEXT, so ORDER BY timestamp compares characters, not numbers: "999"
                // sorts after "1000". The order is chronological only while every timestamp has
                // the same number of digits.
                contentValues.put("timestamp", String.valueOf(action.getUnixTimeStamp()));
                contentValues.put("roomID", action.getRoomId());
                contentValues.put("user_id", action.getUserId());
                contentValues.put("fizz_user_id", action.getFizzUserId());
                contentValues.put("is_self", action.isSelfAction());
                // New rows always start unread. updateAction also writes 0, so an update resets
                // the read flag too.
                contentValues.put("is_read", 0);
                contentValues.put("action_state", action.getDeliveryState().getValue());
                contentValues.put("client_action_id", action.getClientActionId());

                // Writes every type-specific column, defaults first. Each row then carries all the
                // columns that convertDBActionToFormat reads back with getString.
                bindWithActionType(action, contentValues);
                getFizzManager().getDBManager().getFIZZDBHelper().insert(getActionTableName(action.getRoomId()), contentValues);
            }
        }
    }

    /**
     * Update existing action in database
     *
     * @param action FIZZActionImpl action to update
     */
    public void updateAction(FIZZActionImpl action) {
        // Not gated by canActionSave, and it does not create the table. Because bindWithActionType
        // writes defaults first, any type-specific column the action no longer supplies is reset
        // to "" or 0 rather than kept.
        FIZZContentValuePlatform contentValues = new FIZZContentValuePlatform();
        contentValues.put("action_type_id", action.getActionType().getValue());
        contentValues.put("nick", action.getNick());
        contentValues.put("timestamp", String.valueOf(action.getUnixTimeStamp()));
        contentValues.put("roomID", action.getRoomId());
        contentValues.put("user_id", action.getUserId());
        contentValues.put("fizz_user_id", action.getFizzUserId());
        contentValues.put("is_self", action.isSelfAction());
        contentValues.put("is_read", 0);
        contentValues.put("action_state", action.getDeliveryState().getValue());
        contentValues.put("client_action_id", action.getClientActionId());

        bindWithActionType(action, contentValues);
        getFizzManager().getDBManager().getFIZZDBHelper().update(getActionTableName(action.getRoomId()),
                "action_id", action.getActionId(), contentValues);
    }

    /**
     * Delete all actions from database
     */
    public void deleteAllActions() {
        // Drops the action tables of every room at once, matching the prefix built by
        // getActionTableName. saveAction recreates a room's table on its next write.
        getFizzManager().getDBManager().getFIZZDBHelper().dropTableWithPrefix("FIZZRoomAction");
    }

    /**
     * Load single action from database
     *
     * @param roomId   Room id to query
     * @param actionId Action id to query
     */
    private JSONArray loadAction(String roomId, String actionId) {
        // A room that has never saved an action has no table, so an empty array is returned
        // instead of querying it.
        String tableName = getActionTableName(roomId);
        if (!getFizzManager().getDBManager().getFIZZDBHelper().isTableExist(tableName)) {
            return new JSONArray();
        }

        ArrayList<String> values = new ArrayList<String>();

        StringBuilder query = new StringBuilder();
        // The room id is part of the table name, which cannot be a bound parameter, so the name is
        // quoted. The action id goes through a ? placeholder instead.
        query.append("SELECT * FROM ").append(quoteIdentifier(tableName));
        // With a null or empty id no WHERE clause is added and every row of the room comes back.
        // timeStampOfActionId then uses whichever row is first.
        if (actionId != null && !actionId.equalsIgnoreCase(FIZZSDKConstants.EMPTY_STRING)) {
            query.append(" WHERE ").append("action_id").append(" = ?");
            // Append id
            values.add(String.valueOf(actionId));
        }

        return getFizzManager().getDBManager().getFIZZDBHelper().executeQuery(query.toString(), values);
    }

    /**
     * Load action from database
     */
    private JSONArray loadActions(String roomId, String lastActionId) {
        String tableName = getActionTableName(roomId);
        if (!getFizzManager().getDBManager().getFIZZDBHelper().isTableExist(tableName)) {
            return new JSONArray();
        }

        ArrayList<String> values = new ArrayList<String>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM")
                .append(" ").append(quoteIdentifier(tableName));

        // Paging filters on action_id but sorts on timestamp, and both are compared as TEXT. A
        // page boundary is only correct while action ids sort in the same order as their
        // timestamps. A null lastActionId returns the newest page.
        if (lastActionId != null) {
            query.append(" WHERE ").append("action_id")
                    .append(" < ? ");
            values.add(String.valueOf(lastActionId));
        }

        query.append(" ORDER BY ").append("timestamp")
                .append(" DESC ");

        // Newest first, at most ACTION_HISTORY_DEFAULT_PAGE_SIZE rows (20).
        query.append(" LIMIT ").append(FIZZSDKConstants.ACTION_HISTORY_DEFAULT_PAGE_SIZE);

        return getFizzManager().getDBManager().getFIZZDBHelper().executeQuery(query.toString(), values);
    }

    /**
     * Check if action id exist in database
     *
     * @param actionId Action id to check
     * @return boolean true action exist false not
     */
    public boolean isActionIdExist(String actionId, String roomId) {
        // The table check runs first and short-circuits, so a room with no table reports false
        // without a query. The argument order (actionId, roomId) is the reverse of loadAction's.
        String tableName = getActionTableName(roomId);
        return getFizzManager().getDBManager().getFIZZDBHelper().isTableExist(tableName) &&
                getFizzManager().getDBManager().getFIZZDBHelper().isExist(tableName,
                        "action_id", actionId);
    }

    /**
     * Load action for specific room ID
     *
     * @param roomId       Room id to get actions for
     * @param lastActionId Last action id used for paging
     * @param callback     Callback with array of FIZZAction objects as a parameters
     */
    public void loadActionHistoryPageFromDBAsync(String roomId, String lastActionId,
                                                 FIZZDBAck callback) {
        FIZZLoadActionHistoryPageAsyncTask task = new FIZZLoadActionHistoryPageAsyncTask
                (roomId, lastActionId, callback);
        // Runs on the shared thread pool, so several page loads may run at once. Results reach the
        // callback through onPostExecute. Errors are only logged, and the callback then receives
        // whatever was parsed before the failure, possibly an empty list.
        task.executeOnExecutor(FIZZAsyncTaskPlatform.THREAD_POOL_EXECUTOR);
    }

    /**
     * Non-static inner class: it reads the outer handler's mInternalFizzId and calls its
     * loadActions.
     */
    private class FIZZLoadActionHistoryPageAsyncTask extends FIZZAsyncTaskPlatform<Void, Void, Void> {
        String mRoomId;
        String mLastActionId;
        FIZZDBAck mCallback;
        ArrayList<FIZZAction> dbActions;

        public FIZZLoadActionHistoryPageAsyncTask(String roomId, String lastActionId, FIZZDBAck callback) {
            mRoomId = roomId;
            mLastActionId = lastActionId;
            mCallback = callback;
            dbActions = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONArray dbActionsArray = loadActions(mRoomId, mLastActionId);

                for (int i = 0; i < dbActionsArray.length(); i++) {
                    JSONObject dbAction = dbActionsArray.getJSONObject(i);
                    JSONObject formattedAction = convertDBActionToFormat(dbAction);
                    // One stored row can yield several actions. addAll keeps them in the
                    // newest-first order of the query.
                    ArrayList<FIZZActionImpl> fizzActions = FIZZActionParser.create(formattedAction,
                            FIZZActionDBHandler.this.mInternalFizzId);

                    dbActions.addAll(fizzActions);
                }
            } catch (Exception e) {
                // Any failure ends the loop, and actions already added are still delivered.
                FIZZLog.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mCallback != null) {
                mCallback.onResult(dbActions);
            }
        }
    }


    /**
     * Load action for specific room ID
     *
     * @param roomId       Room id to get actions for
     * @param lastActionId Last action id used for paging
     */
    public ArrayList<FIZZActionImpl> loadActionHistoryPageFromDB(String roomId, String lastActionId) {
        // Does the same work as the async task, but on the caller's thread. On failure it returns
        // the actions parsed so far.
        ArrayList<FIZZActionImpl> dbActions = new ArrayList<>();
        try {
            JSONArray dbActionsArray = loadActions(roomId, lastActionId);

            for (int i = 0; i < dbActionsArray.length(); i++) {
                JSONObject dbAction = dbActionsArray.getJSONObject(i);
                JSONObject formattedAction = convertDBActionToFormat(dbAction);
                ArrayList<FIZZActionImpl> fizzActions = FIZZActionParser.create(formattedAction, mInternalFizzId);
                dbActions.addAll(fizzActions);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return dbActions;
    }

    /**
     * Get action table name
     *
     * @return String table name
     */
    private static String getActionTableName(String roomId) {
        // One table per room: roomId "r1" gives FIZZRoomAction_r1, and a null roomId gives
        // FIZZRoomAction_null. deleteAllActions relies on this prefix.
        return String.format("FIZZRoomAction_%s", roomId);
    }

    /**
     * Quote table name as SQL identifier
     *
     * @param name Table name
     * @return String quoted identifier
     */
    private static String quoteIdentifier(String name) {
        // Doubles embedded quotes and wraps the name, so a"b becomes "a""b". Needed wherever a
        // table name is pasted into SQL text.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Make action table if not exist
     */
    private void makeActionTableIfNotExist(String roomId) {
        // declare create action table query
        String actionTableQuery = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(action_id TEXT PRIMARY KEY, " +
                        "action_type_id INTEGER, " +
                        "nick TEXT, " +
                        "timestamp TEXT, " +
                        "roomID TEXT, " +
                        "user_id TEXT, " +
                        "fizz_user_id TEXT, " +
                        "is_self INTEGER, " +
                        "is_read INTEGER, " +
                        "action_state INTEGER, " +
                        "client_action_id TEXT, " +
                        // Chat Message action
                        "trans_lang TEXT, " +
                        "translated_msg TEXT, " +
                        "msg TEXT, " +
                        "user_lang TEXT, " +
                        "trans_state TEXT, " +
                        "trans_text_state TEXT, " +
                        // App Kicked Room Server Generated, Kick User, Room Invite, Cancel Room Invite,
                        // Admin Rejected Request Server Generated
                        "id TEXT, " +
                        "ext_nick TEXT, " +
                        // Update Room Settings
                        "status INTEGER, " +
                        "password TEXT, " +
                        "setting TEXT, " +
                        "name TEXT, " +
                        "userLimit INTEGER, " +
                        "avatar TEXT, " +
                        // Update Room Permission
                        "userRole INTEGER, " +
                        // Delete Room Rule Set, Delete User Role, Set User Role, Set Room Rule set
                        "ids TEXT, " +
                        // Custom Action
                        "data TEXT, " +
                        "fileUrl TEXT, " +
                        // For Join room server generated action
                        "addedUsers TEXT, " +
                        // For App Removed User server generated action
                        "removedUsers TEXT, " +
                        // For update profile server generated action
                        "userProfile TEXT);",
                quoteIdentifier(getActionTableName(roomId)));
        // The schema is the union of every saved type's columns. IF NOT EXISTS leaves an existing
        // table untouched, so a column added here never reaches tables created earlier. Keep this
        // in step with bindDefaultValues and convertDBActionToFormat.
        getFizzManager().getDBManager().getFIZZDBHelper().createTable(actionTableQuery);
    }

    /**
     * Convert DB FIZZAction to format acceptable by FIZZ control layer
     *
     * @param dbAction Information about User Profile and Game User Info
     * @return Db Action converted to format
     */
    private JSONObject convertDBActionToFormat(JSONObject dbAction) {
        // Builds the structure FIZZActionParser expects. Every column is read with getString. The
        // first failure is logged and the partly filled object is returned, since nested objects
        // are attached before they are filled.
        JSONObject formattedAction = new JSONObject();
        try {
            /**
             * Need to use correct and expected structure otherwise will not be able to parse
             * {
             *      "roomID" : "",
             *      "timestamp" : "",
             *      "nick" : "",
             *      "id" : "",
             *      "fizz_user_id" : ""
             *      "extensions" : [
             *              "id":"",
             *              “action_id" : “”,
             *              "client_action_id":"",
             *              "fields": {}
             *              "db_fields" : {},
             *      ]
             * }
             */

            // Main FIZZAction section
            JSONArray extensionsArrays = new JSONArray();
            JSONObject extension = new JSONObject();
            JSONObject extensionField = new JSONObject();
            JSONObject dbExtensionField = new JSONObject();


            formattedAction.put("roomID", dbAction.getString("roomID"));
            formattedAction.put("timestamp", dbAction.getString("timestamp"));
            formattedAction.put("nick", dbAction.getString("nick"));
            formattedAction.put("id", dbAction.getString("user_id"));
            formattedAction.put("fizz_user_id", dbAction.getString("fizz_user_id"));
            // Attached while still empty. Later puts into extensionsArrays, extension and the
            // field objects still show up here, because org.json keeps the references.
            formattedAction.put("extensions", extensionsArrays);

            // Extension section
            extensionsArrays.put(extension);
            // Inside the extension, "id" carries the action type id, whereas the top-level "id"
            // above carries user_id.
            extension.put("id", dbAction.getString("action_type_id"));
            extension.put("action_id", dbAction.getString("action_id"));
            extension.put("client_action_id", dbAction.getString("client_action_id"));
            extension.put("fields", extensionField);
            extension.put("db_fields", dbExtensionField);

            /**
             * Extension Field section
             */
            // For App kicked, kick, room invite, cancel room invite, admin rejected request
            extensionField.put("id", dbAction.getString("id"));
            // The target user's nick comes from the ext_nick column. It is distinct from the
            // action's own nick at the top level.
            extensionField.put("nick", dbAction.getString("ext_nick"));
            // For chat message action
            extensionField.put("msg", dbAction.getString("msg"));
            extensionField.put("user_lang", dbAction.getString("user_lang"));
            // For update room permission
            extensionField.put("userRole", dbAction.getString("userRole"));
            // For delete room rule set, delete user role, set user role, set room rule set
            extensionField.put("ids", dbAction.getString("ids"));
            // For update room settings
            extensionField.put("fileUrl", dbAction.getString("fileUrl"));
            extensionField.put("setting", dbAction.getString("setting"));
            extensionField.put("userLimit", dbAction.getString("userLimit"));
            extensionField.put("password", dbAction.getString("password"));
            extensionField.put("name", dbAction.getString("name"));
            extensionField.put("avatar", dbAction.getString("avatar"));
            extensionField.put("status", dbAction.getString("status"));
            // For custom actions
            extensionField.put("data", dbAction.getString("data"));
            // Added users
            String addedUsers = dbAction.getString("addedUsers");
            // Rows of other types hold the "" default, which new JSONArray would reject. The key
            // is therefore only set when there is content.
            if (!FIZZUtil.isEmptyOrNull(addedUsers)) {
                extensionField.put("addedUsers", new JSONArray(addedUsers));
            }
            // Removed users
            String removedUser = dbAction.getString("removedUsers");
            if (!FIZZUtil.isEmptyOrNull(removedUser)) {
                extensionField.put("removedUsers", new JSONArray(removedUser));
            }

            // DB Values for local logic
            dbExtensionField.put("is_self",
                    dbAction.getString("is_self"));
            dbExtensionField.put("is_read",
                    dbAction.getString("is_read"));
            dbExtensionField.put("action_state",
                    dbAction.getString("action_state"));

            // Translation related values
            dbExtensionField.put("trans_state",
                    dbAction.getString("trans_state"));
            dbExtensionField.put("trans_text_state",
                    dbAction.getString("trans_text_state"));
            dbExtensionField.put("translated_msg",
                    dbAction.getString("translated_msg"));
            dbExtensionField.put("trans_lang",
                    dbAction.getString("trans_lang"));

            String userProfileStr = dbAction.getString("userProfile");
            // Same rule as addedUsers. The profile goes at the top level, not under fields.
            if (!FIZZUtil.isEmptyOrNull(userProfileStr)) {
                formattedAction.put("userProfile", new JSONObject(userProfileStr));
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return formattedAction;
    }

    /**
     * Bind action with action type
     *
     * @param action        FIZZActionImpl Action to save
     * @param contentValues content value to save to database with action type
     */
    private void bindWithActionType(FIZZActionImpl action, FIZZContentValuePlatform contentValues) {
        // First set default values
        bindDefaultValues(contentValues);

        // Now bind with real action type
        switch (action.getActionType()) {
            // Each cast assumes the action's type value matches its class. A mismatch throws
            // ClassCastException and the row is never written. A saveable type with no case here
            // is stored with defaults only.
            case ActionChatMessage:
                bindChatMessageAction((FIZZChatMessageActionImpl) action, contentValues);
                break;
            case ActionAppKickedUserServerGenerated:
                bindAppKickedUserServerGeneratedAction((FIZZAppKickedUserActionImpl) action, contentValues);
                break;
            case ActionKickUser:
                bindKickUserAction((FIZZKickUserActionImpl) action, contentValues);
                break;
            case ActionRoomInvite:
                bindRoomInviteAction((FIZZRoomInviteAction) action, contentValues);
                break;
            case ActionCancelRoomInvite:
                bindCancelRoomInviteAction((FIZZCancelRoomInviteActionImpl) action, contentValues);
                break;
            case ActionAdminRejectedRequestServerGenerated:
                bindAdminRejectedRequestServerGeneratedAction((FIZZAdminRejectedRequestActionImpl) action,
                        contentValues);
                break;
            case ActionJoinRoomServerGenerated:
                bindJoinRoomServerGeneratedAction((FIZZJoinRoomActionImpl) action,
                        contentValues);
                break;
            case ActionAppRemovedUserServerGenerated:
                bindAppRemovedRoomServerGeneratedAction((FIZZAppRemovedUserActionImpl) action,
                        contentValues);
                break;
            case ActionRoomSettings:
                bindRoomSettingsAction((FIZZRoomSettingsActionImpl) action, contentValues);
                break;
            case ActionCustom:
                BindCustomAction((FIZZCustomAction) action, contentValues);
                break;
            case ActionUpdateProfileServerGenerated:
                bindUpdateProfileServerGenerated((FIZZUpdateProfileActionImpl) action,
                        contentValues);
                break;
            default:
                break;
        }
    }

    /**
     * Need to set default value to make sure that we have them in DB
     *
     * @param contentValues Content value to set defaults
     */
    private void bindDefaultValues(FIZZContentValuePlatform contentValues) {
        // Chat Message action
        contentValues.put("trans_lang", "");
        contentValues.put("translated_msg", "");
        contentValues.put("msg", "");
        contentValues.put("user_lang", "");
        contentValues.put("trans_state", "");
        contentValues.put("trans_text_state", "");
        // App Kicked Room Server Generated, Kick User, Room Invite, Cancel Room Invite,
        // Admin Rejected Request Server Generated
        contentValues.put("id", "");
        contentValues.put("ext_nick", "");
        // Update Room Permission
        contentValues.put("userRole", 0);
        // Delete Room Rule Set, Delete User Role, Set User Role, Set Room Rule set
        contentValues.put("ids", "");
        // Update Room Settings
        contentValues.put("fileUrl", "");
        contentValues.put("password", "");
        contentValues.put("setting", "");
        contentValues.put("name", "");
        contentValues.put("userLimit", 0);
        // For Join room server generated action
        contentValues.put("addedUsers", "");
        // For App Removed User server generated action
        contentValues.put("removedUsers", "");
        contentValues.put("status", 0);
        contentValues.put("avatar", "");
        // Custom Action
        contentValues.put("data", "");
        // For update profile server generated action
        contentValues.put("userProfile", "");
    }

    /**
     * Bind Chat message action with content value
     *
     * @param chatAction    FIZZChatMessageActionImpl Chat Message action
     * @param contentValues Content value to save it to
     */
    private void bindChatMessageAction(FIZZChatMessageActionImpl chatAction,
                                       FIZZContentValuePlatform contentValues) {
        contentValues.put("trans_lang",
                chatAction.getTransLang());
        contentValues.put("translated_msg",
                chatAction.getTranslatedMsg());
        contentValues.put("msg",
                chatAction.getMessage());
        contentValues.put("user_lang",
                chatAction.getUserLanguage());
        contentValues.put("trans_state",
                chatAction.getActionTranslateState().getValue());
        contentValues.put("trans_text_state",
                chatAction.getTranslationTextState().getValue());
    }

    /**
     * Bind App kicked user server generated action with content value
     *
     * @param appKickedUserAction FIZZAppKickedUserActionImpl App kicked user server generated action
     * @param contentValues       Content value to save it to
     */
    private void bindAppKickedUserServerGeneratedAction(FIZZAppKickedUserActionImpl appKickedUserAction,
                                                        FIZZContentValuePlatform contentValues) {
        contentValues.put("id",
                appKickedUserAction.getKickedUserId());
        contentValues.put("ext_nick",
                appKickedUserAction.getKickedUserNick());
    }

    /**
     * Bind Kick user action with content value
     *
     * @param kickUserAction FIZZKickUserActionImpl Kick user action
     * @param contentValues  Content value to save it to
     */
    private void bindKickUserAction(FIZZKickUserActionImpl kickUserAction,
                                    FIZZContentValuePlatform contentValues) {
        contentValues.put("id",
                kickUserAction.getKickedUserId());
        contentValues.put("ext_nick",
                kickUserAction.getKickedUserNick());
    }

    /**
     * Bind Room Invite action with content value
     *
     * @param roomInviteAction FIZZRoomInviteAction Room Invite action
     * @param contentValues    Content value to save it to
     */
    private void bindRoomInviteAction(FIZZRoomInviteAction roomInviteAction,
                                      FIZZContentValuePlatform contentValues) {
        contentValues.put("id",
                roomInviteAction.getInvitedUserId());
        contentValues.put("ext_nick",
                roomInviteAction.getInvitedUserNick());
    }

    /**
     * Bind Cancel Room Invite action with content value
     *
     * @param cancelRoomInviteAction FIZZCancelRoomInviteActionImpl Cancel Room Invite action
     * @param contentValues          Content value to save it to
     */
    private void bindCancelRoomInviteAction(FIZZCancelRoomInviteActionImpl cancelRoomInviteAction,
                                            FIZZContentValuePlatform contentValues) {
        contentValues.put("id",
                cancelRoomInviteAction.getInvitedUserId());
        contentValues.put("ext_nick",
                cancelRoomInviteAction.getInvitedUserNick());
    }

    /**
     * Bind Admin Rejected Request action with content value
     *
     * @param adminRejectedRequestAction FIZZAdminRejectedRequestActionImpl Admin Rejected Request action
     * @param contentValues              Content value to save it to
     */
    private void bindAdminRejectedRequestServerGeneratedAction(FIZZAdminRejectedRequestActionImpl adminRejectedRequestAction,
                                                               FIZZContentValuePlatform contentValues) {
        contentValues.put("id",
                adminRejectedRequestAction.getRejectedUserId());
        contentValues.put("ext_nick",
                adminRejectedRequestAction.getRejectedUserNick());
    }

    /**
     * Bind Join room action with content value
     *
     * @param joinRoomAction FIZZJoinRoomActionImpl Join room action
     * @param contentValues  Content value to save it to
     */
    private void bindJoinRoomServerGeneratedAction(FIZZJoinRoomActionImpl joinRoomAction,
                                                   FIZZContentValuePlatform contentValues) {
        // Stored as JSON text. convertDBActionToFormat parses it back into a JSONArray.
        contentValues.put("addedUsers",
                joinRoomAction.getAddedUsersJson().toString());
    }

    /**
     * Bind App Removed room action with content value
     *
     * @param appRemovedUserAction FIZZAppRemovedUserActionImpl App Removed user action
     * @param contentValues        Content value to save it to
     */
    private void bindAppRemovedRoomServerGeneratedAction(FIZZAppRemovedUserActionImpl appRemovedUserAction,
                                                         FIZZContentValuePlatform contentValues) {
        contentValues.put("removedUsers",
                appRemovedUserAction.getRemovedUsersJson().toString());
    }

    /**
     * Bind Room Settings action with content value
     *
     * @param roomSettingsAction FIZZRoomSettingsActionImpl Room Settings action
     * @param contentValues      Content value to save it to
     */
    private void bindRoomSettingsAction(FIZZRoomSettingsActionImpl roomSettingsAction,
                                        FIZZContentValuePlatform contentValues) {
        contentValues.put("password",
                roomSettingsAction.getPassword());
        contentValues.put("setting",
                roomSettingsAction.getSettingsStr());
        contentValues.put("name",
                roomSettingsAction.getName());
        contentValues.put("userLimit",
                roomSettingsAction.getUserLimit());

        // Without an avatar the column keeps its "" default. The cast assumes the avatar is a
        // FIZZAvatarInfoImpl.
        if (roomSettingsAction.getAvatar() != null) {
            contentValues.put("avatar",
                    ((FIZZAvatarInfoImpl) roomSettingsAction.getAvatar()).getAvatarPreset());
        }
    }

    /**
     * Bind Custom action with content
     *
     * @param customAction  FIZZCustomAction Custom Action
     * @param contentValues Content value to save it to
     */
    private void BindCustomAction(FIZZCustomAction customAction,
                                  FIZZContentValuePlatform contentValues) {
        contentValues.put("data",
                customAction.getData());
    }

    /**
     * Bind update profile with content
     *
     * @param updateProfileAction FIZZUpdateProfileActionImpl Update Profile Action
     * @param contentValues       Content value to save it to
     */
    private void bindUpdateProfileServerGenerated(FIZZUpdateProfileActionImpl updateProfileAction,
                                                  FIZZContentValuePlatform contentValues) {
        // With no profile the column keeps its "" default, which convertDBActionToFormat skips.
        if (updateProfileAction != null && updateProfileAction.getUserProfile() != null) {
            contentValues.put("userProfile",
                    ((FIZZUserProfileImpl) updateProfileAction.getUserProfile()).toJson().toString());
        }
    }

    // Find Actions
    /**
     * Get timestamp from actionId
     * @param roomId : Room Id
     * @param actionId : Action Id
     * @return timestamp
     */
    public String timeStampOfActionId(String actionId, String roomId) {
        // The argument order (actionId, roomId) is reversed for loadAction. A null or empty
        // actionId reads the whole table.
        JSONArray actionDicts = loadAction(roomId, actionId);
        String timestamp = "";

        try {
            // With no matching row, getJSONObject(0) throws; the exception is caught and "" is
            // returned. "" is also the result when the parser yields no action.
            JSONObject formattedAction = convertDBActionToFormat(actionDicts.getJSONObject(0));
            ArrayList<FIZZActionImpl> actions = FIZZActionParser.create(formattedAction, mInternalFizzId);

            if (actions != null && actions.size() > 0) {
                FIZZAction action = actions.get(0);
                timestamp = action.getUnixTimeStamp();
            }

        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return timestamp;
    }
}
