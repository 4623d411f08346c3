package com.google.firebase.g;

import com.google.android.gms.h.l;
import com.google.firebase.b_2;
import com.google.firebase.c_2;

/**
 * Static pass-throughs that forward each call unchanged to the given provider, adding no checks of
 * their own.
 */
@Deprecated
@com.google.android.gms.common.annotation.a_2
public class a_2 {
    @com.google.android.gms.common.annotation.a_2
    public static l<com.google.firebase.b.b> a(c_2 provider, boolean forceRefresh) {
        return provider.a(forceRefresh);
    }

    @com.google.android.gms.common.annotation.a_2
    public static void a(c_2 provider, c_2.b listener) {
        provider.a(listener);
    }

    @com.google.android.gms.common.annotation.a_2
    public static void b(c_2 provider, c_2.b listener) {
        provider.b(listener);
    }

    @com.google.android.gms.common.annotation.a_2
    public static String a(c_2 provider) throws b_2 {
        return provider.e();
    }
}
