/*
 * Keeps relationship lists and their members in two local tables. FIZZRelationshipListType holds
 * one row per list (id, name, updated timestamp), and FIZZRelationshipDetail holds list_id and
 * app_user_id2 pairs that link a user to a list. List ids are written and matched as the string
 * form of getListId().getValue(), so insert, update and delete all address the same row. Reads
 * return JSON arrays from the database helper, either from the list table alone or from the two
 * tables joined on list_id.
 */
package com.syravel.sdk.core.database;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipList;
import com.syravel.sdk.core.models.relationships.FIZZRelationshipListImpl;
import com.syravel.sdk.platform.FIZZContentValuePlatform;

import org.json.JSONArray;

public class FIZZRelationshipDBHandler extends FIZZObject {

    protected FIZZRelationshipDBHandler(int fizzId) {
        super(fizzId);
    }

    /**
     * Constructs the handler and then calls init(), which runs outside the constructor.
     */
    static public FIZZRelationshipDBHandler create(int fizzId) {
        FIZZRelationshipDBHandler handler = new FIZZRelationshipDBHandler(fizzId);
        handler.init();
        return handler;
    }

    protected void init() {

    }

    public void addRelationshipList(FIZZRelationshipListImpl relationshipList){
        FIZZContentValuePlatform contentValuePlatform = new FIZZContentValuePlatform();
        contentValuePlatform.put(FIZZRelationshipListImpl.RL_LIST_ID_KEY, String.valueOf(relationshipList.getListId().getValue()));
        contentValuePlatform.put(FIZZRelationshipListImpl.RL_NAME_KEY, relationshipList.getName());
        contentValuePlatform.put(FIZZRelationshipListImpl.RL_UPDATED_TS_KEY, relationshipList.getUpdatedTimestamp());

        getFizzManager().getDBManager().getFIZZDBHelper().insert("FIZZRelationshipListType", contentValuePlatform);
    }

    /**
     * relationshipListId should be in the same string form as the id written by
     * addRelationshipList, so that the join on list_id pairs this member row with its list.
     */
    public void addUserInRelationshipList(String relationshipListId, String userId){
        FIZZContentValuePlatform contentValuePlatform = new FIZZContentValuePlatform();
        contentValuePlatform.put("list_id", relationshipListId);
        contentValuePlatform.put("app_user_id2", userId);

        getFizzManager().getDBManager().getFIZZDBHelper().insert("FIZZRelationshipDetail", contentValuePlatform);
    }
    public void removeUserFromRelationshipList(String relationshipListId, String userId){
        // Key and value arrays are paired by index, so list_id goes with relationshipListId and
        // app_user_id2 goes with userId.
        String[] key = {"list_id", "app_user_id2" };
        String[] value = {relationshipListId, userId};

        getFizzManager().getDBManager().getFIZZDBHelper().delete("FIZZRelationshipDetail", key, value);
    }

    /**
     * Deletes only the list row; member rows in FIZZRelationshipDetail with that list_id are not
     * touched here.
     */
    public void removeRelationList(FIZZRelationshipList relationshipList){
        getFizzManager().getDBManager().getFIZZDBHelper().delete("FIZZRelationshipListType", FIZZRelationshipListImpl.RL_LIST_ID_KEY,
                String.valueOf(relationshipList.getListId().getValue()));
    }

    /**
     * Leaves the list id out of the values because it is the match key, and rewrites only the name
     * and the updated timestamp.
     */
    public void updateRelationList(FIZZRelationshipListImpl relationshipList){
        FIZZContentValuePlatform contentValuePlatform = new FIZZContentValuePlatform();

        contentValuePlatform.put(FIZZRelationshipListImpl.RL_NAME_KEY, relationshipList.getName());
        contentValuePlatform.put(FIZZRelationshipListImpl.RL_UPDATED_TS_KEY, relationshipList.getUpdatedTimestamp());

        getFizzManager().getDBManager().getFIZZDBHelper().update("FIZZRelationshipListType", FIZZRelationshipListImpl.RL_LIST_ID_KEY,
                String.valueOf(relationshipList.getListId().getValue()), contentValuePlatform);
    }

    public JSONArray getAllRelationshipLists(){
        return getFizzManager().getDBManager().getFIZZDBHelper().fetchAllRecords("FIZZRelationshipListType");
    }

    /**
     * Joins the list table with the detail table on list_id, giving list data together with the
     * users linked to it.
     */
    public JSONArray getAllRelationships(){
        return getFizzManager().getDBManager().getFIZZDBHelper().fetchAllRecordsJoinTable("FIZZRelationshipListType",
                "FIZZRelationshipDetail", "list_id");

    }

    /**
     * Clears list rows only; deleteAllRelationships clears the member table separately.
     */
    public void deleteAllRelationshipLists(){
        getFizzManager().getDBManager().getFIZZDBHelper().deleteAll("FIZZRelationshipListType");
    }

    public void deleteAllRelationships(){
        getFizzManager().getDBManager().getFIZZDBHelper().deleteAll("FIZZRelationshipDetail");
    }
}
