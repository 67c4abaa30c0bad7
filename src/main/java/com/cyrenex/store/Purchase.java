package com.cyrenex.store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Object that stores details of every purchase made
 */
class Purchase {
    /**
     * One row per purchase. mState holds purchase_state, or 0 when that key is absent.
     */
    public int mState;
    String mAppName;
    String mProductName;
    String mPrice;
    String mRefundAmount;
    String mTime;
    String mDeviceOs;
    String mDevice;
    private long time;

    /**
     * Builds an {@link ArrayList} of {@link Purchase} from a JSON string
     * @param json the json {@link String} to be converted
     * @return an {@link ArrayList} of {@link Purchase} sorted by latest time first.
     * @throws org.json.JSONException
     */
    public static List<Purchase> BuildFromJson(String json) throws JSONException {
        // An empty JSON array gives an empty list. Text that is not a JSON array throws
        // JSONException.
        List<Purchase> purchases = new ArrayList<Purchase>();
        JSONArray purchases_json = new JSONArray(json);
        for(int i=0;i<purchases_json.length();++i) {
            JSONObject j = purchases_json.getJSONObject(i);
            Purchase purchase = new Purchase();
            purchase.mAppName = j.optString("app_name");
            purchase.mProductName = j.optString("product_title");
            purchase.mPrice = j.optString("price");
            purchase.mRefundAmount = j.optString("refund_amount");
            // The time must be a decimal epoch-millisecond string. A missing key yields "", which
            // parseLong rejects with NumberFormatException rather than JSONException.
            purchase.time = Long.parseLong(j.optString("time"));
            // Format epoch milliseconds as a human readable date and time
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(purchase.time);
            // Uses the device's default locale and time zone. In UTC, for example, 0 formats as
            // "Jan 01, 1970, 12:00 AM".
            SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
            purchase.mTime = df.format(cal.getTime());
            purchase.mState = j.optInt("purchase_state", 0);
            purchase.mDeviceOs = j.optString("system_os");
            purchase.mDevice = j.optString("system_proc");
            purchases.add(purchase);
        }
        // Newest first. Comparing instead of subtracting avoids long overflow, and equal times
        // keep their input order because the sort is stable.
        Collections.sort(purchases, new Comparator<Purchase>() {
            @Override
            public int compare(Purchase lhs, Purchase rhs) {
                if(lhs.time < rhs.time) {
                    return 1;
                }else if(lhs.time > rhs.time) {
                    return -1;
                }else {
                    return 0;
                }
            }
        });
        return purchases;
    }

}
