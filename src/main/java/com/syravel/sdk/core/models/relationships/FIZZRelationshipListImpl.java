package com.syravel.sdk.core.models.relationships;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * FIZZRelationshipList class encapsulates a list of UIDs that all belong to the List id
 */
public class FIZZRelationshipListImpl extends FIZZRelationshipList
{
    @SerializedName("listId")
    private FIZZServerDefines.FIZZRelationshipListType mListId; //Unique identifier of the relationship list

    @SerializedName("name")
    private String mName; //Name of the relationship list

    @SerializedName("users")
    private ArrayList<String> mUsers; //List of the users who are in this relationship list

    /**
     * Being transient, Gson leaves this out. It is filled only from the "updated" key of the
     * server JSON.
     */
    private transient String mUpdatedTimestamp;

    /**
     * Mirror of mUsers for constant-time membership checks. Each key and its value are the same
     * id. addUser, removeUser and clearList keep this map and mUsers in step.
     */
    private transient HashMap<String, String> mUsersHashList;

    /**
     * Method returns the list id of the relationship list
     */
    @Override
    public FIZZServerDefines.FIZZRelationshipListType getListId()
    {
        return mListId;
    }

    /**
     * Method returns name of the relationship list

     */
    @Override
    public String getName()
    {
        return mName;
    }

    /**
     * Method returns list of users that belong to the relationship list
     */
    @Override
    public ArrayList<String> getUsers()
    {
        return mUsers;
    }

    private FIZZRelationshipListImpl(int internalSdkId)
    {
        super(internalSdkId);
    }

    public String getUpdatedTimestamp(){return mUpdatedTimestamp; }

    public static String RL_LIST_ID_KEY = "list_id";
    public static String RL_NAME_KEY = "name";
    public static String RL_UPDATED_TS_KEY = "updated";

    /**
     * A null response gives null. Otherwise an object is always returned, even when some fields
     * fail to parse.
     */
    public static FIZZRelationshipListImpl create(JSONObject jResponse, int internalSdkId)
    {
        FIZZRelationshipListImpl retObj = null;
        if(null != jResponse)
        {
            retObj = new FIZZRelationshipListImpl(internalSdkId);
            retObj.init(jResponse);
        }

        return retObj;
    }

    protected void init(JSONObject jResponse)
    {
        // Both collections must exist before update so that addUser and removeUser never meet
        // null. No users are read from the response, so the list starts empty.
        mUsers = new ArrayList<String>();
        //Similar to RelationshipList, but updated to have hashList on users so its fast to find
        mUsersHashList = new HashMap<String, String>();

        update(jResponse);
    }

    protected boolean update(JSONObject jResponse)
    {
        try
        {
            mName = FIZZUtil.parseKey(mClassName, jResponse, RL_NAME_KEY, String.class);
            mUpdatedTimestamp = FIZZUtil.parseKey(mClassName, jResponse, RL_UPDATED_TS_KEY, String.class);

            /**
             * The list id arrives as a numeric string
             */
            String listId = FIZZUtil.parseKey(mClassName, jResponse, RL_LIST_ID_KEY, String.class);
            // The id is parsed from a string, so "2" becomes 2 before the enum lookup. A
            // non-numeric value throws NumberFormatException, which is caught below. In that case
            // mListId stays unset, and fields parsed before the failure keep their values.
            mListId = FIZZServerDefines.FIZZRelationshipListType.getEnum(Integer.valueOf(listId));
        }
        catch(Exception e)
        {
        	FIZZLog.e(e);
        }

        // Always returns true, even when parsing failed.
        return true;
    }

    /**
     * Method will add a userId to the list
     * @param userId Id of the user whose addition will be marked
     */
    public void addUser(String userId)
    {
        String userWithInList = mUsersHashList.get(userId);
        if(null == userWithInList)
        {
            // The list keeps insertion order and the map answers lookups, so both must be updated
            // together.
            mUsers.add(userId);
            mUsersHashList.put(userId, userId);
        }
    }

    /**
     * Method will mark User with 'userId' as removed from the list
     * @param userId Id of the user whose removal will be marked
     */
    public void removeUser(String userId)
    {
        String userWithInList = mUsersHashList.get(userId);
        if(null != userWithInList)
        {
            /**
             * Remove user from list
             */
            mUsers.remove(userWithInList);
            // mUsers.remove(Object) drops the first equal string, and its cost grows with the list
            // size.
            mUsersHashList.remove(userWithInList);
        }
    }

    /**
     * This method will empty the relationship list entirely
     */
    public void clearList()
    {
        // These null checks allow clearing an instance whose init has not run.
        if(null != mUsers)
        {
            mUsers.clear();
        }

        if(null != mUsersHashList)
        {
            mUsersHashList.clear();
        }
    }
}
