/*
 * Shows a scrolling list of videos for one category passed in by the launching intent, fetched
 * from a server with a POST request and parsed from JSON into languageVideoList. onCreate sets up
 * the toolbar, search box, list, pull-to-refresh and scroll-to-top button, preloads one
 * interstitial ad of the configured type, and starts GetLanguageVideos. That task fills the shared
 * list on the main thread and tells the adapter to redraw. Tapping a row goes through
 * showFullscreenActivity, which uses the static counter Constants.FULLSCREENADS_COUNT to decide
 * whether an ad comes before FullscreenActivity opens with the chosen video's fields. Submitting a
 * search hands the query to SearchResultActivity, and the back key closes an open search box
 * before it leaves the screen.
 */
package com.melvinex.videosongstatus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.melvinex.videosongstatus.adapter.LanguageVideoAdapter;
import com.melvinex.videosongstatus.bean.VideoItem;
import com.melvinex.videosongstatus.utils.Constants;
import com.melvinex.videosongstatus.utils.MarginDecoration;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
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

public class LanguageVideoActivity extends AppCompatActivity {

    RecyclerView recyclerCatImage;
    SwipeRefreshLayout swipeToRefreshVideo;
    TextView txtMessageNoResult;
    FloatingActionButton buttonScrollTop;
    LinearLayoutManager linearLayoutManager;
    /**
     * Both come from the launching intent's "catId" and "catName" extras and stay null if the
     * intent lacks them; the id is what every fetch sends to the server.
     */
    String strCategoryId, strCategoryName;
    /**
     * The adapter holds this same list instance, so it is only ever cleared and refilled in place,
     * never reassigned; a new list object would leave the adapter showing stale rows.
     */
    ArrayList<VideoItem> languageVideoList = new ArrayList<>();
    LanguageVideoAdapter languageVideoAdapter;
    Toolbar toolbar;
    MaterialSearchView searchView;


