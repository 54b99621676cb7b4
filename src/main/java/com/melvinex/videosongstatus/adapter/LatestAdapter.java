/*
 * Feeds a RecyclerView with a list of videos and puts an ad row at every sixth adapter position
 * after the first. getItemCount adds the ad rows to the list size, and getItemViewType marks
 * positions 6, 12, 18 and so on as ads. getRealPosition maps any adapter position back to a list
 * index by subtracting the ads before it. Video rows show a title and a Glide thumbnail and report
 * taps with the list index. The click handler calls the listener without a null check, so
 * setOnClickListenerItem must be called before a video row is tapped. Ad rows load their ad once,
 * when the holder is created.
 */
package com.melvinex.videosongstatus.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.bean.VideoItem;
import com.melvinex.videosongstatus.utils.Constants;

import java.util.ArrayList;

public class LatestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder switches on them.
     * CONTENT rows show a video and AD rows show an ad.
     */
    private static final int CONTENT = 0;
    private static final int AD = 1;
    /**
     * Any adapter position that is a positive multiple of this is an ad. getItemViewType,
     * getRealPosition and getItemCount all derive from it, so changing it moves all three
     * together.
     */
    private static final int LIST_AD_DELTA = 6;

    private FragmentActivity activity;
    /**
     * The list passed in is stored as is and read on every call. After the caller changes it, the
     * adapter must be notified.
     */
    private ArrayList<VideoItem> latestVideoList;
    private OnClickListenerItem onClickListenerItem;

    public LatestAdapter(FragmentActivity activity, ArrayList<VideoItem> latestVideoList) {
        this.activity = activity;
        this.latestVideoList = latestVideoList;
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case CONTENT:
                view = inflater.inflate(R.layout.item_latest, parent, false);
                holder = new RecommendHolder(view);
                break;

            case AD:
                view = inflater.inflate(R.layout.list_item_admob, parent, false);
                holder = new ViewHolderAdMob(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The item is looked up for ad rows too. An ad at 6 maps to index 5 and an ad at 12 maps
        // to 10, so the lookup stays in range; the result is simply unused there.
        VideoItem videoItem = latestVideoList.get(getRealPosition(position));

        // Ad rows need no binding. Their ad view was added and loaded in the ViewHolderAdMob
        // constructor, so a recycled ad row keeps the ad it already holds.
        if (holder.getItemViewType() == CONTENT) {

            RecommendHolder recommendHolder = (RecommendHolder) holder;
            recommendHolder.txtVideoTitle.setText(videoItem.getName());
            try {
                // Shows black while loading and on failure, and rounds the corners with a 5 pixel
                // radius. Both callbacks return false, so Glide still sets the image or the error
                // color itself. A throwable from starting the load is only printed, and the title
                // stays set.
                Glide.with(activity).load(videoItem.getThumb())
                        .apply(new RequestOptions().placeholder(R.color.black)
                                .error(R.color.black)
                                .optionalTransform(new RoundedCorners(5)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(recommendHolder.imgThumbVideo);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Passes the list index, not the adapter position: a tap on adapter position 8 reports
            // 8 - 8 / 6 = 7. The position used is the one captured when the row was bound.
            recommendHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListenerItem.onClickedItem(getRealPosition(position));
                }
            });

        }
    }

    /**
     * Subtracts the number of ad rows at or before the position. For a video at 13, the ads sit at
     * 6 and 12, so 13 / 6 = 2 and the index is 11. For an ad row the result is the index of the
     * video just before it.
     */
    private int getRealPosition(int position) {
        return position - (position / LIST_AD_DELTA);
    }

    @Override
    public int getItemCount() {

        int counter = 0;

        if (latestVideoList.size() > 0) {
            // Lists of LIST_AD_DELTA items or fewer get no ad row. Example: 6 videos give 6 rows,
            // 13 videos give 13 + 11/5 = 15 rows, with ads at 6 and 12.
            if (latestVideoList.size() > LIST_AD_DELTA) {
                // The first ad follows six videos and each later one five more, so the
                // last video is never pushed past the end.
                counter = (latestVideoList.size() - 2) / (LIST_AD_DELTA - 1);
            } else {
                counter = 0;
            }
        }

        return latestVideoList.size() + counter;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is excluded so the list always starts with a video. For 7, 7 % 6 = 1, so it
        // is content; 12 % 6 = 0, so it is an ad.
        return position > 0 && (position % LIST_AD_DELTA) == 0 ? AD : CONTENT;
    }

    public class RecommendHolder extends RecyclerView.ViewHolder {
        protected ImageView imgThumbVideo;
        TextView txtVideoTitle;

        RecommendHolder(View itemView) {
            super(itemView);
            imgThumbVideo = itemView.findViewById(R.id.imgThumbVideo);
            txtVideoTitle = itemView.findViewById(R.id.txtVideoTitle);
        }
    }

    /**
     * Builds its ad once, in the constructor, from Constants. If ADS_STATUS is false, or ADS_TYPE
     * is neither "admob" nor "facebook", nothing is added and linearAds stays empty.
     */
    public class ViewHolderAdMob extends RecyclerView.ViewHolder {
        LinearLayout linearAds;

        ViewHolderAdMob(View itemView) {
            super(itemView);
            linearAds = itemView.findViewById(R.id.linearAds);
            if (Constants.ADS_STATUS) {
                if (Constants.ADS_TYPE.equals("admob")) {
                    try {
                        // Google ad in medium rectangle size with the banner unit id. It is added
                        // to linearAds and then loaded. An exception is printed and leaves the row
                        // without an ad.
                        com.google.android.gms.ads.AdView adViewGoogle = new com.google.android.gms.ads.AdView(activity);
                        adViewGoogle.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        adViewGoogle.setAdUnitId(Constants.ADS_ADMOB_BANNER_ID);

                        AdRequest request = new AdRequest.Builder().build();

                        linearAds.addView(adViewGoogle);
                        adViewGoogle.loadAd(request);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (Constants.ADS_TYPE.equals("facebook")) {
                    try {
                        // Facebook ad with a rectangle of height 250, using
                        // ADS_FACEBOOK_NATIVE_ID. It is added and loaded the same way as the
                        // Google ad, and failures are printed.
                        com.facebook.ads.AdView adViewFacebook = new com.facebook.ads.AdView(activity, Constants.ADS_FACEBOOK_NATIVE_ID, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                        linearAds.addView(adViewFacebook);
                        adViewFacebook.loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Receives taps on video rows. The position is an index into the constructor's list, with ad
     * rows already taken out.
     */
    public interface OnClickListenerItem {
        void onClickedItem(int position);
    }
}
