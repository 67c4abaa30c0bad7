/*
 * Serves the in-app billing v3 binder interface from an Android service, so client apps bind here
 * to query, buy and consume products. Every bind returns a fresh Stub, and each of its five calls
 * delegates unchanged to a protected method named after it with a Main suffix, so a subclass can
 * override one call without rewriting the binder. Product details, the purchase list and
 * consumption are all forwarded to the CloudApi singleton. A buy request is answered locally with
 * a PendingIntent that opens the generated BillingActivity_ purchase screen. The service keeps no
 * state between calls.
 */
package com.cyrenex.store.iap;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

@EService
public class BillingService extends Service {
	public static final String TAG = "billing-simulator";
	/**
	 * Gates the per-SKU logging in getSkuDetailsMain; with false, only the single entry line is
	 * logged.
	 */
	public static final boolean DBG = false;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@UiThread
	public void ShowToast(String message) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return getBinder();
	}

	/**
	 * A new Stub is built on every onBind, so no binder object is shared between bindings.
	 */
	protected IBinder getBinder() {
		return new com.android.vending.billing.IInAppBillingService.Stub() {

			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
				return isBillingSupportedMain(apiVersion, packageName, type);
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
				return getSkuDetailsMain(apiVersion, packageName, type, skusBundle);
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
				return getBuyIntentMain(apiVersion, packageName, sku, type, developerPayload);
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
				return getPurchasesMain(apiVersion, packageName, type, continuationToken);
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
				return consumePurchaseMain(apiVersion, packageName, purchaseToken);
			}
		};
	}

	/**
	 * Only the account check decides the result; apiVersion, packageName and type do not affect
	 * it.
	 */
	protected int isBillingSupportedMain(int apiVersion, String packageName, String type) throws RemoteException {
		Log.d(TAG, "checking for in-app billing v3 support");

		// 0 = ok
		int result = 0;

		// check if user is authenticated
		boolean isBluestacksAccountPresent = Utils.isBluestacksAccountPresent(getApplicationContext());
		if (!isBluestacksAccountPresent) {
			Log.e(TAG, "Billing v3 unavailable because no authenticated bluestacks account was found");
			// 4 = billing unavailable
			result = 4;
		}

		return result;
	}

	protected Bundle getSkuDetailsMain(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
		Log.d(TAG, "getSkuDetails");

		// The requested IDs come from the ITEM_ID_LIST entry, and CloudApi builds the whole reply
		// bundle from that list, the caller's package and an empty last argument.
		ArrayList<String> skuList = skusBundle.getStringArrayList("ITEM_ID_LIST");
		for (String skuId : skuList) {
			if (DBG) {
				Log.d(TAG, "\t" + skuId + ", ");
			}
		}
		return CloudApi.getInstance(getApplicationContext()).getSkuDetails(this, skuList, packageName, "");
	}

	/**
	 * Always reports success, whatever the SKU; the purchase is carried out by the activity behind
	 * the returned PendingIntent.
	 */
	protected Bundle getBuyIntentMain(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
		Log.d(TAG + " getBuyIntent", "getBuyIntent");

		Bundle responseMockBundle = new Bundle();

		responseMockBundle.putInt("RESPONSE_CODE", 0); // success

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), BillingActivity_.class);
		intent.setAction(BillingActivity.BUY_INTENT);
		intent.putExtra("packageName", packageName);
		intent.putExtra("productId", sku);
		intent.putExtra("payload", developerPayload);
		// Every buy intent has the same component, action and request code 0, so Android treats
		// them as one PendingIntent; FLAG_UPDATE_CURRENT overwrites its extras with the package,
		// SKU and payload of the most recent request.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		responseMockBundle.putParcelable("BUY_INTENT", pendingIntent);

		return responseMockBundle;
	}

	protected Bundle getPurchasesMain(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
		Log.d(TAG, "getPurchases");

		String userId = null;
		AccountManager accountManager = AccountManager.get(getApplicationContext());
		// The user is the first account of this type; with no such account, userId stays null and
		// is still passed to CloudApi.
		Account[] accounts = accountManager.getAccountsByType("com.cyrenex.account");
		if (accounts != null && accounts.length > 0) {
			userId = accounts[0].name;
		}
		return CloudApi.getInstance(getApplicationContext()).getPurchases(getApplicationContext(), userId, apiVersion, packageName, type, continuationToken);
	}

	protected int consumePurchaseMain(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
		Log.d(TAG, "consumePurchase");
		// For this one package only, StrictMode checks are lifted on the calling binder thread
		// before the CloudApi call, and the policy stays on that thread for any later calls it
		// serves.
		if (packageName.equals("com.hg.farminvasionfree")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		return CloudApi.getInstance(getApplicationContext()).Consume(getApplicationContext(), packageName, purchaseToken);
	}
}
