/*
 * Carries one database row for a write: the target table, the column values as Android
 * ContentValues and an entity type, plus an optional primary key column and value.
 */
package com.syravel.sdk.platform;

import android.content.ContentValues;

import com.syravel.sdk.core.database.FIZZDBConstants;

public class FIZZDBEntityPlatform {
    private String mPrimaryKey;
    private String mPrimaryValue;
    private String mTableName;
    private ContentValues mContentValues;
    private FIZZDBConstants.FIZZDBEntityType mEntityType;

    public static FIZZDBEntityPlatform create(String tableName, ContentValues contentValue, FIZZDBConstants.FIZZDBEntityType entityType) {
        FIZZDBEntityPlatform entity = new FIZZDBEntityPlatform();
        entity.init(tableName, contentValue, entityType);

        return entity;
    }

    public void init(String tableName, ContentValues contentValue, FIZZDBConstants.FIZZDBEntityType entityType) {
        mTableName = tableName;
        // The ContentValues reference is kept as passed, so changes the caller makes afterwards
        // show up in getContentValues.
        mContentValues = contentValue;
        mEntityType = entityType;
    }

    /**
     * Primary key and value stay null unless this is called, and init does not clear them.
     */
    public void setPrimaryKeyAndValue(String primaryKey, String primaryValue) {
        mPrimaryKey = primaryKey;
        mPrimaryValue = primaryValue;
    }

    public String getTableName() {
        return mTableName;
    }

    public ContentValues getContentValues() {
        return mContentValues;
    }

    public FIZZDBConstants.FIZZDBEntityType getEntityType() {
        return mEntityType;
    }

    public String getPrimaryKey() {
        return mPrimaryKey;
    }

    public String getPrimaryValue() {
        return mPrimaryValue;
    }
}
