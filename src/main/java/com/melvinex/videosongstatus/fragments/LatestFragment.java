/*
 * Shows the newest videos in one column and reloads them on a pull. onCreateView builds the list
 * and its controls, starts the first load with the spinner on, and wires the refresh, scroll and
 * tap listeners. getLatestVideos posts to the latest URL and refills latestVideoList, the list
 * that both the adapter and the tap handler read.
 */
package com.melvinex.videosongstatus.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvinex.videosongstatus.FullscreenActivity;
import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.adapter.LatestAdapter;
import com.melvinex.videosongstatus.bean.VideoItem;
import com.melvinex.videosongstatus.utils.Constants;
import com.melvinex.videosongstatus.utils.MarginDecoration;
import com.melvinex.videosongstatus.utils.PostTask;

import java.util.ArrayList;

/**
 * The newest videos, built like PopularFragment: pull to refresh, a scroll-to-top button past row
 * ten, and a tap opens the video.
 */
public class LatestFragment extends Fragment {

    LatestAdapter latestAdapter;
    SwipeRefreshLayout swipeToRefreshVideo;
    RecyclerView recyclerLatest;
    FloatingActionButton buttonScrollTop;
    LinearLayoutManager linearLayoutManager;
    /**
     * fillVideoList refills this in place and it is never replaced, so the adapter always reads
     * the current rows.
     */
    ArrayList<VideoItem> latestVideoList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);

        swipeToRefreshVideo = view.findViewById(R.id.swipeToRefreshVideo);
        recyclerLatest = view.findViewById(R.id.recyclerPopular);
        buttonScrollTop = view.findViewById(R.id.buttonScrollTop);

        recyclerLatest.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerLatest.setHasFixedSize(true);
        // Kept in a field because the scroll listener asks it for the first visible row.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerLatest.setLayoutManager(linearLayoutManager);
        latestAdapter = new LatestAdapter(getActivity(), latestVideoList);
        recyclerLatest.setAdapter(latestAdapter);

        // Turns the spinner on for the first load, which is started by a direct call rather than
        // by a pull.
        swipeToRefreshVideo.setRefreshing(true);
        getLatestVideos();
        swipeToRefreshVideo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLatestVideos();
            }
        });

        recyclerLatest.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions count from 0, so the button shows once index 10, the eleventh row, is
                // the top visible one, and hides at 9 or less; an empty list gives -1, which also
                // hides it.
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
                // Scrolls back gradually; the scroll listener above hides the button as the list
                // moves.
                recyclerLatest.smoothScrollToPosition(0);
            }
        });

        latestAdapter.setOnClickListenerItem(new LatestAdapter.OnClickListenerItem() {
            @Override
            public void onClickedItem(int position) {
                startActivity(FullscreenActivity.newIntent(getActivity(), latestVideoList.get(position)));
            }
        });

        return view;
    }

    private void getLatestVideos() {
        // Only the URL is passed, so PostTask's pair loop adds nothing and the post body is empty.
        new PostTask() {
            @Override
            protected void onPostExecute(String responseStr) {
                try {
                    // An answer that can't be read, null included, throws here before the list
                    // changes, so the old rows stay and turning off the spinner is skipped.
                    PostTask.fillVideoList(responseStr, latestVideoList);
                    swipeToRefreshVideo.setRefreshing(false);
                    recyclerLatest.getRecycledViewPool().clear();
                    latestAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(Constants.LATEST_VIDEOURL);
    }
}
