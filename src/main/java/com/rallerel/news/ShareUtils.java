/*
 * Static helpers that send the clicks-update broadcast and open the system share chooser with a
 * plain-text message built from a news title, the app name and the package name.
 */
package com.rallerel.news;

import android.content.Context;
import android.content.Intent;

import com.rallerel.news.model.NewsData;

public class ShareUtils {

    public static void updateClicks(Context context) {
        if (context == null) return;
        context.sendBroadcast(new Intent(Constants.UPDATE_CLICKS));

    }

    /**
     * Returns silently on a null context, but newsData must be non-null because its title is read.
     */
    public static void share(Context context, NewsData newsData) {
        if (context == null) return;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string.share_article));
        // The share_title resource receives three format arguments in this order: article title,
        // app name, package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_title,
                newsData.getNewTitle(), context.getString(R.string.app_name), context.getPackageName()));

        context.startActivity(Intent.createChooser(sendIntent, context.getResources()
                .getString(R.string.share_link)));
    }

}
