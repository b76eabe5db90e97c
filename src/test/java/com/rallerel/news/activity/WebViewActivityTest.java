/*
 * Drives the article screen under Robolectric: reading an item, its suggestion list, likes and
 * dislikes, following the author, guest limits, sharing, the top feed, dark style and bad start
 * intents. Most tests open the screen and then compare its views with the item and with the
 * records kept by server. They use waitFor or settle for answers that arrive asynchronously. The
 * description is a WebView filled through loadDataWithBaseURL, so description() reads back the
 * HTML last given to it rather than a TextView's text.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallerel.news.R;
import com.rallerel.news.fragment.ArticleFragment;
import com.rallerel.news.model.NewsData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WebViewActivityTest extends ArticleTest {

    /**
     * Returns the HTML string last passed to the tv_desc WebView; the color tests search it for
     * CSS values.
     */
    private static String description(WebViewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.tv_desc)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void openingFromListCountsViewPagesToArticleSharesAndLeaves() {
        // The view count is read before opening, so the wait below shows that opening adds one
        // view on the server.
        int views = item(1).views;
        WebViewActivity web = fromList().get();
        waitFor(() -> item(1).views == views + 1);
        // Continue reading moves the pager to page 1, and the second fragment held must have
        // loaded the item's link.
        web.findViewById(R.id.tv_continue_reading).performClick();
        assertEquals(1, ((ViewPager) web.findViewById(R.id.container)).getCurrentItem());
        ArticleFragment article = (ArticleFragment) web.getSupportFragmentManager().getFragments().get(1);
        assertEquals(item(1).link, shadowOf((WebView) article.getView()).getLastLoadedUrl());
        // share and finish are called with a null view; the share goes through a chooser, so the
        // text sits in the chooser's EXTRA_INTENT.
        web.share(null);
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(item(1).link, shared.getStringExtra(Intent.EXTRA_TEXT));
        web.finish(null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void smartViewShowsItemAndTenSuggestionsFromItsCategoryThatOpenTheirOwn() {
        ActivityController<WebViewActivity> article = fromList();
        WebViewActivity web = article.get();
        // The picture must end up as one of four drawables chosen by the intent's index extra,
        // with 0 used when it is absent; for example, index 2 gives R.drawable.b.
        int placeholder = new int[]{R.drawable.a, R.drawable.c, R.drawable.b, R.drawable.d}[article.getIntent().getIntExtra("index", 0)];
        ImageView picture = web.findViewById(R.id.iv);
        waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == placeholder);
        View root = web.getWindow().getDecorView();
        assertEquals(item(1).title, text(root, R.id.tv__new_title));
        assertEquals(server.categories.get(0).getEnName(), text(root, R.id.tv_rss));
        // In the default style, the HTML must hold the item's description and a white background.
        assertTrue(description(web).contains(item(1).description) && description(web).contains("background-color:#ffffff"));
        assertEquals("0", text(root, R.id.tv_likes));
        RecyclerView suggestions = web.findViewById(R.id.recycerview_sug);
        // The first suggestion's title must start another article screen that keeps catid 1 and
        // passes a NewsData of category "1".
        row(suggestions, 0).findViewById(R.id.item_news_title).performClick();
        assertEquals(10, suggestions.getAdapter().getItemCount());
        Intent opened = nextStarted();
        assertEquals(WebViewActivity.class.getName(), className(opened));
        assertEquals(1, opened.getIntExtra("catid", 0));
        assertEquals("1", ((NewsData) opened.getSerializableExtra("News URL")).getCategoryId());
    }

    @Test
    public void likeThenDislikeMovesOneVoteAcrossAndClosingUpdatesMainList() {
        signInAs("token-ann", 1, "Ann Adams");
        ActivityController<WebViewActivity> article = fromList();
        View root = article.get().getWindow().getDecorView();
        root.findViewById(R.id.iv_like).performClick();
        // A second like click must not count again: the total stays 1 and the server ends up with
        // a single vote.
        root.findViewById(R.id.iv_like).performClick();
        assertEquals("1", text(root, R.id.tv_likes));
        waitFor(() -> server.votes.size() == 1);
        // Disliking moves that vote across: likes drop to 0, dislikes rise to 1, and the same
        // server vote turns into a dislike instead of a second vote being added.
        root.findViewById(R.id.iv_dis_like).performClick();
        assertEquals("0", text(root, R.id.tv_likes));
        assertEquals("1", text(root, R.id.tv_dislikes));
        waitFor(() -> !server.votes.get(0).like);
        // settle lets any further requests land before the check that only one vote, on item 1,
        // exists.
        settle();
        assertTrue(server.votes.size() == 1 && server.votes.get(0).targetId == 1);
        // Destroying the article screen must carry the new counts back to the main list row: one
        // dislike, and the like label back to its plain text.
        article.pause().stop().destroy();
        View row = row(main.findViewById(R.id.recycerview), 0);
        assertEquals("1", text(row, R.id.tv_dislike));
        assertEquals(main.getString(R.string.like), text(row, R.id.tv_like));
    }

    @Test
    public void suggestionLikeRefusedByTheServerKeepsItsCounts() {
        signInAs("token-expired", 1, "Ann Adams");
        RecyclerView suggestions = fromList().get().findViewById(R.id.recycerview_sug);
        // With this token, a like click on a suggestion must leave the row showing the plain like
        // label once all answers are in.
        row(suggestions, 0).findViewById(R.id.tv_like).performClick();
        settle();
        assertEquals(app.getString(R.string.like), text(row(suggestions, 0), R.id.tv_like));
    }

    @Test
    public void followFollowsTheLabelOfServerAnswer() {
        signInAs("token-ann", 1, "Ann Adams");
        View root = fromList().get().getWindow().getDecorView();
        TextView follow = root.findViewById(R.id.tv_follow);
        // The label is awaited rather than read at once. The first click must end on following
        // with a relation to user 1, and the second on follow with no relation left.
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals(root.getContext().getString(R.string.following)));
        assertEquals(1, server.relations.get(0).to);
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals(root.getContext().getString(R.string.follow)));
        assertTrue(server.relations.isEmpty());
    }

    @Test
    public void leavingBeforeFollowIsAnsweredKeepsTheFollow() {
        signInAs("token-ann", 1, "Ann Adams");
        ActivityController<WebViewActivity> article = fromList();
        article.get().findViewById(R.id.tv_follow).performClick();
        // The screen is destroyed right after the click, before any answer is awaited; after
        // settling, the server must still hold the relation.
        article.pause().stop().destroy();
        settle();
        assertEquals(1, server.relations.get(0).to);
    }

    @Test
    public void rotatedArticleStillShowsItsItemAndReadsOn() {
        // recreate rebuilds the screen as a rotation would; the new instance must still show the
        // item's title and page on to the article.
        ActivityController<WebViewActivity> article = fromList().recreate();
        WebViewActivity web = article.get();
        assertEquals(item(1).title, text(web.getWindow().getDecorView(), R.id.tv__new_title));
        web.findViewById(R.id.tv_continue_reading).performClick();
        assertEquals(1, ((ViewPager) web.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void guestIsAskedToLogInAndNothingIsSent() {
        // No signInAs here, so the user is a guest.
        View root = fromList().get().getWindow().getDecorView();
        root.findViewById(R.id.tv_follow).performClick();
        assertEquals(root.getContext().getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so that the next check can only pass on a second need_login
        // toast.
        ShadowToast.reset();
        TextView comment = root.findViewById(R.id.edt_comment);
        comment.setText("Hello");
        // The send action on the comment field is the comment path. As a guest it must toast
        // again, and the server gets no relation or comment.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals(root.getContext().getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        assertTrue(server.relations.isEmpty() && server.comments.isEmpty());
    }

    @Test
    public void sharingStartsFacebookAndTwitterAppsAndAdShows() {
        WebViewActivity web = fromList().get();
        // The first two share buttons must start intents aimed at fixed app packages, the first
        // carrying the item's link as text.
        web.findViewById(R.id.iv_face_share).performClick();
        Intent facebook = nextStarted();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(item(1).link, facebook.getStringExtra(Intent.EXTRA_TEXT));
        web.findViewById(R.id.iv_twitter_share).performClick();
        assertEquals("com.twitter.android", nextStarted().getPackage());
        // tv_share goes through a chooser whose text starts with the item's title.
        web.findViewById(R.id.tv_share).performClick();
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(item(1).title));
        // The ad view is polled until it shows the ad text the test server supplies.
        waitFor(() -> texts(web.findViewById(R.id.ad_view)).contains("Stand-in ad"));
    }

    @Test
    public void withoutTheAppsFacebookFallsBackToWebSharerAndTwitterSaysSo() {
        WebViewActivity web = fromList().get();
        // Registers one activity that handles https VIEW intents and turns on activity checks, so
        // starting an intent that no activity resolves throws. The two share packages then have no
        // activity.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("https");
        ComponentName browserActivity = new ComponentName("com.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browserActivity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browserActivity, browser);
        shadowOf(app).checkActivities(true);
        web.findViewById(R.id.iv_face_share).performClick();
        // The fallback opens the sharer address with the item's link appended unencoded as u.
        assertEquals(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + item(1).link), nextStarted().getData());
        web.findViewById(R.id.iv_twitter_share).performClick();
        assertEquals("twitter not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topArticleShowsTopAndSuggestsFromTopFeed() throws Exception {
        // Opened with catid -1, the screen labels its category as top.
        WebViewActivity web = open(2, -1).get();
        assertEquals(web.getString(R.string.top), text(web.getWindow().getDecorView(), R.id.tv_rss));
        RecyclerView suggestions = web.findViewById(R.id.recycerview_sug);
        row(suggestions, 0).findViewById(R.id.item_news_title).performClick();
        // The expected count adds country-1 items that are very important to country-1 items with
        // no user that are important, very important or viewed, capped at 10. An item matching
        // both is counted twice. For example, 3 and 5 give 8, and 3 and 12 give 10.
        long veryImportant = server.items.stream().filter(it -> it.countryId == 1 && it.veryImportant).count();
        long top = server.items.stream().filter(it -> it.countryId == 1 && it.userId == 0
                && (it.important || it.veryImportant || it.views > 0)).count();
        assertEquals(Math.min(10, veryImportant + top), suggestions.getAdapter().getItemCount());
        // A suggestion opened from the top feed keeps catid -1.
        assertEquals(-1, nextStarted().getIntExtra("catid", 0));
    }

    @Test
    public void closingTopArticleBeforeItsSuggestionsArriveIsQuiet() throws Exception {
        // Only the intent is kept; a second screen is built from it below.
        Intent top = open(2, -1).getIntent();
        settle();
        synchronized (server) { // the stand-in answers under this lock, so only after the screen is gone
            Robolectric.buildActivity(WebViewActivity.class, top).setup().pause().stop().destroy();
        }
        // The test passes if settling after the destroy raises nothing; nothing else is asserted.
        settle();
    }

    @Test
    public void darkStyleWritesTheDescriptionLightOnDark() throws Exception {
        // The dark preference is set before the screen opens, and the HTML must then use white
        // text on #212121.
        prefs.setStyleDark(app, true);
        WebViewActivity web = open(1, 1).get();
        assertTrue(description(web).contains("color:#ffffff") && description(web).contains("background-color:#212121"));
    }

    @Test
    public void closesWithoutItemOrCategory() {
        // The screen must finish when started with no extras, and also with an empty NewsData.
        NewsData post = new NewsData();
        assertTrue(start(WebViewActivity.class).isFinishing());
        assertTrue(start(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("News URL", post)).isFinishing());
    }
}
