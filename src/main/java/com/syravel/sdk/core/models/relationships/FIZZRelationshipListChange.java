package com.syravel.sdk.core.models.relationships;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.constants.FIZZServerDefines;

import java.util.ArrayList;

/**
 * Read-only view of one change to a relationship list: the users added and the users removed, tied
 * to the list id.
 */
public abstract class FIZZRelationshipListChange extends FIZZObject
{
    /**
     * Method returns unique id of the relationship list that this change belongs to
     */
    public abstract FIZZServerDefines.FIZZRelationshipListType getListId();

    /**
     * Method returns list of added users
     */
    public abstract ArrayList<String> getAddedUsers();

    /**
     * Method returns list of removed users
     */
    public abstract ArrayList<String> getRemovedUsers();

    protected FIZZRelationshipListChange(int internalSdkId)
    {
        super(internalSdkId);
    }
}
