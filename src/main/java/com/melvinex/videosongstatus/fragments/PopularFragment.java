/*
 * Shows a scrolling list of videos fetched from a server, with pull-to-refresh, a scroll-to-top
 * button, and a tap that opens the video in FullscreenActivity. onCreateView wires the views and,
 * when a network connection is found, starts a GetPopularVideos task with "1" as the category_id
 * form field; otherwise a dialog finishes the activity when OK is pressed. The task posts the form
 * in the background and keeps the raw reply in a field. On the main thread it then parses that
 * reply into populerVideoList, the same list object handed to the adapter, and redraws through
 * notifyData. On Android M and later, opening a video first needs the write-external-storage
 * permission, checked by checkAndRequestPermissions.
 */
package com.melvinex.videosongstatus.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvinex.videosongstatus.FullscreenActivity;
import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.adapter.PopularAdapter;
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

public class PopularFragment extends Fragment {

    PopularAdapter popularAdapter;
    SwipeRefreshLayout swipeToRefreshVideo;
    RecyclerView recyclerPopular;
    FloatingActionButton buttonScrollTop;
    LinearLayoutManager linearLayoutManager;
    /**
     * Only ever cleared and refilled in place by onPostExecute; this same object is passed to the
     * adapter in onCreateView.
     */
    ArrayList<VideoItem> populerVideoList = new ArrayList<>();
    /**
     * Request code given to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);

        swipeToRefreshVideo = view.findViewById(R.id.swipeToRefreshVideo);
        recyclerPopular = view.findViewById(R.id.recyclerPopular);
        buttonScrollTop = view.findViewById(R.id.buttonScrollTop);

        recyclerPopular.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerPopular.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerPopular.setLayoutManager(linearLayoutManager);

        // The spinner is shown before the first load and is turned off in each branch of
        // onPostExecute.
        swipeToRefreshVideo.setRefreshing(true);

        if (Constants.isNetworkConnected(getActivity())) {
            // The "1" becomes the category_id form field of the POST; the refresh listener sends
            // the same value.
            new GetPopularVideos().execute("1");
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.app_name)).setMessage("No internet connectivity").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    getActivity().finish();
                }
            });
            builder.show();

        }


        // Creating the adapter after starting the task still works, because onPostExecute is
        // posted to the main thread and cannot run until onCreateView has returned.
        popularAdapter = new PopularAdapter(getActivity(), populerVideoList);
        recyclerPopular.setAdapter(popularAdapter);

        swipeToRefreshVideo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This redraws the current list straight away; the list itself is only replaced
                // when the new task finishes.
                notifyData();
                new GetPopularVideos().execute("1");
            }
        });

        recyclerPopular.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll callback, for example first visible position 10 shows the
                // button, while 9 or less hides it.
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
                recyclerPopular.smoothScrollToPosition(0);
            }
        });

        popularAdapter.setOnClickListenerItem(new PopularAdapter.OnClickListenerItem() {
            @Override
            public void onClickedItem(int position) {
                // Below API 23 permissions are granted at install, so the video opens directly;
                // otherwise it opens only if the permission is already held, and a tap that
                // triggers the request opens nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                    Intent i = new Intent(getActivity(), FullscreenActivity.class);
                    Bundle bundle = new Bundle();
                    // "id" carries the category id, while the item's own id goes under "videoId".
                    bundle.putString("id", populerVideoList.get(position).getCategory_id());
                    bundle.putString("videoId", populerVideoList.get(position).getId());
                    bundle.putString("name", populerVideoList.get(position).getName());
                    bundle.putString("video", populerVideoList.get(position).getVideo());
                    bundle.putString("thumb", populerVideoList.get(position).getThumb());
                    i.putExtras(bundle);
                    startActivity(i);

                } else {
                    if (checkAndRequestPermissions()) {
                        Intent i = new Intent(getActivity(), FullscreenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", populerVideoList.get(position).getCategory_id());
                        bundle.putString("videoId", populerVideoList.get(position).getId());
                        bundle.putString("name", populerVideoList.get(position).getName());
                        bundle.putString("video", populerVideoList.get(position).getVideo());
                        bundle.putString("thumb", populerVideoList.get(position).getThumb());
                        i.putExtras(bundle);
                        startActivity(i);
                    }

                }

            }
        });


        return view;
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it starts the
     * system request and returns false at once, since the user's answer is delivered later rather
     * than returned here.
     */
    private boolean checkAndRequestPermissions() {
        int writeStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST_WRITE);
            return false;
        }
        return true;
    }

    /**
     * The null checks make this a no-op before the views and adapter exist; clearing the recycled
     * view pool discards cached row views so rows are built afresh for the changed data.
     */
    private void notifyData() {
        if (recyclerPopular != null && popularAdapter != null) {

            recyclerPopular.getRecycledViewPool().clear();
            popularAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the network request off the main thread and applies the result on it; the reply travels
     * through the responseStr field rather than the String result. The first execute argument is
     * the category id.
     */
    public class GetPopularVideos extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after the
         * background work has finished.
         */
        String responseStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(Constants.POPULER_VIDEOURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                // Output is enabled so the form below can be written as the request body.
                urlConnection.setDoOutput(true);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Only arg0[0] is read; calling execute with no arguments throws inside the try,
                // is caught below, and leaves responseStr null.
                params.add(new BasicNameValuePair("category_id", arg0[0]));

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                BufferedInputStream in;
                int responseCode = urlConnection.getResponseCode();
                // For a status of 400 or above the body is read from the error stream, because
                // getInputStream throws for such codes; that body then goes through the same
                // parsing as a normal reply.
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(urlConnection.getErrorStream());
                } else {
                    in = new BufferedInputStream(urlConnection.getInputStream());
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // The '\r' added after each line is whitespace to the JSON parser, so it does
                    // not change what onPostExecute reads.
                    sb.append(line).append('\r');
                }
                reader.close();

                responseStr = sb.toString();

                Log.d("Login data::::", responseStr);

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }


            // Any failure above leaves responseStr null, so the JSONObject built in onPostExecute
            // throws; the exception is printed and the spinner stops.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // If parsing throws, the list is left unchanged and the refresh spinner stops.
                JSONObject js = new JSONObject(responseStr);
                System.out.println("Response on post" + responseStr);
                String status = js.optString("status");
                // The list is emptied before the status check, so a missing or non-"true" status
                // leaves an empty list on screen.
                populerVideoList.clear();
                if (status.equals("true")) {

                    JSONArray data = js.optJSONArray("data");

                    // A true status without a data array makes data null; the exception is printed,
                    // the spinner stops and the emptied list is shown.
                    for (int i = 0; i < data.length(); i++) {

                        // optJSONObject gives null for an element that is not an object, and the
                        // optString below then throws; the general catch stops the spinner and
                        // shows the items added so far.
                        JSONObject obj = data.optJSONObject(i);
                        String video_id = obj.optString("id");
                        String video_name = obj.optString("name");
                        String video_url = obj.optString("video");
                        String thumb = obj.optString("thumb");
                        String category_id = obj.optString("category_id");
                        VideoItem videoItem = new VideoItem(video_id, video_name, video_url, thumb, category_id);
                        populerVideoList.add(videoItem);
                    }

                }

                // The redraw happens only once the whole list has been rebuilt.
                swipeToRefreshVideo.setRefreshing(false);
                notifyData();
            } catch (JSONException ex) {
                ex.printStackTrace();
                swipeToRefreshVideo.setRefreshing(false);
            } catch (Exception ex) {
                ex.printStackTrace();
                swipeToRefreshVideo.setRefreshing(false);
                notifyData();
            }
        }
    }

    /**
     * Only reports the outcome with a toast and does not open the video, so the user must tap the
     * item again; only the first result is checked, as a single permission is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(getActivity(), "Permission Granted Successfully", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getActivity(), "Permission not granted", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


}
