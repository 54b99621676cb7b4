/*
 * Lists downloaded videos, each row with a title, a thumbnail, a delete button and a share button.
 * onBindViewHolder fills each row from downloadVideoList and wires the two buttons, while the
 * holder wires the row tap once, when it is created. All three taps go to the OnClickListenerItem
 * given to setOnClickListenerItem, which has to be set before the user can tap, because none of
 * the calls checks for null. When the remote thumbnail fails, the row falls back to a frame taken
 * from the video file.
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
import com.melvinex.videosongstatus.utils.Constants;
import com.melvinex.videosongstatus.utils.DatabaseHelper;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.RecommendHolder> {

    private OnClickListenerItem onClickListenerItem;
    private FragmentActivity activity;
    private ArrayList<VideoItem> downloadVideoList;
    private DatabaseHelper db;

    public DownloadAdapter(FragmentActivity activity, ArrayList<VideoItem> downloadVideoList) {
        this.activity = activity;
        this.downloadVideoList = downloadVideoList;
        db = new DatabaseHelper(activity);
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    @NonNull
    @Override
    public RecommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        return new RecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecommendHolder holder, @SuppressLint("RecyclerView") final int position) {
        // There are no ad rows here, so position is the index into downloadVideoList.
        holder.txtVideoTitle.setText(downloadVideoList.get(position).getName());
        try {
            // An error while setting up the load is printed, and the buttons below are still
            // wired.
            Glide.with(activity)
                    .load(downloadVideoList.get(position).getThumb())
                    .apply(new RequestOptions()
                            .placeholder(R.color.black)
                            .error(R.color.black)
                            .optionalTransform(new RoundedCorners(5))

                    )
                    .listener(new RequestListener<Drawable>() {
                        // Builds a small thumbnail from the video file at getVideo() and puts it
                        // straight into the image view. Returning true when a bitmap was made
                        // stops Glide from replacing it with the black error color. If decoding
                        // gives null, returning false lets Glide show that color.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(downloadVideoList.get(position).getVideo(), MediaStore.Video.Thumbnails.MINI_KIND);
                            holder.imgThumbVideo.setImageBitmap(bitmap);
                            return bitmap != null;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.imgThumbVideo);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reports the position captured when this row was bound, not a lookup at tap time like the
        // row tap uses.
        holder.imgDeleteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListenerItem.onDeleteButtonClicked(position);
            }
        });

        // Sharing is skipped for items without a local path; otherwise the path goes to
        // Constants.shareVideo along with the constant 1.
        holder.imgShareWhatsappListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadVideoList.get(position).getLocalPath() != null) {
                    Constants.shareVideo(activity, 1, downloadVideoList.get(position).getLocalPath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadVideoList.size();
    }

    /**
     * Callbacks from a download row, both taking an index into downloadVideoList.
     */
    public interface OnClickListenerItem {
        void onClickedItem(int position);

        void onDeleteButtonClicked(int position);
    }

    public class RecommendHolder extends RecyclerView.ViewHolder {

        TextView txtVideoTitle;
        ImageView imgDeleteVideo;
        ImageView imgShareWhatsappListItem;
        protected ImageView imgThumbVideo;

        RecommendHolder(View view) {
            super(view);
            imgThumbVideo = view.findViewById(R.id.imgThumbVideo);
            txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
            imgDeleteVideo = view.findViewById(R.id.imgDeleteVideo);
            imgShareWhatsappListItem = view.findViewById(R.id.imgShareWhatsappListItem);
            // Set once per holder; getAdapterPosition reads the row's position at tap time, so it
            // follows moves made after binding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListenerItem.onClickedItem(getAdapterPosition());
                }
            });

        }
    }
}
