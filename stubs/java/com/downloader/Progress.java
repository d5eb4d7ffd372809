// Stand-in for the PRDownloader library (com.downloader), which is not available here.

package com.downloader;

/**
 * Bytes written so far and the total size from the response's Content-Length.
 */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
