/*
 * Holds the JSON key names used by the protobuf action converters; interface fields are implicitly
 * public, static and final, so the modifiers written here change nothing. Several values repeat
 * keys defined elsewhere, such as TS_STATUS and STATUS_KEY both being "status".
 */
package com.syravel.sdk.core.protobuf.json;

public interface FIZZProtobufActionKeyHelper {

    final static String FA_ROOMID_KEY = "roomID";
    final static String FA_EXTENSIONS_KEY = "extensions";

    final static String FA_TIMESTAMP_KEY = "timestamp";
    final static String FA_FIELDS_KEY = "fields";

    /**
     * These keys are snake_case while the room-user keys below are camelCase, so each one must
     * match the JSON spelling exactly.
     */
    final static String FA_FIZZUSERID_KEY = "fizz_user_id";
    final static String FA_ACTION_ID_KEY = "action_id";

    final static String FA_CLIENT_ACTION_ID_KEY = "client_action_id";

    final static String FCA_MSG_KEY = "msg";
    final static String FCA_DATA = "data";
    final static String FCA_USER_LANG_KEY = "user_lang";
    final static String FCA_USER_TRANS_LANG = "trans_lang";
    final static String FCA_TRANSLATED_MSG_KEY = "translated_msg";

    /**
     * On Action User updated keys
     */
    public static final String KEY_ROOM_ADDED_USERS = "addedUsers";
    public static final String KEY_ROOM_REMOVED_USERS = "removedUsers";
    public static final String USERPROFILE = "userProfile";
    public static final String ID = "id";
    public static final String NICK = "nick";
    public static final String FCU_ROLE = "userRole";
    public static final String FCU_IDS = "ids";

    /**
     * Room Setting And attachment
     */
    public static final String RS_NAME = "name";
    public static final String RS_USERLIMIT = "userLimit";
    public static final String RS_SETTING = "setting";
    public static final String RS_AVATAR = "avatar";
    public static final String RS_PASSWORD = "password";


    /**
     * The value is a plain string key, and nothing in this interface ties it to the room setting
     * keys above.
     */
    public static final String FSF_FILEURL = "fileUrl";


    /**
     * Typing status
     */
    public static final String TS_STATUS = "status";

}
