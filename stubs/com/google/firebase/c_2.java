// Stand-in for Firebase's app object (FirebaseApp); no sign-in provider is available here.
package com.google.firebase;

import android.content.Context;

import com.google.android.gms.h.l;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private static c_2 instance;

    private final Context context;
    private final List<b> listeners = new ArrayList<>();

    public interface b {
    }

    public interface c {
        void a(int i);
    }

    private c_2(Context context) {
        this.context = context;
    }

    public static synchronized c_2 b(Context context) {
        if (instance == null) {
            instance = new c_2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public l<com.google.firebase.b.b> a(boolean forceRefresh) {
        return l.failed(new b_2("no sign-in provider"));
    }

    public void a(b listener) {
        listeners.add(listener);
    }

    public void b(b listener) {
        listeners.remove(listener);
    }

    public List<b> getListeners() {
        return listeners;
    }

    public String e() throws b_2 {
        throw new b_2("no sign-in provider");
    }
}
