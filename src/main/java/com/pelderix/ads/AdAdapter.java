package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the activity-bound network adapters: the mediation SDK loads, checks, shows and
 * destroys each one through these methods.
 */
public abstract class AdAdapter {

    public abstract void load(Activity activity);

    public abstract void show(Activity activity);

    /**
     * Takes the placement id being checked.
     */
    public abstract boolean isReady(String id);

    public abstract String getAdType();

    /**
     * destroy and hideDanmaku do nothing unless an adapter overrides them.
     */
    public void destroy(Context context) {
    }

    public void hideDanmaku(Context context) {
    }
}
