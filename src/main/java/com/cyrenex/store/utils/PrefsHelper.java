/*
 * Wraps the default shared preferences of the given context and reads string values from them,
 * giving the default when a key is absent.
 */
package com.cyrenex.store.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's default shared preferences.
 */
public class PrefsHelper {
    private SharedPreferences mPrefs;

    public PrefsHelper(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }
}
