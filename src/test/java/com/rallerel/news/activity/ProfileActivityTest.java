/*
 * Checks the profile screen for user 1: the form is filled from the server, saving sends every
 * field, stores the new name and closes, and a picked picture is uploaded, stored and drawn. open
 * waits until the name field has loaded before a test edits anything.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.server.StubServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics give real bitmap pixels, which the pixel check at the end depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest extends AppTest {
    private ProfileActivity activity;

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void open() {
        signInAs("token-ann", 1, "Ann Adams");
        activity = start(ProfileActivity.class);
        waitFor(() -> field(R.id.tv_name).length() > 0);
    }

    @Test
    public void fillsFormThenSaveSendsEveryFieldStoresNameAndCloses() {
        open();
        assertEquals("Cairo", field(R.id.tv_city).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_women)).isChecked());
        field(R.id.tv_name).setText("Ann Baker");
        field(R.id.tv_releationship_status).setText("Married");
        ((RadioButton) activity.findViewById(R.id.rb_man)).setChecked(true);
        activity.findViewById(R.id.iv_save).performClick();
        waitFor(activity::isFinishing);
        StubServer.User ann = server.users.get(0);
        // Checking rb_man is expected to send gender 1.
        assertEquals("Ann Baker Married 1 Cairo", ann.name + " " + ann.releationshipStatus + " " + ann.gender + " " + ann.city);
        assertEquals("Ann Baker", prefs.getName(app));
    }

    @Test
    public void pickedPictureIsUploadedShownAndStored() {
        open();
        activity.findViewById(R.id.civ_profile).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/1")));
        // The dialog closing marks the upload as finished; the next lines check the stored image
        // name and the single upload.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        String image = server.users.get(0).image;
        assertTrue(image.endsWith(".jpg") && server.uploads.size() == 1);
        assertEquals(image, prefs.getImage(app));
        // Robolectric picks a black picture; the placeholder's corner is clear.
        waitFor(() -> ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.civ_profile)).getDrawable())
                .getBitmap().getPixel(1, 1) == Color.BLACK);
    }
}
