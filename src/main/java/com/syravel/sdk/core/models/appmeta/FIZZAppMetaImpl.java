/*
 * Parses app metadata from a server JSON dictionary into fields that Gson can also serialize under
 * their own names. create builds an instance only for a non-null dict and hands it to
 * updateWithDict, which can be called again later for partial updates, because only keys that are
 * present overwrite fields. Avatar presets become FIZZAvatarInfoImpl entries whose URLs join the
 * public CDN, the avatar URI and the preset. These entries are kept in a map keyed by preset and
 * copied into the list that getAvatars and getAvatarFromPreset read.
 */
package com.syravel.sdk.core.models.appmeta;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZAppMetaImpl extends FIZZAppMeta {
    /**
     * publicCDN, avatarUri, avatarPreset, updated, app and userRoom are read at the top level;
     * name, id, defaultNick, devMeta and isTranslationEnabled are read inside app, and userLimit
     * and permittedRoomSettings inside userRoom.
     */
    public static String FIZZ_CDN_KEY = "publicCDN";
    public static String FIZZ_APP_KEY = "app";
    public static String FIZZ_TRANSLATION_ENABLED_KEY = "isTranslationEnabled";
    public static String FIZZ_APP_NAME_KEY = "name";
    public static String FIZZ_APP_ID_KEY = "id";
    public static String FIZZ_DEFAULT_NICK_KEY = "defaultNick";

    public static String FIZZ_AVATAR_URI_KEY = "avatarUri";
    public static String FIZZ_AVATAR_PRESET_KEY = "avatarPreset";

    public static String FIZZ_USER_ROOM_KEY = "userRoom";
    public static String FIZZ_IS_ENABLED_KEY = "isEnabled";
    public static String FIZZ_USER_LIMIT_KEY = "userLimit";
    public static String FIZZ_PERMITTED_ROLES_KEY = "permittedUserRoles";
    public static String FIZZ_PERMITTED_SETTINGS_KEY = "permittedRoomSettings";
    public static String FIZZ_ONE_X_ONE_ROOM_KEY = "oneXOneRoom";
    public static String FIZZ_DEV_META_KEY= "devMeta";
    public static String FIZZ_UPDATED_KEY = "updated";

    /**
     * The Gson names below differ from the server keys parsed in updateWithDict, so Gson output
     * does not have the shape of the input dict.
     */
    @SerializedName("isTranslationEnabled")
    private boolean mIsTranslationEnabled;
    @SerializedName("appName")
    private String mAppName;
    @SerializedName("appId")
    private String mAppId;

    @SerializedName("defaultUserNick")
    private String mDefaultUserNick;
    @SerializedName("avatars")
    private ArrayList<FIZZAvatarInfo> mAvatarsInfoList;
    /**
     * Keyed by preset so that repeated updates reuse the same avatar objects; it is transient, so
     * Gson writes only the list.
     */
    private transient Map<String, FIZZAvatarInfo> mAvatarsInfoMap = new HashMap<>();

    // path part used to build avatar URLs
    @SerializedName("avatarUri")
    private String mAvatarUri;
    /**
     * Kept as the raw string from the updated key; transient, so Gson skips it.
     */
    private transient String mUpdatedTimestamp;

    /**
     * Stays 0 until a userRoom object that has a userLimit is parsed.
     */
    @SerializedName("roomUserLimit")
    private int mRoomUserLimit;
    @SerializedName("permittedRoomSettings")
    private ArrayList<String> mPermittedRoomSettings;
    @SerializedName("publicCDN")
    private String mPublicCDN;
    @SerializedName("devMeta")
    private String mDevMeta;

    @Override
    public String getAvatarUri() {
        return mAvatarUri;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getDefaultUserNick() {
        return mDefaultUserNick;
    }

    @Override
    public boolean isTranslationEnabled() {
        return mIsTranslationEnabled;
    }

    @Override
    public ArrayList<FIZZAvatarInfo> getAvatars() {
        return mAvatarsInfoList;
    }

    @Override
    public int getDefaultRoomUserLimit() {
        return mRoomUserLimit;
    }

    @Override
    public ArrayList<String> getPermittedRoomSettings() {
        return mPermittedRoomSettings;
    }

    @Override
    public String getPublicCDN() {
        return mPublicCDN;
    }

    @Override
    public String getDevMeta() {
        return mDevMeta;
    }

    public String getUpdatedTimestamp() {
        return mUpdatedTimestamp;
    }

    private FIZZAppMetaImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns null for a null dict rather than an empty instance.
     */
    public static FIZZAppMetaImpl create(JSONObject dict, int internalFizzId) {
        FIZZAppMetaImpl appMeta = null;
        if (null != dict) {
            appMeta = new FIZZAppMetaImpl(internalFizzId);
            appMeta.init(dict);
        }
        return appMeta;
    }

    private void init(JSONObject dict) {
        updateWithDict(dict);
    }

    public void updateWithDict(JSONObject dict) {
        try {

            // Each key is applied only if it is present, so a later partial dict leaves the other
            // fields unchanged. The CDN and avatar URI are read before avatarPreset so that new
            // avatar URLs use the values from the same dict.
            if (dict.has(FIZZ_UPDATED_KEY)) {
                mUpdatedTimestamp = FIZZUtil.parseKey(mClassName, dict, FIZZ_UPDATED_KEY, String.class);
            }

            if (dict.has(FIZZ_CDN_KEY)) {
                mPublicCDN = FIZZUtil.parseKey(mClassName, dict, FIZZ_CDN_KEY, String.class);
            }

            if (dict.has(FIZZ_AVATAR_URI_KEY)) {
                mAvatarUri = FIZZUtil.parseKey(mClassName, dict, FIZZ_AVATAR_URI_KEY, String.class);
            }

            if (dict.has(FIZZ_AVATAR_PRESET_KEY)) {
                JSONArray avatars = FIZZUtil.parseKey(mClassName, dict, FIZZ_AVATAR_PRESET_KEY, JSONArray.class);
                makeAvatarInfoList(avatars);
            }

            if (dict.has(FIZZ_APP_KEY)) {

                // A key missing from the nested app object keeps its earlier value, and this
                // includes the translation flag.
                JSONObject appDict = FIZZUtil.parseKey(mClassName, dict, FIZZ_APP_KEY, JSONObject.class);

                if (appDict.has(FIZZ_TRANSLATION_ENABLED_KEY)) {
                    mIsTranslationEnabled = FIZZUtil.parseKey(mClassName, appDict, FIZZ_TRANSLATION_ENABLED_KEY, boolean.class);
                }
                if (appDict.has(FIZZ_APP_NAME_KEY)) {
                    mAppName = FIZZUtil.parseKey(mClassName, appDict, FIZZ_APP_NAME_KEY, String.class);
                }
                if (appDict.has(FIZZ_APP_ID_KEY)) {
                    mAppId = FIZZUtil.parseKey(mClassName, appDict, FIZZ_APP_ID_KEY, String.class);
                }

                if (appDict.has(FIZZ_DEV_META_KEY)) {
                    mDevMeta = FIZZUtil.parseKey(mClassName, appDict, FIZZ_DEV_META_KEY, String.class);
                }

                if (appDict.has(FIZZ_DEFAULT_NICK_KEY)) {
                    mDefaultUserNick = FIZZUtil.parseKey(mClassName, appDict, FIZZ_DEFAULT_NICK_KEY, String.class);
                }
            }

            if (dict.has(FIZZ_USER_ROOM_KEY)) {
                JSONObject userRoomDict = FIZZUtil.parseKey(mClassName, dict, FIZZ_USER_ROOM_KEY, JSONObject.class);

                // A present permittedRoomSettings array replaces the whole previous list; the two
                // are not merged.
                if (userRoomDict.has(FIZZ_PERMITTED_SETTINGS_KEY)) {
                    JSONArray permittedRoomSettings = FIZZUtil.parseKey(mClassName, userRoomDict, FIZZ_PERMITTED_SETTINGS_KEY, JSONArray.class);
                    mPermittedRoomSettings = FIZZUtil.convertJsonArrayToArrayList(permittedRoomSettings);
                }

                if (userRoomDict.has(FIZZ_USER_LIMIT_KEY)) {
                    mRoomUserLimit = FIZZUtil.parseKey(mClassName, userRoomDict, FIZZ_USER_LIMIT_KEY, int.class);
                }

            }
        }
        catch(Exception ex) {
            // Any parse failure is logged and swallowed. Fields set before the failing key keep
            // their new values, and keys after it are skipped.
            FIZZLog.e(ex);
        }
    }


    String getAvatarUriFromPreset(String preset) {
        return "http://" + mPublicCDN + mAvatarUri + preset;
    }

    private void makeAvatarInfoList(JSONArray avatars) throws JSONException {

        // A preset that is already known is refreshed in place; a new one gets a URL built from
        // this instance's CDN and avatarUri.
        for (int i = 0; i < avatars.length(); i++) {
            String preset = avatars.getString(i);
            FIZZAvatarInfoImpl avatarInfoOld = (FIZZAvatarInfoImpl) mAvatarsInfoMap.get(preset);

            if (avatarInfoOld != null) {
                // update(preset) rebuilds the URL through the app meta that the manager returns,
                // not through this instance.
                avatarInfoOld.update(preset);
            } else {
                FIZZAvatarInfo avatarInfo = FIZZAvatarInfoImpl.create(preset, getAvatarUriFromPreset(preset), mInternalFizzId);
                // A preset that is absent from a later array stays in the map, and so it stays in
                // the rebuilt list.
                mAvatarsInfoMap.put(preset, avatarInfo);
            }
        }
        // Rebuilt from the map values, so the order follows HashMap iteration and not the order of
        // the JSON array. A preset repeated in the array gives one entry.
        mAvatarsInfoList = new ArrayList<FIZZAvatarInfo>(mAvatarsInfoMap.values());
    }

    /**
     * This is a linear scan by preset that returns null when nothing matches, or when no avatars
     * have been parsed yet.
     */
    public FIZZAvatarInfo getAvatarFromPreset(String preset) {
        FIZZAvatarInfo avatar = null;
        List<FIZZAvatarInfo> avatarInfoList = getAvatars();
        if (avatarInfoList == null) {
            return null;
        }

        for(FIZZAvatarInfo avatarInfo : avatarInfoList) {
            // Entries built by makeAvatarInfoList are FIZZAvatarInfoImpl. A null preset argument
            // matches nothing.
            FIZZAvatarInfoImpl avatarInfoImpl = (FIZZAvatarInfoImpl) avatarInfo;
            if (avatarInfoImpl.getAvatarPreset().equals(preset)) {
                avatar = avatarInfo;
                break;
            }
        }

        return avatar;
    }


}
