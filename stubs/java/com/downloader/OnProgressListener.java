// Stand-in for the PRDownloader library (com.downloader), which is not available here.

package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
