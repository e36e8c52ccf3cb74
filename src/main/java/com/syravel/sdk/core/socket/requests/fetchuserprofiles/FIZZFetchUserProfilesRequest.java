package com.syravel.sdk.core.socket.requests.fetchuserprofiles;

import com.syravel.sdk.core.socket.requests.FIZZRequestImpl;

import java.util.List;

/**
 * This class represents the Fetch user profiles request.
 */
public abstract class FIZZFetchUserProfilesRequest extends FIZZRequestImpl<FIZZFetchUserProfilesRequest>
{
    /**
     * The List of User Ids whose profiles needs to be fetched.
     * @return The List of User Ids.
     */
    public abstract List<String> getUserIds();

    /**
     * This constructor is public, unlike the other request bases, so subclasses may live outside
     * this package.
     */
    public FIZZFetchUserProfilesRequest(int internalFizzId)
    {
        super(internalFizzId);
    }
}
