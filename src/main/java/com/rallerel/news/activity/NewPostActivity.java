/*
 * Collects post text, an optional location and an optional gallery picture, then sends them
 * through one of two addPost overloads. The bitmap field picks the path. Without a picture, one
 * call carries token, text, country id and location. With a picture, the strings go as text/plain
 * parts and the picture as a JPEG part. publish checks the text and token first, then shows
 * progress and disables the button while the request runs; both callbacks undo that, and a true
 * status closes the screen with the server's message.
 */
package com.rallerel.news.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.AddPostResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a wall post: text, an optional location and an optional picture. The location goes only
 * with the form request; the multipart one has no field for it.
 */
public class NewPostActivity extends BaseActivity {
    /**
     * Request code that ties the gallery chooser to its result in onActivityResult.
     */
    private static final int PICK_IMAGE = 1236;
    private EditText edt_post, edt_location;
    private ImageView iv_image;
    private Button btn_publish;
    private ProgressBar progresbar;
    /**
     * Null until a picture is picked; once set it stays for later publishes and sends them down
     * the multipart path.
     */
    private Bitmap bitmap;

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
        setContentView(R.layout.activity_new_post);
        edt_post = findViewById(R.id.edt_post);
        edt_location = findViewById(R.id.edt_location);
        iv_image = findViewById(R.id.iv_image);
        btn_publish = findViewById(R.id.btn_publish);
        progresbar = findViewById(R.id.progresbar);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
        iv_image.setOnClickListener(v -> {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PICK_IMAGE);
        });
        btn_publish.setOnClickListener(v -> publish());
    }

    private void publish() {
        // Text is trimmed first, so whitespace-only input counts as empty, marks the field with an
        // error and sends nothing.
        String text = edt_post.getText().toString().trim();
        if (text.isEmpty()) {
            edt_post.setError(getResources().getString(R.string.required_field));
            return;
        }
        SharedPrefUtils utils = new SharedPrefUtils();
        // The token is trimmed before the check; a blank one stops publishing with the need_login
        // toast.
        String token = utils.getRegToken(getApplicationContext());
        if (token.trim().isEmpty()) {
            Toast.makeText(this, R.string.need_login, Toast.LENGTH_SHORT).show();
            return;
        }
        // getCountryID is a static read, unlike the other SharedPrefUtils values read through an
        // instance.
        String country = SharedPrefUtils.getCountryID(getApplicationContext());
        RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
        Call<AddPostResponse> call;
        if (bitmap == null) {
            call = services.addPost(token, text, country, edt_location.getText().toString().trim());
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encodes the picked bitmap as JPEG at quality 80 of 100, whatever its source
            // format; the in-memory bytes become the image body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            RequestBody image = RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
            // Each string becomes its own text/plain part; the picture part uses form field
            // "image" and file name "image.jpg".
            call = services.addPost(textPart(token), textPart(text), textPart(country),
                    MultipartBody.Part.createFormData("image", "image.jpg", image));
        }
        // Progress shows and the button is disabled before enqueue, so a second tap cannot send a
        // duplicate while the first request is in flight.
        progresbar.setVisibility(View.VISIBLE);
        btn_publish.setEnabled(false);
        call.enqueue(new Callback<AddPostResponse>() {
            @Override
            public void onResponse(Call<AddPostResponse> call, Response<AddPostResponse> response) {
                // Both outcomes re-enable the button, so a failed attempt can be retried with the
                // same input.
                progresbar.setVisibility(View.GONE);
                btn_publish.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && response.body().getStatus()) {
                    Toast.makeText(NewPostActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                } else {
                    Toast.makeText(NewPostActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddPostResponse> call, Throwable t) {
                progresbar.setVisibility(View.GONE);
                btn_publish.setEnabled(true);
                Toast.makeText(NewPostActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps a string as a text/plain body for the multipart overload of addPost.
     */
    private RequestBody textPart(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the previous bitmap and preview
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // Decodes the full image from the returned content URI; on IOException the
                // previous bitmap stays and the failed toast shows.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                iv_image.setImageBitmap(bitmap);
            } catch (IOException e) {
                Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
