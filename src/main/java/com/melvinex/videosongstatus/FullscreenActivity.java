/*
 * Shows one video on a details screen with an in-place player, download and share buttons, and a
 * horizontal strip of related videos fetched from the server. The intent extras fill the shared
 * fields id, name, thumb, videoId and video. init() then checks the database list for videoId and,
 * on a match, switches video from the remote URL to the stored local path. Every download and
 * share button goes through downloadVideo, which counts downloads in Constants.REWARDEDADS_COUNT,
 * may require an ad first, queues the file on the ThinDownloadManager, and records it with
 * db.addFavorite when it completes. Tapping a related item rewrites the shared fields and runs
 * init() again on the same activity.
 */
package com.melvinex.videosongstatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.melvinex.videosongstatus.adapter.RelatedVideoAdapter;
import com.melvinex.videosongstatus.bean.VideoItem;
import com.melvinex.videosongstatus.utils.Constants;
import com.melvinex.videosongstatus.utils.DatabaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields describe the single video on screen; background tasks, download callbacks
 * and click listeners all read and write these same fields on the main thread.
 */
public class FullscreenActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * id is posted to the server as a category id. video holds the remote URL until the video is
     * found downloaded, then the local file path, so play, open and share always use whichever is
     * current.
     */
    String video, videoId, id, name, thumb;
    TextView txtDownloadingTextDetails, txtVideoTitleDetails;
    ImageView imgPlayIco, imgShareWhatsapp, imgWhtasAppAction, imgInstragramAction, imgFacebookAction, imgMessengerAction, imgHikeAction, imgDownloadVideoDetails, imageViewThumbDetails, imgCancelDownload, imgShareAction;
    FrameLayout layoutHeaderContainer;
    VideoView video_view;
    LinearLayout layoutProgress, linearAdsBanner;
    public DatabaseHelper db;
    /**
     * Size of the ThinDownloadManager's thread pool, so up to four queued downloads can run at the
     * same time; every download started adds a new request.
     */
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;
    private ThinDownloadManager downloadManager;
    com.google.android.gms.ads.AdView mAdView;
    AdView adView;
    NumberProgressBar progressBarDownloadNumber;
    /**
     * True only while the current videoId was found in the database list or its download finished
     * on this screen; it decides whether buttons open or share the file, or download it first.
     */
    boolean isVideoDownload;
    /**
     * Facebook interstitial, recreated by loadFBFullscreenAds each time one is dismissed so the
     * next gated download has an ad ready.
     */
    InterstitialAd interstitialAd;
    /**
     * Stays null unless the AdMob branch in onCreate runs; downloadVideo and the lifecycle methods
     * check for null before using it.
     */
    private RewardedVideoAd mRewardedVideoAd;

    ProgressBar progressBarRelated;
    RecyclerView recyclerViewRelated;
    /**
     * Replaced with a new list on every successful related-videos response; the item click
     * listener indexes into it.
     */
    ArrayList<VideoItem> relatedVideoList;
    RelatedVideoAdapter relatedVideoAdapter;

    /**
     * Builds the screen in a fixed order: the database and download manager are created first and
     * every view is bound before initData(), because init() queries db and touches those views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        db = new DatabaseHelper(this);
        downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
        toolbar = findViewById(R.id.toolbar_video_details);
        // Raises the toolbar above its siblings so the header container, which holds the player,
        // cannot draw over it.
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        // getExtras() is used without a null check, so these extras must be present in the
        // launching intent; after recreation they come from the saved state instead.
        id = bundle.getString("id");
        name = bundle.getString("name");
        thumb = bundle.getString("thumb");
        videoId = bundle.getString("videoId");

        // After recreation the saved value is used instead of the extra, so a local path set after
        // a download is kept rather than the original URL.
        if (savedInstanceState != null) {
            video = savedInstanceState.getString("video");
        } else {
            video = bundle.getString("video");
        }

        linearAdsBanner = findViewById(R.id.linearAds);
        // Ads load only with a network connection and the global ads switch on; ADS_TYPE picks the
        // network, and each branch catches its own exceptions so an ad failure never stops the
        // rest of onCreate.
        if (Constants.isNetworkConnected(this) && Constants.ADS_STATUS) {
            if (Constants.ADS_TYPE.equals("admob")) {
                try {
                    addBannerAds();
                    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                    loadRewardedVideoAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constants.ADS_TYPE.equals("facebook")) {
                try {
                    addFBBannerAds();
                    loadFBFullscreenAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        progressBarRelated = findViewById(R.id.progressBarRelated);
        recyclerViewRelated = findViewById(R.id.recyclerViewRelated);
        // Horizontal, non-reversed layout for the related-videos strip.
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(FullscreenActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewRelated.setLayoutManager(myLayoutManager);

        imgWhtasAppAction = findViewById(R.id.imgWhtasAppAction);
        imgInstragramAction = findViewById(R.id.imgInstragramAction);
        imgFacebookAction = findViewById(R.id.imgFacebookAction);
        imgMessengerAction = findViewById(R.id.imgMessengerAction);
        imgHikeAction = findViewById(R.id.imgHikeAction);
        imgShareAction = findViewById(R.id.imgShareAction);
        txtDownloadingTextDetails = findViewById(R.id.txtDownloadingTextDetails);
        layoutProgress = findViewById(R.id.layoutProgress);
        imgDownloadVideoDetails = findViewById(R.id.imgDownloadVideoDetails);
        layoutHeaderContainer = findViewById(R.id.layoutHeaderContainer);
        video_view = findViewById(R.id.video_view);
        imageViewThumbDetails = findViewById(R.id.imageViewThumbDetails);
        imgPlayIco = findViewById(R.id.imgPlayIco);
        txtVideoTitleDetails = findViewById(R.id.txtVideoTitleDetails);
        imgShareWhatsapp = findViewById(R.id.imgShareWhatsapp);
        progressBarDownloadNumber = findViewById(R.id.progressBarDownloadNumber);
        imgCancelDownload = findViewById(R.id.imgCancelDownload);

        txtVideoTitleDetails.setText(name);

        // Must run after every findViewById above; a failure inside init() closes the activity.
        initData();

        // id is sent as the category_id parameter, so the strip shows videos from the same
        // category.
        new GetRelatedVideos().execute(id);

        // On playback error the screen returns to the thumbnail-and-play-icon state, so the user
        // can tap to try again.
        video_view.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Failed to play video", Toast.LENGTH_SHORT).show();
                imgPlayIco.setVisibility(View.VISIBLE);
                imageViewThumbDetails.setVisibility(View.VISIBLE);
                video_view.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // When playback ends the same thumbnail state is restored, and the next tap restarts from
        // the beginning through onClickPlayPause.
        video_view.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                imgPlayIco.setVisibility(View.VISIBLE);
                imageViewThumbDetails.setVisibility(View.VISIBLE);
                video_view.setVisibility(View.INVISIBLE);
            }
        });

        // The player's fullscreen button only flips the requested orientation;
        // onConfigurationChanged then hides or shows the bars and resizes the header.
        video_view.getVideoControls().setOnScreenChangeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        // The thumbnail is the play button; onClickPlayPause hides it and starts playback of the
        // current video.
        imageViewThumbDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPlayPause();
            }
        });

        // cancelAll stops every queued request, including downloads started for earlier related
        // videos, and hides the shared progress row.
        imgCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.cancelAll();
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The intent that opens this screen for a list row, with the five extras onCreate reads.
     */
    public static Intent newIntent(Context context, VideoItem videoItem) {
        Intent intent = new Intent(context, FullscreenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", videoItem.getCategory_id());
        bundle.putString("videoId", videoItem.getId());
        bundle.putString("name", videoItem.getName());
        bundle.putString("video", videoItem.getVideo());
        bundle.putString("thumb", videoItem.getThumb());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Called once in onCreate and again from onRewardedVideoAdClosed, so a fresh rewarded ad is
     * loading after each one is shown.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(Constants.ADS_ADMOB_REWARDVIDEO_ID,
                new AdRequest.Builder().build());
    }

    /**
     * Creates a new interstitial each call, replacing the old reference; onDestroy only destroys
     * the latest one.
     */
    void loadFBFullscreenAds() {
        interstitialAd = new InterstitialAd(this, Constants.ADS_FACEBOOK_FULLSCREEN_ID);
        interstitialAd.loadAd();
    }

    void addBannerAds() {
        // The child-count check keeps the banner container to a single ad view even if this is
        // called more than once.
        if (Constants.isNetworkConnected(this) && linearAdsBanner.getChildCount() <= 0) {
            mAdView = new com.google.android.gms.ads.AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Constants.ADS_ADMOB_BANNER_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            linearAdsBanner.addView(mAdView);
            mAdView.loadAd(adRequest);
        }
    }

    void addFBBannerAds() {
        // Same single-banner guard as the AdMob version, so only one network's banner ever fills
        // the container.
        if (Constants.isNetworkConnected(this) && linearAdsBanner.getChildCount() <= 0) {
            adView = new AdView(this, Constants.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            linearAdsBanner.addView(adView);
            // Request an ad
            adView.loadAd();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends toolbar Up through onBackPressed, so in landscape it returns to portrait instead
        // of leaving the screen.
        onBackPressed();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the fields of the video on screen for onCreate to read back; video may already be
        // a local path.
        outState.putString("id", id);
        outState.putString("name", name);
        outState.putString("thumb", thumb);
        outState.putString("videoId", videoId);
        outState.putSerializable("video", video);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only rotates back to portrait; a second Back in portrait leaves the
        // activity.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any exception thrown during init() finishes the activity, including when init() runs again
     * after a related video is tapped.
     */
    private void initData() {
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Resets the screen to the not-playing state for the current fields, then looks the video up
     * in the database to set isVideoDownload, the download icon and possibly video.
     */
    private void init() {
        video_view.setVisibility(View.INVISIBLE);
        imageViewThumbDetails.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        imgPlayIco.setVisibility(View.VISIBLE);
        // The progress bar works in percent, matching the progress values the download callbacks
        // pass in.
        progressBarDownloadNumber.setMax(100);
        progressBarDownloadNumber.setProgress(0);
        txtVideoTitleDetails.setText(name);
        setHeaderImage();
        // Listeners are re-attached on every init(), but they read the fields when clicked, so
        // they always act on the video currently shown.
        setAction();

        // Redraws the related strip, if one is already set, so it can reflect the newly selected
        // video.
        if (relatedVideoAdapter != null) {
            relatedVideoAdapter.notifyDataSetChanged();
        }

        // The first entry whose id equals videoId sets the flag and local path and returns; for
        // list [A, B] with videoId B, A sets the flag false, then B sets it true. A null or empty
        // list leaves isVideoDownload and the icon at their previous values.
        ArrayList<VideoItem> videoList = db.getFavoriteList(false);
        if (videoList != null && videoList.size() > 0)
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getId().equals(videoId)) {
                    isVideoDownload = true;
                    video = videoList.get(i).getLocalPath();
                    imgDownloadVideoDetails.setImageResource(R.drawable.ic_download_complete);
                    return;
                } else {
                    isVideoDownload = false;
                    imgDownloadVideoDetails.setImageResource(R.drawable.ic_download_1);
                }
            }
    }

    private void setAction() {
        // Download button: open the stored file when already downloaded, otherwise download with
        // share code 0, which means nothing is shared when it completes.
        imgDownloadVideoDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoDownload) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(FullscreenActivity.this, getPackageName() + ".provider", new File(video)), "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    downloadVideo(0, id, videoId, name, video, thumb);
                }
            }
        });
        // This button and imgWhtasAppAction both pass share code 1, so they behave the same.
        imgShareWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoDownload) {
                    if (video != null)
                        Constants.shareVideo(FullscreenActivity.this, 1, video);
                } else {
                    downloadVideo(1, id, videoId, name, video, thumb);
                }
            }
        });
        imgWhtasAppAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoDownload) {
                    if (video != null)
                        Constants.shareVideo(FullscreenActivity.this, 1, video);
                } else {
                    downloadVideo(1, id, videoId, name, video, thumb);
                }
            }
        });
        // Each share button has a fixed code from 1 to 6, used once to share now, or passed to
        // downloadVideo so the file is shared as soon as its download completes.
        imgInstragramAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoDownload) {
                    if (video != null)
                        Constants.shareVideo(FullscreenActivity.this, 2, video);
                } else {
                    downloadVideo(2, id, videoId, name, video, thumb);
                }
            }
        });
        imgFacebookAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoDownload) {
                    if (video != null)
                        Constants.shareVideo(FullscreenActivity.this, 3, video);
                } else {
                    downloadVideo(3, id, videoId, name, video, thumb);
                }
            }
        });
        imgMessengerAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoDownload) {
                    if (video != null)
                        Constants.shareVideo(FullscreenActivity.this, 4, video);
                } else {
                    downloadVideo(4, id, videoId, name, video, thumb);
                }
            }
        });
        imgHikeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoDownload) {
                    if (video != null)
                        Constants.shareVideo(FullscreenActivity.this, 5, video);
                } else {
                    downloadVideo(5, id, videoId, name, video, thumb);
                }
            }
        });
        imgShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoDownload) {
                    if (video != null)
                        Constants.shareVideo(FullscreenActivity.this, 6, video);
                } else {
                    downloadVideo(6, id, videoId, name, video, thumb);
                }
            }
        });
    }

    /**
     * Queues a download of videoUrl to getFilePath(videoUrl, name), after an ad when the counter
     * is at 5. Parameters are final copies taken at call time, so tapping another related video
     * later does not change what this download saves. Each started download also runs
     * SetLikeVideos for videoId. On completion the file is recorded with db.addFavorite and, if
     * the screen still shows the same video, the UI switches to the local file and optionally
     * shares it.
     */
    public void downloadVideo(final int shareAction, final String id, final String videoId, final String name, final String videoUrl, final String thumb) {
        // While the progress row shows, this video is still downloading; another tap on the
        // download button adds no second download of it. A share tap still goes on, to share.
        if (shareAction == 0 && layoutProgress.getVisibility() == View.VISIBLE) {
            return;
        }

        // Every fifth download is gated behind an ad
        if (Constants.REWARDEDADS_COUNT == 5) {
            // AdMob gate: only a confirmation dialog is shown here; the download starts from
            // onRewarded in the listener set below, not from this branch.
            if (Constants.isNetworkConnected(this) && Constants.ADS_STATUS && Constants.ADS_TYPE.equals("admob") && mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {

                // Choosing No closes the dialog without downloading and leaves the counter at 5,
                // so the next tap asks again.
                new AlertDialog.Builder(this)
                        .setTitle("Rewarded Video Ads")
                        .setMessage("Are you sure you want to show video ads?\nAfter show full video ads you can save videos")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Shows the loaded rewarded ad; the reward callback later resets
                                // the counter and starts the download.
                                mRewardedVideoAd.show();
                            }
                        })

                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //nothing
                            }
                        })
                        .show();

            } else if (Constants.isNetworkConnected(this) && Constants.ADS_STATUS && Constants.ADS_TYPE.equals("facebook") && interstitialAd != null && interstitialAd.isAdLoaded()) {
                // Facebook gate: shows the loaded interstitial, and the download only starts when
                // it is dismissed.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Dismissal preloads the next interstitial, resets the counter to 0
                            // and then starts the same download as the other branches.
                            loadFBFullscreenAds();
                            Constants.REWARDEDADS_COUNT = 0;
                            layoutProgress.setVisibility(View.VISIBLE);
                            new SetLikeVideos().execute(videoId);
                            // Destination is the external-storage file from getFilePath;
                            // DefaultRetryPolicy and HIGH priority are passed to
                            // ThinDownloadManager as-is.
                            DownloadRequest downloadRequest1 = new DownloadRequest(Uri.parse(videoUrl))
                                    .setRetryPolicy(new DefaultRetryPolicy())
                                    .setDestinationURI(Uri.parse(getFilePath(videoUrl, name)))
                                    .setPriority(DownloadRequest.Priority.HIGH)
                                    .setStatusListener(new DownloadStatusListenerV1() {
                                        @Override
                                        public void onDownloadComplete(DownloadRequest downloadRequest) {
                                            layoutProgress.setVisibility(View.GONE);
                                            // Records the video with its local path so a later
                                            // init() finds it and treats it as downloaded.
                                            db.addFavorite(id, videoUrl, name, getFilePath(videoUrl, name), thumb, videoId);
                                            // The field may have changed during the download if a
                                            // related video was tapped; only when it still equals
                                            // this call's videoId are the icon, flag, video path
                                            // and share updated for the screen.
                                            if (FullscreenActivity.this.videoId.equals(videoId)) {
                                                video = getFilePath(videoUrl, name);
                                                imgDownloadVideoDetails.setImageResource(R.drawable.ic_download_complete);
                                                isVideoDownload = true;
                                                // Code 0 comes only from the download button; codes
                                                // 1 to 6 share the new file right away.
                                                if (shareAction != 0) {
                                                    Constants.shareVideo(FullscreenActivity.this, shareAction, video);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                                            layoutProgress.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Failed to download video", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                                            try {
                                                progressBarDownloadNumber.setProgress(progress);
                                                // Shows the total size, for example "Downloading 4.2
                                                // MB" for 4,200,000 bytes.
                                                txtDownloadingTextDetails.setText("Downloading " + FullscreenActivity.getFileSizeInMB(totalBytes, true));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            downloadManager.add(downloadRequest1);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }
                    });
                }
            } else {
                // No ad is ready or ads are off: download right away. The counter is not reset
                // here, so it stays at 5 and every later call checks for an ad again.
                layoutProgress.setVisibility(View.VISIBLE);
                new SetLikeVideos().execute(videoId);
                DownloadRequest downloadRequest1 = new DownloadRequest(Uri.parse(videoUrl))
                        .setRetryPolicy(new DefaultRetryPolicy())
                        .setDestinationURI(Uri.parse(getFilePath(videoUrl, name)))
                        .setPriority(DownloadRequest.Priority.HIGH)
                        .setStatusListener(new DownloadStatusListenerV1() {
                            @Override
                            public void onDownloadComplete(DownloadRequest downloadRequest) {
                                layoutProgress.setVisibility(View.GONE);
                                db.addFavorite(id, videoUrl, name, getFilePath(videoUrl, name), thumb, videoId);
                                if (FullscreenActivity.this.videoId.equals(videoId)) {
                                    video = getFilePath(videoUrl, name);
                                    imgDownloadVideoDetails.setImageResource(R.drawable.ic_download_complete);
                                    isVideoDownload = true;
                                    if (shareAction != 0) {
                                        Constants.shareVideo(FullscreenActivity.this, shareAction, video);
                                    }
                                }
                            }

                            @Override
                            public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                                layoutProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Failed to download video", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                                try {
                                    progressBarDownloadNumber.setProgress(progress);
                                    txtDownloadingTextDetails.setText("Downloading " + FullscreenActivity.getFileSizeInMB(totalBytes, true));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                downloadManager.add(downloadRequest1);
            }
            // Set whenever a rewarded ad instance exists, whichever branch ran above; it replaces
            // the previous listener, so a reward always downloads the most recent call's video.
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {

                    }

                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // Starts loading the next rewarded ad once the current one is closed,
                        // whether or not a reward was earned.
                        loadRewardedVideoAd();
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // Reward earned: reset the counter so the next five downloads go straight
                        // through, then start the download.
                        Constants.REWARDEDADS_COUNT = 0;
                        layoutProgress.setVisibility(View.VISIBLE);
                        new SetLikeVideos().execute(videoId);
                        DownloadRequest downloadRequest1 = new DownloadRequest(Uri.parse(videoUrl))
                                .setRetryPolicy(new DefaultRetryPolicy())
                                .setDestinationURI(Uri.parse(getFilePath(videoUrl, name)))
                                .setPriority(DownloadRequest.Priority.HIGH)
                                .setStatusListener(new DownloadStatusListenerV1() {
                                    @Override
                                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                                        layoutProgress.setVisibility(View.GONE);
                                        db.addFavorite(id, videoUrl, name, getFilePath(videoUrl, name), thumb, videoId);
                                        if (FullscreenActivity.this.videoId.equals(videoId)) {
                                            video = getFilePath(videoUrl, name);
                                            imgDownloadVideoDetails.setImageResource(R.drawable.ic_download_complete);
                                            isVideoDownload = true;
                                            if (shareAction != 0) {
                                                Constants.shareVideo(FullscreenActivity.this, shareAction, video);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                                        layoutProgress.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(), "Failed to download video", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                                        try {
                                            progressBarDownloadNumber.setProgress(progress);
                                            txtDownloadingTextDetails.setText("Downloading " + FullscreenActivity.getFileSizeInMB(totalBytes, true));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        downloadManager.add(downloadRequest1);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }
                });
            }
        } else {
            // Ungated path: starting from 0 after a reset, five downloads raise the counter to 5,
            // and the next call takes the ad branch above.
            Constants.REWARDEDADS_COUNT++;
            layoutProgress.setVisibility(View.VISIBLE);
            new SetLikeVideos().execute(videoId);
            DownloadRequest downloadRequest1 = new DownloadRequest(Uri.parse(videoUrl))
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(Uri.parse(getFilePath(videoUrl, name)))
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setStatusListener(new DownloadStatusListenerV1() {
                        @Override
                        public void onDownloadComplete(DownloadRequest downloadRequest) {
                            layoutProgress.setVisibility(View.GONE);
                            db.addFavorite(id, videoUrl, name, getFilePath(videoUrl, name), thumb, videoId);
                            if (FullscreenActivity.this.videoId.equals(videoId)) {
                                video = getFilePath(videoUrl, name);
                                imgDownloadVideoDetails.setImageResource(R.drawable.ic_download_complete);
                                isVideoDownload = true;
                                if (shareAction != 0) {
                                    Constants.shareVideo(FullscreenActivity.this, shareAction, video);
                                }
                            }
                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                            layoutProgress.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Failed to download video", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                            try {
                                progressBarDownloadNumber.setProgress(progress);
                                txtDownloadingTextDetails.setText("Downloading " + FullscreenActivity.getFileSizeInMB(totalBytes, true));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            downloadManager.add(downloadRequest1);
        }
    }

    /**
     * Formats a byte count with SI (1000) or binary (1024) units. For 1,500,000 with si true: unit
     * 1000, exp 2, prefix 'M', result "1.5 MB". For 2048 with si false: unit 1024, exp 1, prefix
     * "Ki", result "2.0 KiB".
     */
    public static String getFileSizeInMB(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Values below one unit are printed as plain bytes; this also keeps exp at 1 or more so
        // charAt(exp - 1) is never negative.
        if (bytes < unit) return bytes + " B";
        // exp is the floor of the logarithm in base unit, for example log(1.5e6)/log(1000) is
        // about 2.06, giving 2.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // Prefix letters start at kilo, so exp 1 maps to index 0; binary units get an added "i",
        // as in "MiB".
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Loads the thumb URL into the header with a black placeholder and error image and 5-pixel
     * rounded corners; any throwable is printed so the screen still opens.
     */
    private void setHeaderImage() {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.color.black)
                    .error(R.color.black)
                    .optionalTransform(new RoundedCorners(5));

            Glide.with(this).load(thumb).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On load failure, tries to build a thumbnail from the current video value.
                    // Returning true when a frame was made keeps Glide's error image off it.
                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(video, MediaStore.Video.Thumbnails.MINI_KIND);
                    imageViewThumbDetails.setImageBitmap(bMap);
                    return bMap != null;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(imageViewThumbDetails);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The value logged is the Configuration orientation constant.
        Log.d("myOri", "" + newConfig.orientation); // 1 portrait
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            // Header height is width divided by 1.78, for example 1080 px wide gives 606 px. Width
            // is not set here, so it keeps MATCH_PARENT from the landscape branch.
            params.height = (int) (metrics.widthPixels / 1.78);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            // Both dimensions fill the parent so the header with the player takes the whole
            // landscape window.
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Always starts the current video from the beginning: it stops any playback, resets the
     * player, swaps the thumbnail for the player and loads video, which is either the remote URL
     * or the local file path.
     */
    private void onClickPlayPause() {
        if (video_view.isPlaying()) {
            video_view.pause();
        }
        // reset clears the previous source, so switching to another related video does not reuse
        // the old media.
        video_view.reset();
        imageViewThumbDetails.setVisibility(View.GONE);
        imgPlayIco.setVisibility(View.GONE);
        video_view.setVisibility(View.VISIBLE);
        video_view.setVideoURI(Uri.parse(video));
        video_view.setMeasureBasedOnAspectRatioEnabled(true);
        video_view.setScaleType(ScaleType.FIT_CENTER);
        // Playback starts only once the player reports it is prepared, so start is never called on
        // an unprepared source.
        video_view.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                video_view.start();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        if (mAdView != null) {
            mAdView.destroy();
        } if (adView != null) {
            adView.destroy();
        } if (interstitialAd != null){
            interstitialAd.destroy();
        }
        super.onDestroy();
        if (video_view != null) {
            video_view.release();
        }
        downloadManager.release();
    }

    @Override
    protected void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        }
    }

    @Override
    protected void onResume() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this);
        }
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Builds the save path as external storage, then a folder named after app_name, then name plus
     * the URL's extension, creating the folder on first use. For URL ".../clip.mp4" and name
     * "Song" the file is ".../<app_name>/Song.mp4".
     */
    public String getFilePath(String url, String filename) {

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The extension includes the dot and is taken from the last "." in the whole URL; a URL
        // with no "." makes substring(-1) throw StringIndexOutOfBoundsException.
        String fileExtension = url.substring(url.lastIndexOf("."));
        // getName keeps only the last path segment, so a name like "a/b" gives "b.mp4" inside the
        // app folder.
        String fileName = new File(filename + fileExtension).getName();
        // An empty name, "." or ".." would not name a file inside the folder, so these throw
        // IllegalArgumentException.
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            throw new IllegalArgumentException("Invalid file name: " + filename + fileExtension);
        }
        file = new File(file.getAbsolutePath(), fileName);
        return file.toString();
    }

    /**
     * Posts video_id to Constants.LIKE_VIDEOURL for each started download; the response is only
     * logged and nothing on the screen changes.
     */
    @SuppressLint("StaticFieldLeak")
    public class SetLikeVideos extends AsyncTask<String, String, String> {

        String responseStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Sends the form-encoded body built by Constants.getQuery, reads the reply line by line
         * into responseStr, and always disconnects in finally; any exception is printed and the
         * task ends quietly.
         */
        @Override
        protected String doInBackground(String... args) {
            HttpURLConnection conn = null;
            try {


                URL url = new URL(Constants.LIKE_VIDEOURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("video_id", args[0]));
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();


                BufferedInputStream bis;
                // Status 400 or above is read from the error stream, so the server's error body is
                // also logged.
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    bis = new BufferedInputStream(conn.getErrorStream());
                } else {
                    bis = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader b = new BufferedReader(new InputStreamReader(bis));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = b.readLine()) != null) {
                    // Lines are joined with '\r' because readLine drops the original line endings.
                    sb.append(line).append('\r');
                }


                b.close();

                responseStr = sb.toString();
                Log.d("Login data::::", responseStr);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Always returns null; the body is kept only in responseStr.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches videos for a category from Constants.RELATED_VIDEOURL and fills the horizontal
     * strip. Its item clicks switch this same activity to the chosen video.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetRelatedVideos extends AsyncTask<String, String, String> {

        String responseStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner on the main thread before the request; onPostExecute hides it.
            progressBarRelated.setVisibility(View.VISIBLE);
        }


        @Override
        protected String doInBackground(String... args) {
            HttpURLConnection conn = null;
            try {


                // Same POST-and-read steps as SetLikeVideos, with category_id as the only
                // parameter.
                URL url = new URL(Constants.RELATED_VIDEOURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // args[0] is the id field, which acts as a category id here and is reassigned from
                // getCategory_id when a related item is tapped.
                params.add(new BasicNameValuePair("category_id", args[0]));
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();


                BufferedInputStream bis;
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    bis = new BufferedInputStream(conn.getErrorStream());
                } else {
                    bis = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader b = new BufferedReader(new InputStreamReader(bis));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = b.readLine()) != null) {
                    sb.append(line).append('\r');
                }


                b.close();

                responseStr = sb.toString();
                // The raw body is kept in responseStr for onPostExecute to parse.
                Log.d("Login data::::", responseStr);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread: parses responseStr, builds the list and adapter, and wires item
         * clicks. JSON and other exceptions are printed and only hide the spinner.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                JSONObject jobj = new JSONObject(responseStr);
                System.out.println("Response on post" + responseStr);
                String status = jobj.optString("status");
                // status is compared as the string "true"; any other value leaves relatedVideoList
                // as it was.
                if (status.equals("true")) {
                    JSONArray jarr = jobj.optJSONArray("data");
                    // A new list replaces the old one, so the click listener below always indexes
                    // the list from the latest response.
                    relatedVideoList = new ArrayList<>();
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jsonObject = jarr.optJSONObject(i);
                        String video_id = jsonObject.optString("id");
                        String video_name = jsonObject.optString("name");
                        String video_url = jsonObject.optString("video");
                        String video_thumb = jsonObject.optString("thumb");
                        String category_id = jsonObject.optString("category_id");

                        // Each item keeps id, name, video URL, thumb and category_id; a missing
                        // key becomes an empty string through optString.
                        VideoItem videoItem = new VideoItem(video_id, video_name, video_url, video_thumb, category_id);
                        relatedVideoList.add(videoItem);
                    }
                }
                progressBarRelated.setVisibility(View.GONE);
                // The adapter is replaced only when the response had at least one item; otherwise
                // the previous strip stays.
                if (relatedVideoList != null && relatedVideoList.size() > 0) {
                    relatedVideoAdapter = new RelatedVideoAdapter(FullscreenActivity.this, relatedVideoList);
                    recyclerViewRelated.setAdapter(relatedVideoAdapter);
                    relatedVideoAdapter.setOnClickListenerItem(new RelatedVideoAdapter.OnClickListenerItem() {
                        @Override
                        public void onClickedItem(int pos) {
                            // Guards against a position beyond the current list.
                            if (relatedVideoList.size() > pos) {
                                // Copies the tapped item into the shared fields, with id taken
                                // from its category id, so later downloads and shares use the new
                                // video.
                                id = relatedVideoList.get(pos).getCategory_id();
                                name = relatedVideoList.get(pos).getName();
                                video = relatedVideoList.get(pos).getVideo();
                                thumb = relatedVideoList.get(pos).getThumb();
                                videoId = relatedVideoList.get(pos).getId();
                                if (video_view.isPlaying()) {
                                    video_view.pause();
                                }
                                // Stops and clears the player before initData rebuilds the screen
                                // for the new video; the related strip itself is not fetched
                                // again.
                                video_view.reset();
                                initData();
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
                progressBarRelated.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                progressBarRelated.setVisibility(View.GONE);
            }
        }
    }
}
