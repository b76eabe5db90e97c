package com.rallerel.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh stand-in server for each test, the app pointed at it, and the
 * static state of the app and the SDK stand-ins cleared, as a new install would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;
    protected final SharedPrefUtils prefs = new SharedPrefUtils();

    @Before
    public void startServer() throws Exception {
        // SharedPrefUtils caches its preferences in a static field. Clearing it makes this test
        // read fresh preferences, not the previous test's.
        Field preferences = SharedPrefUtils.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // Firebase and Facebook sessions keep static state between tests, so they are reset as on
        // a new install.
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
        server = StubServer.start();
        // This must be set before the app makes any call, so RetrofitClient builds its client for
        // this test's server.
        System.setProperty("news.base_url", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as network answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 30 s cap; the assert fails the test once it is exceeded.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so one that is already true returns after
            // a single pass.
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep lets network threads post their answers to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network calls finish: runs the looper until no call is in flight and it stays quiet for a while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 30000;
        // Needs 15 rounds of 40 ms, about 600 ms, with no call in flight; any call in flight
        // resets the count to 0.
        for (int quiet = 0; quiet < 15; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = callsInFlight() > 0 ? 0 : quiet + 1;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle for work posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls of the app's Retrofit client that are queued or running; their answers are posted to the main looper. */
    private static int callsInFlight() {
        try {
            Field field = RetrofitClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(null);
            // The field is null before the app's first call, so nothing is in flight.
            if (retrofit == null) return 0;
            // RetrofitClient sets no call factory, so Retrofit's default OkHttpClient is the one
            // used here.
            Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible in order.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        // Each call removes one intent; it returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String className(Intent intent) {
        // Returns null for a null intent or one with no component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Stores a signed-in session for the seeded user with this token, as sign-in does. */
    protected void signInAs(String token, int id, String name) {
        prefs.setRegToken(app, token);
        prefs.setID(app, id);
        prefs.setName(app, name);
        // Also records privacy as accepted, as part of a signed-in session.
        prefs.setPrivacyAccept(app);
    }

    protected static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** Row i of a list, laid out once the list has it. */
    protected static View row(RecyclerView rv, int i) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        // A fixed 1080 x 5000 layout binds the visible rows; a row lying below 5000 px has no
        // holder, and reading itemView then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The texts of the shown TextViews under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view is skipped with all of its children.
        if (!view.isShown()) return out;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
