/*
 * Shows one post, passed in the "News URL" extra as a NewsData, in a layout whose author line is
 * filled from the current user's stored name and picture. onCreate fills in the description, the
 * optional image and the counters, and calcTime turns the post's date string into a short relative
 * age. The follow and more controls are hidden. The screen closes at once when the extra is
 * missing.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.NewsData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WallDetailsActivity extends BaseActivity {


    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext())) {
            theme.applyStyle(R.style.AppThemeDark, true);
        }
        return theme;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("mah","111111111111111111111");
        setContentView(R.layout.activity_wall_details);
        TextView tv_follow = findViewById(R.id.tv_follow);


        tv_follow.setVisibility(View.GONE);

        CircleImageView civ_profile = findViewById(R.id.civ_profile);

        ImageView iv_more = findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);
        TextView tv_username = findViewById(R.id.tv_username);
        TextView tv_time = findViewById(R.id.tv_time);
        TextView tv_content = findViewById(R.id.tv_content);
        TextView tv_like = findViewById(R.id.tv_like);
        TextView tv_comment = findViewById(R.id.tv_comment);
        TextView tv_share = findViewById(R.id.tv_share);
        ImageView iv_source = findViewById(R.id.iv_source);


        // Despite the key name, the extra holds the whole serialized post; WebViewActivity reads
        // the same key.
        NewsData data = (NewsData) getIntent().getSerializableExtra("News URL");

        SharedPrefUtils utils = new SharedPrefUtils();
        tv_username.setText(utils.getName(getApplicationContext()));
        try {
            Glide.with(WallDetailsActivity.this).load(utils.getImage(getApplicationContext())).placeholder(R.drawable.man).fitCenter().into(civ_profile);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The user's name and picture are set before this check, but a missing post still ends the
        // screen before any post field is read.
        if(data==null) {
            finish();
            return;
        }

        tv_content.setText(data.getNewDescription());

        try {
            // The image loads only when the post has an image URL and the view is already visible
            // in the layout. Otherwise, or if Glide throws, the view is hidden.
            if (!TextUtils.isEmpty(data.getNewImage()) && iv_source.getVisibility() == View.VISIBLE) {
                iv_source.setVisibility(View.VISIBLE);
                Glide.with(WallDetailsActivity.this).load(data.getNewImage()).placeholder(R.drawable.no_image_available).fitCenter().into(iv_source);
            } else {
                iv_source.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            iv_source.setVisibility(View.GONE);
        }


        tv_time.setText(calcTime(data.getNewDate()));

        tv_like.setText(String.valueOf(data.getLikes()));
        tv_comment.setText(String.valueOf(data.getDislikes()));
        tv_share.setText(String.valueOf(data.getShare()));


    }


    /**
     * Parses strDate as yyyy-MM-dd HH:mm:ss in the US locale; if parsing fails, the trimmed input
     * is returned unchanged.
     */
    private String calcTime(String strDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date date = null;
        try {
            Log.d("TAGTAGTAG", "calcTime: "+strDate.trim());
            date = sdf.parse(strDate.trim());
        } catch (ParseException e) {
            Log.d("TAGTAGTAG", "calcTime: exception "+ e.getMessage() );
        }

        String time;

        if (date != null) {
            Calendar current = Calendar.getInstance();

            Calendar temp = Calendar.getInstance();
            temp.setTime(date);


            // Elapsed milliseconds are reduced by integer division, so each unit rounds toward
            // zero; 1000*60*60*24 is 86,400,000, which fits in an int.
            long diff = (current.getTimeInMillis() - temp.getTimeInMillis());
            int days = (int) (diff / (1000 * 60 * 60 * 24));
            int hours = (int) (diff / (1000 * 60 * 60));

            Log.d("TAGTAGTAGTAG", "calcTime: current " + current.toString() + " temp " + temp + " diff " + diff + " hours" + hours);

            int mints = (int) (diff / (1000 * 60));

            // Ages step up by range: 1 to 6 days gives days; 7 to 29 gives whole weeks, so 20 days
            // is 2; 30 to 359 gives 30-day months, so 95 days is 3. At 360 or more, only the day
            // count is shown after a space, with no unit. Under a day, hours are shown, or minutes
            // when under an hour.
            if (days > 0) {
                if (days < 7) {
                    time = days + " " + getResources().getString(R.string.days);
                } else {
                    if (days < 30) {
                        time = days / 7 + " " + getResources().getString(R.string.weeks);
                    } else if (days < 360) {
                        time = days / 30 + " " + getResources().getString(R.string.months);
                    } else {
                        time = " " + days;
                    }
                }
            } else if (hours > 0) {
                time = hours + " " + getResources().getString(R.string.hours);

            } else if (mints >= 0) {
                // A date in the future makes minutes negative and falls through to the raw
                // numbers; for example, two hours ahead gives "0 -2 -120".
                time = mints + " " + getResources().getString(R.string.mints);
            } else
                time = days + " " + hours + " " + mints;
        } else
            time = strDate.trim();


        return time;
    }
}
