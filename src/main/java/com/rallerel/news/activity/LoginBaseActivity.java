/*
 * Signs a user in with Facebook or Google, or lets them skip, then registers them with the app's
 * server and caches the category list before opening MainActivity. Both sign-in paths end in
 * registerNow, which posts the social id, provider, photo URL, name and the device ANDROID_ID, and
 * saves the returned id, API token, image and name in SharedPrefUtils. Skipping stores id -1 and
 * goes straight to loadCategories. loadCategories puts a local "top" category first, saves the
 * list through the Room DAO, and calls gotoMainActivity, which sends the country once per
 * registration before launching MainActivity. A user who is already registered is sent on from
 * onCreate without the login layout ever being shown.
 */
package com.rallerel.news.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.CategoriesModel;
import com.rallerel.news.model.Category;
import com.rallerel.news.model.RegisterationResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.room.UserDao;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract so that each concrete login screen supplies showToast, which the Facebook error
 * callback and every Retrofit failure path here use to report problems.
 */
public abstract class LoginBaseActivity extends BaseActivity
        implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Graph API path for the user who owns the current token; only makeUserRequest uses it.
     */
    private static final String ME_ENDPOINT = "/me";
    /**
     * Request code that tags the Google sign-in intent, so onActivityResult can pick out its
     * result from the Facebook results it also receives.
     */
    private static final int RC_SIGN_IN = 123;
    protected static final String TAG = "LoginActivity";
    /**
     * Shown while registration or category loading is running; the failure branches of registerNow
     * and loadCategories hide it again.
     */
    FrameLayout loading_panel;
    TextView tvFaceSignin;
    TextView tvGoogleSignin;
    TextView tvSkip;
    /**
     * Must be given every onActivityResult call, or the FacebookCallback registered in onCreate
     * never fires.
     */
    private CallbackManager callbackManager;
    /**
     * The visible tvFaceSignin forwards its clicks here, so the custom text view starts the
     * Facebook login flow.
     */
    private LoginButton loginButton;
    /**
     * Set at the top of onCreate, before either branch, so skip and registration callbacks can
     * always use it.
     */
    protected SharedPrefUtils utils;
    /*for login with google*/
    private GoogleSignInClient mGoogleSignInClient;


    /**
     * Provides a simple way of getting the user object
     */
    public static void makeUserRequest(GraphRequest.Callback callback) {
        // Asks only for picture, name and id. The result arrives asynchronously in the caller's
        // callback, not as a return value.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "picture,name,id");

        // Reads whatever token AccessToken holds at call time, so the request depends on a
        // Facebook login having already stored one.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                ME_ENDPOINT,
                parameters,
                HttpMethod.GET,
                callback
        );
        request.executeAsync();
    }

    @Override
    public Resources.Theme getTheme() {
        // Lays AppThemeDark over the base theme when the dark-style preference is set; force=true
        // lets its attributes replace the existing ones.
        Resources.Theme theme = super.getTheme();
        if(new SharedPrefUtils().getStyleDark(getApplicationContext()))
            theme.applyStyle(R.style.AppThemeDark, true);
        return theme;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new SharedPrefUtils();
        // A registered user never sees this screen: MainActivity is launched with
        // CLEAR_TOP|NEW_TASK and this activity finishes.
        if (new SharedPrefUtils().isRegistrater(
                getApplicationContext())) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            finish();
        } else {
            // Views, sign-in clients and listeners are set up only on this unregistered path, so
            // loading_panel, callbackManager and the Google client stay null when the activity
            // forwards to MainActivity.
            setContentView(R.layout.activity_login);
            // The ID token is needed to build the Firebase credential in handleSignInResult; the
            // email is requested as well.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            loading_panel = findViewById(R.id.loading_panel);
            callbackManager = CallbackManager.Factory.create();
            tvFaceSignin = findViewById(R.id.tv_face_signin);
            tvGoogleSignin = findViewById(R.id.tv_google_signin);
            TextView tv_skip = findViewById(R.id.tv_skip);
            tvSkip = findViewById(R.id.tvSkip);
            // Both skip views run the same action.
            tvSkip.setOnClickListener(v -> skipClickAction());
            tv_skip.setOnClickListener(v -> skipClickAction());

            // The lambda reads loginButton when clicked, not when created, so assigning the field
            // two lines later still works.
            tvFaceSignin.setOnClickListener(v -> loginButton.performClick());
            tvGoogleSignin.setOnClickListener(v -> googleSignIn());
            loginButton = findViewById(R.id.login_button);
            // The email permission is what lets the Graph request below return an email field.
            loginButton.setPermissions(Arrays.asList("public_profile", "email"));

            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "onSuccess: " + loginResult.getAccessToken());
                    // The same token serves two purposes: the Graph /me request for the profile,
                    // and the Firebase credential built inside that request's callback.
                    AccessToken accessToken = loginResult.getAccessToken();
                    GraphRequest request = GraphRequest.newMeRequest(
                            accessToken,

                            (object, response) -> {
                                Log.v(TAG, response.toString());
                                // A null object means the Graph call returned no user data;
                                // nothing is registered and Firebase is not signed in.
                                if (object != null) {

                                    updateUI(object);
                                    // Server registration through updateUI starts before the
                                    // Firebase sign-in, and neither one waits for the other.
                                    AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
                                    FirebaseAuth.getInstance()
                                            .signInWithCredential(credential)
                                            .addOnSuccessListener(authResult -> {
                                                try {
                                                    // Copies the Facebook email onto the Firebase user.
                                                    // If the reply has no email field, the JSONException
                                                    // is only printed and updateEmail is not called.
                                                    authResult.getUser().updateEmail(object.getString("email"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            });
                                }
                            });
                    Bundle parameters = new Bundle();
                    // picture.type(large) makes the picture.data.url that updateUI reads point to
                    // a large image.
                    parameters.putString("fields", "id,name,email,picture.type(large)");
                    request.setParameters(parameters);
                    request.executeAsync();

                }

                @Override
                public void onCancel() {
                    showToast("Canceled");

                }

                @Override
                public void onError(FacebookException exception) {
                    showToast("error " + exception.getMessage());
                }
            });
        }

    }

    protected void skipClickAction() {
        utils.setID(getApplicationContext(), -1);
        loading_panel.setVisibility(View.VISIBLE);
        loadCategories();
    }

    private void googleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public abstract void showToast(String msg);

    /**
     * Reads id, name and picture.data.url from the Graph object. If any of them is missing, the
     * JSONException is printed and registerNow is never called, so no request is made and the
     * loading panel stays hidden.
     */
    private void updateUI(JSONObject object) {
        Log.d(TAG, "updateUI: ");
        try {
            String id = object.getString("id");
            String provider = "facebook";
            String image = object.getJSONObject("picture").getJSONObject("data").getString("url");
            String name = object.getString("name");
            registerNow(id, provider, image, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when a Facebook token is stored and has not expired.
     */
    boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook manager goes first and handles its own request codes; the Google result is
        // then picked out by RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when the user cancels or sign-in fails, which skips
            // both the Firebase sign-in and server registration.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            // The Firebase sign-in is started without waiting for it, so server registration goes
            // ahead whatever its outcome.
            FirebaseAuth.getInstance().signInWithCredential(credential);
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());

        }
    }

    private void updateUI(GoogleSignInAccount account) {
        // The photo URL passes through String.valueOf, so an account without a photo sends the
        // text "null" as the image.
        registerNow(account.getId(),"google",String.valueOf(account.getPhotoUrl()),account.getDisplayName());
    }



    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: "+connectionResult.getErrorMessage());
    }

    /**
     * Shows the loading panel and posts the profile together with the device's
     * Settings.Secure.ANDROID_ID to registerSocial. On success it chains into loadCategories, and
     * on any failure it hides the panel.
     */
    protected void registerNow(String id, String provider, String image, String userName) {
        loading_panel.setVisibility(View.VISIBLE);
        Log.d(TAG, "registerNow: " + id + " , " + provider + " , " +
                "" + image + " , " + userName);
        RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);
        retrofitServices.registerSocial(id,
                provider,
                image,
                userName,
                Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID))
                .enqueue(new Callback<RegisterationResponse>() {
                    @Override
                    public void onResponse(Call<RegisterationResponse> call, Response<RegisterationResponse> response) {
                        Log.d(TAG, "onResponse: " + response.message());
                        // A non-2xx response, or an exception while reading the body, hides the
                        // loading panel and shows a message.
                        if (response.isSuccessful()) {
                            try {
                                RegisterationResponse.Data data = response.body().getData();
                                RegisterationResponse.Client client = data.getClient();

                                // The id and token saved here are what later screens send, such as
                                // the sidebar requests in MyCommentsActivity. Category loading
                                // starts only after all four values are stored.
                                utils.setID(getApplicationContext(), client.getId());
                                utils.setRegToken(getApplicationContext(),
                                        data.getApiToken());
                                utils.setImage(getApplicationContext(), client.getImage());
                                utils.setName(getApplicationContext(), client.getName());
                                loadCategories();
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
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

    /**
     * Fetches the categories for the saved country id, stores them through the Room DAO, then
     * calls gotoMainActivity. A non-200 code or an empty body hides the panel and shows the failed
     * message.
     */
    private void loadCategories() {
        UserDao userDao = DatabaseClient
                .getInstance(getApplication())
                .getAppDatabase()
                .Dao();
        HashMap<String, Object> map = new HashMap<>();
        map.put("country_id", SharedPrefUtils.getCountryID(this));
        RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);
        retrofitServices.getCategories(map).enqueue(new Callback<CategoriesModel>() {
            @Override
            public void onResponse(Call<CategoriesModel> call, Response<CategoriesModel> response) {
                if (response.code() == 200 && response.body() != null) {
                    // A local category with id -1 and the localized "top" names is inserted at
                    // index 0. For example, a reply of [Sports, Tech] is stored as [top, Sports,
                    // Tech].
                    Category category = new Category();
                    category.setId(-1);
                    category.setArName(getResources().getString(R.string.top_ar));
                    category.setEnName(getResources().getString(R.string.top));
                    response.body().getResult().add(0, category);
                    userDao.insertCategories(response.body().getResult());
                    gotoMainActivity();
                } else {
                    loading_panel.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.failed));
                }
            }

            @Override
            public void onFailure(Call<CategoriesModel> call, Throwable t) {
                t.printStackTrace();
                loading_panel.setVisibility(View.GONE);
                showToast(t.getMessage());

            }
        });
    }

    /**
     * When a token is saved but the registered flag is still false, as right after registerNow,
     * the country is sent with that token first and the flag is set in the reply. Otherwise
     * MainActivity opens directly.
     */
    private void gotoMainActivity() {
        if (!new SharedPrefUtils()
                .getRegToken(getApplicationContext()).isEmpty() &&
                !new SharedPrefUtils().isRegistrater(getApplicationContext())) {

            RetrofitServices retrofitService = RetrofitClient.getApi(RetrofitServices.class);
            retrofitService.addCountry(SharedPrefUtils.
                            getCountryID(this),
                    utils.getRegToken(getApplicationContext())).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // The flag is set on any HTTP response, error codes included, because only
                    // onFailure stops navigation. Once set, onCreate forwards straight to
                    // MainActivity on the next launch.
                    utils.setRegistration(getApplicationContext(), true);
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                    finish();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // A transport failure leaves the user on this screen with the registered flag
                    // still false.
                    t.printStackTrace();
                    showToast(t.getMessage());
                }
            });
        } else {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            finish();
        }
    }
}
