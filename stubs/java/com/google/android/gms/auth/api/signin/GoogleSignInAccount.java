// Stand-in for Google Sign-In (not served here): the account carried back in the sign-in result's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {
    public static final String EXTRA_ID = "google.id";
    public static final String EXTRA_DISPLAY_NAME = "google.display_name";
    public static final String EXTRA_PHOTO_URL = "google.photo_url";
    public static final String EXTRA_ID_TOKEN = "google.id_token";
    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getId() {
        return data.getStringExtra(EXTRA_ID);
    }

    public String getDisplayName() {
        return data.getStringExtra(EXTRA_DISPLAY_NAME);
    }

    public Uri getPhotoUrl() {
        String url = data.getStringExtra(EXTRA_PHOTO_URL);
        return url == null ? null : Uri.parse(url);
    }

    public String getIdToken() {
        return data.getStringExtra(EXTRA_ID_TOKEN);
    }
}
