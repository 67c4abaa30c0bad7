/*
 * Binds to AppPlayerSubscriptionService_ and keeps the IBsPremiumSubscription proxy in a field
 * that the connection callbacks set and clear; getBuyIntent calls the service through that proxy.
 */
package com.cyrenex.store.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cyrenex.store.IBsPremiumSubscription;
import com.cyrenex.store.iap.AppPlayerSubscriptionService_;

/**
 * Binds the app's own premium subscription service when created. Until the connection is made,
 * getBuyIntent returns null.
 */
public class SubscriptionHelper {
    private static final String TAG = "SubscriptionHelper";

    private IBsPremiumSubscription mService;

    /**
     * The callbacks run on the main thread after bindService has returned, so a getBuyIntent made
     * straight after construction still finds mService null.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IBsPremiumSubscription.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service's process dies; with BIND_AUTO_CREATE the binding stays,
            // and a later onServiceConnected sets the proxy again.
            mService = null;
        }
    };

    public SubscriptionHelper(Context context) {
        Intent intent = new Intent(context, AppPlayerSubscriptionService_.class);
        context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns the service's buy bundle (BUY_INTENT), or null when not connected or the call fails.
     * The currency is left to the server, as BillingService does.
     */
    public Bundle getBuyIntent() {
        if (mService == null) {
            Log.d(TAG, "subscription service not connected");
            return null;
        }
        try {
            return mService.getBuySubscriptionIntent(Utils.getS2pVersion(), "");
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
