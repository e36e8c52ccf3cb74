/*
 * Holds the app meta model for one SDK instance, builds or refreshes it from JSON, saves it
 * through the fizz manager's database manager, and keeps the last fetch timestamp in shared
 * preferences. loadFizzAppMeta reads the stored meta on a pool thread. When that read finishes, it
 * passes the result to updateAppMeta and then tells the fizz manager through onLoadDBFizzAppMeta.
 * The model field stays null until updateAppMeta first runs, so getAppMeta can return null and
 * getAvatarsList needs an update first.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.models.appmeta.FIZZAppMetaImpl;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.platform.FIZZAsyncTaskPlatform;
import com.syravel.sdk.platform.FIZZSharedPreferencesPlatform;

import java.util.ArrayList;

import org.json.JSONObject;

public class FIZZAppMetaManager extends FIZZObject {
    /**
     * Shared-preferences key under which the last fetch timestamp is kept between runs.
     */
    private static final String FIZZ_APP_META_LAST_FETCH_TIMESTAMP_KEY = "fizz_app_meta_fetch_timestamp";
    private FIZZAppMetaImpl mAppMetaImpl;

    /**
     * In-memory copy of the stored timestamp; null means it has not yet been read or saved in this
     * instance.
     */
    private String mAppMetaLastFetchTimestamp;

    private FIZZAppMetaManager(int mInternalFizzId) {
        super(mInternalFizzId);
    }

    public static FIZZAppMetaManager create(int mInternalFizzId) {
        FIZZAppMetaManager appMetaManager = new FIZZAppMetaManager(mInternalFizzId);
        appMetaManager.init();
        return appMetaManager;
    }

    private void init() {

    }

    public FIZZAppMetaImpl getAppMeta() {
        return mAppMetaImpl;
    }

    /**
     * The first call creates the model from the JSON; later calls update the same instance in
     * place, so references already returned by getAppMeta stay current.
     */
    void updateAppMeta(JSONObject appMetaObject) {
        if (mAppMetaImpl == null) {
            mAppMetaImpl = FIZZAppMetaImpl.create(appMetaObject, mInternalFizzId);
        } else {
            mAppMetaImpl.updateWithDict(appMetaObject);
        }
    }

    /**
     * Any exception from the database manager is caught and only logged, so callers get no signal
     * that saving failed.
     */
    public void saveAppMetaInDB() {
        try {
            getFizzManager().getDBManager().flushAndSaveAppMeta(mAppMetaImpl);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    /**
     * A null timestamp is ignored and leaves both the cached and stored values unchanged;
     * otherwise the cache and preferences are updated together.
     */
    public void saveAppMetaLastFetchTimestamp(String timestampLastFetch) {
        if (timestampLastFetch != null) {
            mAppMetaLastFetchTimestamp = timestampLastFetch;
            FIZZSharedPreferencesPlatform fizzSharedPreferences = getFizzManager().getSharedPreferences();
            fizzSharedPreferences.putString(FIZZ_APP_META_LAST_FETCH_TIMESTAMP_KEY, String.valueOf(timestampLastFetch));
        }
    }

    /**
     * Preferences are read only when no value is cached yet; if nothing was stored the result is
     * "0", which is then cached as well.
     */
    public String getAppMetaLastFetchTimestamp() {
        if (mAppMetaLastFetchTimestamp == null) {
            FIZZSharedPreferencesPlatform fizzSharedPreferences = getFizzManager().getSharedPreferences();
            mAppMetaLastFetchTimestamp = fizzSharedPreferences.getString(FIZZ_APP_META_LAST_FETCH_TIMESTAMP_KEY, "0");
        }

        return mAppMetaLastFetchTimestamp;
    }

    /**
     * Requires updateAppMeta to have run, since this dereferences the model field directly.
     */
    ArrayList<FIZZAvatarInfo> getAvatarsList() {
        return mAppMetaImpl.getAvatars();
    }

    public void loadFizzAppMeta() {
        FIZZAppMetaDBLoadAsyncTask appMetaDBLoadAsyncTask = new FIZZAppMetaDBLoadAsyncTask();
        appMetaDBLoadAsyncTask.executeOnExecutor(FIZZAsyncTaskPlatform.THREAD_POOL_EXECUTOR);
    }

    private class FIZZAppMetaDBLoadAsyncTask extends FIZZAsyncTaskPlatform<Void, Void, JSONObject> {

        /**
         * A read failure is logged and leaves the result null, and that null is still passed on to
         * updateAppMeta.
         */
        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject fizzAppMetaDict = null;

            try {
                fizzAppMetaDict = FIZZAppMetaManager.this.getFizzManager().getDBManager().getFizzAppMeta();
            } catch (Exception ex) {
                FIZZLog.e(ex);
            }

            return fizzAppMetaDict;
        }

        @Override
        protected void onPostExecute(JSONObject fizzAppMetaDict) {
            super.onPostExecute(fizzAppMetaDict);

            // The model is updated before onLoadDBFizzAppMeta, so the fizz manager already sees
            // the loaded meta when it is notified.
            updateAppMeta(fizzAppMetaDict);
            FIZZAppMetaManager.this.getFizzManager().onLoadDBFizzAppMeta();
        }
    }
}
