package com.melvinex.videosongstatus.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * App-wide settings: the ad switches, ids and turn counters, the server's URLs, and the helpers
 * every screen shares.
 */
public class Constants {

    public static boolean ADS_STATUS = true;
    /**
     * "admob" or "facebook"; any other value shows no ads.
     */
    public static String ADS_TYPE = "admob";
    public static String ADS_ADMOB_BANNER_ID = "admob-banner";
    public static String ADS_ADMOB_FULLSCREEN_ID = "admob-fullscreen";
    public static String ADS_ADMOB_REWARDVIDEO_ID = "admob-rewardvideo";
    public static String ADS_FACEBOOK_BANNER_ID = "facebook-banner";
    public static String ADS_FACEBOOK_FULLSCREEN_ID = "facebook-fullscreen";
    public static String ADS_FACEBOOK_NATIVE_ID = "facebook-native";

    /**
     * Downloads since the last rewarded ad; at 5 the next download asks for one.
     */
    public static int REWARDEDADS_COUNT = 0;
    /**
     * Taps left before the next interstitial turn; at 0 the next tap is an ad turn.
     */
    public static int FULLSCREENADS_COUNT = 0;

    /**
     * The API server: this machine, on the port of the server in stubs/server.
     */
    public static String BASE_URL = "http://localhost:8089/";
    public static String POPULER_VIDEOURL = BASE_URL + "popular";
    public static String LATEST_VIDEOURL = BASE_URL + "latest";
    public static String RELATED_VIDEOURL = BASE_URL + "related";
    public static String CATEGORY_VIDEOURL = BASE_URL + "category_videos";
    public static String LANGUAGE_VIDEOURL = BASE_URL + "language_videos";
    public static String SEARCH_VIDEOURL = BASE_URL + "search";
    public static String LIKE_VIDEOURL = BASE_URL + "like";
    public static String CATEGORIES_URL = BASE_URL + "categories";
    public static String LANGUAGES_URL = BASE_URL + "languages";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Builds a form body such as "category_id=1&name=a+b", each name and value URL-encoded as UTF-8.
     */
    public static String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (NameValuePair pair : params) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Sends the video file at path to WhatsApp (1), Instagram (2), Facebook (3), Messenger (4) or
     * Hike (5), or through the system chooser (6).
     */
    public static void shareVideo(Activity activity, int shareAction, String path) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.facebook.orca", "com.bsb.hike"};
        if (shareAction == 6) {
            activity.startActivity(Intent.createChooser(intent, "Share video"));
            return;
        }
        intent.setPackage(packages[shareAction - 1]);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "App is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
