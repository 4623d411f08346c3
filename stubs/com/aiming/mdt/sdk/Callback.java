// Stand-in for the mediation SDK's init callback.
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String code);
}
