package com.syravel.sdk.platform.unity.listener;

public interface FIZZUnityRelationshipListener {
    void onRelationshipsAvailable();
    /**
     * All changes as one JSON array string.
     */
    void onRelationshipsChanged(String changes);
}
