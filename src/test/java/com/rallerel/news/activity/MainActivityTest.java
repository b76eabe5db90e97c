/*
 * Robolectric tests of the main news screen. Each test reaches it through the country picker, so
 * categories and news are cached on the same path a user takes. Tests then drive tabs, the feed
 * list, votes, row actions, the drawer, the bottom bar, back presses, push notifications and
 * lifecycle changes. Helpers lay out the list at a fixed size, bind each adapter row to read its
 * title, fire the swipe-refresh listener by reflection and advance the main looper so animations
 * and posted work run. The controller kept in main lets tests pause, resume or recreate the same
 * activity.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.rallerel.news.AppTest;
import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.server.StubServer;
import com.rallerel.news.services.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MainActivityTest extends AppTest {
    /**
     * Controller for the MainActivity that openMain builds. Tests use it to drive lifecycle steps
     * and to fetch the new instance after the screen recreates itself.
     */
    private ActivityController<MainActivity> main;

    /** A new user picks the first country (Egypt) and is led to the main screen, as LanguageActivity does. */
    private MainActivity openMain(boolean signedIn) {
        // A guest is set up by storing id -1 in place of a signed-in session.
        if (signedIn) signInAs("token-ann", 1, "Ann Adams");
        else prefs.setID(app, -1);
        LanguageActivity lang = start(LanguageActivity.class);
        RecyclerView countries = lang.findViewById(R.id.recycerview);
        // Waits until all three countries are listed, because they load asynchronously.
        waitFor(() -> countries.getAdapter() != null && countries.getAdapter().getItemCount() == 3);
        // The click goes to the row's ll child, the view that takes the selection tap.
        lay(countries).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        lang.findViewById(R.id.btn_next).performClick();
        waitFor(lang::isFinishing);
        // Builds the screen from the intent the picker started, so it gets the picker's extras;
        // setup runs create through resume.
        main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        // Waits for the first feed rows, then settles any remaining loads so tests start from a
        // full list.
        waitFor(() -> list(main.get()).getAdapter().getItemCount() > 0);
        settle();
        return main.get();
    }

    private static RecyclerView list(Activity m) {
        return m.findViewById(R.id.recycerview);
    }

    /**
     * Measures exactly at 1080x1920 and lays out, so holders exist for the visible positions. This
     * must be redone after a scroll or data change before holders are looked up.
     */
    private static RecyclerView lay(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Only positions laid out within the 1920-pixel height have holders; a position beyond that
     * yields null and a NullPointerException.
     */
    private static View row(Activity m, int position) {
        return lay(list(m)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(Activity m, int position, int id) {
        row(m, position).findViewById(id).performClick();
        settle();
    }

    /**
     * Reads the like and dislike texts of the first row. The tests expect the words "Like" and
     * "Dislike" at zero votes and the number once a vote is counted.
     */
    private static List<String> counts(Activity m) {
        View row = row(m, 0);
        return Arrays.asList(((TextView) row.findViewById(R.id.tv_like)).getText().toString(),
                ((TextView) row.findViewById(R.id.tv_dislike)).getText().toString());
    }

    /** The titles the list binds, an ad slot as null. */
    private static List<String> titles(Activity m) {
        // Creates and binds a fresh holder for every position, without layout, so rows off screen
        // are read as well.
        RecyclerView rv = list(m);
        RecyclerView.Adapter a = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            TextView t = h.itemView.findViewById(R.id.item_news_title);
            // When the normal title is hidden, the row shows its title in tv_title_imprt instead;
            // a row with neither view, such as an ad slot, adds null.
            if (t != null && t.getVisibility() != View.VISIBLE) t = h.itemView.findViewById(R.id.tv_title_imprt);
            out.add(t == null ? null : t.getText().toString());
        }
        return out;
    }

    /**
     * SwipeRefreshLayout has no public way to fire its listener, so reflection reads the private
     * mListener field and calls onRefresh directly. The helper then waits for the refresh
     * indicator to stop and settles.
     */
    private static void pullToRefresh(Activity m) throws Exception {
        SwipeRefreshLayout s = m.findViewById(R.id.swipe_refrsh_layout);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
        waitFor(() -> !s.isRefreshing());
        settle();
    }

    /**
     * Scrolling to the last position and laying out again lets the list see that it reached its
     * end, as a user's scroll would. Waiting on the refresh indicator covers the page load that
     * this triggers.
     */
    private static void scrollToEnd(Activity m) {
        RecyclerView rv = list(m);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        lay(rv);
        SwipeRefreshLayout s = m.findViewById(R.id.swipe_refrsh_layout);
        waitFor(() -> !s.isRefreshing());
    }

    /**
     * Drops the null ad slots in place, so only story titles are compared; the given list is
     * changed as well as returned.
     */
    private static List<String> news(List<String> titles) {
        titles.removeIf(t -> t == null);
        return titles;
    }

    private static TabLayout tabs(Activity m) {
        return m.findViewById(R.id.tabs);
    }

    @Test
    public void tabsListCachedCategoriesWithTopFirst() {
        TabLayout tabs = tabs(openMain(false));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        // "Top" comes first, followed by the cached categories in order.
        assertEquals(Arrays.asList("Top", "Local", "Sports", "Economy", "Technology"), names);
    }

    @Test
    public void topFeedPutsRecentBreakingItemsFirstWithAds() {
        MainActivity m = openMain(false);
        // Ad slots sit at positions 1 and 6 between the stories. The first story uses the
        // important title layout, and the fifth shows the breaking marker with a normal title.
        assertEquals(Arrays.asList("Bridge reopens after repairs", null, "Market opens higher", "Cup final tonight",
                "Water supply restored", "New phone goes on sale", null, "Budget report published"), titles(m));
        assertTrue(row(m, 0).findViewById(R.id.tv_title_imprt).isShown());
        assertTrue(row(m, 4).findViewById(R.id.breaking_news).isShown());
        assertFalse(row(m, 4).findViewById(R.id.tv_title_imprt).isShown());
        // The ad row fills asynchronously, so this waits until its text appears.
        waitFor(() -> texts(row(m, 1)).contains("Stand-in ad"));
    }

    @Test
    public void refreshReplacesCachedVeryImportantItems() throws Exception {
        MainActivity m = openMain(false);
        // Clearing the very-important flag of story 1 on the server and then refreshing must move
        // it out of first place and drop its breaking marker. This shows that a refresh replaces
        // the cached flags instead of keeping them.
        for (StubServer.Item it : server.items) if (it.id == 1) it.veryImportant = false;
        pullToRefresh(m);
        assertEquals(Arrays.asList("Market opens higher", null, "Bridge reopens after repairs"), titles(m).subList(0, 3));
        assertFalse(row(m, 2).findViewById(R.id.breaking_news).isShown());
    }

    @Test
    public void withServerDownFeedsShowCachedRows() throws Exception {
        MainActivity m = openMain(false);
        List<String> shown = titles(m);
        // With the server down, a refresh of the top feed must keep the same stories, and the
        // Local tab must still show its two cached stories.
        server.stop();
        pullToRefresh(m);
        assertEquals(news(shown), news(titles(m)));
        tabs(m).getTabAt(1).select();
        settle();
        pullToRefresh(m);
        assertEquals(Arrays.asList("Bridge reopens after repairs", "Water supply restored"), news(titles(m)));
    }

    /** Selects a tab and runs frames as a device draws them, so the list lays out by itself after each change. */
    private static void selectWithFrames(Activity m, int tab) {
        tabs(m).getTabAt(tab).select();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void categoryTabShowsNewestPageThenScrollingTheNextAndAFullCacheAsItIs() {
        MainActivity m = openMain(false);
        selectWithFrames(m, 1);
        List<String> firstPage = news(titles(m));
        // The first page holds 20 stories; after scrolling to the end, 26 distinct titles mean the
        // next page added 6. A set is used so that any repeats are not counted twice.
        assertEquals(20, firstPage.size());
        assertTrue(firstPage.contains("Local roundup 1"));
        scrollToEnd(m);
        assertEquals(26, new HashSet<>(news(titles(m))).size());
        // Leaving the tab and coming back must show the same first page from the cache, and paging
        // again must reach the same 26.
        selectWithFrames(m, 0);
        selectWithFrames(m, 1);
        assertEquals(firstPage, news(titles(m)));
        scrollToEnd(m);
        assertEquals(26, new HashSet<>(news(titles(m))).size());
    }

    @Test
    public void categoryWithNothingCachedLoadsItsFirstPage() {
        MainActivity m = openMain(false);
        // Deleting the cached news of category "4" makes tab 4 fetch its first page from the
        // server, which holds one story.
        DatabaseClient.getInstance(app).getAppDatabase().Dao().deleteNews("4");
        tabs(m).getTabAt(4).select();
        waitFor(() -> list(m).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("New phone goes on sale"), titles(m));
    }

    @Test
    public void likeThenRepeatThenDislikeMovesOneVoteAcross() {
        MainActivity m = openMain(true);
        // The first like shows "1"; repeating it changes nothing. A dislike then moves that one
        // vote across, so the server keeps a single vote, now a dislike.
        click(m, 0, R.id.tv_like);
        waitFor(() -> counts(m).equals(Arrays.asList("1", "Dislike")));
        click(m, 0, R.id.tv_like);
        click(m, 0, R.id.tv_dislike);
        waitFor(() -> counts(m).equals(Arrays.asList("Like", "1")));
        assertEquals(1, server.votes.size());
        assertFalse(server.votes.get(0).like);
    }

    @Test
    public void refusedLikeShowsErrorAndKeepsCounts() {
        // A guest's like is refused with an error toast, and both counts keep their words.
        MainActivity m = openMain(false);
        click(m, 0, R.id.tv_like);
        waitFor(() -> app.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Like", "Dislike"), counts(m));
    }

    @Test
    public void likeAnsweredAfterTheListReloadedCountsOnItsOwnStory() {
        MainActivity m = openMain(true);
        View like = row(m, 2).findViewById(R.id.tv_like);
        settle();
        // The like click and a pause/resume of the screen both happen while this test holds the
        // stub server's monitor. Afterwards row 2 must still be the same story and show the single
        // like.
        synchronized (server) {
            like.performClick();
            main.pause().resume();
        }
        settle();
        assertEquals("Market opens higher", titles(m).get(2));
        assertEquals("1", ((TextView) row(m, 2).findViewById(R.id.tv_like)).getText().toString());
    }

    @Test
    public void rowOpensShareChooserSourceAndArticle() {
        MainActivity m = openMain(false);
        click(m, 0, R.id.tv_share);
        // The share action starts a chooser, which wraps the actual share intent in EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(m.getString(R.string.share_title, "Bridge reopens after repairs", m.getString(R.string.app_name),
                m.getPackageName()), share.getStringExtra(Intent.EXTRA_TEXT));
        click(m, 0, R.id.item_news_source);
        Intent web = nextStarted();
        assertEquals(WebBrowsingActivity.class.getName(), className(web));
        // The source label opens the in-app browser with the story's link. The image opens with
        // the story passed as a serializable under "News URL".
        assertEquals("https://news.example.com/local/bridge", web.getStringExtra("url"));
        click(m, 0, R.id.item_news_img);
        assertEquals(1, ((NewsData) nextStarted().getSerializableExtra("News URL")).getId());
        click(m, 0, R.id.item_news_title);
        // Starting the article screen from the title's intent and settling lets it load and show
        // its category name, Local.
        WebViewActivity article = start(WebViewActivity.class, nextStarted());
        settle();
        assertTrue(texts(article.getWindow().getDecorView()).contains("Local"));
    }

    /**
     * Taps the avatar and then runs the slide animation, so the drawer reports open when it is
     * returned.
     */
    private static NavigationView drawer(Activity m) {
        m.findViewById(R.id.civ_profile).performClick();
        slide(m);
        return m.findViewById(R.id.nav_view);
    }

    /** Runs the drawer's slide to its end, as drawing frames would. */
    private static void slide(Activity m) {
        DrawerLayout layout = m.findViewById(R.id.drawerLayout);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
        }
    }

    /**
     * Runs a drawer menu item as a tap would and returns whatever activity it started, or null.
     */
    private Intent select(Activity m, int item) {
        ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return nextStarted();
    }

    @Test
    public void signedInAvatarOpensDrawerWhoseItemsOpenTheirScreens() {
        MainActivity m = openMain(true);
        NavigationView nav = drawer(m);
        assertTrue(((DrawerLayout) m.findViewById(R.id.drawerLayout)).isDrawerOpen(nav));
        assertTrue(texts(nav).contains("Ann Adams"));
        // A signed-in menu has no login item; each remaining item is matched by index to the
        // screen it must open.
        assertNull(nav.getMenu().findItem(R.id.login));
        Class<?>[] screens = {ProfileActivity.class, ProfileFollowersActivity.class, NewPostActivity.class,
                SettingsActivity.class, NotificationsActivity.class, MyPostsActivity.class, MyCommentsActivity.class,
                MessagesActivity.class, MyFriendsActivity.class};
        int[] items = {R.id.my_account, R.id.profile, R.id.new_post, R.id.settings, R.id.Notifications, R.id.my_posts,
                R.id.my_comments, R.id.message, R.id.my_friends};
        for (int i = 0; i < items.length; i++) assertEquals(screens[i].getName(), className(select(m, items[i])));
    }

    @Test
    public void guestAvatarOpensLoginAndDrawerOffersOnlyLogin() {
        MainActivity m = openMain(false);
        NavigationView nav = drawer(m);
        // A guest's avatar tap starts LoginActivity, and the guest menu lacks the account item.
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
        assertNull(nav.getMenu().findItem(R.id.my_account));
        assertEquals(LoginActivity.class.getName(), className(select(m, R.id.login)));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        MainActivity m = openMain(true);
        Intent login = select(m, R.id.logout);
        // Logout finishes the screen and empties token, id and name. A login screen started from
        // the returned intent therefore stays open, with no session to skip past.
        assertTrue(m.isFinishing());
        assertEquals(Arrays.asList("", "", ""), Arrays.asList(prefs.getRegToken(app), prefs.getId(app), prefs.getName(app)));
        assertFalse(start(LoginActivity.class, login).isFinishing());
    }

    @Test
    public void bottomBarOpensScreensAndLatestNewsSelectsFirstTab() {
        MainActivity m = openMain(false);
        int[] bar = {R.id.tv_more, R.id.tv_wall, R.id.tv_notifications, R.id.iv_search};
        Class<?>[] screens = {MoreActivity.class, WallActivity.class, NotificationsActivity.class, SearchActivity.class};
        for (int i = 0; i < bar.length; i++) {
            m.findViewById(bar[i]).performClick();
            assertEquals(screens[i].getName(), className(nextStarted()));
        }
        // Latest news brings the selection back from tab 2 to the first tab.
        tabs(m).getTabAt(2).select();
        m.findViewById(R.id.tv_last_news).performClick();
        assertEquals(0, tabs(m).getSelectedTabPosition());
    }

    @Test
    public void firstNavigationClickAfterStartShowsInterstitialOnce() {
        // Running the splash screen first, and consuming the intent it started, sets the show-ads
        // flag as a real start would.
        SplashActivity splash = start(SplashActivity.class);
        waitFor(splash::isFinishing);
        nextStarted();
        MainActivity m = openMain(false);
        assertTrue(prefs.getShowAds(app));
        // The first bottom-bar tap clears the flag. After it is set again, an UPDATE_CLICKS
        // broadcast must also end with it cleared.
        m.findViewById(R.id.tv_wall).performClick();
        settle();
        assertFalse(prefs.getShowAds(app));
        prefs.setShowAds(app, true);
        app.sendBroadcast(new Intent(Constants.UPDATE_CLICKS));
        settle();
        assertFalse(prefs.getShowAds(app));
    }

    @Test
    public void likeInArticleComesBackToRow() {
        MainActivity m = openMain(true);
        click(m, 0, R.id.item_news_title);
        // The controller is kept so the article can be paused, stopped and destroyed after its
        // like. The first row must then show the like that was made in the article.
        ActivityController<WebViewActivity> article = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup();
        settle();
        article.get().findViewById(R.id.iv_like).performClick();
        settle();
        article.pause().stop().destroy();
        settle();
        assertEquals(Arrays.asList("1", "Dislike"), counts(m));
    }

    @Test
    public void startSendsDeviceToken() {
        openMain(false);
        waitFor(() -> !server.devices.isEmpty());
        StubServer.Device device = server.devices.get(0);
        // The reported device token must equal Firebase's instance token, with type "android".
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), device.token);
        assertEquals("android", device.type);
    }

    @Test
    public void reviewIsRequestedAtCreateAndUsedAtFirstResume() throws Exception {
        openMain(false);
        // A second instance is only created, so the private reviewInfo field, read by reflection,
        // must be set by onCreate and cleared once the first resume uses it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        Field info = MainActivity.class.getDeclaredField("reviewInfo");
        info.setAccessible(true);
        assertNotNull(info.get(c.get()));
        c.start().resume();
        assertNull(info.get(c.get()));
    }

    @Test
    public void moreOrSettingsReturningOkRecreatesScreen() {
        MainActivity m = openMain(true);
        m.findViewById(R.id.tv_more).performClick();
        // An OK result from More recreates the screen: the old instance is destroyed and
        // main.get() returns the new one, which must react the same way to an OK result from
        // Settings.
        shadowOf(m).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent());
        settle();
        assertTrue(m.isDestroyed());
        m = main.get();
        shadowOf(m).receiveResult(select(m, R.id.settings), Activity.RESULT_OK, new Intent());
        settle();
        assertTrue(m.isDestroyed());
        assertFalse(main.get().isDestroyed());
    }

    @Test
    public void backClosesDrawerThenGoesToFirstTabThenLeavesOnSecondPressWithin1500ms() {
        MainActivity m = openMain(true);
        DrawerLayout layout = m.findViewById(R.id.drawerLayout);
        NavigationView nav = drawer(m);
        assertTrue(layout.isDrawerOpen(nav));
        // The first back press closes the drawer, and the slide lets it finish closing. A back
        // press on tab 2 returns to the first tab, and a back press on the first tab only shows
        // the double-tap toast.
        m.onBackPressed();
        slide(m);
        assertFalse(layout.isDrawerOpen(nav));
        tabs(m).getTabAt(2).select();
        m.onBackPressed();
        assertEquals(0, tabs(m).getSelectedTabPosition());
        m.onBackPressed();
        assertEquals(app.getString(R.string.double_tab_exit), ShadowToast.getTextOfLatestToast());
        // After 1600 ms, past the 1500 ms window, the next press starts a new window; only the
        // press right after it leaves the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        m.onBackPressed();
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    @Test
    public void newsPushOpensArticleThroughMainScreen() {
        openMain(false);
        // A news push for story 1 posts a notification. Starting the main screen with the intent
        // saved in that notification must forward to the article with catid -1 and the story
        // passed as a serializable.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(
                Map.of("id", "1", "title", "Bridge reopens after repairs", "category_id", "1")));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        start(MainActivity.class, shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        Intent article = nextStarted();
        assertEquals(WebViewActivity.class.getName(), className(article));
        assertEquals(-1, article.getIntExtra("catid", 0));
        assertEquals(1, ((NewsData) article.getSerializableExtra("News URL")).getId());
    }

    @Test
    public void comingBackFromMoreAfterPagingReloadsFromPageOne() throws Exception {
        MainActivity m = openMain(false);
        // Records the refreshed first page of tab 1 and scrolls to load more. It then opens More
        // and cycles the lifecycle; on return, the list must be back at the first page.
        tabs(m).getTabAt(1).select();
        settle();
        pullToRefresh(m);
        List<String> firstPage = titles(m);
        scrollToEnd(m);
        m.findViewById(R.id.tv_more).performClick();
        main.pause().stop().restart().start().resume();
        waitFor(() -> !((SwipeRefreshLayout) m.findViewById(R.id.swipe_refrsh_layout)).isRefreshing());
        settle();
        assertEquals(firstPage, titles(m));
    }

    @Test
    public void laterStartWithoutCachedCategoriesStaysEmpty() {
        // Writing the boolean "a" into the "finish" preferences file makes the screen start
        // without the picker having run, so nothing is cached and the tab bar stays empty.
        app.getSharedPreferences("finish", Context.MODE_PRIVATE).edit().putBoolean("a", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(0, tabs(main.get()).getTabCount());
    }
}
