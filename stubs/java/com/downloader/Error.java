// Stand-in for the PRDownloader library (com.downloader), which is not available here.

package com.downloader;

/**
 * Passed to OnDownloadListener.onError when a download fails (an HTTP error status, a refused
 * connection or a write error).
 */
public class Error {
}
