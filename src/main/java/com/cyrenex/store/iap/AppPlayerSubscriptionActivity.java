/*
 * Runs the shared purchase screen from BillingActivity but swaps its final purchase call for a
 * subscription purchase that uses the s2p version carried by the launching intent.
 */
package com.cyrenex.store.iap;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrenex.store.utils.CloudApi;

import org.androidannotations.annotations.EActivity;

/**
 * Activity for processing {@link AppPlayerSubscriptionService#getBuySubscriptionIntent(String, String)} intent.
 */

@EActivity
public class AppPlayerSubscriptionActivity extends BillingActivity{
	
	public static final String EXTRA_S2P_VERSION = "s2p_version";
	
	/**
	 * Reached from prepareForBuy after the PIN step succeeds; the cloud result becomes the extras
	 * that buyComplete reads for RESPONSE_CODE.
	 */
	@Override
	public void BuyAsync() {
		Intent data = new Intent();
		
		String s2pVersion = getIntent().getStringExtra(EXTRA_S2P_VERSION);

		Log.d(TAG, "about to call BuyAppPlayerSubscription()");
		Bundle bundle = CloudApi.getInstance(getApplicationContext()).buyAppPlayerSubscription(getApplicationContext(), s2pVersion, mCurrency);

		data.putExtras(bundle);
		buyComplete(data);
		
	}
	
	

}
