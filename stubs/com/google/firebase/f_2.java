// Stand-in for Firebase's base exception (FirebaseException).
package com.google.firebase;

public class f_2 extends Exception {
    public f_2(String message) {
        super(message);
    }
}
