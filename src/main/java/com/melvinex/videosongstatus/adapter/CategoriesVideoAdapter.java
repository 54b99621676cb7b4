/*
 * Lists the videos of a category with an ad row between blocks of videos. getItemViewType marks ad
 * rows, getItemCount adds enough of them to fit the list, and getRealPosition turns a row number
 * back into an index in categoryVideoList by subtracting the ads above it. onCreateViewHolder
 * inflates a video or ad layout for the row's type. onBindViewHolder fills video rows and reports
 * taps, already converted to list indexes, to the listener set through setOnClickListenerItem. Ad
 * rows load their ad once, when the holder is built.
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
import com.google.android.gms.ads.AdView;
import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.bean.VideoItem;
import com.melvinex.videosongstatus.utils.Constants;

import java.util.ArrayList;

public class CategoriesVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int CONTENT = 0;
    private final static int AD = 1;
    /**
     * Spacing of ads: rows 6, 12, 18 and so on are ads.
     */
    private static final int LIST_AD_DELTA = 6;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnClickListenerItem onClickListenerItem;
    private FragmentActivity activity;
    private ArrayList<VideoItem> categoryVideoList;

    public CategoriesVideoAdapter(FragmentActivity activity, ArrayList<VideoItem> categoryVideoList) {
        this.activity = activity;
        this.categoryVideoList = categoryVideoList;
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    /**
     * getItemViewType returns only AD or CONTENT, so one branch always sets vh.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case AD:
                view = inflater.inflate(R.layout.list_item_admob, parent, false);
                vh = new ViewHolderAdMob(view);
                break;
            case CONTENT:
                view = inflater.inflate(R.layout.item_cat_image, parent, false);
                vh = new RecommendHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // This lookup also runs for ad rows; ad row 6 reads index 5, which is inside the list
        // whenever that row exists.
        VideoItem videoItem = categoryVideoList.get(getRealPosition(position));
        switch (getItemViewType(position)) {
            case AD:
                break;
            case CONTENT:
                final RecommendHolder recommendHolder = (RecommendHolder) holder;
                recommendHolder.txtVideoTitle.setText(videoItem.getName());
                // An error while setting up the load is printed, and the row keeps its title and
                // still gets its click handler.
                try {
                    Glide.with(activity)
                            .load(videoItem.getThumb())
                            .apply(new RequestOptions()
                                    .placeholder(R.color.black)
                                    .error(R.color.black)
                                    .optionalTransform(new RoundedCorners(5))
                            )
                            .listener(new RequestListener<Drawable>() {
                                // Returning false keeps Glide's default handling, so a failed
                                // thumbnail shows the black error color.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(recommendHolder.imgThumbVideo);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The listener keeps this bind's row number and converts it on tap, so row 8
                // reports list index 7.
                recommendHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListenerItem != null) {
                            onClickListenerItem.onClickedItem(getRealPosition(position));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Subtracts one for each ad at or before the row: row 7 gives 7 - 1 = 6, row 13 gives 13 - 2 =
     * 11, and ad row 12 gives 10.
     */
    private int getRealPosition(int position) {
        return position - (position / LIST_AD_DELTA);
    }


    /**
     * Ads are added only when there are more than six videos, and only ads that have at least one
     * video after them: 7 videos give 8 rows, 16 give 18 with no ad at row 18, and 17 give 20.
     */
    @Override
    public int getItemCount() {
        int additionalContent = 0;

        if (categoryVideoList.size() > 0 && categoryVideoList.size() > LIST_AD_DELTA) {
            // The first ad follows six videos and each later one five more.
            additionalContent = (categoryVideoList.size() - 2) / (LIST_AD_DELTA - 1);
        }

        return categoryVideoList.size() + additionalContent;
    }

    @Override
    public int getItemViewType(int position) {
        // The position > 0 test keeps row 0 a video, since 0 % 6 is also 0.
        return (position > 0 && position % LIST_AD_DELTA == 0) ? AD : CONTENT;
    }


    /**
     * Receives the list index of the tapped video, already corrected for ad rows.
     */
    public interface OnClickListenerItem {
        void onClickedItem(int position);
    }

    public class RecommendHolder extends RecyclerView.ViewHolder {

        TextView txtVideoTitle;
        protected ImageView imgThumbVideo;

        RecommendHolder(View view) {
            super(view);
            imgThumbVideo = view.findViewById(R.id.imgThumbVideo);
            txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
        }
    }

    /**
     * Builds and requests its ad in the constructor, so each ad holder loads one ad and keeps it
     * when it is reused for another ad row.
     */
    public class ViewHolderAdMob extends RecyclerView.ViewHolder {
        LinearLayout linearAds;

        ViewHolderAdMob(View view) {
            super(view);
            linearAds = view.findViewById(R.id.linearAds);

            // With ads turned off, or an ADS_TYPE other than the two handled names, the row stays
            // an empty container.
            if (Constants.ADS_STATUS) {
                if (Constants.ADS_TYPE.equals("admob")) {
                    try {
                        // A Google Mobile Ads banner in medium-rectangle size; it is added to the
                        // container before loadAd starts the request.
                        AdView mAdView = new AdView(activity);
                        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        mAdView.setAdUnitId(Constants.ADS_ADMOB_BANNER_ID);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        linearAds.addView(mAdView);
                        mAdView.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Constants.ADS_TYPE.equals("facebook")) {
                    try {

                        // A Facebook Audience Network banner in its 250-high rectangle size, using
                        // the id held in ADS_FACEBOOK_NATIVE_ID.
                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, Constants.ADS_FACEBOOK_NATIVE_ID, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                        linearAds.addView(adView);
                        adView.loadAd();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
