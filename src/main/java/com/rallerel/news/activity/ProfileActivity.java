/*
 * Shows and edits the signed-in user's profile through a remote API keyed by the stored
 * registration token. onCreate fetches the account, fills the edit fields and gender radio
 * buttons, and caches the name and image URL in shared preferences for other screens. save() sends
 * every field back and closes the screen when the server answers status 1. Tapping the avatar
 * opens a gallery chooser; the picked image is compressed to JPEG and uploaded as a multipart
 * request while a progress dialog blocks the screen. getTheme applies the dark style when the
 * preference is set.
 */
package com.rallerel.news.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.Message2Response;
import com.rallerel.news.model.UserAccountResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {
    private static final String TAG = "ProfileActivity";
    private CircleImageView civ_profile;
    private EditText tv_name, tv_email, tv_country, tv_phone, edt_bio, tv_birthday, tv_city, tv_education, tv_work, tv_hobbies, tv_releationship_status;
    /**
     * Request code that ties the chooser started in pickImage to its branch in onActivityResult.
     */
    private static final int PICK_IMAGE = 1235;
    RadioButton rb_man, rb_women;
    SharedPrefUtils utils;
    /**
     * A new dialog is created for each picked image and dismissed on every outcome: upload
     * response, upload failure, or an IOException while reading the bitmap.
     */
    private ProgressDialog dialog;

    /**
     * Layers AppThemeDark over the base theme when the dark preference is on; passing true lets
     * its attributes override those already set. The preference is read again on each call.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext())){
            theme.applyStyle(R.style.AppThemeDark, true);
            return theme;
        }else {
            return theme;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);


        civ_profile = findViewById(R.id.civ_profile);
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_country = findViewById(R.id.tv_country);
        ImageView iv_save = findViewById(R.id.iv_save);
        rb_man = findViewById(R.id.rb_man);
        rb_women = findViewById(R.id.rb_women);
        tv_phone = findViewById(R.id.tv_phone);
        edt_bio = findViewById(R.id.edt_bio);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_city = findViewById(R.id.tv_city);
        tv_education = findViewById(R.id.tv_education);
        tv_work = findViewById(R.id.tv_work);
        tv_hobbies = findViewById(R.id.tv_hobbies);
        tv_releationship_status = findViewById(R.id.tv_releationship_status);

        civ_profile.setOnClickListener(v -> {
            pickImage();
        });

        utils = new SharedPrefUtils();

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        RetrofitServices request = RetrofitClient.getApi(RetrofitServices.class);
        // A non-successful response leaves every field empty, and a network failure is only
        // logged.
        request.userAccount(utils.getRegToken(getApplicationContext())).enqueue(new Callback<UserAccountResponse>() {
            @Override
            public void onResponse(Call<UserAccountResponse> call, Response<UserAccountResponse> response) {
                if (response.isSuccessful()){
                    // Any exception while loading or caching the image is swallowed, so the text
                    // fields below are still filled.
                    try {
                        Glide.with(civ_profile).load(response.body().getResult().getImage()).placeholder(R.drawable.man).into(civ_profile);
                        utils.setImage(getApplicationContext(), response.body().getResult().getImage());
                    }catch (Exception ignored){}

                    tv_name.setText(response.body().getResult().getName());
                    // The cached name is what ProfileFollowersActivity shows in its header.
                    utils.setName(getApplicationContext(), response.body().getResult().getName());
                    tv_email.setText(response.body().getResult().getEmail());
                    tv_country.setText(response.body().getResult().getCountry());
                    tv_city.setText(response.body().getResult().getCity());
                    tv_education.setText(response.body().getResult().getEducation());
                    tv_birthday.setText(response.body().getResult().getBirthday());
                    edt_bio.setText(response.body().getResult().getBio());
                    tv_phone.setText(response.body().getResult().getPhone());
                    tv_work.setText(response.body().getResult().getWork());
                    tv_hobbies.setText(response.body().getResult().getHobbies());
                    tv_releationship_status.setText(response.body().getResult().getReleationshipStatus());

                    // Gender codes: "1" = man, "2" = woman
                    if (response.body().getResult().getGender().equals("1")){
                        rb_man.setChecked(true);
                    }else if (response.body().getResult().getGender().equals("2")){
                        // Any other gender code leaves both buttons unchecked, and save() will
                        // then send "2".
                        rb_women.setChecked(true);
                    }


                }
            }

            @Override
            public void onFailure(Call<UserAccountResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });

        iv_save.setOnClickListener(v -> save());
    }

    /**
     * Asks for any image type through a chooser; the choice comes back in onActivityResult under
     * PICK_IMAGE.
     */
    private void pickImage() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), ProfileActivity.PICK_IMAGE);
    }

    /**
     * Sends all fields as their current text, in the order updateProfile takes them. Gender is "1"
     * only when the man button is checked and "2" otherwise, including when neither is checked. On
     * status 1 the cached name is updated from the field, the server message is shown and the
     * screen closes; any other status, HTTP error or failure leaves the screen open with no
     * message.
     */
    private void save(){
        RetrofitServices request = RetrofitClient.getApi(RetrofitServices.class);
        request.updateProfile(utils.getRegToken(getApplicationContext()),
                tv_name.getText().toString(),
                tv_email.getText().toString(),
                tv_phone.getText().toString(),
                rb_man.isChecked() ? "1" : "2",
                tv_birthday.getText().toString(),
                edt_bio.getText().toString(),
                tv_country.getText().toString(),
                tv_city.getText().toString(),
                tv_education.getText().toString(),
                tv_work.getText().toString(),
                tv_hobbies.getText().toString(),
                tv_releationship_status.getText().toString()
        ).enqueue(new Callback<Message2Response>() {
            @Override
            public void onResponse(Call<Message2Response> call, Response<Message2Response> response) {
                if (response.isSuccessful()){
                    if (response.body().getStatus() == 1){
                        utils.setName(getApplicationContext(), tv_name.getText().toString());
                        Toast.makeText(ProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<Message2Response> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns RESULT_CANCELED or no data, and then nothing is shown or
        // uploaded.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.com_facebook_loading));
            // Not cancelable, so the user waits until the upload callback or the catch block
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            try {
                // Decoding reads the content URI the chooser returned; an IOException skips the
                // upload and goes to the catch block below.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                RequestBody fbody = RequestBody.create(MediaType.parse("image/jpeg"), getFileDataFromBitmap(bitmap));

                // The token travels as its own multipart/form-data body next to the image part
                // named "image".
                RetrofitClient.getApi(RetrofitServices.class).changePhoto(convertToRequestBody(utils.getRegToken(getApplicationContext())), convertToRequestBodyPart("image" , fbody)).enqueue(new Callback<Message2Response>() {
                    @Override
                    public void onResponse(Call<Message2Response> call, Response<Message2Response> response) {
                        if (response.isSuccessful() && response.body() != null){
                            // The response data is loaded and stored as the new image URL.
                            Glide.with(ProfileActivity.this).load(response.body().getData()).placeholder(R.drawable.man).into(civ_profile);
                            utils.setImage(getApplicationContext(), response.body().getData());
                        }else {
                            // Covers both HTTP errors and a successful response with no body; the
                            // avatar keeps its old picture.
                            Log.d(TAG, "onResponse: " + response.code());
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<Message2Response> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        dialog.dismiss();
                        Toast.makeText(ProfileActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                dialog.dismiss();
            }
        }
    }

    /**
     * Wraps a plain string, here the token, as a request body labelled multipart/form-data.
     */
    public RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), param);
    }

    /**
     * Returns null for a null body. Otherwise it builds a form part whose file name is the part
     * name plus ".jpg", so "image" becomes "image.jpg".
     */
    public MultipartBody.Part convertToRequestBodyPart(String paramName, RequestBody param) {
        if (param == null)
            return null;
        return MultipartBody.Part.createFormData(paramName, paramName + ".jpg", param);
    }

    public byte[] getFileDataFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 20 on the 0–100 JPEG scale keeps the upload small at the cost of detail; the
        // whole encoded image is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

}
