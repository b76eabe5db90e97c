/*
 * Login screen built on LoginBaseActivity, which provides utils and loading_panel. onStart sends
 * the user on to LanguageActivity when they already skipped login (stored id "-1") or already hold
 * a token. Skipping stores -1 as the id. registerNow posts the social account details with the
 * device's ANDROID_ID. On success it saves the returned id, token, image and name, plus the
 * country id when it is non-zero, and then opens LanguageActivity.
 */
package com.rallerel.news.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.rallerel.news.R;
import com.rallerel.news.model.RegisterationResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends LoginBaseActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a stored guest id of "-1" or any non-blank token means the login
        // screen is not shown again.
        if (utils.getId(getApplicationContext()).equals("-1") ||
                !utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            finish();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void skipClickAction() {
        // Storing -1 marks the user as a guest, which is what the onStart check looks for next
        // time.
        utils.setID(getApplicationContext(), -1);
        Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        finish();
    }

    @Override
    protected void registerNow(String id, String provider, String image, String userName) {
        loading_panel.setVisibility(View.VISIBLE);
        Log.d("LoginActivity", "registerNow: " + id + " , " + provider + " , " + userName);
        // ANDROID_ID is sent with the registration; the annotation silences the hardware-id lint
        // warning.
        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);
        retrofitServices.registerSocial(id, provider, image, userName, androidId).
                enqueue(new Callback<RegisterationResponse>() {
                    @Override
                    public void onResponse(Call<RegisterationResponse> call, Response<RegisterationResponse> response) {
                        // The loading panel stays visible until one of the callback branches below
                        // hides it.
                        Log.d("LoginActivity", "onResponse: " + response.message());
                        if (response.isSuccessful()) {
                            // Missing body or data fields throw here and are printed, leaving the
                            // user on this screen with a message.
                            try {
                                RegisterationResponse.Data data = response.body().getData();
                                RegisterationResponse.Client client = data.getClient();
                                utils.setID(getApplicationContext(), client.getId());
                                utils.setRegToken(getApplicationContext(), data.getApiToken());
                                utils.setImage(getApplicationContext(), client.getImage());
                                utils.setName(getApplicationContext(), client.getName());
                                // A country id of 0 is treated as none and not written. Otherwise
                                // it is stored under the key "Country" in the "App" preferences
                                // file.
                                if (client.getCountryId() != 0) {
                                    getSharedPreferences("App",
                                            MODE_PRIVATE).edit().
                                            putInt(LanguageActivity.COUNTRY_ID, client.getCountryId()).
                                            apply();
                                }
                                Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                                finish();
                                // The return skips the failure toast and panel hiding below after
                                // a successful hand-off.
                                return;
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        // The loading panel is hidden on failures and bodies that could not be
                        // parsed, and the user is told.
                        loading_panel.setVisibility(View.GONE);
                        showToast(getResources().getString(R.string.failed));
                    }
                    @Override
                    public void onFailure(Call<RegisterationResponse> call, Throwable t) {
                        loading_panel.setVisibility(View.GONE);
                        t.printStackTrace();
                        showToast(t.getMessage());
                    }
                });
    }


}
