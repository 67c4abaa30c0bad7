package com.cyrenex.store;

import android.os.Bundle;

/**
 * Premium subscription calls served by iap.AppPlayerSubscriptionService to callers with this
 * app's signature.
 */
interface IBsPremiumSubscription {
	Bundle getSubscriptionStatus(String s2pVersion, String model, String country, String hiddenApps);

	Bundle getSubscriptionStatusWithCarrier(String s2pVersion, String model, String country, String hiddenApps, String carrier);

	Bundle getBuySubscriptionIntent(String s2pVersion, String currency);

	Bundle getAccountInfo();
}
