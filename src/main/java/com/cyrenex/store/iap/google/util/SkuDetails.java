/*
 * Parses one JSON product description into four strings read through getters. The other keys
 * become "" when missing, but type falls back to the item type passed in.
 */
package com.cyrenex.store.iap.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of the DETAILS_LIST returned by CloudApi.getSkuDetails: a JSON object with the keys
 * type, price, title and app_name (and productId, description). A missing type gives itemType.
 */
public class SkuDetails {
	String mType;
	String mPrice;
	String mTitle;
	String mAppName;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		// Throws JSONException when the text is not a JSON object, leaving the caller to decide
		// what to do with a bad entry.
		JSONObject o = new JSONObject(jsonSkuDetails);
		mType = o.optString("type", itemType);
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mAppName = o.optString("app_name");
	}

	public String getType() {
		return mType;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getAppName() {
		return mAppName;
	}
}
