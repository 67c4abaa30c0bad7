/*
 * Queues APK downloads with the system DownloadManager and reads their progress back. getInstance
 * builds one shared instance on its first call and keeps that first context. enqueueApp saves the
 * new download id under the package name in the data store, and getDownloadInfo later looks that
 * id up to query progress and status. removeDownload needs the column id that getDownloadInfo
 * fills in.
 */
package com.cyrenex.store.mobile.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.cyrenex.store.mobile.model.App;
import com.cyrenex.store.mobile.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper around android download manager
 */
public class Downloader {
    private static Downloader instance;
    private Downloader (Context context){
        mContext = context;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The data store is the only link between enqueueApp and getDownloadInfo, because it
        // carries the download id across calls.
        mApplicationData = Utils.getAvailableAppDataStore(context);
    }
    /**
     * Synchronized so that two simultaneous first calls can't build two instances; later calls
     * ignore their context argument.
     */
    public synchronized static Downloader getInstance(Context context) {
        if(instance == null) {
            instance = new Downloader(context);
        }
        return instance;
    }

    Context mContext;
    DownloadManager mDownloadManager;
    AppDataStore mApplicationData;
    public final static String TAG = "Downloader";

    /**
     * Collapses the five DownloadManager states into three: paused, pending and running all count
     * as DOWNLOADING.
     */
    public final static Map<Integer, Integer> DOWNLOAD_STATUS_MAP = new HashMap<Integer, Integer>();

    static {
        DOWNLOAD_STATUS_MAP.put(DownloadManager.STATUS_FAILED, Constants.Status.FAILED);
        DOWNLOAD_STATUS_MAP.put(DownloadManager.STATUS_PAUSED, Constants.Status.DOWNLOADING);
        DOWNLOAD_STATUS_MAP.put(DownloadManager.STATUS_PENDING, Constants.Status.DOWNLOADING);
        DOWNLOAD_STATUS_MAP.put(DownloadManager.STATUS_RUNNING, Constants.Status.DOWNLOADING);
        DOWNLOAD_STATUS_MAP.put(DownloadManager.STATUS_SUCCESSFUL, Constants.Status.DOWNLOADED);
    }
    /**
     * The file lands in the app's external downloads folder, named after the package, so the
     * package com.foo gives com.foo.apk.
     */
    public void enqueueApp(App app,Context context) {
        File downloadDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Rejects a package name that would resolve outside the download folder, such as one
        // containing ../, and logs it instead of queueing.
        if (downloadDir != null && !isInside(downloadDir, new File(downloadDir, app.pkg + ".apk"))) {
            Log.e(TAG, "Invalid package name for download: " + app.pkg);
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(app.apkUrl))
                .setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, app.pkg + ".apk");
        final long downloadID = mDownloadManager.enqueue(request);
        // A later enqueue for the same package overwrites the stored id, so only the newest
        // download is tracked.
        mApplicationData.saveDownloadId(downloadID, app.pkg);
    }

    /**
     * Returns IDLE with zero byte counts when the query yields no row for the stored id.
     */
    public DownloadInfo getDownloadInfo(App app){
        DownloadInfo info = new DownloadInfo();
        info.status = Constants.Status.IDLE;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mApplicationData.getDownloadID(app.pkg));
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // DownloadManager reports -1 while the size is unknown; the value is clamped
                    // to 0 so callers never see a negative count.
                    if (total < 0) {
                        total = 0;
                    }
                    info.totalBytes = total;
                    long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    if (downloaded < 0) {
                        downloaded = 0;
                    }
                    info.downloadedBytes = downloaded;
                    info.localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    info.columnId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    info.status = DOWNLOAD_STATUS_MAP.get(status);
                    if (info.status == Constants.Status.FAILED) {
                        Log.d(TAG, "Download Failed, reason = " + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    }
                }
            }
        }finally {
            // Closes the cursor even when reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Canonical paths resolve .. and symbolic links, and the trailing separator keeps a sibling
     * such as downloads2 from matching the base downloads. An IOException counts as outside.
     */
    private static boolean isInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the column id from an earlier getDownloadInfo call; DownloadManager also deletes the
     * downloaded file, and the log shows how many rows were removed.
     */
    public void removeDownload(DownloadInfo info) {
        int count = mDownloadManager.remove(info.columnId);
        Log.d(TAG, "removed " + count + " downloads");
    }
}
