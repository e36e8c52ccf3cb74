/*
 * Holds the table names, dictionary keys and CREATE TABLE statements for the SDK's SQLite store.
 * Each create query starts with CREATE TABLE IF NOT EXISTS, so it can run again without error once
 * its table exists. The action table's name and create query both carry a %s placeholder, so they
 * must be formatted with the same value, for example through String.format, to address one table.
 * The relationship list and app data schemas take their column names from FIZZRelationshipListImpl
 * and FIZZAppMetaImpl keys. Renaming one of those keys therefore changes the schema.
 */
package com.syravel.sdk.core.database;

import com.syravel.sdk.core.models.appmeta.FIZZAppMetaImpl;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipListImpl;

/**
 * The FIZZDBConstants used to declare the constants of DB used in database module
 *
 */

public interface FIZZDBConstants {
    /**
     * Room table name
     */
    String FIZZ_DB_TABLE_ROOM_NAME = "FIZZRoom";

    /**
     * Room unread actions count value
     */
    String FIZZ_DB_ROOM_UNREAD_ACTIONS_COUNT = "unread_actions_count";

    /**
     * Room complete history available value
     */
    String FIZZ_DB_COMPLETE_HISTORY_AVAILABLE = "complete_history_available";

    /**
     * Action translate state dictionary keys
     */
    String FIZZ_DB_CUSTOM_KEY_ACTION_TRANSLATE_STATE = "trans_state";
    /**
     * These keys, together with action_type_id, ext_nick, user_id, is_self, is_read and
     * action_state below, match column names in the action create query. Values stored under them
     * therefore line up with table columns. The db_fields key has no column.
     */
    String FIZZ_DB_CUSTOM_KEY_ACTION_TRANSLATE_TEXT_STATE = "trans_text_state";

    /**
     * Action type id
     */
    String FIZZ_DB_CUSTOM_KEY_ACTION_EXTENSION_TYPE_ID = "action_type_id";

    /**
     * Action nick dictionary key
     */
    String FIZZ_DB_CUSTOM_KEY_ACTION_EXTENSION_NICK = "ext_nick";

    /**
     * Action user_id dictionary key
     */
    String FIZZ_DB_CUSTOM_KEY_ACTION_USER_ID = "user_id";

    /**
     * Action is_self dictionary key
     */
    String FIZZ_DB_CUSTOM_KEY_ACTION_IS_SELF = "is_self";

    /**
     * Action is_read dictionary key
     */
    String FIZZ_DB_CUSTOM_KEY_ACTION_IS_READ = "is_read";

    /**
     * Action action_state dictionary key
     */
    String FIZZ_DB_CUSTOM_KEY_ACTION_STATE = "action_state";

    /**
     * Action custom DB fields dictionary key
     */
    String FIZZ_DB_CUSTOM_KEY_ACTION = "db_fields";

    /**
     * Action Table name
     */
    String FIZZ_DB_TABLE_ACTION_NAME = "FIZZRoomAction_%s";

    /**
     * Action Table name prefix
     */
    String FIZZ_DB_TABLE_ACTION_NAME_PREFIX = "FIZZRoomAction";

    /**
     * FIZZ Profile Table name
     */
    String FIZZ_DB_TABLE_FIZZ_PROFILE_NAME = "FIZZUserProfile";

    /**
     * Relationship list table name
     */
    String FIZZ_DB_TABLE_RELATIONSHIP_LIST_NAME = "FIZZRelationshipListType";

    /**
     * Relationship detail table name
     */
    String FIZZ_DB_TABLE_RELATIONSHIP_DETAIL_NAME = "FIZZRelationshipDetail";

    /**
     * FizzApp data table name
     */
    String FIZZ_DB_TABLE_APP_DATA_NAME = "FIZZAppData";

    /**
     * Create table query prefix
     */
    static final String FIZZ_CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS";

    /**
     * room_id is the key, and flag-like fields such as isMute and is_deleted are INTEGER columns.
     * complete_history_available and unread_actions_count reuse the names of the room constants
     * above.
     */
    static final String FIZZ_DB_TABLE_ROOM_CREATE_QUERY = FIZZ_CREATE_TABLE_QUERY + " FIZZRoom (room_id TEXT PRIMARY KEY, name TEXT, settings TEXT, roles TEXT, options TEXT, status INTEGER, isMute INTEGER, owner_user_app_id TEXT, is_deleted INTEGER, type INTEGER, userlimit INTEGER, avatar_id INTEGER, complete_history_available INTEGER, unread_actions_count INTEGER);";

