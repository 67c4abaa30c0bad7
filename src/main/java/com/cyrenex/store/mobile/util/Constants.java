/*
 * Download states shared by the store; Downloader maps DownloadManager statuses onto these four
 * values.
 */
package com.cyrenex.store.mobile.util;

public class Constants {

    public static class Status {
        public static final int IDLE = 0;
        public static final int DOWNLOADING = 1;
        public static final int DOWNLOADED = 2;
        public static final int FAILED = 3;
    }
}
