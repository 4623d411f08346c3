// Stand-in for the maker's out-of-app library (outside this product): keeps the context it was started with.
package com.dalnevan.outlibrary;

import android.content.Context;

public final class OutLibrary {
    public static Context context;

    private OutLibrary() {
    }

    public static void init(Context context) {
        OutLibrary.context = context;
    }
}
