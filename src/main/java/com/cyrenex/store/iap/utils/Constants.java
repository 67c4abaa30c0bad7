/*
 * Holds shared string constants: two billing API version labels, a preferences file name and a
 * preferences key for notification IDs.
 */
package com.cyrenex.store.iap.utils;

public class Constants {
    public static final String IAB_VERSION_1 = "iab v2";
    public static final String IAB_VERSION_2 = "iab v3";
    public static final String FILE_NAME_PREFS = "bluestacks_billing";
    public static final String KEY_NOTIFICATION_IDS = "notification_ids";
}