    /**
     * The %s must be replaced before this runs, or the literal placeholder becomes part of the
     * table name. action_id is the primary key, so a second row with the same id is rejected. The
     * prefix constant is the shared start of every formatted name.
     */
    static final String FIZZ_DB_TABLE_ACTION_CREATE_QUERY = FIZZ_CREATE_TABLE_QUERY + " FIZZRoomAction_%s (action_id TEXT PRIMARY KEY, action_type_id INTEGER, nick TEXT, timestamp TEXT, roomID TEXT, user_id TEXT, fizz_user_id TEXT, is_self INTEGER, is_read INTEGER, action_state INTEGER, client_action_id TEXT, trans_lang TEXT, translated_msg TEXT, msg TEXT, user_lang TEXT, trans_state TEXT, trans_text_state TEXT, id TEXT, ext_nick TEXT, status INTEGER, password TEXT, setting TEXT, name TEXT, userLimit INTEGER, avatar TEXT, userRole INTEGER, ids TEXT, data TEXT, fileUrl TEXT, addedUsers TEXT, removedUsers TEXT, userProfile TEXT);";

    /**
     * Profiles are keyed by id, and privacy_settings, presence and role are stored as integers.
     */
    static final String FIZZ_DB_USER_PROFILE_CREATE_QUERY = FIZZ_CREATE_TABLE_QUERY + " FIZZUserProfile (id TEXT PRIMARY KEY, fizz_user_id TEXT, updated TEXT, avatar TEXT, nick TEXT, status TEXT, privacy_settings INTEGER, presence INTEGER, role INTEGER);";

    /**
     * The list id column is the primary key, so each relationship list has at most one row.
     */
    static final String FIZZ_DB_TABLE_RELATIONSHIP_LIST_CREATE_QUERY = FIZZ_CREATE_TABLE_QUERY + " FIZZRelationshipListType (" +
                                                                                   FIZZRelationshipListImpl.RL_LIST_ID_KEY + " TEXT PRIMARY KEY, " +
                                                                                   FIZZRelationshipListImpl.RL_NAME_KEY + " TEXT, " +
                                                                                   FIZZRelationshipListImpl.RL_UPDATED_TS_KEY + " TEXT)";

    /**
     * The composite key allows each user to appear once per list, while one user may belong to
     * many lists.
     */
    static final String FIZZ_DB_TABLE_RELATIONSHIP_DETAIL_CREATE_QUERY = FIZZ_CREATE_TABLE_QUERY + " FIZZRelationshipDetail (list_id TEXT, app_user_id2 TEXT, PRIMARY KEY (list_id, app_user_id2) );";

    /**
     * The app id column is the primary key, so a second insert with the same app id is rejected.
     * saveFizzAppMeta fills these columns through content values keyed by the same constants.
     */
    static final String FIZZ_DB_APP_DATA_CREATE_QUERY = FIZZ_CREATE_TABLE_QUERY + " FIZZAppData (" +
                                                                        FIZZAppMetaImpl.FIZZ_APP_ID_KEY + " TEXT PRIMARY KEY, " +
                                                                        FIZZAppMetaImpl.FIZZ_APP_NAME_KEY + " TEXT, " +
                                                                        FIZZAppMetaImpl.FIZZ_CDN_KEY + " TEXT, " +
                                                                        FIZZAppMetaImpl.FIZZ_TRANSLATION_ENABLED_KEY + " INTEGER, " +
                                                                        FIZZAppMetaImpl.FIZZ_AVATAR_URI_KEY + " TEXT, " +
                                                                        FIZZAppMetaImpl.FIZZ_AVATAR_PRESET_KEY + " TEXT, " +
                                                                        FIZZAppMetaImpl.FIZZ_IS_ENABLED_KEY + " INTEGER, " +
                                                                        FIZZAppMetaImpl.FIZZ_USER_LIMIT_KEY + " INTEGER, " +
                                                                        FIZZAppMetaImpl.FIZZ_PERMITTED_ROLES_KEY + " TEXT, " +
                                                                        FIZZAppMetaImpl.FIZZ_PERMITTED_SETTINGS_KEY + " TEXT, " +
                                                                        FIZZAppMetaImpl.FIZZ_DEV_META_KEY + " TEXT, " +
                                                                        FIZZAppMetaImpl.FIZZ_ONE_X_ONE_ROOM_KEY + " INTEGER);";

    /**
     * Action fetch limit query
     */
    static final int FIZZ_ACTIONS_TABLE_QUERY_LIMIT = 20;

    /**
     * Names the two kinds of write, a new insert or an update of an existing record.
     */
    enum FIZZDBEntityType {
        Insert,
        Update,
    };
}
