package com.syravel.sdk.core.models.relationships;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;

import java.util.ArrayList;

/**
 * Read-only view of one relationship list. The list id, name and member user ids all come from the
 * concrete subclass.
 */
public abstract class FIZZRelationshipList extends FIZZObject
{
    /**
     * Method returns the list id of the relationship list
     */
    public abstract FIZZServerDefines.FIZZRelationshipListType getListId();

    /**
     * Method returns name of the relationship list
     */
    public abstract String getName();

    /**
     * Method returns list of users that belong to the relationship list
     */
    public abstract ArrayList<String> getUsers();

    protected FIZZRelationshipList(int internalSdkId)
    {
        super(internalSdkId);
    }
}
