// Stand-in for Firebase Auth (not served here): a provider's token.
package com.google.firebase.auth;

public class AuthCredential {
    private final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
