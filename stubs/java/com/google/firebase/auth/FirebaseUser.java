// Stand-in for Firebase Auth (not served here): the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private String email;

    FirebaseUser() {
    }

    public Task<Void> updateEmail(String email) {
        this.email = email;
        return Task.forResult(null);
    }

    public String getEmail() {
        return email;
    }
}
