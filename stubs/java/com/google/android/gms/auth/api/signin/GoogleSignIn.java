// Stand-in for Google Sign-In (not served here): the account comes from the result Intent's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Every failure becomes SIGN_IN_CANCELLED here; the real call also gives other codes.
        if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_ID) == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Task.forResult(new GoogleSignInAccount(data));
    }
}
