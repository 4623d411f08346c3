package com.dalnevan.ads.sdk.config;

import android.os.AsyncTask;

/**
 * Background task that fetches the config off the main thread and hands it back on it.
 */
public abstract class ConfigFetchTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
