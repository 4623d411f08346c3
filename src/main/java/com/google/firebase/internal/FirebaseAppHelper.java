/*
 * Static pass-throughs: each method calls the FirebaseApp method of the same name on the given
 * instance, with its arguments unchanged. Nothing is cached or checked here, so a null provider
 * fails at the call.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.GetTokenResult;

@Deprecated
@KeepForSdk
public class FirebaseAppHelper {
    @KeepForSdk
    public static Task<GetTokenResult> getToken(FirebaseApp provider, boolean forceRefresh) {
        return provider.getToken(forceRefresh);
    }

    @KeepForSdk
    public static void addIdTokenListener(FirebaseApp provider, FirebaseApp.IdTokenListener listener) {
        provider.addIdTokenListener(listener);
    }

    @KeepForSdk
    public static void removeIdTokenListener(FirebaseApp provider, FirebaseApp.IdTokenListener listener) {
        provider.removeIdTokenListener(listener);
    }

    /**
     * A FirebaseApiNotAvailableException from getUid reaches the caller unchanged.
     */
    @KeepForSdk
    public static String getUid(FirebaseApp provider) throws FirebaseApiNotAvailableException {
        return provider.getUid();
    }
}
