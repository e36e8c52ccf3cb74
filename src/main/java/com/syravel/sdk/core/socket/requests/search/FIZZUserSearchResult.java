package com.syravel.sdk.core.socket.requests.search;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;

import java.util.ArrayList;

/**
 * Represents a specific response model of a user search result in Fizz SDK
 */
public abstract class FIZZUserSearchResult extends FIZZObject {
    /**
     * Public constructor, so subclasses outside this package may extend it.
     */
    public FIZZUserSearchResult(int fizzId) {
        super(fizzId);
    }

    public abstract ArrayList<FIZZUserProfile> getResult();
}
