/*
 * Displays a list of country entries as rows showing an English name and an optional icon, and
 * tracks one selected row. Tapping a row stores its position in the adapter and passes it to the
 * owning LanguageActivity through setPosition. It then rebinds every row so the chosen one fades
 * to full opacity and all others fade to a dimmed alpha.
 */
package com.rallerel.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.activity.LanguageActivity;
import com.rallerel.news.model.CountryModel;

import java.util.List;

public class AdapterLangugeRecyclerview extends RecyclerView.Adapter<AdapterLangugeRecyclerview.ViewHolder> {


    private final List<CountryModel.Result> result;
    private final LanguageActivity context;
    /**
     * Shared by all holders. -1 means nothing is chosen yet, so on first display every row is
     * dimmed to 0.3.
     */
    private int selectedPosition = -1;

    public AdapterLangugeRecyclerview(LanguageActivity context,List<CountryModel.Result> arrayList) {

        result = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterLangugeRecyclerview.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent,false));
    }

    @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // the selected language is fully opaque, the others are dimmed
        if(position == selectedPosition){
            // animate() starts from the view's current alpha, so a recycled row fades to its new
            // state instead of jumping to it.
            holder.layout.animate().alpha(1f);

        }else{
            holder.layout.animate().alpha(0.3f);
        }
        holder.title.setText(result.get(position).getEnName());

        // Rows without an image URL clear the icon of a previous binding back to the placeholder.
        if (result.get(position).getImage() !=null &&!result.get(position).getImage().isEmpty()) {
            Glide.with(context).load(result.get(position).getImage()).placeholder(R.drawable.no_image_available).fitCenter().into(holder.icon);
        } else {
            Glide.with(context).clear(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing, since the constructor accepts
        // whatever list is passed.
        if(result==null)
            return 0;
        return result.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final LinearLayout layout;

        ViewHolder(View view) {
            super(view);

                icon = view.findViewById(R.id.icon);
                title = view.findViewById(R.id.title);
                layout = view.findViewById(R.id.ll);

                layout.setOnClickListener(v -> {

                    // If the row is mid-removal or the layout is pending, this is
                    // RecyclerView.NO_POSITION (-1), and that value is both stored and passed to
                    // the activity.
                    selectedPosition = getAdapterPosition();
                    context.setPosition(getAdapterPosition());
                    // A full rebind is needed because the previously chosen row must also redraw
                    // to its dimmed state; notifying only the tapped row would leave two rows
                    // opaque.
                    notifyDataSetChanged();

                });
        }
    }

}
