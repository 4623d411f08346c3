package com.google.firebase.g;

import android.support.annotation.Nullable;

import com.google.android.gms.h.l;

@Deprecated
@com.google.android.gms.common.annotation.a_2
public interface b {
    @com.google.android.gms.common.annotation.a_2
    l<com.google.firebase.b.b> a(boolean forceRefresh);

    /**
     * May return null, so callers must handle a missing token.
     */
    @Nullable
    @com.google.android.gms.common.annotation.a_2
    String a();
}
