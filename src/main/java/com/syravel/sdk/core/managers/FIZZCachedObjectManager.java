/*
 * Keeps a lookup from string ids to SDK objects in a WeakHashMap, so an entry lasts only while its
 * id string is strongly reachable elsewhere. getFIZZObject returns the stored entry cast to the
 * requested type.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;

import java.util.WeakHashMap;

public class FIZZCachedObjectManager {

    private WeakHashMap<String, FIZZObject> mFizzObjectWeakRefMap;

    private FIZZCachedObjectManager() {

    }

    public static FIZZCachedObjectManager create(int mInternalFizzId) {
        FIZZCachedObjectManager fizzCachedObjectManager = new FIZZCachedObjectManager();
        fizzCachedObjectManager.init();
        return fizzCachedObjectManager;
    }

    private void init() {
        mFizzObjectWeakRefMap = new WeakHashMap<>();
    }

    /**
     * Cloning always ends in CloneNotSupportedException, so no copy of the map can be made.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        super.clone();
        throw new CloneNotSupportedException();
    }

    <T> T getFIZZObject(String id, Class<T> clazz) {
        // Returns null when the id is absent, when its entry was reclaimed, or when the object is
        // not of the requested type; a type mismatch is also logged.
        FIZZObject fizzObject = mFizzObjectWeakRefMap.get(id);
        T fizzObjT = null;

        try {
            fizzObjT = clazz.cast(fizzObject);
        } catch (ClassCastException ex) {
            FIZZLog.e(ex);
        }

        return fizzObjT;
    }

    void putFizzObject(String id, FIZZObject fizzObject) {
        mFizzObjectWeakRefMap.put(id, fizzObject);
    }
}
