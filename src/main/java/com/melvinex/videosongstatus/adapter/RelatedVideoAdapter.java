/*
 * Shows related videos in a RecyclerView, one row per list item, with no ad rows, so adapter
 * positions equal list indices. Each row shows a title and a Glide thumbnail. If the thumbnail
 * fails to load, the failure callback takes a frame from the video file itself with
 * ThumbnailUtils. Click handling is wired once per holder and reports the holder's current adapter
 * position to OnClickListenerItem. That listener is called without a null check, so it must be set
 * before a row is tapped.
 */
package com.melvinex.videosongstatus.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.bean.VideoItem;

import java.util.ArrayList;

public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.RecommendHolder> {

    private FragmentActivity activity;
    /**
     * Stored as given and indexed directly by position; the adapter must be notified after the
     * caller changes it.
     */
    private ArrayList<VideoItem> relatedVideoList;
    private OnClickListenerItem onClickListenerItem;

    public RelatedVideoAdapter(FragmentActivity activity, ArrayList<VideoItem> relatedVideoList) {
        this.activity = activity;
        this.relatedVideoList = relatedVideoList;
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    @Override
    @NonNull
    public RecommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses item_related; this adapter has a single view type, so viewType is
        // ignored.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_related, parent, false);
        return new RecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecommendHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.txtVideoTitleReleased.setText(relatedVideoList.get(position).getName());

        try {
            // Black placeholder and error color with 5 pixel rounded corners. The listener below
            // adds a fallback when the remote thumbnail fails. Throwables from starting the load
            // are only printed.
            Glide.with(activity).load(relatedVideoList.get(position).getThumb())
                    .apply(new RequestOptions().placeholder(R.color.black)
                            .error(R.color.black)
                            .optionalTransform(new RoundedCorners(5)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // createVideoThumbnail decodes a small frame from the path in
                            // getVideo, and returns null when it cannot. A null bitmap clears the
                            // image, and returning false then lets Glide show the black error
                            // color.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(relatedVideoList.get(position).getVideo(), MediaStore.Images.Thumbnails.MINI_KIND);
                            holder.imgThumbVideoReleased.setImageBitmap(bitmap);
                            // Returning true when a frame was made keeps Glide's error drawable
                            // off the view.
                            return bitmap != null;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded thumbnail itself.
                            return false;
                        }
                    }).into(holder.imgThumbVideoReleased);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return relatedVideoList.size();
    }

    class RecommendHolder extends RecyclerView.ViewHolder {
        ImageView imgThumbVideoReleased;
        TextView txtVideoTitleReleased;

        RecommendHolder(View itemView) {
            super(itemView);

            imgThumbVideoReleased = itemView.findViewById(R.id.imgThumbVideoReleased);
            txtVideoTitleReleased = itemView.findViewById(R.id.txtVideoTitleReleased);

            // Attached once per holder, not per bind. getAdapterPosition reads the row's position
            // at tap time, which stays correct after items move.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListenerItem.onClickedItem(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives the list index of a tapped related video.
     */
    public interface OnClickListenerItem {
        void onClickedItem(int position);
    }

}
