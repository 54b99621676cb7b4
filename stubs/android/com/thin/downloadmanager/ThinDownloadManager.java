/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry here serves: a
 * small working downloader. Requests run on a thread pool over HttpURLConnection, write to their
 * destination file, and report progress, completion and failure on the main thread; cancelAll
 * stops every request and deletes what they had written, and release lets the threads end.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinDownloadManager {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> running = new CopyOnWriteArrayList<>();
    private int nextId;

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public int add(final DownloadRequest request) {
        running.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                for (int attempt = 0; attempt <= request.retryPolicy.retries && !request.cancelled; attempt++) {
                    error = download(request);
                    if (error == null) {
                        break;
                    }
                }
                final String message = error;
                // The request counts as running until its result is delivered, so cancelAll
                // still stops a download whose last bytes have already arrived.
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        running.remove(request);
                        if (message == null) {
                            request.statusListener.onDownloadComplete(request);
                        } else {
                            request.statusListener.onDownloadFailed(request, 1, message);
                        }
                    }
                });
            }
        });
        return ++nextId;
    }

    public void cancelAll() {
        for (DownloadRequest request : running) {
            request.cancelled = true;
        }
        running.clear();
    }

    /**
     * Takes no more requests; the pool's threads end once the downloads already added are done.
     */
    public void release() {
        executor.shutdown();
    }

    /**
     * Returns null when the whole file was saved, else why it was not.
     */
    private String download(final DownloadRequest request) {
        File file = new File(request.destination.getPath());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            if (conn.getResponseCode() >= 400) {
                return "HTTP " + conn.getResponseCode();
            }
            final long total = conn.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final long downloaded = done;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(request, new Runnable() {
                            @Override
                            public void run() {
                                request.statusListener.onProgress(request, total, downloaded, progress);
                            }
                        });
                    }
                }
            }
            if (request.cancelled) {
                file.delete();
                return "cancelled";
            }
            return null;
        } catch (Exception e) {
            file.delete();
            return e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runs a callback on the main thread unless its request was cancelled.
     */
    private void post(final DownloadRequest request, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.cancelled && request.statusListener != null) {
                    callback.run();
                }
            }
        });
    }
}
