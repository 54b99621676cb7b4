package com.melvinex.videosongstatus.utils;

import android.os.AsyncTask;

import com.melvinex.videosongstatus.bean.VideoItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

/**
 * Posts a form to the server the way the list screens do and hands the answer's body to
 * onPostExecute on the main thread, or null when the request failed. execute takes the URL, then
 * each form name followed by its value.
 */
public class PostTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... args) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(args[0]);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (int i = 1; i + 1 < args.length; i += 2) {
                params.add(new BasicNameValuePair(args[i], args[i + 1]));
            }
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Refills list from an answer of video rows. Any status other than "true" leaves it empty; an
     * answer that can't be parsed throws before the list is touched.
     */
    public static void fillVideoList(String responseStr, ArrayList<VideoItem> list) throws JSONException {
        JSONObject js = new JSONObject(responseStr);
        list.clear();
        if (js.optString("status").equals("true")) {
            JSONArray data = js.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                list.add(new VideoItem(obj.optString("id"), obj.optString("name"), obj.optString("video"),
                        obj.optString("thumb"), obj.optString("category_id")));
            }
        }
    }
}
