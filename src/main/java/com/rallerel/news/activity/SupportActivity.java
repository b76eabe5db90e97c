/*
 * Sends a support message and contact email to the server together with the stored registration
 * token. The send button runs isValid, which checks in order that the email is present, that the
 * email is well formed and that the message is present. It stops at the first failure and shows an
 * error on that field. When all checks pass, send enqueues the support call and the message field
 * is cleared right away. getTheme applies the dark style when that preference is set.
 */
package com.rallerel.news.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity extends BaseActivity {
    private EditText editText;
    private EditText email;

    @Override
    public Resources.Theme getTheme() {
        // Get the theme from super
        Resources.Theme theme = super.getTheme();

        // Check from prefs if should be dark and apply
        if (new SharedPrefUtils().getStyleDark(getApplicationContext())) {
            theme.applyStyle(R.style.AppThemeDark, true);
        }
        return theme;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both title-removal requests come after super.onCreate but before setContentView, because
        // window features can't be requested once content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_support);
        editText = findViewById(R.id.editText);
        email = findViewById(R.id.edt_email);
        Button button = findViewById(R.id.btn_send);
        button.setOnClickListener(v -> {
            if (isValid()) {
                send(editText.getText().toString(), email.getText().toString());
                // The field is cleared while the request is still in flight; onFailure puts the
                // text back from send's message parameter.
                editText.setText("");
            }
        });
    }

    private boolean isValid() {
        if (email.getText().toString().trim().length() == 0) {
            email.setError(getResources().getString(R.string.required_field));
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            email.setError(getResources().getString(R.string.invalid_email));
            return false;

        }
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(getResources().getString(R.string.required_field));
            return false;
        }
        return true;
    }

    /**
     * The message and email are captured as parameters, so the callback can restore the message
     * even after the field has been cleared. The token comes straight from preferences and may be
     * empty.
     */
    private void send(String message, String email) {
        RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
        services.support(new SharedPrefUtils().getRegToken(getApplicationContext()), message, email).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // The screen closes only on a successful reply with a body. A 500 shows a toast;
                // other errors do nothing. A network failure gives the message back and says so.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        finish();
                    }
                } else if (response.code() == 500) {
                    Toast.makeText(SupportActivity.this, "server error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                editText.setText(message);
                // Prefixing with "" means a null exception message shows as the text "null"
                // instead of passing null to makeText.
                Toast.makeText(SupportActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
