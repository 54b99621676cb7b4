/*
 * Shows a list of videos in a RecyclerView with an ad row at adapter positions 6, 12, 18 and so
 * on. getItemCount, getItemViewType and getRealPosition share LIST_AD_DELTA, so the rows they
 * count, their types and the list indices they map to stay in step. Video rows get a title and a
 * rounded Glide thumbnail. A tap reports the list index to OnClickListenerItem, and is ignored
 * while no listener is set. Ad rows create and load their ad view once, in the holder constructor,
 * according to Constants.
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

public class PopularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CONTENT = 0;
    private static final int AD = 1;
    /**
     * Adapter positions that are positive multiples of this hold ads; the three position methods
     * below all depend on it.
     */
    private static final int LIST_AD_DELTA = 6;
    private FragmentActivity activity;
    /**
     * Kept by reference and read on every call, so changes made by the caller appear after the
     * adapter is notified.
     */
    private ArrayList<VideoItem> populerVideoList;
    private OnClickListenerItem onClickListenerItem;

    public PopularAdapter(FragmentActivity activity, ArrayList<VideoItem> populerVideoList) {
        this.activity = activity;
        this.populerVideoList = populerVideoList;
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only CONTENT and AD come from getItemViewType. CONTENT inflates item_popular and AD
        // inflates list_item_admob; any other value would leave the holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case CONTENT:
                view = inflater.inflate(R.layout.item_popular, parent, false);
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
        // Also runs for ad rows, where it is harmless: an ad at 12 maps to index 10, which is a
        // real video, and the item goes unused.
        VideoItem videoItem = populerVideoList.get(getRealPosition(position));

        // Ad holders are not bound; the ad added in their constructor stays when the holder is
        // recycled.
        if (holder.getItemViewType() == CONTENT) {

            RecommendHolder recommendHolder = (RecommendHolder) holder;
            recommendHolder.txtVideoTitle.setText(videoItem.getName());


            try {
                // Black placeholder and error color, plus corners rounded at a 5 pixel radius. The
                // listener returns false on both paths, leaving Glide to apply the image or the
                // error color. Throwables are printed only.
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


            recommendHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps before setOnClickListenerItem are dropped. The index sent skips ad
                    // rows: adapter position 13 gives 13 - 2 = 11.
                    if (onClickListenerItem != null) {
                        onClickListenerItem.onClickedItem(getRealPosition(position));
                    }
                }
            });
        }
    }

    /**
     * An adapter position minus the ads at or before it gives the list index. For example, 7 gives
     * 7 - 1 = 6 and 20 gives 20 - 3 = 17. For an ad row it gives the video just above it.
     */
    private int getRealPosition(int position) {
        return position - (position / LIST_AD_DELTA);
    }

    @Override
    public int getItemCount() {

        // An empty list, or one of six or fewer, gets no extra rows. For 12 videos, (12 - 2) / 5 =
        // 2 ads, so the count is 14, with ads at 6 and 12 and the last video at 13.
        int counter = 0;

        if (populerVideoList.size() > 0) {
            if (populerVideoList.size() > LIST_AD_DELTA) {
                // The first ad follows six videos and each later one five more, so the
                // last video is never pushed past the end.
                counter = (populerVideoList.size() - 2) / (LIST_AD_DELTA - 1);
            } else {
                counter = 0;
            }
        }
        return populerVideoList.size() + counter;
    }

    @Override
    public int getItemViewType(int position) {
        // True only for positive multiples of six, so row 0 is always a video.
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
     * The ad is built in the constructor, so each ad holder loads its ad once. Nothing is shown
     * when ADS_STATUS is false or ADS_TYPE matches neither branch.
     */
    public class ViewHolderAdMob extends RecyclerView.ViewHolder {
        LinearLayout linearAds;

        ViewHolderAdMob(View itemView) {
            super(itemView);
            linearAds = itemView.findViewById(R.id.linearAds);
            if (Constants.ADS_STATUS) {
                if (Constants.ADS_TYPE.equals("admob")) {
                    try {
                        // Medium rectangle Google ad for ADS_ADMOB_BANNER_ID. It is attached to
                        // linearAds and then asked to load; an exception is printed and the row
                        // stays blank.
                        AdView adViewGoogle = new AdView(activity);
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
                        // Facebook rectangle of height 250 for ADS_FACEBOOK_NATIVE_ID, attached
                        // and loaded in the same order as the Google ad.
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
     * Called with the list index of a tapped video row.
     */
    public interface OnClickListenerItem {
        void onClickedItem(int position);
    }
}
