/*
 * Collects one row's column values in an Android ContentValues; getContentValues hands out that
 * same field, so later puts still change what a caller already holds.
 */
package com.syravel.sdk.platform;

import android.content.ContentValues;

/**
 * One row's column values for FIZZDBHelperPlatform, over android.content.ContentValues.
 */
public class FIZZContentValuePlatform {
    private ContentValues mContentValues = new ContentValues();

    public void put(String key, String value) {
        mContentValues.put(key, value);
    }

    public void put(String key, Integer value) {
        mContentValues.put(key, value);
    }

    public void put(String key, Boolean value) {
        mContentValues.put(key, value);
    }

    public ContentValues getContentValues() {
        return mContentValues;
    }
}
