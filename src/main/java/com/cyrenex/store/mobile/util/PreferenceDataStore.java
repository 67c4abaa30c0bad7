/*
 * Keeps each package's download id as a long in the private StoreSharedPrefs file, using the
 * package name itself as the key.
 */
package com.cyrenex.store.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrenex.store.mobile.model.DownloadInfo;

public class PreferenceDataStore implements AppDataStore{
    public final static String KEY_DOWNLOAD_ID = "download_id";
    SharedPreferences mPrefs;
    public PreferenceDataStore(Context context) {
        mPrefs = context.getSharedPreferences("StoreSharedPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public void setAppState(int state) {

    }

    @Override
    public int getAppState() {
        return 0;
    }

    @Override
    public void saveDownloadInfo(DownloadInfo downloadInfo, String pkgName) {

    }

    @Override
    public DownloadInfo getDownloadInfo(String pkgName) {
        return null;
    }

    @Override
    public void saveDownloadId(long downloadID,String pkgName) {
        // commit() writes synchronously, so the id is stored before enqueueApp returns.
        mPrefs.edit().putLong(pkgName,downloadID).commit();
    }

    @Override
    public long getDownloadID(String pkgName) {
        // Returns 0 for a package whose id was never saved, and getDownloadInfo then queries that
        // id.
        return mPrefs.getLong(pkgName,0L);
    }
}
