/*
 * Shows a list of videos fetched by a form post, with a "no result" message, pull to refresh and a
 * tap to play. onCreate calls createAdapter first, which sets strTitle and request, then builds
 * the toolbar with that title and starts the first load; a subclass changes the screen by
 * overriding createAdapter alone. getVideos sends request through PostTask and, when the answer
 * arrives, refills the shared videoList that the adapter reads and redraws it.
 */
package com.melvinex.videosongstatus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melvinex.videosongstatus.adapter.SearchVideoAdapter;
import com.melvinex.videosongstatus.bean.VideoItem;
import com.melvinex.videosongstatus.utils.Constants;
import com.melvinex.videosongstatus.utils.MarginDecoration;
import com.melvinex.videosongstatus.utils.PostTask;

import java.util.ArrayList;

/**
 * Lists the videos whose names match the "search_string" extra, built like LanguageVideoActivity:
 * a "no result" text when none match, pull to refresh, and a tap opens the video.
 * CategoryVideoActivity shows a category's videos the same way.
 */
public class SearchResultActivity extends AppCompatActivity {

    RecyclerView recyclerCatImage;
    SwipeRefreshLayout swipeToRefreshVideo;
    TextView txtMessageNoResult;
    Toolbar toolbar;
    /**
     * Shared by the adapter and the tap handler, so a position the adapter reports indexes
     * straight into it; it is refilled in place and never replaced.
     */
    ArrayList<VideoItem> videoList = new ArrayList<>();
    RecyclerView.Adapter videoAdapter;
    /**
     * The title, then what execute posts: the URL, then each form name followed by its value.
     */
    String strTitle;
    /**
     * Read on every load, so it must be set before getVideos runs; createAdapter sets it at the
     * start of onCreate.
     */
    String[] request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_video);
        // Must run before the toolbar code, because setTitle below reads strTitle, which
        // createAdapter sets.
        videoAdapter = createAdapter();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(strTitle);

        txtMessageNoResult = findViewById(R.id.txtMessageNoResult);
        swipeToRefreshVideo = findViewById(R.id.swipeToRefreshVideo);
        recyclerCatImage = findViewById(R.id.recyclerCatImage);
        recyclerCatImage.addItemDecoration(new MarginDecoration(this));
        recyclerCatImage.setHasFixedSize(true);
        recyclerCatImage.setLayoutManager(new LinearLayoutManager(this));
        recyclerCatImage.setAdapter(videoAdapter);

        // Shows the spinner for the first load, which is started by a direct call rather than by a
        // pull.
        swipeToRefreshVideo.setRefreshing(true);
        getVideos();
        swipeToRefreshVideo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVideos();
            }
        });
    }

    /**
     * Sets the title and request for this screen and returns the adapter over videoList.
     */
    RecyclerView.Adapter createAdapter() {
        strTitle = getIntent().getStringExtra("search_string");
        request = new String[]{Constants.SEARCH_VIDEOURL, "search_string", strTitle};
        SearchVideoAdapter searchVideoAdapter = new SearchVideoAdapter(this, videoList);
        searchVideoAdapter.setOnClickListenerItem(new SearchVideoAdapter.OnClickListenerItem() {
            @Override
            public void onClickedItem(int position) {
                startActivity(FullscreenActivity.newIntent(SearchResultActivity.this, videoList.get(position)));
            }
        });
        return searchVideoAdapter;
    }

    void getVideos() {
        new PostTask() {
            @Override
            protected void onPostExecute(String responseStr) {
                try {
                    // An answer that can't be read, null included, throws here before the list
                    // changes, so the old rows stay and the lines below, including stopping the
                    // spinner, are skipped.
                    PostTask.fillVideoList(responseStr, videoList);
                    // Checked after the refill, so a status other than "true" and an empty data
                    // array both show the message.
                    txtMessageNoResult.setVisibility(videoList.size() > 0 ? View.GONE : View.VISIBLE);
                    swipeToRefreshVideo.setRefreshing(false);
                    // Drops row views kept from the previous list before the full redraw below.
                    recyclerCatImage.getRecycledViewPool().clear();
                    videoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar acts like back, returning to the screen that opened this one.
        onBackPressed();
        return true;
    }
}
