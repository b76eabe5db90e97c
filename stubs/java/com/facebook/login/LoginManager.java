// Stand-in for the Facebook login SDK (sign-in service, not rebuilt): the sign-in Intent is answered
// (by a test) with RESULT_OK and the EXTRA_* profile extras; anything else is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFACE;
    public static final String ACTION_LOGIN = "stand-in.facebook.LOGIN";
    public static final String EXTRA_TOKEN = "facebook.token";
    public static final String EXTRA_ID = "facebook.id";
    public static final String EXTRA_NAME = "facebook.name";
    public static final String EXTRA_EMAIL = "facebook.email";
    public static final String EXTRA_PICTURE_URL = "facebook.picture_url";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the current AccessToken is cleared; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        // A missing token or a non-OK result is reported as a cancel; onError, which the SDK calls
        // on login errors, is never called here.
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_PICTURE_URL));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
