/*
 * Base object that gives each instance a random UUID id, the fizz id of its owning user and a
 * class name without the Impl suffix. At construction it registers itself with that user's
 * manager.
 */
package com.syravel.sdk.core.common;

import com.syravel.sdk.core.managers.FIZZManager;
import com.syravel.sdk.core.managers.FIZZUserManager;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class FIZZObject {
    @SerializedName("objectId")
    private final String mObjectId = UUID.randomUUID().toString();
    @SerializedName("internalFizzId")
    protected int mInternalFizzId = -1;
    @SerializedName("className")
    protected String mClassName = getClass().getSimpleName();

    public FIZZObject(int internalFizzId) {
        mInternalFizzId = internalFizzId;

        // remove the 'Impl' suffix if exists
        if (mClassName.endsWith("Impl")) {
            // Removes the 4-character suffix, so FIZZUpdateProfileActionImpl becomes
            // FIZZUpdateProfileAction.
            mClassName = mClassName.substring(0, mClassName.length() - 4);
        }

        // Registration is skipped when no manager exists for the id. Because this runs inside the
        // base constructor, subclass fields are not yet initialized when the object is cached.
        if (getFizzManager() != null) {
            getFizzManager().cachedFizzObject(mObjectId, this);
        }
    }

    protected FIZZManager getFizzManager() {
        return FIZZUserManager.getInstance().getFizzManagerForUser(mInternalFizzId);
    }

    public int getInternalFizzId() {
        return mInternalFizzId;
    }

    public String getObjectId() {
        return mObjectId;
    }
}
