/*
 * Shows the signed-in account's email, its saved card information and its purchase history in a
 * list. onCreate sets the layout and styles the headers, and onReady fills in the email once
 * AndroidAnnotations has bound the views. Every onResume reloads the history on a background
 * thread through CloudApi. The result bundle is parsed into Purchase objects and passed to the UI
 * thread, where a new PurchaseAdapter binds each purchase to a recycled row.
 */
package com.cyrenex.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

@EActivity
public class BsAccountInfo extends Activity {
	public static final String TAG = "BsAccountInfo";
	@ViewById(R.id.textview_useremail)
	TextView mUserEmailView;
	@ViewById(R.id.listView)
	ListView mListView;
	@ViewById(R.id.textview_ccinfo)
	TextView mCcInfoView;
	@ViewById(R.id.textview_app_name)
	TextView mAppNameHeader;
	@ViewById(R.id.textview_device)
	TextView mDeviceHeader;
	@ViewById(R.id.textview_price)
	TextView mPriceHeader;
	@ViewById(R.id.textview_time)
	TextView mTimeHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		// Must follow setContentView, because the header fields are bound only once the content
		// view is set; calling it earlier would dereference null views.
		prepareHeaders();
	}

	void prepareHeaders() {
		Utils.setRobotoTypeFace(mAppNameHeader);
		Utils.setRobotoTypeFace(mDeviceHeader);
		Utils.setRobotoTypeFace(mPriceHeader);
		Utils.setRobotoTypeFace(mTimeHeader);
		Utils.setRobotoTypeFace(mUserEmailView);
		Utils.setRobotoTypeFace(mCcInfoView);

		mAppNameHeader.setText(getStringFromResources(R.string.product_and_appname));
		setTextColorAsSecondaryDark(mAppNameHeader);
		mDeviceHeader.setText(getStringFromResources(R.string.device));
		setTextColorAsSecondaryDark(mDeviceHeader);
		mPriceHeader.setText(getStringFromResources(R.string.price));
		mTimeHeader.setText(getStringFromResources(R.string.time));
		setTextColorAsSecondaryDark(mTimeHeader);
		mUserEmailView.setTextColor(getResources().getColor(R.color.text_dark));
		mCcInfoView.setTextColor(getResources().getColor(R.color.text_light));

	}

	@AfterViews
	public void onReady() {
		mUserEmailView.setText(Utils.getBluestacksAccountName(getApplicationContext()));
		// Selecting the view lets a marquee ellipsize setting scroll a long address; without that
		// setting it has no visible effect.
		mUserEmailView.setSelected(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen fetches the history again and replaces
		// the adapter.
		getPurchaseHistory();
	}

	@UiThread
	public void showCardInfo(String cardInfo) {
		mCcInfoView.setText(cardInfo);
	}

	private void setTextColorAsSecondaryDark(TextView textView) {
		textView.setTextColor(getResources().getColor(R.color.text_light));
	}

	@NonNull
	private String getStringFromResources(int stringId) {
		return getResources().getString(stringId);
	}

	@Background
	public void getPurchaseHistory() {
		// Blocking call made on the background thread. The bundle carries response_code, data (the
		// JSON purchase list) and card_info.
		Bundle results = CloudApi.getInstance(getApplicationContext()).getPurchaseHistory(getApplicationContext());
		int responseCode = results.getInt("response_code");
		Log.d(TAG, "response_code= " + results.getInt("response_code"));
		// Any non-zero code leaves the list and the card text unchanged. A JSON error still lets
		// the card text update, because the card lookup sits outside the try.
		if (responseCode == 0) {
			try {
				List<Purchase> purchaseHistory = Purchase.BuildFromJson(results.getString("data"));
				showResult(purchaseHistory);

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "Error while parsing json");
			}

			String card_info = results.getString("card_info");
			// A null or empty card_info falls back to the no-card string.
			if (TextUtils.isEmpty(card_info)) {
				showCardInfo(getResources().getString(R.string.no_card_configured));
			} else {
				showCardInfo(card_info);
			}

		}
	}

	@UiThread
	public void showResult(List<Purchase> purchaseHistory) {
		// A new adapter is made for each load, and it keeps the passed list as the source for
		// getCount and getView.
		PurchaseAdapter adapter = new PurchaseAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, purchaseHistory);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class Holder {
		TextView mAppNameView;
		TextView mProductNameView;
		TextView mPriceView;
		TextView mRefundPriceView;
		TextView mTimeView;
		TextView mDeviceOsView;
		TextView mDeviceView;
	}

	private class PurchaseAdapter extends ArrayAdapter {
		private List<Purchase> mPurchaseList;

		public PurchaseAdapter(Context context, int resource, List<Purchase> objects) {
			super(context, resource, objects);
			this.mPurchaseList = objects;
		}

		@Override
		public int getCount() {
			return mPurchaseList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Only a newly inflated row is styled and given a Holder; a recycled convertView
			// reuses the Holder in its tag, so the styling here runs once per view.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no parent, so the layout parameters on the row's root in XML are
				// not applied.
				convertView = inflater.inflate(R.layout.layout_purchasehistory_row, null);
				holder = new Holder();
				holder.mAppNameView = (TextView) convertView.findViewById(R.id.textview_app_name);
				holder.mProductNameView = (TextView) convertView.findViewById(R.id.textview_product_name);
				holder.mProductNameView.setVisibility(View.VISIBLE);
				Utils.setRobotoTypeFace(holder.mProductNameView);
				setTextColorAsSecondaryDark(holder.mProductNameView);
				holder.mPriceView = (TextView) convertView.findViewById(R.id.textview_price);
				holder.mRefundPriceView = (TextView) convertView.findViewById(R.id.textview_refund_price);
				holder.mTimeView = (TextView) convertView.findViewById(R.id.textview_time);
				holder.mDeviceOsView = (TextView) convertView.findViewById(R.id.textview_device_os);
				holder.mDeviceOsView.setVisibility(View.VISIBLE);
				Utils.setRobotoTypeFace(holder.mDeviceOsView);
				setTextColorAsSecondaryDark(holder.mDeviceOsView);
				holder.mDeviceView = (TextView) convertView.findViewById(R.id.textview_device);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			Purchase purchase = mPurchaseList.get(position);
			holder.mAppNameView.setText(purchase.mAppName);
			holder.mProductNameView.setText(purchase.mProductName);
			// The price is shown as a debit, for example mPrice "4.99" becomes "- 4.99"; refunds
			// below get a "+ " prefix.
			holder.mPriceView.setText("- " + purchase.mPrice);
			holder.mTimeView.setText(purchase.mTime);

			// Empty OS and device values are replaced by fixed labels written back into the
			// Purchase itself, so later binds of the same item read the label directly.
			if (TextUtils.isEmpty(purchase.mDeviceOs)) {
				purchase.mDeviceOs = "Windows 8";
			}
			holder.mDeviceOsView.setText(purchase.mDeviceOs);

			if (TextUtils.isEmpty(purchase.mDevice)) {
				purchase.mDevice = "App Player";
			}


			// State 2 shows the refund amount and state 0 hides and clears it; only these two
			// states change the refund view.
			if (purchase.mState == 2) {
				holder.mRefundPriceView.setVisibility(View.VISIBLE);
				holder.mRefundPriceView.setText("+ " + purchase.mRefundAmount);
			} else if (purchase.mState == 0) {
				holder.mRefundPriceView.setVisibility(View.GONE);
				holder.mRefundPriceView.setText("");
			}

			holder.mDeviceView.setText(purchase.mDevice);

			return convertView;
		}
	}
}
