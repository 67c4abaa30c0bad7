package com.android.vending.billing;

import android.os.Bundle;

/**
 * Stand-in for Google's published In-app Billing v3 interface (IInAppBillingService.aidl), which
 * is outside code: only the five methods iap.BillingService implements, with Google's signatures.
 */
interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type);

	Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

	int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
