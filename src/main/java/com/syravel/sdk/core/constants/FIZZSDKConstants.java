/*
 * Shared preference keys, URL paths and numeric settings for the SDK, declared as interface fields
 * that are implicitly public static final; the action database handler reads the empty string and
 * page size from here.
 */
package com.syravel.sdk.core.constants;

/**
 * FIZZ SDK Constants
 *
 */
public interface FIZZSDKConstants {
    // Preferences
    String FIZZ_PREFERENCES_KEY = "fizz_preferences";
    String IS_FIRST_LAUNCH = "is_first_launch";
    String AUTO_TRANSLATE_KEY = "auto_translate";
    String FIZZ_SERVER_URL = "fizz_server_url";
    String CHAT_LANGUAGE_KEY = "chat_lang";
    String FIZZ_APP_SECRET_KEY = "fizz_appSecretKey";
    String FIZZ_USER_TOKEN_KEY = "fizz_userToken";
    String FIZZ_INTERNAL_ID_KEY = "fizz_internalFizzId";
    String FIZZ_GAME_ID = "fizz_gameId";

    // FIZZ SDK Fields
    String FIZZ_SDK_VERSION = "0.2.1";
    String API_VERSION = "v0.5";

    // App credentials
    String APP_ID = "YOUR_APP_ID";
    String APP_SECRET = "YOUR_APP_SECRET";

    // Other contstants
    int FIZZ_TIMER_START_DELAY = 1000;
    int FIZZ_TIMER_TICK_RATE = 500;
    int FIZZ_SOCKET_CONNECT_TIMEOUT = 720000;
    int FIZZ_ACK_TIMEOUT_TIME = 10000;
    /**
     * When an action id is null or equals this (ignoring case), the single-action lookup adds no
     * WHERE clause and selects every row of the room table.
     */
    String EMPTY_STRING = "";
    /**
     * Used as the LIMIT of each history page query, so one page returns at most 20 rows, newest
     * timestamp first.
     */
    int ACTION_HISTORY_DEFAULT_PAGE_SIZE = 20;
    String USER_TOKEN_KEY = "my_user_token_key";

    // Urls
    String CREATE_ANONYMOUS_USER_URL = "/create_anonymous_user";
    String AUTH_APP_URL = "/app_auth";

    String LINK_ACCOUNT_URL = "/link_account";
    String AUTH_USER_URL = "/user_auth";
    String LOGIN_URL = "/login_form";
    String REGISTRATION_URL = "/register_form";
    String SERVICE_AVAILABLE_URL = "/service_state";
    String TRANSLATE_URL = "/translate_array";
}
