/*
 * Gates entry to the login screen behind a privacy-terms acceptance flag kept in shared
 * preferences. On creation it checks the flag and, unless the "view" extra asks only to show the
 * terms, moves straight on to login. Otherwise the public View-taking handlers let the user open
 * the policy or FAQ page, record acceptance and continue, or close the screen.
 */
package com.rallerel.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;

public class PrivacyStarterActivity extends BaseActivity {
    SharedPrefUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_starter);

        utils = new SharedPrefUtils();
        // Skip straight to login once accepted, unless opened just to view the terms
        if (utils.isPrivacyAccept(getApplicationContext())){
            if (!getIntent().getBooleanExtra("view", false)){
                startLogin();
            }
        }
    }

    private void startLogin(){
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // CLEAR_TOP with NEW_TASK starts login cleanly, and finish() below removes this screen so
        // Back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        finish();
    }

    public void openPrivacy(View view) {
        Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The flag is saved before leaving, so the next onCreate sees it and skips this screen.
     */
    public void accentPrivacy(View view) {
        utils.setPrivacyAccept(getApplicationContext());
        startLogin();
    }

    public void dontAccept(View view) {
        finish();
    }

    /**
     * Opens the same page as openPrivacy and differs only by the boolean "link" extra set to true.
     */
    public void openFaq(View view) {
        Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);
        intent.putExtra("link", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
