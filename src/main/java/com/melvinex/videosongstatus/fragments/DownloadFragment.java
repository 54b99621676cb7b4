/*
 * Shows the saved videos in a single column on the popular-list layout, with pull to refresh
 * turned off. The view is built once in onCreateView, while onResume replaces the contents of
 * downloadList with db.getFavoriteList(false) each time the fragment resumes, so rows saved from
 * another screen appear on return. The adapter and both click handlers share downloadList, so the
 * positions they report index straight into it.
 */
package com.melvinex.videosongstatus.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvinex.videosongstatus.FullscreenActivity;
import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.adapter.DownloadAdapter;
import com.melvinex.videosongstatus.bean.VideoItem;
import com.melvinex.videosongstatus.utils.DatabaseHelper;
import com.melvinex.videosongstatus.utils.MarginDecoration;

import java.io.File;
import java.util.ArrayList;

/**
 * The downloaded videos from the database, read again each time the screen comes back; a tap opens
 * one, delete removes its rows and its file.
 */
public class DownloadFragment extends Fragment {

    RecyclerView recyclerDownload;
    DownloadAdapter downloadAdapter;
    ArrayList<VideoItem> downloadList = new ArrayList<>();
    /**
     * Created in onCreateView, which the fragment lifecycle runs before onResume reads from it.
     */
    DatabaseHelper db;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        view.findViewById(R.id.swipeToRefreshVideo).setEnabled(false);
        db = new DatabaseHelper(getActivity());

        recyclerDownload = view.findViewById(R.id.recyclerPopular);
        recyclerDownload.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerDownload.setLayoutManager(new LinearLayoutManager(getActivity()));
        downloadAdapter = new DownloadAdapter(getActivity(), downloadList);
        recyclerDownload.setAdapter(downloadAdapter);

        downloadAdapter.setOnClickListenerItem(new DownloadAdapter.OnClickListenerItem() {
            @Override
            public void onClickedItem(int position) {
                startActivity(FullscreenActivity.newIntent(getActivity(), downloadList.get(position)));
            }

            @Override
            public void onDeleteButtonClicked(int position) {
                // Read before the list changes, because the remove below shifts every later
                // position down by one.
                VideoItem videoItem = downloadList.get(position);
                db.delete(videoItem.getId());
                // File.delete returns false rather than throwing when the file is already gone,
                // and that result is ignored, so the row still leaves the list.
                new File(videoItem.getLocalPath()).delete();
                downloadList.remove(position);
                downloadAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadList.clear();
        // Cleared and refilled in place rather than replaced, because the adapter holds this same
        // list object.
        downloadList.addAll(db.getFavoriteList(false));
        downloadAdapter.notifyDataSetChanged();
    }
}
