/*
 * Loads one text document from the server into a TextView. With the "link" extra true, it calls
 * faq and titles the screen terms_of_use; otherwise it calls privacy. Each callback reduces its
 * reply to a string or null and passes it to show, which hides the progress bar and prints the
 * text or the failed string. The request is sent once, in onCreate.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.FAQModel;
import com.rallerel.news.model.PrivacyModel;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the privacy policy, or the FAQ and terms when the boolean extra "link" is true.
 */
public class PrivacyActivity extends BaseActivity {
    private ProgressBar progresbar;
    private TextView tv_content;

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext()))
            theme.applyStyle(R.style.AppThemeDark, true);
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        progresbar = findViewById(R.id.progresbar);
        tv_content = findViewById(R.id.tv_content);
        TextView tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
        // A missing extra defaults to false, so callers that send no extra get the privacy policy.
        if (getIntent().getBooleanExtra("link", false)) {
            tv_title.setText(R.string.terms_of_use);
            services.faq().enqueue(new Callback<FAQModel>() {
                @Override
                public void onResponse(Call<FAQModel> call, Response<FAQModel> response) {
                    FAQModel body = response.body();
                    // The text counts only when HTTP succeeded, a body was parsed and status is
                    // true; otherwise null is passed. A true status with a null result also ends
                    // as null and shows the failed text.
                    show(response.isSuccessful() && body != null && body.getStatus() ? body.getResult() : null);
                }

                @Override
                public void onFailure(Call<FAQModel> call, Throwable t) {
                    show(null);
                }
            });
        } else {
            tv_title.setText(R.string.privacy);
            services.privacy().enqueue(new Callback<PrivacyModel>() {
                @Override
                public void onResponse(Call<PrivacyModel> call, Response<PrivacyModel> response) {
                    PrivacyModel body = response.body();
                    show(response.isSuccessful() && body != null && body.getStatus() ? body.getResult() : null);
                }

                @Override
                public void onFailure(Call<PrivacyModel> call, Throwable t) {
                    show(null);
                }
            });
        }
    }

    /**
     * Shared exit for both requests, where null means failure; the progress bar is hidden in
     * either case.
     */
    private void show(String text) {
        progresbar.setVisibility(View.GONE);
        if (text == null)
            tv_content.setText(R.string.failed);
        else
            tv_content.setText(text);
    }
}
