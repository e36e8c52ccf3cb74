/*
 * The shared instance receives the core's user and room search results and forwards each to the
 * Unity listener set through setSearchListener. The result and the request that produced it are
 * serialized to JSON separately, so the Unity side can tell which search a result answers. While
 * no listener is set, results are dropped.
 */
package com.syravel.sdk.platform.unity.bridge;

import com.syravel.sdk.core.sdkinterface.FIZZSearchListener;
import com.syravel.sdk.core.socket.requests.search.FIZZRoomSearchResult;
import com.syravel.sdk.core.socket.requests.search.FIZZSearchRequest;
import com.syravel.sdk.core.socket.requests.search.FIZZUserSearchResult;
import com.syravel.sdk.core.util.FIZZGsonFactory;
import com.syravel.sdk.platform.unity.listener.FIZZUnitySearchListener;

/**
 * Singleton forwarding search results, with the request they answer, to one Unity listener as JSON
 * strings, dropping them while none is set.
 */
public class FIZZSearchListenerBridge implements FIZZSearchListener {
    private static FIZZSearchListenerBridge sFIZZSearchListenerBridge = new FIZZSearchListenerBridge();

    private FIZZSearchListenerBridge() {}

    private FIZZUnitySearchListener listener = null;

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setSearchListener(FIZZUnitySearchListener listener) {
        this.listener = listener;
    }

    public static FIZZSearchListenerBridge getInstance() {
        return sFIZZSearchListenerBridge;
    }

    @Override
    public void onSearchUserResult(FIZZUserSearchResult userSearchResult, FIZZSearchRequest searchRequest) {
        if(listener != null) {
            // Two toJson calls, one per argument, so Unity gets two separate strings rather than
            // one combined object.
            listener.onSearchUserResult(FIZZGsonFactory.getInstance().toJson(userSearchResult),
                    FIZZGsonFactory.getInstance().toJson(searchRequest));
        }
    }

    @Override
    public void onSearchRoomResult(FIZZRoomSearchResult roomSearchResult, FIZZSearchRequest searchRequest) {
        if(listener != null) {
            listener.onSearchRoomResult(FIZZGsonFactory.getInstance().toJson(roomSearchResult),
                    FIZZGsonFactory.getInstance().toJson(searchRequest));
        }
    }
}
