package com.syravel.sdk.core.models.relationships;

import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FIZZRelationshipListChangeImpl extends FIZZRelationshipListChange
{
    @SerializedName("listId")
    private FIZZServerDefines.FIZZRelationshipListType mListId; //Unique identifier of the relationship list for which this change applies

    @SerializedName("addedUsers")
    private ArrayList<String> mAddedUsers; //Array of addedUsers to the relationship list

    @SerializedName("removedUsers")
   private ArrayList<String> mRemovedUsers; //Array of removeUsers from the relationship list

    /**
     * Method returns unique id of the relationship list that this change belongs to
     */
    @Override
    public FIZZServerDefines.FIZZRelationshipListType getListId()
    {
        return mListId;
    }

    /**
     * Method returns list of added users
     */
    @Override
    public ArrayList<String> getAddedUsers()
    {
        return mAddedUsers;
    }

    /**
     * Method returns list of removed users
     */
    @Override
    public ArrayList<String> getRemovedUsers()
    {
        return mRemovedUsers;
    }


    private FIZZRelationshipListChangeImpl(int internalSdkId)
    {
        super(internalSdkId);
    }

    /**
     * Builds an empty change for aListId. Both user lists start empty rather than null, so
     * userAdded and userRemoved can be called straight away.
     */
    public static FIZZRelationshipListChangeImpl create(FIZZServerDefines.FIZZRelationshipListType aListId, int internalSdkId)
    {
        FIZZRelationshipListChangeImpl retObj = new FIZZRelationshipListChangeImpl(internalSdkId);
        retObj.init(aListId);

        return retObj;
    }

    protected void init(FIZZServerDefines.FIZZRelationshipListType aListId)
    {
        mListId = aListId;
        mAddedUsers = new ArrayList<String>();
        mRemovedUsers = new ArrayList<String>();
    }

    /**
     * Mark User 'userId' as added to the list
     */
    public void userAdded(String userId)
    {
        /*
         * check if its already added to add list
         */
        if(!mAddedUsers.contains(userId))
        {
            // A linear contains check drops duplicates, so each id is stored at most once. This
            // does not touch mRemovedUsers, so one id can appear in both lists.
            mAddedUsers.add(userId);
        }
    }

    /**
     * Mark User 'userId' as removed from the list
     * @param userId Id of the user whose removal will be marked
     */
    public void userRemoved(String userId)
    {

        /*
         * check if its not already present in removed user list
         */
        if(!mRemovedUsers.contains(userId))
        {
            // The same rule applies here: at most one entry per id, and mAddedUsers is left
            // unchanged.
            mRemovedUsers.add(userId);
        }
    }
}
