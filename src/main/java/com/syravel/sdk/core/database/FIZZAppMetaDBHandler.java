/*
 * Stores app metadata as one row of the app data table and rebuilds it as nested JSON.
 * saveFizzAppMeta flattens the model into content values, joining avatar presets and permitted
 * room settings into comma-separated strings. getFizzAppMeta reads the first stored row back,
 * splits those strings into JSON arrays, and groups the fields under app, user-room and one-to-one
 * room objects. All database access goes through the helper held by the DB manager reached via
 * getFizzManager(). FIZZDBManager.flushAndSaveAppMeta calls deleteFizzAppMeta before
 * saveFizzAppMeta, so the table holds only the latest metadata.
 */
package com.syravel.sdk.core.database;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.models.appmeta.FIZZAppMetaImpl;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.syravel.sdk.platform.FIZZContentValuePlatform;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZAppMetaDBHandler extends FIZZObject {

    /**
     * Constructor
     *
     * @param fizzId FIZZ id
     */
    protected FIZZAppMetaDBHandler(final int fizzId) {
        super(fizzId);
    }

    /**
     * Create FIZZAppMetaDBHandler and initialize it
     *
     * @param fizzId FIZZ id
     *
     * @return instance of FIZZAppMetaDBHandler
     */
    static public FIZZAppMetaDBHandler create(final int fizzId) {
        // The instance is always built and initialized in one step, so callers never see a handler
        // whose init has not run.
        FIZZAppMetaDBHandler manager = new FIZZAppMetaDBHandler(fizzId);
        manager.init();
        return manager;
    }

    /**
     * Called once by create right after construction; it does nothing here but can be overridden
     * because it is protected.
     */
    protected void init() {

    }

    /**
     * Writes one row whose column names are the FIZZAppMetaImpl keys that name the columns of the
     * app data table.
     */
    public void saveFizzAppMeta(FIZZAppMetaImpl appMeta) {
        FIZZContentValuePlatform cv = new FIZZContentValuePlatform();
        cv.put(FIZZAppMetaImpl.FIZZ_CDN_KEY, appMeta.getPublicCDN());
        // The boolean becomes 1 or 0 because the column is an INTEGER.
        cv.put(FIZZAppMetaImpl.FIZZ_TRANSLATION_ENABLED_KEY, appMeta.isTranslationEnabled() ? 1 : 0);
        cv.put(FIZZAppMetaImpl.FIZZ_APP_NAME_KEY, appMeta.getAppName());
        cv.put(FIZZAppMetaImpl.FIZZ_APP_ID_KEY, appMeta.getAppId());
        cv.put(FIZZAppMetaImpl.FIZZ_DEV_META_KEY, appMeta.getDevMeta());
        cv.put(FIZZAppMetaImpl.FIZZ_AVATAR_URI_KEY, appMeta.getAvatarUri());
        cv.put(FIZZAppMetaImpl.FIZZ_USER_LIMIT_KEY, appMeta.getDefaultRoomUserLimit());

        String avatarPresets = "";
        for (FIZZAvatarInfo avatarInfo : appMeta.getAvatars()) {
            FIZZAvatarInfoImpl avatarInfoImpl = (FIZZAvatarInfoImpl)avatarInfo;
            // A value goes in without a comma while the accumulated string is still empty, so
            // presets "a", "b", "c" give "a,b,c". An empty first preset leaves the string empty,
            // so the next preset also gets no leading comma.
            avatarPresets += (avatarPresets.equalsIgnoreCase("") ? avatarInfoImpl.getAvatarPreset() : "," + avatarInfoImpl.getAvatarPreset());
        }

        cv.put(FIZZAppMetaImpl.FIZZ_AVATAR_PRESET_KEY, avatarPresets);

        String permittedSettings = "";
        for (String settings : appMeta.getPermittedRoomSettings()) {
            permittedSettings += (permittedSettings.equalsIgnoreCase("") ? settings : "," + settings);
        }

        cv.put(FIZZAppMetaImpl.FIZZ_PERMITTED_SETTINGS_KEY, permittedSettings);

        // Insert adds a row rather than replacing one, which is why the manager clears the table
        // first.
        getFizzManager().getDBManager().getFIZZDBHelper().insert(FIZZDBConstants.FIZZ_DB_TABLE_APP_DATA_NAME, cv);
    }

    /**
     * Removes every row, not only the current app's row.
     */
    public void deleteFizzAppMeta() {
        getFizzManager().getDBManager().getFIZZDBHelper().deleteAll(FIZZDBConstants.FIZZ_DB_TABLE_APP_DATA_NAME);
    }

    public JSONObject getFizzAppMeta() {
        // Each record arrives as a JSONObject keyed by column name.
        JSONArray savedAppMeta = getFizzManager().getDBManager().getFIZZDBHelper().fetchAllRecords(FIZZDBConstants.FIZZ_DB_TABLE_APP_DATA_NAME);
        JSONObject appMetaDict = new JSONObject();

        try {
            // An empty table skips everything, and the method returns an empty JSONObject.
            if (savedAppMeta.length() > 0) {
                // Only the first row is read, even if more exist.
                JSONObject dbCachedAppMeta = savedAppMeta.getJSONObject(0);
                JSONObject appObjDict = new JSONObject();
                appObjDict.put(FIZZAppMetaImpl.FIZZ_TRANSLATION_ENABLED_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_TRANSLATION_ENABLED_KEY));
                appObjDict.put(FIZZAppMetaImpl.FIZZ_APP_NAME_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_APP_NAME_KEY));
                appObjDict.put(FIZZAppMetaImpl.FIZZ_APP_ID_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_APP_ID_KEY));
                appObjDict.put(FIZZAppMetaImpl.FIZZ_DEV_META_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_DEV_META_KEY));

                appMetaDict.put(FIZZAppMetaImpl.FIZZ_APP_KEY, appObjDict);

                appMetaDict.put(FIZZAppMetaImpl.FIZZ_CDN_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_CDN_KEY));
                appMetaDict.put(FIZZAppMetaImpl.FIZZ_AVATAR_URI_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_AVATAR_URI_KEY));

                JSONArray avatarPresetJArr = new JSONArray();
                String avatarPresets = dbCachedAppMeta.getString(FIZZAppMetaImpl.FIZZ_AVATAR_PRESET_KEY);
                // Splitting "a,b" gives ["a","b"]. Java's split turns an empty stored string into
                // one empty element, not an empty array.
                String[] avatarPresetsList = avatarPresets.split(",");

                for (String avatarPreset : avatarPresetsList) {
                    avatarPresetJArr.put(avatarPreset);
                }

                appMetaDict.put(FIZZAppMetaImpl.FIZZ_AVATAR_PRESET_KEY, avatarPresetJArr);

                JSONObject userroomDict = new JSONObject();
                userroomDict.put(FIZZAppMetaImpl.FIZZ_IS_ENABLED_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_IS_ENABLED_KEY));
                userroomDict.put(FIZZAppMetaImpl.FIZZ_USER_LIMIT_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_USER_LIMIT_KEY));
                userroomDict.put(FIZZAppMetaImpl.FIZZ_PERMITTED_ROLES_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_PERMITTED_ROLES_KEY));

                JSONArray permittedRoomSettings = new JSONArray();
                String roomSettings = dbCachedAppMeta.getString(FIZZAppMetaImpl.FIZZ_PERMITTED_SETTINGS_KEY);
                String[] roomSettingsList = roomSettings.split(",");

                for (String roomSetting : roomSettingsList) {
                    permittedRoomSettings.put(roomSetting);
                }

                userroomDict.put(FIZZAppMetaImpl.FIZZ_PERMITTED_SETTINGS_KEY, permittedRoomSettings);

                appMetaDict.put(FIZZAppMetaImpl.FIZZ_USER_ROOM_KEY, userroomDict);

                JSONObject oneXOneRoomDict = new JSONObject();
                // The one-to-one room reuses the same enabled column as the user room.
                oneXOneRoomDict.put(FIZZAppMetaImpl.FIZZ_IS_ENABLED_KEY, dbCachedAppMeta.get(FIZZAppMetaImpl.FIZZ_IS_ENABLED_KEY));

                appMetaDict.put(FIZZAppMetaImpl.FIZZ_ONE_X_ONE_ROOM_KEY, oneXOneRoomDict);
            }
        } catch (Exception e) {
            // Any failure is logged, and the method returns whatever keys were added before it.
            FIZZLog.e(e);
        }

        return appMetaDict;
    }
}
