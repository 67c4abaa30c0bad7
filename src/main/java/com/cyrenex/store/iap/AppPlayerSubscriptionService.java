/*
 * Exposes the premium-subscription binder only to callers whose signing certificate matches this
 * app's, and returns no binder to anyone else. Status and account queries go straight to CloudApi
 * using the signed-in account. A buy request does not buy anything itself: it builds a
 * PendingIntent that launches AppPlayerSubscriptionActivity_ with the product, currency and s2p
 * version as extras. The client must start that intent, and the activity then returns the purchase
 * result.
 */
package com.cyrenex.store.iap;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cyrenex.store.IBsPremiumSubscription;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import org.androidannotations.annotations.EService;

/**
 * Service for processing billing commands
 *
 */
@EService
public class AppPlayerSubscriptionService extends Service {
	public static final String TAG = "SubscriptionBillingService";

	/**
	 * Set in onCreate, which runs before onBind, so it is always ready when the signature check
	 * reads it.
	 */
	private PackageManager mPackageManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mPackageManager = getPackageManager();
	}

	/**
	 * Compares the signatures of the calling uid and this process's uid. On a mismatch the
	 * caller's package name is logged and null is returned, so the client gets no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Check if the caller is allowed to use the service
		IBsPremiumSubscription.Stub bsBinder = null;
		int result = mPackageManager.checkSignatures(Binder.getCallingUid(),
				android.os.Process.myUid());
		if (result == PackageManager.SIGNATURE_MATCH) {
			bsBinder = createStub();
		} else {
			String packageName = mPackageManager
					.getNameForUid(Binder.getCallingUid());
			Log.e(TAG, packageName
					+ " does not have privilege to call this API");
		}
		return bsBinder;
	}

	/**
	 * A new binder is built for every successful bind, and each method looks up the CloudApi
	 * singleton through the application context.
	 */
	private IBsPremiumSubscription.Stub createStub() {
		return new IBsPremiumSubscription.Stub() {
			// Package for which we are offering the billing service
			public static final String PACKAGE_NAME = "com.mirino";

			/**
			 * Returns the subscription status for the signed-in user. This is
			 * done by querying the cloud.
			 */

			@Override
			public Bundle getSubscriptionStatus(String s2pVersion, String model, String country, String hiddenApps ) throws RemoteException {
				// Passes an empty carrier, so both status calls share one path.
				return getSubscriptionStatusWithCarrier(s2pVersion, model, country, hiddenApps, "");
			}

			@Override
			public Bundle getSubscriptionStatusWithCarrier(String s2pVersion, String model,
					String country, String hiddenApps, String carrier) throws RemoteException {
				
				Bundle bundle = new Bundle();
				
				// With no signed-in user, the bundle holds only response_code 1 and the cloud is
				// never queried. Otherwise the cloud's bundle replaces the empty one.
				if(!CloudApi.getInstance(getApplicationContext()).isUserPresentAndSignedIn(getApplicationContext())){
					bundle.putInt("response_code", 1);
				}
				else{
					String account = Utils.getBluestacksAccountName(getApplicationContext());
					bundle = CloudApi.getInstance(getApplicationContext()).getSubscriptionStatus(getApplicationContext(), s2pVersion, account, model, country, hiddenApps, carrier);
				}
				return bundle;
			}

			@Override
			public Bundle getBuySubscriptionIntent(String s2pVersion, String currency)
					throws RemoteException {
				Log.d(TAG + " getBuySubscriptionIntent", "in getBuySubscriptionIntent");
				
				Bundle bundle = new Bundle();

				Intent buyIntent = new Intent();
				
				// Code 0 is always set: building the intent cannot fail here. The caller reads the
				// code under RESPONSE_CODE and the PendingIntent under BUY_INTENT.
				bundle.putInt("RESPONSE_CODE", 0);

				buyIntent.setClass(getApplicationContext(), AppPlayerSubscriptionActivity_.class);
				// This is one of the two actions BillingActivity.onCreate accepts; with any other
				// action the activity finishes at once.
				buyIntent.setAction("com.mirino.premiumappplayer.BUY");
				buyIntent.putExtra( AppPlayerSubscriptionActivity_.EXTRA_PACKAGENAME, PACKAGE_NAME);
				buyIntent.putExtra( AppPlayerSubscriptionActivity_.EXTRA_PRODUCT_ID, "bluestacks_premium");
				buyIntent.putExtra( AppPlayerSubscriptionActivity_.EXTRA_CURRENCY, currency);
				buyIntent.putExtra( AppPlayerSubscriptionActivity_.EXTRA_S2P_VERSION, s2pVersion);
				buyIntent.putExtra( AppPlayerSubscriptionActivity_.EXTRA_DEV_PAYLOAD, "");
				
				// With request code 0 and FLAG_UPDATE_CURRENT, a later request for the same
				// component and action reuses this PendingIntent and overwrites its extras. The
				// newest currency and s2p version therefore win.
				PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
								0, /* request code not used */
								buyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				bundle.putParcelable("BUY_INTENT", pendingIntent);
				return bundle;
			}

			@Override
			public Bundle getAccountInfo() throws RemoteException {
				// Fetches account info for the account name from Utils with no sign-in check,
				// unlike getSubscriptionStatusWithCarrier.
				return CloudApi.getInstance(getApplicationContext()).getAccountInfo(getApplicationContext(), Utils.getBluestacksAccountName(getApplicationContext()));
			}
		};
	}
}
