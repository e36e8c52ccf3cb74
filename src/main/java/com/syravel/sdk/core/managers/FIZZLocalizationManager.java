/*
 * Supplies user-facing strings, mostly error messages, in the device language. loadResources first
 * maps the device language code through a small alias table. It then reads the file under
 * Localization/ for that code and turns its top-level JSON keys into a string map. When the file
 * is empty, missing or not valid JSON, it falls back to a built-in English table keyed by error
 * code. getText looks strings up in whichever map was loaded, so loadResources must run first, and
 * setLanguage alone does not reload the strings.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.platform.FIZZUtilPlatform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZLocalizationManager extends FIZZObject {

    /**
     * Folder prefix joined directly to the language code, so "fr" reads "Localization/fr" with no
     * extension added here.
     */
    private String mPath = "Localization/";
    /**
     * Holds "en" only until loadResources replaces it with the device code.
     */
    private String mLanguage = "en";
    /**
     * Null until loadResources runs; getText dereferences it without a check.
     */
    private Map<String, String> mResources = null;

    /**
     * Maps platform language codes to the codes used by the localization files; codes not listed
     * pass through unchanged.
     */
    private Map<String, String> mISOLanguageMap = new HashMap<>();

    private FIZZLocalizationManager(int mInternalFizzId) {
        super(mInternalFizzId);
    }

    public static FIZZLocalizationManager create(int mInternalFiZzId) {
        FIZZLocalizationManager localizationManager = new FIZZLocalizationManager(mInternalFiZzId);
        localizationManager.init();
        return localizationManager;
    }

    private void init() {
        // Both simplified variants map to "zh-CHS" and the Taiwan variant maps to "zh-CHT", so a
        // device reporting "zh-rTW" loads "Localization/zh-CHT".
        mISOLanguageMap.put("zh-rCN", "zh-CHS");
        mISOLanguageMap.put("zh-rTW", "zh-CHT");
        mISOLanguageMap.put("zh", "zh-CHS");
    }

    void loadResources() {
        mLanguage = getCurrentDeviceLanguageCode();
        String jsonString = readLocalizationFile(mLanguage);

        // A null or empty file result goes straight to the English table.
        if (!FIZZUtil.isEmptyOrNull(jsonString)) {
            try {
                // A fresh map is assigned before parsing, so strings from an earlier load are
                // dropped rather than merged.
                mResources = new HashMap<>();
                Iterator<String> iter = new JSONObject(jsonString).keys();
                while (iter.hasNext()) {
                    // Only top-level keys become entries, and each key's value is read as a
                    // string.
                    String key = iter.next();
                    mResources.put(key, new JSONObject(jsonString).getString(key));
                }
            } catch (JSONException e) {
                FIZZLog.e(e);
                defaultLanguageResources();
            }
        } else {
            defaultLanguageResources();
        }
    }

    /**
     * Example: a device code of "zh" becomes "zh-CHS", while "de" is returned as it is.
     */
    public String getCurrentDeviceLanguageCode() {
        String currentDeviceLanguageCode = FIZZUtilPlatform.getCurrentDeviceLanguageCode(getFizzManager().getFIZZContext());
        String tempLangCode = mISOLanguageMap.get(currentDeviceLanguageCode);
        if (tempLangCode != null) {
            currentDeviceLanguageCode = tempLangCode;
        }
        return currentDeviceLanguageCode;
    }

    private String readLocalizationFile(String lang) {
        String languageFileName = mPath + lang;
        return FIZZUtilPlatform.readLocalizationFile(getFizzManager().getFIZZContext(), languageFileName);
    }

    /**
     * Missing ids yield an empty string rather than null.
     */
    public String getText(String stringId) {
        return getText(stringId, "");
    }

    /**
     * Returns defaultStr only when the id is absent from the loaded map; once a language file has
     * loaded, the English table is never consulted for missing keys.
     */
    public String getText(String stringId, String defaultStr) {
        return mResources.containsKey(stringId) ? mResources.get(stringId) : defaultStr;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Only records the code; the loaded strings stay as they are, and the next loadResources
     * overwrites this value from the device.
     */
    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * Replaces any loaded strings with fixed English texts whose keys are "error_code_" plus the
     * numeric code, for example "error_code_804" for a full group.
     */
    private void defaultLanguageResources() {
        mResources = new HashMap<>();

        mResources.put("error_code_0", "Unknown Error");
        mResources.put("error_code_100",  "Invalid AppId");

        mResources.put("error_code_101", "App Not Found");
        mResources.put("error_code_102", "Invalid App Credentials");
        mResources.put("error_code_200", "InternalId Not Provided");
        mResources.put("error_code_201", "Game User NotFound");
        mResources.put("error_code_202", "Fizz User Not Found");
        mResources.put("error_code_203", "Duplicate Fizz Id");
        mResources.put("error_code_204", "Duplicate Game User Id");
        mResources.put("error_code_205", "Relationship Not Found");
        mResources.put("error_code_206", "Not A Blocker");
        mResources.put("error_code_207", "Relationship Already Exists");
        mResources.put("error_code_208", "Operation Not Allowed");
        mResources.put("error_code_209", "You Are Already Friends With This User");
        mResources.put("error_code_210", "You Have Already Blocked This User");
        mResources.put("error_code_211", "Maximum Friends Limit Reached");
        mResources.put("error_code_212", "Owner Cannot Be Modified");
        mResources.put("error_code_213", "New Owner Should Be An Active Memeber");
        mResources.put("error_code_214", "Owner Can Not Perform This Action");
        mResources.put("error_code_215", "Conflicting User Roles");
        mResources.put("error_code_216", "You Are Already Following This User");
        mResources.put("error_code_217", "This User Already Exist In Your Favourite's List");
        mResources.put("error_code_218", "Unregistered Users Are Not Allowed");
        mResources.put("error_code_219", "Blocked User Limit Reached");
        mResources.put("error_code_220", "Cannot Add An Unregistered User");
        mResources.put("error_code_221", "User Is Already Registered");
        mResources.put("error_code_222", "Email Already In Use");
        mResources.put("error_code_223", "Email Not In Use");
        mResources.put("error_code_224", "User Is Banned");
        mResources.put("error_code_600", "Permission Denied");
        mResources.put("error_code_300", "Decoding Token");
        mResources.put("error_code_301", "Invalid Token");
        mResources.put("error_code_302", "Token Expired");
        mResources.put("error_code_303", "Token Missing");
        mResources.put("error_code_304", "Unauthorized Access Token");
        mResources.put("error_code_400", "Db Error");
        mResources.put("error_code_500", "Socket No User Bound");
        mResources.put("error_code_700", "Room Settings Not Allowed");
        mResources.put("error_code_701", "This group has been deleted.");
        mResources.put("error_code_702", "Password is Incorrect");
        mResources.put("error_code_703", "Maximum Groups Limit Reached");
        mResources.put("error_code_704", "Invalid Avatar");
        mResources.put("error_code_705", "Room Type Disabled");
        mResources.put("error_code_800", "Password is Incorrect");
        mResources.put("error_code_801", "Room Join Invite Required");
        mResources.put("error_code_802", "Room Join Not Allowed");
        mResources.put("error_code_803", "Room Join Not Allowed OneXOne Room");
        mResources.put("error_code_804", "This Group is Full");
        mResources.put("error_code_805", "Already a Group Member");
        mResources.put("error_code_806", "Room User Does Not Exist");
        mResources.put("error_code_807", "User Has Requested To Join Group");
        mResources.put("error_code_808", "User has rejected previous Group invite");
        mResources.put("error_code_900", "Missing Parameter");
        mResources.put("error_code_901", "Invalid Parameters");
        mResources.put("error_code_902", "Invalid Server Response");
        mResources.put("error_code_2000", "Invalid Recipient Id");
        mResources.put("error_code_2001", "User has already rejected your fried request");
        mResources.put("error_code_1000", "Discontinued Api Version");
        mResources.put("error_code_1001", "Server Under Maintenance");
        mResources.put("error_code_2400", "No Ack Found");
        mResources.put("error_code_2501", "Unknown Error");
    }
}
