/*
 * Shows sections as rows with an image and a name and lets the user follow one by tapping its
 * follow label. The tap sends an interest request with the stored registration token and the
 * section id. A successful reply removes that section from the list and animates its row away,
 * while failures leave the list as it is. The list is the caller's own object, so removals also
 * change it for the caller.
 */
package com.rallerel.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.SidebarFollowResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterFollows extends RecyclerView.Adapter<AdapterFollows.ViewHolder> {

    /**
     * The same list reference passed in; addToFav removes from it directly.
     */
    private List<SidebarFollowResponse.Result> result;
    private Context context;

    public AdapterFollows(Context context, List<SidebarFollowResponse.Result> result) {
        this.result = result;
        this.context = context;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sections, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder arHolder, int position) {

        // Image load errors are caught and printed so the title below is still set.
        try {
            Glide.with(context).load(result.get(position).getImage())
                    .placeholder(R.drawable.no_image_available)
                    .fitCenter()
                    .into(arHolder.icon);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // getArName is the text shown as the row title.
        arHolder.tv_title.setText(result.get(position).getArName());

    }

    @Override
    public int getItemCount() {
        if (result == null)
            return 0;

        return result.size();
    }

    /**
     * The row's section is taken at tap time and removed wherever it sits when the reply arrives,
     * once.
     */
    private void addToFav(final int id, final int position) {
        SidebarFollowResponse.Result section = result.get(position);
        RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);
        retrofitServices.interest(new SharedPrefUtils().getRegToken(context), id).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // indexOf finds the section's current index: if the user tapped row 2 and row 0
                // was removed before this reply arrived, the section is now at 1 and row 1 is
                // removed. A failed status, a missing body or a section no longer in the list
                // changes nothing.
                int now = result.indexOf(section);
                if (response.isSuccessful() && response.body() != null && now >= 0) {
                    result.remove(now);
                    notifyItemRemoved(now);
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView tv_title;
        final TextView tv_follow;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_follow = itemView.findViewById(R.id.tv_follow);
            // Reads the position at tap time so recycled holders act on the row they currently
            // show; a row being removed has none and ignores the tap.
            tv_follow.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                addToFav(result.get(getAdapterPosition()).getId(), getAdapterPosition());
            });
        }
    }

}
