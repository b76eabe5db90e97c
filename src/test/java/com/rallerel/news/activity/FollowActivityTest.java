/*
 * Robolectric tests of the follow screen opened from the More screen. A signed-in user sees four
 * sections, and tapping the first follow removes it from the list and records an "interest"
 * relation on the stub server. A refused follow keeps all four sections, and a guest gets no list.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallerel.news.R;

import org.junit.Test;

public class FollowActivityTest extends MoreBase {

    /**
     * Taps the follow control in the first row, lets pending work finish, and returns the row
     * count that the callers compare with four.
     */
    private int followFirst(FollowActivity screen) {
        row(screen, R.id.recyclerview, 0).findViewById(R.id.tv_follow).performClick();
        settle();
        return count(screen, R.id.recyclerview);
    }

    @Test
    public void followTakesTheSectionOffTheList() {
        signInAs("token-ann", 1, "Ann Adams");
        FollowActivity screen = fromMore(0, FollowActivity.class);
        assertEquals("[Follow, محليات, Follow, رياضة, Follow, اقتصاد, Follow, تقنية, Follow]",
                texts(screen.getWindow().getDecorView()).toString());
        // Following one of the four sections leaves three rows.
        assertEquals(3, followFirst(screen));
        assertTrue(server.relations.stream().anyMatch(r -> r.kind.equals("interest") && r.from == 1 && r.to == 1));
    }

    @Test
    public void refusedFollowKeepsTheSection() {
        signInAs("token-ann", 1, "Ann Adams");
        FollowActivity screen = fromMore(0, FollowActivity.class);
        // Swapping in another token after the list has loaded makes only the follow request fail,
        // so the count stays at four.
        prefs.setRegToken(app, "token-expired");
        assertEquals(4, followFirst(screen));
    }

    @Test
    public void guestLoadsNothing() {
        assertEquals(-1, count(fromMore(0, FollowActivity.class), R.id.recyclerview));
    }
}
