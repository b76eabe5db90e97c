/*
 * Supplies the two pages of a ViewPager for one news item. Position 0 is a SmartViewFragment built
 * from the item, its category id and the pager itself; position 1 is an ArticleFragment loading
 * the item's new_link. The page count is fixed at 2, and titles come from string resources by the
 * same index.
 */
package com.rallerel.news.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallerel.news.R;
import com.rallerel.news.fragment.ArticleFragment;
import com.rallerel.news.fragment.SmartViewFragment;
import com.rallerel.news.model.NewsData;

/**
 * WebViewActivity's pages: 0 the summary, 1 the article's own page.
 */
public class WebViewPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final NewsData datum;
    private final int catID;
    /**
     * Passed on to the summary page's constructor.
     */
    private final ViewPager viewPager;

    public WebViewPagerAdapter(FragmentManager fm, Context context, NewsData datum, int catID, ViewPager viewPager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; the other
        // page stays started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.datum = datum;
        this.catID = catID;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, including 1, returns the article page.
        if (position == 0)
            return new SmartViewFragment(datum, catID, viewPager);
        return ArticleFragment.newInstance(datum.getNewLink());
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.smart_view : R.string.full_article);
    }
}
