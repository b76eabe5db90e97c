/*
 * Covers writing posts, the My Posts list and post details on the wall. write fills the post and
 * location fields and returns the screen for chaining, and menu fires a drawer item the way a tap
 * would. Tests publish, wait for the writing screen to finish, then read rows on the wall or My
 * Posts. Server items, uploads and likes are seeded or checked directly.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.rallerel.news.R;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class PostsTest extends WallAreaTest {

    private static NewPostActivity write(NewPostActivity screen, String text, String location) {
        ((EditText) screen.findViewById(R.id.edt_post)).setText(text);
        ((EditText) screen.findViewById(R.id.edt_location)).setText(location);
        // Returning the screen lets a test fill and use it in one expression.
        return screen;
    }

    private static void menu(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void newPostAppearsAtTheTopOfTheWall() {
        signInAs("token-ann", 1, "Ann Adams");
        MainActivity main = main();
        menu(main, R.id.new_post);
        NewPostActivity screen = write(follow(NewPostActivity.class), "Hello from the square", "Giza");
        screen.findViewById(R.id.btn_publish).performClick();
        waitFor(screen::isFinishing);
        main.findViewById(R.id.tv_wall).performClick();
        RecyclerView list = follow(WallActivity.class).findViewById(R.id.recycerview);
        settle();
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("Ann Adams", "Giza", "Hello from the square")));
    }

    @Test
    public void pictureGoesWithThePost() throws Exception {
        signInAs("token-ann", 1, "Ann Adams");
        prefs.setCountryID(app, "1");
        NewPostActivity screen = write(start(NewPostActivity.class), "Look at this", "");
        screen.findViewById(R.id.iv_image).performClick();
        // The content resolver serves a 4x4 PNG for this URI. The picker result carrying the URI
        // is then fed back to the screen that started the picker.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        screen.findViewById(R.id.btn_publish).performClick();
        waitFor(screen::isFinishing);
        // Exactly one upload must reach the server with the post.
        assertEquals(1, server.uploads.size());
        RecyclerView list = start(WallActivity.class).findViewById(R.id.recycerview);
        settle();
        View top = row(list, 0);
        assertTrue(texts(top).contains("Look at this"));
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv_source).getVisibility());
    }

    @Test
    public void blankTextOrGuestSendsNothing() {
        signInAs("token-ann", 1, "Ann Adams");
        // Text of only spaces counts as empty and sets an error on the field.
        NewPostActivity blank = write(start(NewPostActivity.class), "   ", "Cairo");
        blank.findViewById(R.id.btn_publish).performClick();
        assertEquals("This field is required", ((EditText) blank.findViewById(R.id.edt_post)).getError().toString());
        // With an empty registration token the user is treated as a guest, and publishing only
        // shows a toast.
        prefs.setRegToken(app, "");
        NewPostActivity guest = write(start(NewPostActivity.class), "Hello", "");
        guest.findViewById(R.id.btn_publish).performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(blank.isFinishing() || guest.isFinishing());
        // lastItemId is expected at 42 after both taps, with no post created.
        assertEquals(42, server.lastItemId);
    }

    @Test
    public void myPostsListsOwnPostsWithAnAdUnderOwnName() {
        signInAs("token-ann", 1, "Ann Adams");
        menu(main(), R.id.my_posts);
        RecyclerView list = follow(MyPostsActivity.class).findViewById(R.id.recyclerview);
        settle();
        // Two of the user's posts, with an ad row at position 1 that fills in asynchronously.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Ann Adams", "Lovely morning by the river.", "0"), texts(row(list, 0)));
        waitFor(() -> texts(row(list, 1)).contains("Stand-in ad"));
        assertEquals(Arrays.asList("Ann Adams", "Reading the budget report now.", "0"), texts(row(list, 2)));
    }

    @Test
    public void newPostWithoutPictureDoesNotShowThePictureItsRowHadBefore() {
        signInAs("token-ann", 1, "Ann Adams");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.uploads.put("pic.png", png.toByteArray());
        // Every post of user 1 points at the uploaded PNG, so row 0 first shows a real picture.
        server.items.stream().filter(it -> it.userId == 1).forEach(it -> it.image = server.url() + "uploads/pic.png");
        ActivityController<MyPostsActivity> screen = Robolectric.buildActivity(MyPostsActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerview);
        settle();
        ImageView top = row(list, 0).findViewById(R.id.iv_source);
        waitFor(() -> shadowOf(top.getDrawable()).getCreatedFromResId() != R.drawable.no_image_available);
        addPost(1, "No picture this time", 0);
        // Cycling the lifecycle makes the screen reload. The new post without a picture lands in
        // row 0, whose view showed a picture before, and it must fall back to no_image_available.
        screen.pause().stop().restart().start().resume();
        settle();
        assertEquals("No picture this time", texts(row(list, 0)).get(1));
        ImageView picture = row(list, 0).findViewById(R.id.iv_source);
        assertEquals(R.drawable.no_image_available, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myPostsShowEmptyTextWhenThereAreNone() {
        signInAs("token-cara", 3, "Cara Cole");
        server.items.removeIf(it -> it.userId == 3);
        MyPostsActivity screen = start(MyPostsActivity.class);
        waitFor(() -> screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void notificationOpensThePostWithItsTextTimeAndCounts() throws Exception {
        RetrofitClient.getApi(RetrofitServices.class).addLike("41", null, "token-ben", "like", "new").execute();
        server.items.stream().filter(it -> it.id == 41).findFirst().get().image = server.url() + "uploads/x.jpg";
        signInAs("token-ann", 1, "Ann Adams");
        main().findViewById(R.id.tv_notifications).performClick();
        NotificationsActivity notices = follow(NotificationsActivity.class);
        settle();
        row(notices.findViewById(R.id.recyclerview), 0).performClick();
        WallDetailsActivity details = follow(WallDetailsActivity.class);
        assertFalse(details.isFinishing());
        View page = details.getWindow().getDecorView();
        // The details page shows the author, the age, the text and three counts. The seeded like
        // appears as the first count.
        assertEquals(Arrays.asList("Ann Adams", "1 days", "Reading the budget report now.", "1", "0", "0"), texts(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_source).getVisibility());
    }

    @Test
    public void detailsCloseWithoutAPost() {
        // Opened with no post in the intent, the details screen finishes at once.
        assertTrue(start(WallDetailsActivity.class).isFinishing());
    }
}
