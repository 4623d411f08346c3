package com.ads.base.task;

import android.os.AsyncTask;

/**
 * Common parent of the library's background tasks.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
