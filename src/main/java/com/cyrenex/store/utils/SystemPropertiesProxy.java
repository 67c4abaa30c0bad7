/*
 * Looks up a system property by reflection: it loads the class by name and invokes its static
 * get(String, String) method, and any failure gives back the default.
 */
package com.cyrenex.store.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which is hidden from the SDK, through the context's class
 * loader.
 */
public class SystemPropertiesProxy {
    private static final String TAG = "SystemPropertiesProxy";

    /**
     * Returns the property, or "" when it is unset or cannot be read.
     */
    public static String get(Context context, String key) {
        return get(context, key, "");
    }

    /**
     * Returns the property, or def when it is unset or cannot be read.
     */
    public static String get(Context context, String key, String def) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The receiver is null because get is static; an unset key gives back def.
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            Log.e(TAG, "Could not read " + key, e);
            return def;
        }
    }
}
