/*
 * Contract for an object that hands out access tokens as a Task, with an option to force a
 * refresh, and reports the current uid, which may be null.
 */
package com.google.firebase.internal;

import android.support.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

@Deprecated
@KeepForSdk
public interface InternalTokenProvider {
    @KeepForSdk
    Task<GetTokenResult> getAccessToken(boolean forceRefresh);

    @Nullable
    @KeepForSdk
    String getUid();
}
