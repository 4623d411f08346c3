// Stand-in for Firebase's app object (FirebaseApp); no sign-in provider is available here.
package com.google.firebase;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.GetTokenResult;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;
    private final List<IdTokenListener> listeners = new ArrayList<>();

    public interface IdTokenListener {
    }

    public interface IdTokenListenersCountChangedListener {
        void onListenerCountChanged(int numListeners);
    }

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Always makes an app here; the SDK reads options from resources and returns null if it finds
     * none.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forException(new FirebaseApiNotAvailableException("no sign-in provider"));
    }

    public void addIdTokenListener(IdTokenListener listener) {
        listeners.add(listener);
    }

    public void removeIdTokenListener(IdTokenListener listener) {
        listeners.remove(listener);
    }

    /**
     * A stub-only view of the registered listeners.
     */
    public List<IdTokenListener> getListeners() {
        return listeners;
    }

    public String getUid() throws FirebaseApiNotAvailableException {
        throw new FirebaseApiNotAvailableException("no sign-in provider");
    }
}
