/*
 * Storage contract for app state and per-package download records; Downloader relies on the
 * download-id pair to find a package's download again.
 */
package com.cyrenex.store.mobile.util;

import com.cyrenex.store.mobile.model.DownloadInfo;

public interface AppDataStore {
    public void setAppState(int state);
    public int getAppState();
    public void saveDownloadInfo(DownloadInfo downloadInfo,String pkgName);
    public DownloadInfo getDownloadInfo(String pkgName);
    public void saveDownloadId(long downloadId, String pkgName);
    public long getDownloadID(String pkgName);
}
