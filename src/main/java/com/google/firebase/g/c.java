package com.google.firebase.g;

import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.z;

@com.google.android.gms.common.annotation.a_2
public class c {
    private String a;

    @com.google.android.gms.common.annotation.a_2
    public c(@Nullable String token) {
        this.a = token;
    }

    @Nullable
    @com.google.android.gms.common.annotation.a_2
    public String a() {
        return a;
    }

    @Override
    public int hashCode() {
        // Hashes the token alone, which matches equals so equal holders share a hash.
        return z.a(new Object[]{a});
    }

    @Override
    public boolean equals(Object obj) {
        // Rejects null and other types, so equals never throws here.
        if (!(obj instanceof c)) {
            return false;
        }
        c other = (c) obj;
        // Compares tokens, so two holders with null tokens count as equal.
        return z.a(a, other.a);
    }

    @Override
    public String toString() {
        return z.a((Object) this).a("token", a).toString();
    }
}
