/*
 * Value wrapper around one nullable token string; equality, hashing and toString all derive from
 * that single field.
 */
package com.google.firebase.internal;

import android.support.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Objects;

@KeepForSdk
public class InternalTokenResult {
    /**
     * Set only in the constructor; no method changes it afterwards.
     */
    private String token;

    @KeepForSdk
    public InternalTokenResult(@Nullable String token) {
        this.token = token;
    }

    @Nullable
    @KeepForSdk
    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not an InternalTokenResult, null included, is unequal; two results
        // that both hold null tokens compare equal.
        if (!(obj instanceof InternalTokenResult)) {
            return false;
        }
        InternalTokenResult other = (InternalTokenResult) obj;
        return Objects.equal(token, other.token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("token", token).toString();
    }
}
