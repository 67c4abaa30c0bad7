package com.cyrenex.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrenex.store.utils.CloudApi;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EReceiver;

/**
 * Runs a background task that reports a non-premium status to Windows when no signed-in user is present
 */
@EReceiver
public class AccountsChangeReceiver extends BroadcastReceiver {
    public static final String TAG = "AccountsChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // In the generated subclass, the @Background method runs off the main thread, so onReceive
        // returns at once.
        checkForBluestacksAccount(context);
    }

    @Background
    public void checkForBluestacksAccount(Context context) {
        // Only the signed-out case is reported; nothing is sent when a user is signed in.
        if (!CloudApi.getInstance(context).isUserPresentAndSignedIn(context)) {
            CloudApi.getInstance(context).sendIsPremiumStatusToWindows(false);
        }
    }
}
