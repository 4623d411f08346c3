// Stand-in for Firebase's "API not available" exception, thrown when no provider is present.
package com.google.firebase;

public class b_2 extends f_2 {
    public b_2(String message) {
        super(message);
    }
}
