/*
 * Listener-count callback that ignores every change it is told about.
 */
package com.google.firebase.internal;

import com.google.firebase.FirebaseApp;

public final class NoOpListenersCountChangedListener implements FirebaseApp.IdTokenListenersCountChangedListener {
    @Override
    public final void onListenerCountChanged(int numListeners) {
    }
}
