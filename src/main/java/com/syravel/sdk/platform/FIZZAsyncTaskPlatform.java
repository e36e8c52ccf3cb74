package com.syravel.sdk.platform;

import android.os.AsyncTask;

/**
 * Background work for the core: doInBackground runs on a pool thread, onPostExecute on the main
 * thread.
 */
public abstract class FIZZAsyncTaskPlatform<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
