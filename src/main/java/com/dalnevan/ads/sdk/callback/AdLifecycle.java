/*
 * Contract for an ad component's lifecycle, where each stage receives the Android Context it runs
 * under.
 */
package com.dalnevan.ads.sdk.callback;

import android.content.Context;

public interface AdLifecycle {
    void init(Context context);

    void show(Context context);

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
