/*
 * Turns a JSON array of purchase records into Purchase objects, each with a formatted time string,
 * and sorts them newest first. BuildFromJson is the only entry point, and PurchaseHistoryFragment
 * reads the package-private fields directly to fill its rows.
 */
package com.cyrenex.store.mobile.fragments;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Purchase
{
    String mAppName;
    String mProductName;
    String mPrice;
    String mTime;
    public int mState;
    String mDeviceOs;
    String mDevice;

    /**
     * The raw millisecond timestamp is kept only for sorting; mTime holds its display form.
     */
    private long time;

    public static List<Purchase> BuildFromJson(String Json) throws JSONException
    {
        List<Purchase> list = new ArrayList<Purchase>();

        JSONArray array = new JSONArray(Json);
        for(int i = 0; i < array.length(); i++)
        {
            JSONObject purchaseJson = array.getJSONObject(i);

            Purchase purchase = new Purchase();
            purchase.mAppName = purchaseJson.optString("app_name");
            purchase.mProductName = purchaseJson.optString("product_title");
            purchase.mPrice = purchaseJson.optString("price");
            // A missing or non-numeric "time" makes parseLong throw NumberFormatException out of
            // BuildFromJson.
            long time = Long.parseLong(purchaseJson.optString("time"));
            purchase.time = time;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            // Uses the device's default time zone and locale; for example, time 0 in UTC gives
            // "Jan 01, 1970, 12:00 AM".
            SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
            purchase.mTime= df.format(cal.getTime());
            // purchase_state is 0 when absent; the fragment shows state 2 in green.
            purchase.mState = purchaseJson.optInt("purchase_state", 0);
            purchase.mDeviceOs = purchaseJson.optString("system_os");
            purchase.mDevice = purchaseJson.optString("system_proc");
            list.add(purchase);
        }

        // Example: lhs.time 1000 and rhs.time 2000 returns 1, so the later purchase sorts ahead.
        Collections.sort(list, new Comparator<Purchase>() {
            @Override
            public int compare(Purchase lhs, Purchase rhs) {
                // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                return lhs.time < rhs.time ? 1 : (lhs.time > rhs.time ? -1 : 0);
            }
        });

        return list;
    }
}
