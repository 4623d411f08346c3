// Stand-in for the maker's out-of-app library manager (outside this product): keeps the app and config it was given.
package com.dalnevan.outlibrary;

import android.content.Context;

public final class OutManager {
    private static final OutManager INSTANCE = new OutManager();

    public Context app;
    public String config;

    private OutManager() {
    }

    public static OutManager getInstance() {
        return INSTANCE;
    }

    public void init(Context app) {
        this.app = app;
    }

    public void applyConfig(Context context, String config) {
        this.config = config;
    }
}
