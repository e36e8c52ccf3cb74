/*
 * Listener contract with an argument-free availability signal and a callback that delivers
 * relationship changes as a list.
 */
package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.models.relationships.FIZZRelationshipListChange;

import java.util.List;

public interface FIZZRelationshipListener {
    void onRelationshipsAvailable();
    void onRelationshipsChanged(List<FIZZRelationshipListChange> changes);
}
