// Stand-in for Firebase's token result type.
package com.google.firebase.b;

public class b {
}
