// Stand-in for the PRDownloader library (com.downloader), which is not available here.

package com.downloader;

public class PRDownloader {

    /**
     * Starts building a request that saves url to dirPath/fileName.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
