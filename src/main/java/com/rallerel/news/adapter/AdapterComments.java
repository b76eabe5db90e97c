/*
 * Lists top-level comments, each row showing author, text, like and dislike state, reaction counts
 * and a preview of its replies. Taps lead to other screens: the author's profile, a reply
 * composer, the full reply thread, or a bottom popup menu whose report action sends a request to
 * the API. Like and dislike taps are first gated on a stored registration token and then handed to
 * the CommentReaction callback, which owns the actual change. The adapter itself only redraws when
 * update is given a new list, and resID is forwarded unchanged to the reply and thread screens.
 */
package com.rallerel.news.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.CommentReaction;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.activity.CommentsDetailsActivity;
import com.rallerel.news.activity.CommentsRepActivity;
import com.rallerel.news.activity.ProfileFollowersActivity;
import com.rallerel.news.activity.SomeOneProfileActivity;
import com.rallerel.news.model.CommentsResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class AdapterComments extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "Catch_IT";
    private final Activity context;
    /**
     * Receives like and dislike requests by comment id; when null, those taps do nothing after the
     * login check.
     */
    private final CommentReaction commentReaction;
    /**
     * Passed through as the "r_id" extra to CommentsRepActivity and CommentsDetailsActivity and
     * not otherwise used here.
     */
    private final int resID;
    private List<CommentsResponse.Result> result;


    public AdapterComments(Activity context, List<CommentsResponse.Result> result, CommentReaction commentReaction, int resID) {
        this.result = result;
        this.resID = resID;
        this.context = context;
        this.commentReaction = commentReaction;
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().apply();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        // onCreateViewHolder only ever creates ViewHolderParent, so this check holds for every
        // row.
        if (holder instanceof ViewHolderParent) {
            ViewHolderParent sectionsViewHolder = ((ViewHolderParent) holder);
            // Captured by the listeners below, so a tap acts on the comment bound at this time,
            // while the add-reply tap looks the comment up again by the index i.
            final CommentsResponse.Result result = this.result.get(i);
            Glide.with(context).load(result.getUser().getImage())
                    .placeholder(R.drawable.man)
                    .into(sectionsViewHolder.circleImage);
            sectionsViewHolder.tvComment.setText(result.getComment());

            sectionsViewHolder.tvUsername.setText(result.getUser().getName());

            sectionsViewHolder.tvAddReply.setOnClickListener(view -> openAddDialog(i));

            sectionsViewHolder.tvUsername.setOnClickListener(view -> {
                // Compares the author's id as a string with the stored current user id; a match
                // opens the user's own profile screen, otherwise another user's profile with the
                // author id as the "ID" extra.
                if (String.valueOf(result.getUser().getId()).equals(new SharedPrefUtils().getId(context))) {
                    Intent intent = new Intent(context, ProfileFollowersActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SomeOneProfileActivity.class);
                    intent.putExtra("ID", result.getUser().getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
            // Tapping the avatar reuses the username's listener so both routes lead to the same
            // profile screen.
            sectionsViewHolder.circleImage.setOnClickListener(view -> sectionsViewHolder.tvUsername.performClick());

            sectionsViewHolder.tvLike.setOnClickListener(view -> {
                final SharedPrefUtils sharedPrefUtils = new SharedPrefUtils();
                // An empty or blank registration token counts as logged out: a toast asks the user
                // to log in and no reaction is sent.
                if (sharedPrefUtils.getRegToken(context).trim().isEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The adapter does not change the selected state or counts itself; they only
                // change after a later update call with fresh data.
                if (commentReaction != null)
                    commentReaction.addLikeToNews(result.getId());
            });

            sectionsViewHolder.tvDislike.setOnClickListener(view -> {
                final SharedPrefUtils sharedPrefUtils = new SharedPrefUtils();
                if (sharedPrefUtils.getRegToken(context).trim().isEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (commentReaction != null)
                    commentReaction.addDisLikeToNews(result.getId());
            });
            // Rows with at least one reply show the replies strip with the first replier's avatar;
            // rows with none hide it, which is needed because a reused holder may still show a
            // previous row's strip.
            if (result.getComments().size() > 0) {
                try {
                    Glide.with(context).load(result.getComments().get(0).getUser().getImage())
                            .fitCenter()
                            .placeholder(R.drawable.man)
                            .into(sectionsViewHolder.civProfileRep);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens the thread screen with the whole comment object as the "comments" extra,
                // plus resID as "r_id".
                sectionsViewHolder.tvReply.setOnClickListener(view -> {
                    Intent intent = new Intent(context, CommentsDetailsActivity.class);
                    intent.putExtra("comments", result);
                    intent.putExtra("r_id", resID);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                });

                sectionsViewHolder.tvRepliesLayout.setVisibility(View.VISIBLE);
                // The text names the first replier and counts the other replies: with 3 replies it
                // gets the first reply's author name and "2"; with 1 reply it gets "0".
                sectionsViewHolder.tvReply.setText(context.getString(R.string.user_commented, result.getComments().get(0).getUser().getName(), String.valueOf(result.getComments().size() - 1)));

            } else {
                sectionsViewHolder.tvRepliesLayout.setVisibility(View.GONE);

            }
            // Selection state reflects the server's liked and disliked flags on the like and
            // dislike buttons.
            sectionsViewHolder.tvLike.setSelected(result.getIsLiked());
            sectionsViewHolder.tvDislike.setSelected(result.getIsDisliked());
            sectionsViewHolder.tvLikes.setText(String.valueOf(result.getLikes()));
            sectionsViewHolder.tvDislikes.setText(String.valueOf(result.getDislikes()));
            CommentsResponse.UserCounts counts = result.getCounts();
            // A missing counts object shows 0 in all three count fields instead of failing.
            sectionsViewHolder.tvLikesCount.setText(String.valueOf(counts == null ? 0L : counts.getLikesCount()));
            sectionsViewHolder.tvDislikesCount.setText(String.valueOf(counts == null ? 0L : counts.getDislikesCount()));
            sectionsViewHolder.tvCommentsCount.setText(String.valueOf(counts == null ? 0L : counts.getCommentsCount()));

        }

    }

    /**
     * Opens the reply composer for the comment at the given index, passing its id as "id" and
     * resID as "r_id".
     */
    private void openAddDialog(int index) {
        Intent intent = new Intent(context, CommentsRepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Looked up at tap time in whatever list is current then, using the index captured at bind
        // time.
        intent.putExtra("id", result.get(index).getId());
        intent.putExtra("r_id", resID);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // There is no null check, so result must be non-null from construction and from every
        // update.
        return result.size();


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every view type gets the same item_comment layout and holder.
        return new ViewHolderParent(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type; onCreateViewHolder does not read it.
        return position;
    }

    public void update(List<CommentsResponse.Result> result) {
        this.result = result;
        notifyDataSetChanged();
    }

    private void reportComment(int adapterPosition) {
        // The service is fetched from RetrofitClient on each report.
        RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);
        // The reported user id comes from the application context; a failed or refused request
        // is silently ignored and only success shows a toast.
        retrofitServices.reportComment(result.get(adapterPosition).getId(), new SharedPrefUtils().getId(context.getApplicationContext())).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful())
                    Toast.makeText(context, R.string.report_comment_success, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    @SuppressWarnings("unused")
    private int sizeOfList() {
        if (result == null)
            return 0;
        int s = 0;
        for (int i = 0; i < result.size(); i++) {
            s++;
            s += result.get(i).getComments().size();
        }
        return s;
    }

    @SuppressWarnings("unused")
    private boolean isParent(int po) {
        int s = 0;
        for (int i = 0; i < sizeOfList(); i++) {
            if (s == po) {
                return true;
            } else {
                s = result.get(i).getComments().size() + 1;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    private Object getItemAt(int index) {
        Object obj = null;
        int s = 0;
        for (int i = 0; i < result.size(); i++) {
            if (index == s) {
                obj = result.get(i);
                break;
            }

            s++;
            for (int j = 0; j < result.get(i).getComments().size(); j++) {
                if (s + j == index) {
                    obj = result.get(i).getComments().get(j);
                    break;
                }
            }
            s = s + result.get(i).getComments().size();
        }
        return obj;
    }

    /**
     * Non-static so its menu listener can reach the adapter's context and reportComment.
     */
    class ViewHolderParent extends RecyclerView.ViewHolder {
        final TextView tvReply;
        final LinearLayout tvRepliesLayout;
        final CircleImageView civProfileRep;
        final CircleImageView circleImage;
        final TextView tvUsername;
        final TextView tvLikes;
        final TextView tvDislikes;
        final TextView tvLike;
        final TextView tvDislike;
        final TextView tvComment;
        final TextView tvAddReply;
        final TextView tvLikesCount;
        final TextView tvDislikesCount;
        final TextView tvCommentsCount;

        ViewHolderParent(@NonNull View itemView) {
            super(itemView);

            tvReply = itemView.findViewById(R.id.tv_reply);
            tvRepliesLayout = itemView.findViewById(R.id.tv_reply_layout);
            civProfileRep = itemView.findViewById(R.id.civ_profile_rep);
            circleImage = itemView.findViewById(R.id.circle_image);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvLikes = itemView.findViewById(R.id.tv_likes);
            tvDislikes = itemView.findViewById(R.id.tv_dislikes);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvDislike = itemView.findViewById(R.id.tv_dislike);
            tvComment = itemView.findViewById(R.id.tv_comment);
            tvAddReply = itemView.findViewById(R.id.tv_add_reply);
            tvLikesCount = itemView.findViewById(R.id.tv_likes_count);
            tvDislikesCount = itemView.findViewById(R.id.tv_dislikes_count);
            tvCommentsCount = itemView.findViewById(R.id.tv_comments_count);

            // The menu listener is set once per holder at creation, not per bind, which is why it
            // reads getAdapterPosition rather than a bound index.
            View openMenu = itemView.findViewById(R.id.open_menu);
            openMenu.setOnClickListener(view -> {
                // The screen width, read through the deprecated Display.getSize covered by the
                // class-level suppression, makes the popup full width.
                Display display = context.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                LayoutInflater layoutInflater = LayoutInflater.from(context);
                @SuppressLint("InflateParams") View menuLayout = layoutInflater.inflate(R.layout.comment_menu, null);
                // Measuring with unspecified specs gives the menu's natural height, used as the
                // popup height because the freshly inflated view has no size yet.
                menuLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final PopupWindow popupWindow = new PopupWindow(menuLayout);
                popupWindow.setWidth(size.x);
                popupWindow.setHeight(menuLayout.getMeasuredHeight());
                popupWindow.setFocusable(true);
                // Shown at the bottom of the window that holds this row; focusable so the popup
                // takes input focus while open.
                popupWindow.showAtLocation(itemView, Gravity.BOTTOM, 0, 0);
                // Dim the screen behind the popup
                View container = popupWindow.getContentView().getRootView();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // The popup's root view carries WindowManager.LayoutParams only once shown, so
                // this dimming step must run after showAtLocation and is applied through
                // updateViewLayout.
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.3f;
                wm.updateViewLayout(container, p);
                menuLayout.findViewById(R.id.report_comment).setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    // Uses the holder's current position at tap time, not a captured bind index;
                    // a row removed meanwhile has none and is not reported.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    reportComment(getAdapterPosition());
                });
                // Closing only dismisses the popup; no request is sent.
                menuLayout.findViewById(R.id.close_menu).setOnClickListener(view1 -> popupWindow.dismiss());
            });

        }
    }
}
