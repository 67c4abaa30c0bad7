/*
 * Holds the counters of one download and turns its byte counts into a whole percentage.
 */
package com.cyrenex.store.mobile.model;

/**
 * State of one app download, as read from the DownloadManager. status is one of
 * Constants.Status.
 */
public class DownloadInfo {
    public int status;
    public String localUri;
    public long totalBytes;
    public long downloadedBytes;
    public long columnId;

    /**
     * 0 while the total size is not known yet.
     */
    public int getPercentageProgress() {
        if (totalBytes <= 0) {
            return 0;
        }
        // Multiplies before dividing so integer division does not drop to 0: 512 of 2048 bytes
        // gives 51200 / 2048 = 25.
        return (int) (downloadedBytes * 100 / totalBytes);
    }
}
