package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.constants.FIZZServerDefines;

import org.json.JSONObject;

/**
 * The SDK settings, read from the JSON given to initialize, e.g.
 * {"serverUrl": "...", "token": "...", "gameId": "...", "environment": 0}. The server URL is
 * taken only from here.
 */
public class FIZZSDKConfig {
    private String mServerUrl;
    private String mToken;
    private String mGameId;
    private FIZZServerDefines.FIZZSDKEnvironment mSDKEnvironment;

    private FIZZSDKConfig() {
    }

    /**
     * A missing key leaves its value null; a missing "environment" means EnvironmentProduction.
     * JSON that does not parse is logged and gives a config with every value null.
     */
    public static FIZZSDKConfig create(String json) {
        FIZZSDKConfig config = new FIZZSDKConfig();
        try {
            JSONObject dict = new JSONObject(json);
            config.mServerUrl = dict.optString("serverUrl", null);
            config.mToken = dict.optString("token", null);
            config.mGameId = dict.optString("gameId", null);
            config.mSDKEnvironment = FIZZServerDefines.FIZZSDKEnvironment.getEnum(dict.optInt("environment", 0));
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return config;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public String getToken() {
        return mToken;
    }

    public String getGameId() {
        return mGameId;
    }

    public FIZZServerDefines.FIZZSDKEnvironment getSDKEnvironment() {
        return mSDKEnvironment;
    }
}