    //Ads
    InterstitialAd interstitialAd;
    /**
     * Fully qualified because the simple name InterstitialAd is already taken by the
     * com.facebook.ads import; only one of the two ad fields is set, depending on
     * Constants.ADS_TYPE.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_video);

        // The extra keys "catId" and "catName" must match what the caller puts in the intent.
        Intent intent = getIntent();
        if (intent != null) {
            strCategoryId = intent.getStringExtra("catId");
            strCategoryName = intent.getStringExtra("catName");


        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(strCategoryName);

        // An ad is preloaded only when the device is online and Constants.ADS_STATUS is on; any
        // ADS_TYPE other than "admob" or "facebook" loads nothing, and later taps then go straight
        // to the player.
        if (Constants.isNetworkConnected(this) && Constants.ADS_STATUS) {
            if (Constants.ADS_TYPE.equals("admob")) {
                try {

                    loadFullScreenAds();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constants.ADS_TYPE.equals("facebook")) {
                try {

                    loadFBFullscreenAds();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        txtMessageNoResult = findViewById(R.id.txtMessageNoResult);

        swipeToRefreshVideo = findViewById(R.id.swipeToRefreshVideo);
        // The spinner is turned on before the first fetch and is only turned off in
        // GetLanguageVideos.onPostExecute, once a response has been parsed or has failed.
        swipeToRefreshVideo.setRefreshing(true);
        buttonScrollTop = findViewById(R.id.buttonScrollTop);


        recyclerCatImage = findViewById(R.id.recyclerCatImage);

        // Set Recyclerview margings
        RecyclerView.ItemDecoration itemDecoration = new MarginDecoration(this);
        recyclerCatImage.addItemDecoration(itemDecoration);

        recyclerCatImage.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerCatImage.setLayoutManager(linearLayoutManager);
        // The fetch can start before the adapter is attached because onPostExecute runs on the
        // main thread, and it cannot run until onCreate has returned and the adapter exists.
        new GetLanguageVideos().execute(strCategoryId);

        languageVideoAdapter = new LanguageVideoAdapter(this, languageVideoList);
        recyclerCatImage.setAdapter(languageVideoAdapter);


        swipeToRefreshVideo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The current rows are redrawn at once; the list itself is only cleared and
                // refilled when the new response arrives in onPostExecute.
                notifyData();
                new GetLanguageVideos().execute(strCategoryId);
            }
        });


        searchView = findViewById(R.id.search_view);

        searchView.setBackIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));

        searchView.setCloseIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.close));

        searchView.setHintTextColor(getResources().getColor(R.color.search_layover_bg));

        searchView.dismissSuggestions();

        searchView.setBackgroundColor(getResources().getColor(R.color.white));


        // listen to search view events
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submit is ignored and the search box stays open.
                if (query.equals("")) {
                    return false;
                } else {
                    // open search results page
                    Intent intent = new Intent(LanguageVideoActivity.this, SearchResultActivity.class);
                    intent.putExtra("search_string", query);
                    startActivity(intent);
                    // Closing the box and clearing the query means the user finds an empty search
                    // field when they come back from the results screen.
                    searchView.closeSearch();
                    searchView.setQuery("", false);
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });


        recyclerCatImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findFirstVisibleItemPosition is zero-based, so the button appears once the
                // eleventh row (index 10) is the top visible row, and hides again at index 9 or
                // less. On an empty list it returns -1 and the button stays hidden.
                if (linearLayoutManager.findFirstVisibleItemPosition() > 9) {
                    buttonScrollTop.show();
                } else {
                    buttonScrollTop.hide();
                }
            }
        });

        buttonScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scroll is animated, so on a long list it takes a moment to reach the top.
                recyclerCatImage.smoothScrollToPosition(0);
            }
        });


        languageVideoAdapter.setOnClickListenerItem(new LanguageVideoAdapter.OnClickListenerItem() {
            @Override
            public void onClickedItem(int position) {

                // The adapter reports a row index, which indexes straight into languageVideoList.
                showFullscreenActivity(position);
            }
        });

    }

    /**
     * Opens FullscreenActivity for the video at position and shows an interstitial first about
     * once every three taps. FULLSCREENADS_COUNT is a shared static that counts down, so its state
     * carries across screens. Starting from 0: the first tap resets it to 2 and tries an ad, the
     * second tap leaves 1, the third leaves 0, and the fourth tries an ad again. The reset to 2
     * happens before the ad check, so a tap with no ad ready or no network still uses up the ad
     * turn. The player always receives the same five string extras: id, videoId, name, video and
     * thumb.
     */
    void showFullscreenActivity(final int position) {
        if (Constants.FULLSCREENADS_COUNT == 0) {
            Constants.FULLSCREENADS_COUNT = 2;
            if (Constants.isNetworkConnected(this) && Constants.ADS_STATUS) {
                if (Constants.ADS_TYPE.equals("admob")) {
                    // An ad is shown only if one has finished loading. Otherwise the player opens
                    // directly, so a slow or failed ad load never blocks playback.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // The listener is attached right after show() and the player is started
                        // from onAdClosed, so the video only opens once the user dismisses the ad.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // The next interstitial is requested as soon as this one closes,
                                // so one can be ready for the next turn.
                                loadFullScreenAds();
                                Intent intent = new Intent(LanguageVideoActivity.this, FullscreenActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", languageVideoList.get(position).getCategory_id());
                                bundle.putString("videoId", languageVideoList.get(position).getId());
                                bundle.putString("name", languageVideoList.get(position).getName());
                                bundle.putString("video", languageVideoList.get(position).getVideo());
                                bundle.putString("thumb", languageVideoList.get(position).getThumb());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(LanguageVideoActivity.this, FullscreenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", languageVideoList.get(position).getCategory_id());
                        bundle.putString("videoId", languageVideoList.get(position).getId());
                        bundle.putString("name", languageVideoList.get(position).getName());
                        bundle.putString("video", languageVideoList.get(position).getVideo());
                        bundle.putString("thumb", languageVideoList.get(position).getThumb());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (Constants.ADS_TYPE.equals("facebook")) {
                    // Same pattern as the "admob" branch: the ad is shown only if already loaded,
                    // and the player opens from the dismissal callback.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // The next ad is requested before the player opens, so it can
                                // finish loading while the video plays.
                                loadFBFullscreenAds();
                                Intent intent = new Intent(LanguageVideoActivity.this, FullscreenActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", languageVideoList.get(position).getCategory_id());
                                bundle.putString("videoId", languageVideoList.get(position).getId());
                                bundle.putString("name", languageVideoList.get(position).getName());
                                bundle.putString("video", languageVideoList.get(position).getVideo());
                                bundle.putString("thumb", languageVideoList.get(position).getThumb());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                            // Load errors and the other callbacks are ignored. A failed load just
                            // leaves isAdLoaded false, and the next ad turn opens the player
                            // directly.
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
                        });
                    } else {
                        Intent intent = new Intent(LanguageVideoActivity.this, FullscreenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", languageVideoList.get(position).getCategory_id());
                        bundle.putString("videoId", languageVideoList.get(position).getId());
                        bundle.putString("name", languageVideoList.get(position).getName());
                        bundle.putString("video", languageVideoList.get(position).getVideo());
                        bundle.putString("thumb", languageVideoList.get(position).getThumb());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    // An unrecognised ADS_TYPE still uses up the ad turn but opens the player with
                    // no ad.
                    Intent intent = new Intent(LanguageVideoActivity.this, FullscreenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", languageVideoList.get(position).getCategory_id());
                    bundle.putString("videoId", languageVideoList.get(position).getId());
                    bundle.putString("name", languageVideoList.get(position).getName());
                    bundle.putString("video", languageVideoList.get(position).getVideo());
                    bundle.putString("thumb", languageVideoList.get(position).getThumb());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(LanguageVideoActivity.this, FullscreenActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", languageVideoList.get(position).getCategory_id());
                bundle.putString("videoId", languageVideoList.get(position).getId());
                bundle.putString("name", languageVideoList.get(position).getName());
                bundle.putString("video", languageVideoList.get(position).getVideo());
                bundle.putString("thumb", languageVideoList.get(position).getThumb());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            // A turn without an ad only counts down toward the next ad turn.
            Constants.FULLSCREENADS_COUNT--;
            Intent intent = new Intent(LanguageVideoActivity.this, FullscreenActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", languageVideoList.get(position).getCategory_id());
            bundle.putString("videoId", languageVideoList.get(position).getId());
            bundle.putString("name", languageVideoList.get(position).getName());
            bundle.putString("video", languageVideoList.get(position).getVideo());
            bundle.putString("thumb", languageVideoList.get(position).getThumb());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Each call replaces mInterstitialAd with a fresh instance and starts an asynchronous load.
     * Until that load finishes, isLoaded() stays false and showFullscreenActivity skips the ad.
     */
    void loadFullScreenAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constants.ADS_ADMOB_FULLSCREEN_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Builds a new ad with the configured placement id and starts loading it. Any exception is
     * only logged, which can leave interstitialAd null; the null check in showFullscreenActivity
     * covers that.
     */
    void loadFBFullscreenAds() {
        try {
            interstitialAd = new InterstitialAd(this, Constants.ADS_FACEBOOK_FULLSCREEN_ID);
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Destroy the Facebook Interstitial Ad
    @Override
    protected void onDestroy() {
        // Only the "facebook" interstitial has a destroy call here; the null check covers sessions
        // where that ad type was never loaded.
        if (interstitialAd != null)
            interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Clearing the recycled view pool stops parked row views from being reused with old content,
     * and then the whole list is rebound. Both null checks make the call harmless before onCreate
     * has built the list.
     */
    private void notifyData() {
        if (recyclerCatImage != null && languageVideoAdapter != null) {
            recyclerCatImage.getRecycledViewPool().clear();
            languageVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An inner, non-static task, so it reads and writes the activity's fields directly; the lint
     * warning about the implicit activity reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetLanguageVideos extends AsyncTask<String, String, String> {
        /**
         * The response body is passed to onPostExecute through this field. doInBackground returns
         * null, and onPostExecute ignores its argument.
         */
        String responseStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(Constants.LANGUAGE_VIDEOURL);
                conn = (HttpURLConnection) url.openConnection();
                // The request is a POST whose only form value is language_id, set to the category
                // id from the intent.
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                nameValuePairList.add(new BasicNameValuePair("language_id", strings[0]));
                // The body is whatever Constants.getQuery builds from the name-value pairs,
                // written as UTF-8; the writer and stream are closed before the response code is
                // read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(nameValuePairList));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                BufferedInputStream bufferedInputStream;
                // For status 400 and above the body comes from the error stream, so an error reply
                // is still read and handed to the JSON parser like a normal one.
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    bufferedInputStream = new BufferedInputStream(conn.getErrorStream());
                } else {
                    bufferedInputStream = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(bufferedInputStream));
                String inputLine = "";
                StringBuffer response = new StringBuffer();
                // readLine drops line terminators, and each line is rejoined with '\r'. That is
                // plain whitespace to the JSON parser, so a multi-line reply parses the same as a
                // single line.
                while ((inputLine = reader.readLine()) != null) {
                    response.append(inputLine);
                    response.append('\r');
                }
                reader.close();
                responseStr = response.toString();
                Log.d("Login data::::", responseStr);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    // The connection is released whether the request succeeded or threw.
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Parsing and every later UI change happen here on the main thread, where it is
                // safe to touch views and the list the adapter reads.
                JSONObject jsonObject = new JSONObject(responseStr);
                System.out.println("Response on post" + responseStr);
                String strStatus = jsonObject.optString("status");
                // The list is cleared before the status check, so any status other than the string
                // "true" leaves an empty list and shows the no-result message.
                languageVideoList.clear();
                if (strStatus.equals("true")) {
                    JSONArray jsonArrayData = jsonObject.optJSONArray("data");
                    // optString returns an empty string for a missing key, so a row with absent
                    // fields still becomes a VideoItem with blank values instead of being skipped.
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObjectData = jsonArrayData.optJSONObject(i);
                        String id = jsonObjectData.optString("id");
                        String name = jsonObjectData.optString("name");
                        String strVideo = jsonObjectData.optString("video");
                        String strThumb = jsonObjectData.optString("thumb");
                        String strCatId = jsonObjectData.optString("category_id");
                        VideoItem videoItem = new VideoItem(id, name, strVideo, strThumb, strCatId);
                        languageVideoList.add(videoItem);
                    }
                }

                // The no-result text is visible only when the parsed list is empty, for example a
                // "true" status with an empty data array.
                if (languageVideoList.size() > 0) {
                    txtMessageNoResult.setVisibility(View.GONE);
                } else {
                    txtMessageNoResult.setVisibility(View.VISIBLE);
                }

                // The spinner stops before the redraw, whether the new list is full or empty.
                swipeToRefreshVideo.setRefreshing(false);
                notifyData();

            } catch (JSONException e) {
                e.printStackTrace();
                // No answer or an unreadable one keeps the list shown, and the spinner stops.
                swipeToRefreshVideo.setRefreshing(false);
                txtMessageNoResult.setVisibility(languageVideoList.size() > 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                swipeToRefreshVideo.setRefreshing(false);
                txtMessageNoResult.setVisibility(languageVideoList.size() > 0 ? View.GONE : View.VISIBLE);
                notifyData();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.second_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binding the toolbar's search item lets that menu icon open the MaterialSearchView
        // overlay.
        searchView.setMenuItem(item);
        return true;
    }


    @Override
    public void onBackPressed() {
        // When the search overlay is open, back only closes it; a second press leaves the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through the same back handling, so it also closes an open
        // search box first.
        onBackPressed();
        return true;
    }
}
