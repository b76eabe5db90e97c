/*
 * Builds a fixed menu of ten entries from string and drawable resources and shows each as an icon,
 * title and description row. Every tap first sends a Constants.UPDATE_CLICKS broadcast. It then
 * branches on the adapter position to open another screen, show a share chooser, open a
 * rate-or-support dialog, reset the stored privacy acceptance, or close the app. The order of
 * entries added in the constructor must match the position branches in the holder's click
 * listener.
 */
package com.rallerel.news.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.activity.FollowActivity;
import com.rallerel.news.activity.MessagesActivity;
import com.rallerel.news.activity.MoreActivity;
import com.rallerel.news.activity.MyCommentsActivity;
import com.rallerel.news.activity.PrivacyActivity;
import com.rallerel.news.activity.PublicAlertActivity;
import com.rallerel.news.activity.SupportActivity;
import com.rallerel.news.model.MoreModel;

import java.util.ArrayList;

public class AdapterMore extends RecyclerView.Adapter<AdapterMore.ViewHolder> {

    /**
     * Filled only in the constructor and never changed afterwards, so getItemCount always returns
     * 10.
     */
    private ArrayList<MoreModel> moreModels=new ArrayList<>();
    /**
     * Kept as MoreActivity rather than a plain Context because the menu calls its startSettings
     * method and Activity.finishAffinity.
     */
    private MoreActivity context;

    public AdapterMore(MoreActivity context) {
        this.context = context;
        // Insertion order fixes each entry's position: Follow is 0 and the close entry is 9.
        // Reordering or inserting here silently changes what each row opens unless the listener's
        // position checks are updated to match.
        moreModels.add(new MoreModel(R.drawable.ic_add__border,context.getString(R.string.follow),context.getString(R.string.follow_desc)));
        moreModels.add(new MoreModel(R.drawable.ic_settings,context.getString(R.string.settings),context.getString(R.string.settings_desc)));
        moreModels.add(new MoreModel(R.drawable.ic_messages,context.getString(R.string.message),context.getString(R.string.message_desc)));
        moreModels.add(new MoreModel(R.drawable.ic_comments,context.getString(R.string.my_comments),context.getString(R.string.my_comments_desc)));
        moreModels.add(new MoreModel(R.drawable.ic_write_post,context.getString(R.string.pulic_alert),context.getString(R.string.public_alert)));
        moreModels.add(new MoreModel(R.drawable.ic_share_black_24dp,context.getString(R.string.app_share),context.getString(R.string.share_desc)));
        moreModels.add(new MoreModel(R.drawable.ic_shield,context.getString(R.string.privacy),context.getString(R.string.privacy_desc)));
        moreModels.add(new MoreModel(R.drawable.ic_review,context.getString(R.string.support),context.getString(R.string.support_desc)));
        // Position 8 pairs the terms title with the faq description. Its tap clears the privacy
        // flag and opens PrivacyActivity with the "link" extra.
        moreModels.add(new MoreModel(R.drawable.ic_question,context.getString(R.string.terms_of_use),context.getString(R.string.faq_desc)));
            moreModels.add(new MoreModel(R.drawable.ic_logout,context.getString(R.string.close_ap),context.getString(R.string.close_app_desc)));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.item_title.setText(moreModels.get(position).title);
        holder.item_desc.setText(moreModels.get(position).desc);
        // image holds a drawable resource id, so it is set directly without an image loader.
        holder.iv_more_icon.setImageResource(moreModels.get(position).image);
    }

    @Override
    public int getItemCount() {
        return moreModels.size();
    }
    /**
     * Shows a full-window dialog with two buttons. Rate opens the Play Store page for this app,
     * and support opens SupportActivity. Each button sends the click broadcast and dismisses the
     * dialog before launching its target. Because the dialog is cancelable, a back press closes it
     * without sending any broadcast.
     */
    private void openAcceptDialog() {
        final Dialog dialog = new Dialog(context);
        // A transparent window background lets the support_us_layout draw its own shape instead of
        // sitting inside the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.setContentView(R.layout.support_us_layout);
        dialog.setCancelable(true);
        dialog.show();
        Button btn_rate=dialog.findViewById(R.id.btn_rate);
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateClicks();
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(intent);
            }
        });
        Button btn_support=dialog.findViewById(R.id.btn_support);
        btn_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateClicks();
                dialog.dismiss();
                Intent intent = new Intent(context, SupportActivity.class);
                // NEW_TASK together with CLEAR_TOP reuses an existing SupportActivity in the task
                // and finishes any activities stacked above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_more_icon;
        final TextView item_title;
        final TextView item_desc;

        ViewHolder(View view) {
            super(view);
            iv_more_icon=view.findViewById(R.id.iv_more_icon);
            item_title=view.findViewById(R.id.item_title);
            item_desc=view.findViewById(R.id.item_desc);
            // For a stale tap, getAdapterPosition returns NO_POSITION (-1), which matches no
            // branch. In that case only the click broadcast is sent.
            view.setOnClickListener(v -> {
                updateClicks();
                if (getAdapterPosition() == 0) {
                    Intent intent = new Intent(context, FollowActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (getAdapterPosition() == 1) {
                    // Opening settings is left to MoreActivity instead of being launched here.
                    context.startSettings();
                } else if (getAdapterPosition() == 2) {
                    Intent intent = new Intent(context, MessagesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (getAdapterPosition() == 3) {
                    Intent intent = new Intent(context, MyCommentsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (getAdapterPosition() == 4) {
                    Intent intent = new Intent(context, PublicAlertActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (getAdapterPosition() == 5) {
                    // Any exception while building or starting the chooser is caught and dropped,
                    // so the tap then has no visible effect beyond the broadcast.
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                        String shareMessage = context.getResources().getString(R.string.share_message)
                                + "https://play.google.com/store/apps/details?id=com.rallerel.news" + "\n\n";
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        // A chooser is always shown, titled with choose_app, rather than sending
                        // straight to a default app.
                        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.choose_app)));
                    } catch (Exception e) {
                    }
                } else if (getAdapterPosition() == 6) {
                    Intent intent = new Intent(context, PrivacyActivity.class);
                    // The "view" extra set here and the "link" extra set for position 8 let
                    // PrivacyActivity tell the two entry points apart.
                    intent.putExtra("view",true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else if (getAdapterPosition() == 7) {
                   openAcceptDialog();
                } else if (getAdapterPosition() == 8) {
                    // Resets privacy_accept in the private User_data preferences before opening
                    // the privacy screen. apply() updates the in-memory value at once and writes
                    // to disk in the background.
                    SharedPreferences myPrefs = context.getSharedPreferences("User_data",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor myEditor = myPrefs.edit();
                    myEditor.putBoolean("privacy_accept", false);
                    myEditor.apply();
                    Intent intent = new Intent(context, PrivacyActivity.class);
                    intent.putExtra("link",true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (getAdapterPosition() == 9) {
                    // finishAffinity closes this activity and every activity below it in the task
                    // that shares its affinity.
                    context.finishAffinity();
                }
            });
        }
    }


    /**
     * Sends an UPDATE_CLICKS broadcast with no extras. It is called for each menu tap and for both
     * dialog buttons, so registered receivers hear about every one of them.
     */
    private void updateClicks() {
        Intent intent = new Intent(Constants.UPDATE_CLICKS);
        context.sendBroadcast(intent);
    }
}
