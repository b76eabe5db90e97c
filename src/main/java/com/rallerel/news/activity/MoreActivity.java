/*
 * Shows a menu with links to the latest news, the wall and notifications, plus a list built by
 * AdapterMore. Each link first broadcasts Constants.UPDATE_CLICKS and then either just closes the
 * menu or opens its target and closes. A receiver for com.app.CLOSE_APP_ACTION lives from onCreate
 * to onDestroy and closes the screen when the broadcast arrives. When SettingsActivity returns
 * RESULT_OK for request 123, the static changeStyle flag is set and the screen is recreated, and
 * going back then returns RESULT_OK to the caller.
 */
package com.rallerel.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterMore;

public class MoreActivity extends BaseActivity {
    /**
     * Static so that it survives recreate(). Nothing in this class resets it, so it stays true for
     * later instances too.
     */
    static boolean changeStyle;
    /**
     * Closes the menu through onBackPressed, so a pending style result is still passed back to the
     * caller.
     */
    private BroadcastReceiver closeRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBackPressed();
        }
    };
@Override
public Resources.Theme getTheme() {
    Resources.Theme theme = super.getTheme();
    if (new SharedPrefUtils().getStyleDark(getApplicationContext()))
        theme.applyStyle(R.style.AppThemeDark, true);
    return theme;
}

    private void updateClicks() {
        // Sent before every navigation from this menu.
        sendBroadcast(new Intent(Constants.UPDATE_CLICKS));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        TextView tv_news=findViewById(R.id.tv_last_news);
        TextView tv_wall=findViewById(R.id.tv_wall);
        TextView tv_plus=findViewById(R.id.tv_plus);
        RecyclerView recyclerView=findViewById(R.id.recycerview);
        AdapterMore adapterMore=new AdapterMore(this);
        recyclerView.setAdapter(adapterMore);
        TextView tv_notifications=findViewById(R.id.tv_notifications);
        tv_news.setOnClickListener(v -> {
            updateClicks();
            onBackPressed();
        });
        tv_wall.setOnClickListener(v -> {
            updateClicks();
            Intent wallIntent =new Intent(getApplicationContext(), WallActivity.class);
            wallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(wallIntent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            // Closing the menu after starting WallActivity keeps it off the back stack, and also
            // forwards the style result.
            onBackPressed();
        });
        tv_notifications.setOnClickListener(v -> {
            updateClicks();
            Intent notificationIntent=new Intent(getApplicationContext(),NotificationsActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(notificationIntent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            onBackPressed();
        });
        registerReceiver(closeRec, new IntentFilter("com.app.CLOSE_APP_ACTION"));
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped because unregisterReceiver throws when the receiver is not registered.
            unregisterReceiver(closeRec);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (changeStyle){
            // Returns RESULT_OK with the launching intent, so the caller learns that the style
            // changed.
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 matches the request code used in startSettings.
        if (requestCode== 123 && resultCode== RESULT_OK){
            MoreActivity.changeStyle=true;
            // recreate rebuilds the activity, so getTheme reads the dark-style preference again.
            recreate();
        }
    }
    public void startSettings() {
        Intent intent=new Intent(getApplicationContext(), SettingsActivity.class);
        startActivityForResult(intent, 123);
    }

}
