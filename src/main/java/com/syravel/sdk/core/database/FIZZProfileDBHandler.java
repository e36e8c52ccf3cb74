/*
 * Persists user profiles to the local FIZZUserProfile table and reads them back as JSON. Each
 * write method flattens a FIZZUserProfile into a FIZZContentValuePlatform of column values, or
 * passes only a user id. It then hands the result to the database helper reached through
 * getFizzManager().getDBManager().getFIZZDBHelper(). The user id serves as the row key in column
 * id throughout.
 */
package com.syravel.sdk.core.database;

import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.syravel.sdk.core.models.profile.FIZZUserProfile;
import com.syravel.sdk.platform.FIZZContentValuePlatform;

import java.util.List;

import org.json.JSONArray;

public class FIZZProfileDBHandler extends FIZZObject {

    protected FIZZProfileDBHandler(int fizzId) {
        super(fizzId);
    }

    /**
     * Builds the handler and then calls init(), keeping init out of the constructor so an override
     * runs only on a fully constructed object.
     */
    static public FIZZProfileDBHandler create(int fizzId) {
        FIZZProfileDBHandler handler = new FIZZProfileDBHandler(fizzId);
        handler.init();
        return handler;
    }

    protected void init() {

    }

    /**
     * Inserts a new row with the user id in column id; the user's mood is stored under the column
     * status.
     */
    public void saveFizzProfile(FIZZUserProfile fizzUserProfile){
        FIZZContentValuePlatform contentValuePlatform = new FIZZContentValuePlatform();

        contentValuePlatform.put("id", fizzUserProfile.getUserId());
        contentValuePlatform.put("isAnonymous", fizzUserProfile.isAnonymous());
        contentValuePlatform.put("fizz_user_id", fizzUserProfile.getFizzUserId());
        contentValuePlatform.put("updated", fizzUserProfile.getUpdated());
        contentValuePlatform.put("nick", fizzUserProfile.getUserNick());
        contentValuePlatform.put("status", fizzUserProfile.getUserMood());

        // The avatar column is written only when an avatar exists. It holds the preset taken from
        // the avatar, which must be a FIZZAvatarInfoImpl for the cast to succeed.
        if (fizzUserProfile.getAvatar() != null) {
            contentValuePlatform.put("avatar", ((FIZZAvatarInfoImpl) fizzUserProfile.getAvatar()).getAvatarPreset());
        }
        getFizzManager().getDBManager().getFIZZDBHelper().insert("FIZZUserProfile", contentValuePlatform);
    }

    /**
     * Leaves id out of the values because it is the match key passed to update. With no avatar,
     * the avatar column is also left out of the values.
     */
    public void updateFizzProfile(FIZZUserProfile fizzUserProfile){
        FIZZContentValuePlatform contentValuePlatform = new FIZZContentValuePlatform();

        contentValuePlatform.put("isAnonymous", fizzUserProfile.isAnonymous());
        contentValuePlatform.put("fizz_user_id", fizzUserProfile.getFizzUserId());
        contentValuePlatform.put("updated", fizzUserProfile.getUpdated());
        contentValuePlatform.put("nick", fizzUserProfile.getUserNick());
        contentValuePlatform.put("status", fizzUserProfile.getUserMood());

        if (fizzUserProfile.getAvatar() != null) {
            contentValuePlatform.put("avatar", ((FIZZAvatarInfoImpl) fizzUserProfile.getAvatar()).getAvatarPreset());
        }
        getFizzManager().getDBManager().getFIZZDBHelper().update("FIZZUserProfile",
                "id", fizzUserProfile.getUserId(), contentValuePlatform);

    }

    public void deleteFizzProfile(FIZZUserProfile fizzUserProfile){
        getFizzManager().getDBManager().getFIZZDBHelper().delete("FIZZUserProfile",
                "id", fizzUserProfile.getUserId());
    }

    public void deleteAllFizzProfiles(){
        getFizzManager().getDBManager().getFIZZDBHelper().deleteAll("FIZZUserProfile");
    }

    /**
     * Copies the id list into a String array so the helper can match column id against the given
     * ids.
     */
    public JSONArray getUserProfiles(List<String> userIdList) {
        return getFizzManager().getDBManager().getFIZZDBHelper().fetchAllRecords("FIZZUserProfile", "id",
                userIdList.toArray(new String[userIdList.size()]));
    }
}
