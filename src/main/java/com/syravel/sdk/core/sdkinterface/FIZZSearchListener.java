/*
 * Callback interface with separate methods for user and room search results; an implementer must
 * define both, even when it issues only one kind of search.
 */
package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.socket.requests.search.FIZZRoomSearchResult;
import com.syravel.sdk.core.socket.requests.search.FIZZSearchRequest;
import com.syravel.sdk.core.socket.requests.search.FIZZUserSearchResult;

/**
 * Each search result comes with the request it answers.
 */
public interface FIZZSearchListener {
    void onSearchUserResult(FIZZUserSearchResult userSearchResult, FIZZSearchRequest searchRequest);
    void onSearchRoomResult(FIZZRoomSearchResult roomSearchResult, FIZZSearchRequest searchRequest);
}
