/*
 * Keeps one FIZZManager per internal id in a lazily created singleton map keyed by the id as a
 * string. Ids come from the caller or from a counter that skips ids already taken.
 */
package com.syravel.sdk.core.managers;

import java.util.HashMap;

public class FIZZUserManager {
    private static FIZZUserManager mInstance = null;
    private HashMap<String, FIZZManager> mFizzManagerHash = null;
    /**
     * Counter behind generated ids; both create methods advance it.
     */
    private int mTotalUsers = 0;

    private FIZZUserManager() {
        init();
    }

    public static FIZZUserManager getInstance() {
        if (mInstance == null) {
            mInstance = new FIZZUserManager();
        }
        return mInstance;
    }

    private void init() {
        mTotalUsers = 0;
        mFizzManagerHash = new HashMap<>();
    }

    public FIZZManager getFizzManagerForUser(int internalFizzId) {
        String internalFizzIdKey = Integer.toString(internalFizzId);
        return mFizzManagerHash.get(internalFizzIdKey);
    }

    public FIZZManager createFizzManagerForUser() {
        mTotalUsers++;
        // Generated ids run 1, 2, 3, ... from the counter, passing over ids already in use.
        while (mFizzManagerHash.containsKey(Integer.toString(mTotalUsers))) {
            mTotalUsers++;
        }
        int newInternalFizzId = mTotalUsers;
        String newInternalFizzIdKey = Integer.toString(newInternalFizzId);
        FIZZManager manager = FIZZManager.create(newInternalFizzId);
        mFizzManagerHash.put(newInternalFizzIdKey, manager);
        return manager;
    }

    /**
     * Uses the caller's id as given, and put replaces any manager stored under it. The counter
     * still advances: on a fresh instance, creating id 5 and then calling
     * createFizzManagerForUser() yields id 2.
     */
    public FIZZManager createFizzManagerForUser(int internalFizzId) {
        mTotalUsers++;
        String newInternalFizzIdKey = Integer.toString(internalFizzId);
        FIZZManager manager = FIZZManager.create(internalFizzId);
        mFizzManagerHash.put(newInternalFizzIdKey, manager);
        return manager;
    }
}
