package com.rallerel.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rallerel.news.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): launches SplashActivity as the host does, against the stand-in server,
 * and follows each activity the app opens until none is opened, printing each screen's activity and
 * visible texts and saving a screenshot of it under target/start/. Run with mvn -B test -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        Intent intent = new Intent(app, SplashActivity.class);
        // The loop ends when a screen opens no further activity.
        for (int n = 1; intent != null; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(className(intent)).asSubclass(Activity.class), intent).setup().get();
            settle();
            // Runs 3 s of delayed main-looper tasks, then settles again for any calls they start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            settle();
            String name = activity.getClass().getSimpleName();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen " + n + ": " + name + " " + texts(root));
            // The decor view must be laid out; a zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Takes one intent; any further ones this screen started come out in later rounds.
            intent = nextStarted();
        }
    }
}
