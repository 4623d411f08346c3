// Stand-in for Firebase Instance ID: no push server here; a refresh issues a new random token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token issued by the last refresh, or null before the first one. */
    public String getToken() {
        return token;
    }

    void refresh() {
        token = UUID.randomUUID().toString();
    }
}
