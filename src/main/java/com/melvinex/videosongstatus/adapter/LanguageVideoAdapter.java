/*
 * Lists the videos for a language, with an ad row after each run of videos. Row numbers and list
 * indexes differ once ads appear: getItemViewType picks the ad rows, getItemCount sizes the list
 * with them included, and getRealPosition maps a row back into languageVideoList by removing the
 * ads above it. Video rows get a title, a rounded thumbnail and a tap handler that reports the
 * mapped index to the listener from setOnClickListenerItem. Ad rows get their ad once, when the
 * holder is created.
 */
package com.melvinex.videosongstatus.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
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

public class LanguageVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int CONTENT = 0;
    private final static int AD = 1;
    /**
     * Every row whose number is a positive multiple of 6 is an ad.
     */
    private static final int LIST_AD_DELTA = 6;
    /**
     * Optional; while null, taps on video rows do nothing.
     */
    private OnClickListenerItem onClickListenerItem;
    private FragmentActivity activity;
    private ArrayList<VideoItem> languageVideoList;

    public LanguageVideoAdapter(FragmentActivity activity, ArrayList<VideoItem> languageVideoList) {
        this.activity = activity;
        this.languageVideoList = languageVideoList;
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only AD or CONTENT, so vh is always set before returning.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Also runs for ad rows; ad row 12 reads index 10, which exists whenever that ad row does.
        VideoItem videoItem = languageVideoList.get(getRealPosition(position));
        switch (getItemViewType(position)) {
            case AD:
                break;
            case CONTENT:
                // CONTENT rows always get the RecommendHolder made in onCreateViewHolder, so this
                // cast holds.
                final RecommendHolder recommendHolder = (RecommendHolder) holder;
                recommendHolder.txtVideoTitle.setText(videoItem.getName());
                try {
                    Glide.with(activity)
                            .load(videoItem.getThumb())
                            .apply(new RequestOptions()
                                    .placeholder(R.color.black)
                                    .error(R.color.black)
                                    .optionalTransform(new RoundedCorners(5))

                            )
                            .listener(new RequestListener<Drawable>() {
                                // Both callbacks return false, so Glide itself shows the loaded
                                // thumbnail or the black error color.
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
                // The row number from this bind is mapped when the row is tapped: row 14 reports
                // index 12.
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
     * Each full group of six rows holds one ad, so position / 6 ads lie at or above the row; row 6
     * gives 5 and row 20 gives 17.
     */
    private int getRealPosition(int position) {
        return position - (position / LIST_AD_DELTA);
    }

    /**
     * Adds (size - 2) / 5 ad rows only when size exceeds 6. For example, 12 items give 14
     * rows and 5 items give 5 rows.
     */
    @Override
    public int getItemCount() {
        int additionalContent = 0;

        if (languageVideoList.size() > 0 && languageVideoList.size() > LIST_AD_DELTA) {
            // The first ad follows six videos and each later one five more.
            additionalContent = (languageVideoList.size() - 2) / (LIST_AD_DELTA - 1);
        }

        return languageVideoList.size() + additionalContent;
    }

    @Override
    public int getItemViewType(int position) {
        // The position > 0 check keeps row 0, whose remainder is also 0, as a video.
        return (position > 0 && position % LIST_AD_DELTA == 0) ? AD : CONTENT;
    }


    /**
     * Gets an index into languageVideoList, not a row number.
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
     * The ad is created and loaded when the holder is built. Binding an ad row does nothing, so a
     * reused holder keeps showing the ad it already has.
     */
    public class ViewHolderAdMob extends RecyclerView.ViewHolder {
        LinearLayout linearAds;

        ViewHolderAdMob(View view) {
            super(view);
            linearAds = view.findViewById(R.id.linearAds);
            // If ads are off or ADS_TYPE is neither handled name, the row is left as an empty
            // container.
            if (Constants.ADS_STATUS) {
                if (Constants.ADS_TYPE.equals("admob")) {
                    try {
                        // A medium-rectangle Google Mobile Ads banner using the id in
                        // ADS_ADMOB_BANNER_ID; errors while creating or loading it are printed.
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

                        // The Facebook Audience Network banner uses its 250-high rectangle size
                        // and loads without a separate request object.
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
