/*
 * Lists search results in a RecyclerView and inserts an ad row at adapter positions 6, 12, 18 and
 * so on. getItemCount adds the ad rows, getItemViewType marks them, and getRealPosition turns an
 * adapter position into a result index by subtracting the ads before it. Result rows show a title
 * and a Glide thumbnail and report taps by result index; taps are ignored until a listener is set.
 * Ad rows load a banner-sized ad once, when the holder is created, as chosen by Constants.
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

public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CONTENT = 0;
    private static final int AD = 1;
    /**
     * The positive multiples of this value are ad positions; the counting, typing and index
     * mapping below all rely on it.
     */
    private static final int LIST_AD_DELTA = 6;

    private FragmentActivity activity;
    /**
     * Read directly on every call and not copied, so after a new search the adapter must be
     * notified of the changes.
     */
    private ArrayList<VideoItem> searchVideoList;
    private OnClickListenerItem onClickListenerItem;

    public SearchVideoAdapter(FragmentActivity activity, ArrayList<VideoItem> searchVideoList) {
        this.activity = activity;
        this.searchVideoList = searchVideoList;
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
        // CONTENT inflates item_search and AD inflates list_item_admob. getItemViewType yields no
        // other value, so the null holder is never returned.
        switch (viewType) {
            case CONTENT:
                view = inflater.inflate(R.layout.item_search, parent, false);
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

        // Ad rows also fetch an item. An ad at 6 maps to index 5, within range, and the item is
        // not used for that row.
        VideoItem videoItem = searchVideoList.get(getRealPosition(position));

        // Ad rows are left alone here because their ad was loaded when the holder was made, and
        // recycling keeps it.
        if (holder.getItemViewType() == CONTENT) {

            RecommendHolder recommendHolder = (RecommendHolder) holder;
            recommendHolder.txtVideoTitle.setText(videoItem.getName());
            try {
                // Uses a black placeholder and error color and a 5 pixel corner radius. Both
                // callbacks return false so Glide applies the outcome itself. Anything thrown
                // while starting the load is printed and skipped.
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

                    // No listener means the tap does nothing. Otherwise the index excludes ads:
                    // adapter position 19 reports 19 - 3 = 16.
                    if (onClickListenerItem != null) {
                        onClickListenerItem.onClickedItem(getRealPosition(position));
                    }
                }
            });

        }
    }

    /**
     * Removes the ad rows that sit at or before the position. For 25, the ads at 6, 12, 18 and 24
     * give 25 / 6 = 4, so the index is 21.
     */
    private int getRealPosition(int position) {
        return position - (position / LIST_AD_DELTA);
    }

    @Override
    public int getItemCount() {

        // Six or fewer results, or none, add no ads. With 17 results, (17 - 2) / 5 = 3 ads gives
        // 20 rows, with ads at 6, 12 and 18 and the last result at 19.
        int counter = 0;

        if (searchVideoList.size() > 0) {
            if (searchVideoList.size() > LIST_AD_DELTA) {
                // The first ad follows six videos and each later one five more, so the
                // last video is never pushed past the end.
                counter = (searchVideoList.size() - 2) / (LIST_AD_DELTA - 1);
            } else {
                counter = 0;
            }
        }

        return searchVideoList.size() + counter;
    }

    @Override
    public int getItemViewType(int position) {
        // The position > 0 test keeps the first row a result; only 6, 12, 18 and so on are ads.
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
     * The ad is created in the constructor, so each ad holder loads once. linearAds stays empty
     * when ADS_STATUS is false or ADS_TYPE is neither "admob" nor "facebook".
     */
    public class ViewHolderAdMob extends RecyclerView.ViewHolder {
        LinearLayout linearAds;

        ViewHolderAdMob(View itemView) {
            super(itemView);
            linearAds = itemView.findViewById(R.id.linearAds);
            if (Constants.ADS_STATUS) {
                if (Constants.ADS_TYPE.equals("admob")) {
                    try {
                        com.google.android.gms.ads.AdView adViewGoogle = new com.google.android.gms.ads.AdView(activity);
                        // SMART_BANNER sizes the Google ad to the screen width. The view is added
                        // to linearAds, then loaded, and an exception is printed.
                        adViewGoogle.setAdSize(AdSize.SMART_BANNER);
                        adViewGoogle.setAdUnitId(Constants.ADS_ADMOB_BANNER_ID);

                        AdRequest request = new AdRequest.Builder().build();

                        linearAds.addView(adViewGoogle);
                        adViewGoogle.loadAd(request);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (Constants.ADS_TYPE.equals("facebook")) {
                    try {
                        // Facebook banner of height 50 using ADS_FACEBOOK_BANNER_ID, smaller than
                        // the rectangles in the other two ad adapters. It is added and loaded, and
                        // errors are printed.
                        com.facebook.ads.AdView adViewFacebook = new com.facebook.ads.AdView(activity, Constants.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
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
     * Receives the result index of a tapped row, with ad rows already discounted.
     */
    public interface OnClickListenerItem {
        void onClickedItem(int position);
    }
}
