/*
 * Fetches the user's purchase history in the background through CloudApi and shows it as a list,
 * an empty-state message or an error toast. onAttach stores the application context and the host
 * HomeActivity, and onCreateView finds the list and message views. onActivityCreated turns on the
 * host's progress bar and starts getPurchaseHistory, which passes the response Bundle to
 * showResult on the UI thread. For response code 0, showResult parses "data" with
 * Purchase.BuildFromJson and hands the list to PurchaseAdapter.
 */
package com.cyrenex.store.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrenex.store.R;
import com.cyrenex.store.mobile.HomeActivity;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;

@EFragment
public class PurchaseHistoryFragment extends Fragment
{
    public static final String TAG = "PurchaseHistoryFragment";

    private Context mContext;
    /**
     * This is null after onDetach, and also when the host is not a HomeActivity, because onAttach
     * only logs the failed cast; the later uses check for null, but onCreateView does not.
     */
    private HomeActivity mHomeActivityRef;
    private ListView mListView;
    private View mWorkingLayout;
    private TextView mMessageView;

    public static PurchaseHistoryFragment newInstance()
    {
        return new PurchaseHistoryFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_history, null);
        // Passes drawer position 2 and the payment history title to the host.
        mHomeActivityRef.setSelectedDrawerItem(2, getString(R.string.payment_history));
        mListView = (ListView) v.findViewById(R.id.listview_purchase_history);

        // The result layout's own progress bar is hidden because the host's progress bar is used
        // while loading.
        mWorkingLayout = v.findViewById(R.id.result_layout);
        mMessageView = (TextView) v.findViewById(R.id.result_message);
        View progress = v.findViewById(R.id.progressBar);
        progress.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
        try
        {
            mHomeActivityRef = (HomeActivity) activity;
        }
        catch (ClassCastException e)
        {
            Log.e(TAG, "This fragment can only be used with the HomeActivity", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHomeActivityRef = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mHomeActivityRef != null)
        {
            mHomeActivityRef.setProgressBarVisible(true);
        }
        getPurchaseHistory();
    }

    /**
     * The CloudApi call blocks on this background thread, and its Bundle goes straight to
     * showResult without a catch.
     */
    @Background
    public void getPurchaseHistory()
    {
        Bundle bundle = CloudApi.getInstance(mContext).getPurchaseHistory(mContext);
        showResult(bundle);
    }

    @UiThread
    public void showResult(Bundle responseBundle)
    {
        // The host may have detached while the request ran, so each use of it is guarded.
        if(mHomeActivityRef != null)
        {
            mHomeActivityRef.setProgressBarVisible(false);
        }
        // getInt returns 0 for a missing key, so a bundle without "response_code" takes the
        // success branch.
        int responseCode = responseBundle.getInt("response_code");
        Log.d(TAG, "response_code= " + responseBundle.getInt("response_code"));
        if(responseCode == 0)
        {
            try {
                // The parsed list is newest first, and an empty JSON array leads to the
                // empty-state message below.
                List<Purchase> purchaseList = Purchase.BuildFromJson(responseBundle.getString("data"));

                if(mHomeActivityRef != null)
                {
                    mHomeActivityRef.setProgressBarVisible(false);
                }

                if(purchaseList.isEmpty())
                {
                    mListView.setVisibility(View.GONE);
                    mWorkingLayout.setVisibility(View.VISIBLE);
                    mMessageView.setText("Go buy things!");
                    mMessageView.setVisibility(View.VISIBLE);

                }
                else
                {

                    // simple_list_item_1 only satisfies the superclass constructor; getView
                    // inflates its own row layout.
                    PurchaseAdapter adapter = new PurchaseAdapter(mContext, android.R.layout.simple_list_item_1, purchaseList);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                // A parse failure is only logged, so the list and message keep whatever they
                // showed before.
                e.printStackTrace();
                Log.e(TAG, "Error while parsing json");
            }
        }
        else
        {
            // Any code other than 0 shows the generic error toast, but only if the host is still
            // attached.
            if(mHomeActivityRef != null)
            {
                Toast.makeText(mHomeActivityRef, getString(R.string.some_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Caches a row's views as its tag so recycled rows skip the findViewById lookups.
     */
    private class Holder
    {
        TextView mAppNameView;
        TextView mProductNameView;
        TextView mPriceView;
        TextView mTimeView;
        TextView mDeviceView;
    }

    /**
     * Rows are read from mPurchaseList, which is the same list passed to the superclass.
     */
    private class PurchaseAdapter extends ArrayAdapter
    {

        private List<Purchase> mPurchaseList;

        public PurchaseAdapter(Context context, int resource, List<Purchase> objects) {
            super(context, resource, objects);
            mPurchaseList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder;
            if(convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_purchasehistory_row_mobileversion, null);
                holder = new Holder();
                holder.mAppNameView = (TextView) convertView.findViewById(R.id.textview_app_name);
                holder.mProductNameView = (TextView) convertView.findViewById(R.id.textview_product_name);
                // Visibility and typeface are set once per newly inflated row, and recycled rows
                // keep them.
                holder.mProductNameView.setVisibility(View.VISIBLE);
                Utils.setRobotoTypeFace(holder.mProductNameView);
                holder.mPriceView = (TextView) convertView.findViewById(R.id.textview_price);
                holder.mTimeView = (TextView) convertView.findViewById(R.id.textview_time);
                holder.mDeviceView = (TextView) convertView.findViewById(R.id.textview_device);
                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }

            Purchase p = mPurchaseList.get(position);

            holder.mAppNameView.setText(p.mAppName);
            holder.mProductNameView.setText(p.mProductName);
            holder.mPriceView.setText(p.mPrice);
            holder.mTimeView.setText(p.mTime);

            // Empty device fields get default text written back into the Purchase, so later binds
            // of the same item see the filled values.
            if(TextUtils.isEmpty(p.mDeviceOs))
            {
                p.mDeviceOs = "Windows 8";
            }
            if(TextUtils.isEmpty(p.mDevice))
            {
                p.mDevice = "App Player";
            }

            // State 2 shows the product name and price in green. Every other state resets them to
            // the primary colour, which a recycled row needs to drop a previous row's green.
            if(p.mState == 2)
            {
                holder.mProductNameView.setTextColor(getResources().getColor(R.color.green_text));
                holder.mPriceView.setTextColor(getResources().getColor(R.color.green_text));
            }
            else
            {
                holder.mProductNameView.setTextColor(getResources().getColor(R.color.store_primary_text_color));
                holder.mPriceView.setTextColor(getResources().getColor(R.color.store_primary_text_color));
            }
            // For example, mDevice "Phone" and mDeviceOs "Android" display as "Phone, Android".
            holder.mDeviceView.setText(p.mDevice + ", " + p.mDeviceOs);
            return convertView;        }

        @Override
        public int getCount() {
            return mPurchaseList.size();
        }
    }

}
