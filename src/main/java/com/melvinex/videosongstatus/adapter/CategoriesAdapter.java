/*
 * Shows categories as rows, each with a name and a remote image. RecyclerView calls
 * onCreateViewHolder to inflate item_categories and keep its two views in a RecommendHolder, then
 * onBindViewHolder to fill that holder from the categoryList entry at the same position.
 * getItemCount takes its size from the same list. The list is kept by reference, so changes the
 * caller makes to it appear after RecyclerView is notified of them.
 */
package com.melvinex.videosongstatus.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.bean.CategoryItem;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.RecommendHolder> {

    /**
     * Glide requests are tied to this activity, so loads end with its lifecycle.
     */
    private FragmentActivity activity;
    private ArrayList<CategoryItem> categoryList;

    public CategoriesAdapter(FragmentActivity activity, ArrayList<CategoryItem> categoryList) {
        this.activity = activity;
        this.categoryList = categoryList;
    }

    @NonNull
    @Override
    public RecommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories, parent, false);
        return new RecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendHolder holder, int position) {
        // Rows map one-to-one onto categoryList, so position is used directly as the list index.
        holder.textName.setText(categoryList.get(position).getCategory_name());
        // The black color shows while the image loads and stays if the load fails.
        Glide.with(activity)
                .load(categoryList.get(position).getImage())
                .apply(new RequestOptions()
                        .placeholder(R.color.black)
                        .error(R.color.black)
                )
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks lets Glide carry on with its normal
                    // handling, putting the image or the error color into the target.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.imageCategories);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding does not search the
     * layout again.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {
        ImageView imageCategories;
        TextView textName;

        RecommendHolder(View view) {
            super(view);
            imageCategories = view.findViewById(R.id.imageCategories);
            textName = view.findViewById(R.id.textName);
        }
    }
}
