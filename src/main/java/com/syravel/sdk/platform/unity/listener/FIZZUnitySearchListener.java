package com.syravel.sdk.platform.unity.listener;

/**
 * The search result and the request it answers both arrive as JSON strings.
 */
public interface FIZZUnitySearchListener {
    void onSearchUserResult(String userSearchResult, String searchRequest);
    void onSearchRoomResult(String roomSearchResult, String searchRequest);
}
