// Stand-in for the PRDownloader library (com.downloader), which is not available here.

package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download. start() fetches the url over HTTP on a background thread into a temporary file in
 * dirPath and renames it to fileName once complete, so a failed download leaves no file under that
 * name. Listeners are called on the main thread. Nothing here pauses or cancels a download, so the
 * pause and cancel listeners are kept but never called.
 */
public class DownloadRequest {
    private static final AtomicInteger lastId = new AtomicInteger();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private Handler mainHandler;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Starts the download and returns its id.
     */
    public int start(final OnDownloadListener onDownloadListener) {
        mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(onDownloadListener);
            }
        }).start();
        return lastId.incrementAndGet();
    }

    private void download(final OnDownloadListener onDownloadListener) {
        if (onStartOrResumeListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onStartOrResumeListener.onStartOrResume();
                }
            });
        }

        File dir = new File(dirPath);
        File tempFile = null;
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status > 299)
                throw new IOException("HTTP " + status + " for " + url);
            final long totalBytes = connection.getContentLength();

            // A temporary name of its own, so two downloads of the same file do not mix.
            tempFile = File.createTempFile(fileName, ".part", dir);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            long currentBytes = 0;
            int count;
            try {
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    currentBytes += count;
                    // Only with a known size: callers divide by totalBytes.
                    if (onProgressListener != null && totalBytes > 0) {
                        final Progress progress = new Progress(currentBytes, totalBytes);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onProgressListener.onProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }

            // The rename replaces an earlier copy in one step, so the file is never half written.
            File file = new File(dir, fileName);
            if (!tempFile.renameTo(file))
                throw new IOException("Cannot rename " + tempFile + " to " + file);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (tempFile != null)
                tempFile.delete();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloadListener.onError(new Error());
                }
            });
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
