/*
 * Hands relationship callbacks from the SDK to the single FIZZUnityRelationshipListener set on an
 * eagerly created instance, and skips them while none is set. The availability notice carries no
 * data. Change lists are serialized into one JSON string with FIZZGsonFactory.
 */
package com.syravel.sdk.platform.unity.bridge;

import com.syravel.sdk.core.models.relationships.FIZZRelationshipListChange;
import com.syravel.sdk.core.sdkinterface.FIZZRelationshipListener;
import com.syravel.sdk.core.util.FIZZGsonFactory;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRelationshipListener;

import java.util.List;

public class FIZZRelationshipListenerBridge implements FIZZRelationshipListener {
    private static FIZZRelationshipListenerBridge sFIZZRelationshipListenerBridge = new FIZZRelationshipListenerBridge();

    private FIZZRelationshipListenerBridge() {}

    private FIZZUnityRelationshipListener listener = null;

    /**
     * Setting null stops forwarding, and a new listener replaces the old one.
     */
    public void setRelationshipListener(FIZZUnityRelationshipListener listener) {
        this.listener = listener;
    }

    public static FIZZRelationshipListenerBridge getInstance() {
        return sFIZZRelationshipListenerBridge;
    }

    @Override
    public void onRelationshipsAvailable() {
        if(listener != null) {
            listener.onRelationshipsAvailable();
        }
    }

    @Override
    public void onRelationshipsChanged(List<FIZZRelationshipListChange> list) {
        if(listener != null) {
            listener.onRelationshipsChanged(FIZZGsonFactory.getInstance().toJson(list));
        }
    }
}
