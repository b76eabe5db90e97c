// Stand-in for Google Sign-In (not served here): the sign-in Intent has the action ACTION_SIGN_IN and is
// answered (by a test) with the GoogleSignInAccount.EXTRA_* extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "stand-in.google.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
