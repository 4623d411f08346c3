// Stand-in for Firebase's token result type.
package com.google.firebase.auth;

public class GetTokenResult {
}
