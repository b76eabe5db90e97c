// Stand-in for Firebase Auth (not served here): the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    FirebaseUser() {
    }

    public Task<Void> updateEmail(String email) {
        return Task.forResult(null);
    }
}
