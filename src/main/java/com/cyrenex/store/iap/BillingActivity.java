/*
 * Drives an in-app purchase screen. It accepts only the two buy actions and reads package,
 * product, payload and currency from the intent. It then fetches SKU details and the account's
 * card info on a background thread and renders them on the UI thread. Confirming requires a
 * configured card, asks for a PIN when the account has one, checks that PIN with the cloud, and
 * calls BuyAsync, which subclasses may override. buyComplete shows the outcome and returns the
 * result intent after two seconds, except when no card is configured, where a button restarts the
 * card lookup.
 */
package com.cyrenex.store.iap;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrenex.store.R;
import com.cyrenex.store.iap.google.util.SkuDetails;
import com.cyrenex.store.iap.payment.EditPaymentInfoActivity_;
import com.cyrenex.store.iap.utils.CCUtils;
import com.cyrenex.store.iap.utils.PinUtils;
import com.cyrenex.store.utils.BsConstants;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

/**
 * Every time a "buy" request is made, this activity is started, and the response
 * code is returned on result.
 * 
 */
@EActivity
@SuppressWarnings("deprecation")
public class BillingActivity extends Activity {
	protected static String TAG = "billing-simulator_BuyActivity";
	public static final boolean DBG = true;

	/**
	 * onCreate accepts this action, together with the subscription action set by
	 * AppPlayerSubscriptionService.
	 */
	public static String BUY_INTENT = "com.cyrenex.store.iap.BUY";

	/**
	 * onCreate reads these extra keys; the subscription service writes the same keys through
	 * AppPlayerSubscriptionActivity_.
	 */
	public static final String EXTRA_PACKAGENAME = "packageName";
	public static final String EXTRA_PRODUCT_ID = "productId";
	public static final String EXTRA_DEV_PAYLOAD = "payload";
	public static final String EXTRA_CURRENCY = "currency";

	protected String mPackageName;
	protected String mProductId;
	private String mDevPayLoad;
	protected String mCurrency;
	/**
	 * Holds the SKU details from the first successful lookup, so getCardDetails can show them
	 * again without another query. BuyAsync reads its type.
	 */
	private SkuDetails mSkuDetails;
	/**
	 * The first account of the app's account type. It is reset to null at every flow start and
	 * refilled on the background thread before showDetails reads its name.
	 */
	protected Account mBsaccount;
	
	/**
	 * AndroidAnnotations injects these views when setContentView runs, so they can be used in
	 * initiatePurchaseFlow at the end of onCreate.
	 */
	@ViewById(R.id.textview_payment_options)
	TextView mCardInfoView;
	@ViewById(R.id.imageview_card)
	ImageView mCardImage;
	@ViewById(R.id.message)
	TextView mfirstScreenMessage;
	@ViewById(R.id.btn_continue)
	Button mRestartButton;
	@ViewById(R.id.tv_user)
	TextView mUserName;
	@ViewById(R.id.productId)
	TextView mProductTitleView;
	@ViewById(R.id.prod_price)
	TextView mPriceView;
	@ViewById(R.id.ll_payment)
	LinearLayout mpaymentOptionsLayout;

	/**
	 * Found by hand in onCreate. The buy layout holds product and payment, the result layout holds
	 * the spinner and messages, and the authentication layout holds PIN entry.
	 */
	private LinearLayout mbuyLayout;
	private LinearLayout mresultLayout;
	private LinearLayout mAuthenticationLayout;
	private TextView mAuthError;
	private ProgressBar mprogressBar;
	private TextView mresultMessage;
	/**
	 * The card text from account info, in the form type-last4. It is also passed to the payment
	 * editor.
	 */
	private String mCardInfo;
	PinUtils mPinUtils;
	String pData;
	final String bsSignature = "HELLO_THIS_IS_BLUESTACKS_SIGNATURE";
	/**
	 * Becomes true only when account info returns response_code 0 with non-empty card text. The
	 * confirm button will not proceed until then.
	 */
	private boolean isCardProperlyConfigured = false;
	/**
	 * Copied from account info's pin_configured flag; it decides whether the PIN screen appears at
	 * all.
	 */
	private boolean isPinConfigured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any other action ends the activity before the layout or extras are touched.
		if (BUY_INTENT.equals(getIntent().getAction()) || "com.mirino.premiumappplayer.BUY".equals(getIntent().getAction())) {
			if (DBG) {
				Log.d(TAG, "Buy intent!=" + getIntent().getAction());
			}
		} else {
			if (DBG)
				Log.d(TAG, "Intent Action Differs");
			finish();
			return;
		}

		setContentView(R.layout.activity_billing_v3);
		mbuyLayout = (LinearLayout) findViewById(R.id.buy_layout);
		mresultLayout = (LinearLayout) findViewById(R.id.result_layout);
		mAuthenticationLayout = (LinearLayout) findViewById(R.id.authentication_layout);
		mAuthError = (TextView) findViewById(R.id.authentication_error);
		mprogressBar = (ProgressBar) mresultLayout.findViewById(R.id.progressBar);
		mresultMessage = (TextView) mresultLayout.findViewById(R.id.result_message);
		
		Utils.setRobotoTypeFace(mUserName);
		Utils.setRobotoTypeFace(mProductTitleView);

		mPackageName = getIntent().getExtras().getString(EXTRA_PACKAGENAME);
		mProductId = getIntent().getExtras().getString(EXTRA_PRODUCT_ID);
		mDevPayLoad = getIntent().getExtras().getString(EXTRA_DEV_PAYLOAD);
		// This currency is later replaced by the currency the SKU lookup reports.
		mCurrency = getIntent().getExtras().getString(EXTRA_CURRENCY);

		Log.d(TAG, "packageName: " + mPackageName);
		Log.d(TAG, "productId: " + mProductId);
		Log.d(TAG, "devPayload: " + mDevPayLoad);
		Log.d(TAG, "Currency: " + mCurrency);
		// Passing true runs the SKU-and-card lookup; later restarts pass false and reuse
		// mSkuDetails.
		initiatePurchaseFlow(true);
	}

	/**
	 * Clears the account, the card state and the visible panels back to a spinner before
	 * reloading, so card info from an earlier lookup cannot leave the buy button working.
	 */
	public void initiatePurchaseFlow(boolean firsttime) {
		mfirstScreenMessage.setVisibility(View.GONE);
		mbuyLayout.setVisibility(View.GONE);
		mCardInfoView.setText("");
		mCardInfoView.setVisibility(View.GONE);
		mCardImage.setVisibility(View.GONE);
		mBsaccount = null;
		mCardInfo = null;
		isCardProperlyConfigured = false;
		mresultLayout.setVisibility(View.VISIBLE);
		mprogressBar.setVisibility(View.VISIBLE);

		if (firsttime)
			GetSkuDetailsNCardDetails();
		else
			getCardDetails();
	}

	@Background
	public void GetSkuDetailsNCardDetails() {
		boolean bluestacksAccountConfigured = false;
		mBsaccount = getBluestacksAccount();
		if (mBsaccount != null) {
			bluestacksAccountConfigured = true;
		}

		SkuDetails skuDetails = null;

		Bundle detailsBundle = CloudApi.getInstance(getApplicationContext()).getSkuDetailsofSingleSku(getApplicationContext(), mProductId, mPackageName, mCurrency);
		ArrayList<String> skudetailsList = detailsBundle.getStringArrayList("DETAILS_LIST");
		int getSkudetailsResponseCode = detailsBundle.getInt("RESPONSE_CODE");
		// Replaces the caller's requested currency with the one the cloud reports; that value is
		// what Buy later sends.
		mCurrency = detailsBundle.getString("key_currency");
		
		if (DBG)
			Log.d(TAG, "mCurrency = "+mCurrency);
		
		// Only code 0 parses the first DETAILS_LIST entry. On a JSON error skuDetails stays null
		// and showDetails shows a generic error.
		if (getSkudetailsResponseCode == 0) {
			try {
				skuDetails = new SkuDetails("inapp", skudetailsList.get(0));
			} catch (JSONException e) {
				if (DBG)
					Log.d(TAG, "Some problem in the data returned by getSkuDetails");
				e.printStackTrace();
			}
		}

		Bundle cardDetailsBundle = null;
		if (bluestacksAccountConfigured)
			cardDetailsBundle = CloudApi.getInstance(getApplicationContext()).getAccountInfo(getApplicationContext(), mBsaccount.name);
		showDetails(skuDetails, bluestacksAccountConfigured, cardDetailsBundle, getSkudetailsResponseCode);
	}

	/**
	 * Passes code 0 so showDetails takes the default branch and reuses the cached mSkuDetails.
	 */
	@Background
	public void getCardDetails() {
		boolean bluestacksAccountConfigured = false;
		mBsaccount = getBluestacksAccount();
		Bundle card_info = null;
		if (mBsaccount != null) {
			bluestacksAccountConfigured = true;
			card_info = CloudApi.getInstance(getApplicationContext()).getAccountInfo(getApplicationContext(), mBsaccount.name);
		}
		showDetails(mSkuDetails, bluestacksAccountConfigured, card_info, 0);
	}

	/**
	 * Runs on the UI thread and turns the SKU code plus account-info response_code into screen
	 * state. Code 4 shows only an unavailable message. In the default branch, account code 0 with
	 * card text loads the card, while 6 or empty text asks for card setup. Codes 3 and -1 show a
	 * message but leave the buy button enabled; a null bundle or any other code disables it.
	 */
	@UiThread
	public void showDetails(final SkuDetails skudetails, boolean accountConfigured, Bundle CardInfoBundle, int getSkudetailsResponseCode) {
		// No account info is fetched when no account is configured
		isPinConfigured = CardInfoBundle != null && CardInfoBundle.getBoolean("pin_configured");
		switch (getSkudetailsResponseCode) {
		case 4:
			mprogressBar.setVisibility(View.GONE);
			mresultMessage.setVisibility(View.VISIBLE);
			mresultMessage.setText(R.string.item_not_available);

			break;
		case 6:
			mprogressBar.setVisibility(View.GONE);
			mresultMessage.setVisibility(View.VISIBLE);
			mresultMessage.setText(R.string.some_error_occured_while_purchasing_please_try_again_later);

		default:
			if (skudetails == null) {
				Log.e(TAG, "skudetails are null");
				mprogressBar.setVisibility(View.GONE);
				mresultMessage.setVisibility(View.VISIBLE);
				mresultMessage.setText(R.string.some_error_occured_while_purchasing_please_try_again_later);
			} else {

				mbuyLayout.setVisibility(View.VISIBLE);
				mresultLayout.setVisibility(View.GONE);

				mSkuDetails = skudetails;

				mProductTitleView.setText(mSkuDetails.getTitle() + "(" + mSkuDetails.getAppName() + ")");
				mPriceView.setText(mSkuDetails.getPrice());

				Button btnYes = (Button) findViewById(R.id.button_yes);
				Button btnNo = (Button) findViewById(R.id.button_no);
				// Cancelling returns RESULT_CANCELED with RESPONSE_CODE 1 in the extras.
				btnNo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						Bundle b = new Bundle();
						b.putInt("RESPONSE_CODE", 1);
						data.putExtras(b);
						setResult(RESULT_CANCELED, data);
						finish();

					}
				});

				if (!accountConfigured) {
					btnYes.setEnabled(false);
					mfirstScreenMessage.setVisibility(View.VISIBLE);
					mfirstScreenMessage.setText(R.string.bluestacks_account_not_found);

				}

				else {

					mUserName.setVisibility(View.VISIBLE);
					mUserName.setText(mBsaccount.name);

					if (CardInfoBundle == null) {
						Log.e(TAG, "CardInfo bundle is null");
						mfirstScreenMessage.setVisibility(View.VISIBLE);
						mfirstScreenMessage.setText(R.string.error_getting_account_info);
						btnYes.setEnabled(false);
					} else if (CardInfoBundle.getInt("response_code") == 3) {

						mfirstScreenMessage.setVisibility(View.VISIBLE);
						mfirstScreenMessage.setText(R.string.authentication_problem_with_bluestacks_account);
					} else if (CardInfoBundle.getInt("response_code") == -1) {

						mfirstScreenMessage.setVisibility(View.VISIBLE);
						mfirstScreenMessage.setText(R.string.could_not_load_card_info);

					} else if (CardInfoBundle.getInt("response_code") == 6
							|| TextUtils.isEmpty(CardInfoBundle.getString("card_info"))) {
						mfirstScreenMessage.setVisibility(View.GONE);
						Log.e(TAG, "Card is not configured");
						mCardInfoView.setVisibility(View.VISIBLE);
						mCardImage.setVisibility(View.GONE);
						mCardInfoView.setText(getResources().getString(R.string.setup_credit_card));
						mCardInfoView.setTextColor(getResources().getColor(R.color.dark_red));
						mpaymentOptionsLayout.setVisibility(View.VISIBLE);

					} else if (CardInfoBundle.getInt("response_code") == 0) {

						mCardInfoView.setVisibility(View.VISIBLE);
						mCardInfo = CardInfoBundle.getString("card_info");
						mCardInfoView.setText(mCardInfo);
						mpaymentOptionsLayout.setVisibility(View.VISIBLE);
						isCardProperlyConfigured = true;
						// For example, card text of the form type-1234 gives last4 1234. If the
						// type maps to an icon, the view shows -1234 beside it; the wrong_cross
						// drawable means no icon, and the full text stays.
						final String[] cardInfoParts = mCardInfo.split("-");
						String type = cardInfoParts[0];
						String last4 = cardInfoParts[1];
						try {
							int drawable = CCUtils.getCreditCardDrawable(BsConstants.getType(type));
							if (drawable == R.drawable.wrong_cross) {
								mCardImage.setVisibility(View.GONE);
							} else {
								mCardImage.setVisibility(View.VISIBLE);
								mCardImage.setImageResource(drawable);
								mCardInfoView.setText("-" + last4);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							mCardImage.setVisibility(View.GONE);
						}

					} else {
						btnYes.setEnabled(false);
						mfirstScreenMessage.setVisibility(View.VISIBLE);
						mfirstScreenMessage.setText(R.string.some_error_occured_while_looking_for_billing_information);
					}

					// The listener is attached in every account branch, but it only proceeds when
					// a card is properly configured. Otherwise a toast asks the user to set up
					// billing.
					btnYes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isCardProperlyConfigured) {
								mbuyLayout.setVisibility(View.GONE);
								mfirstScreenMessage.setVisibility(View.GONE);
								mCardInfoView.setVisibility(View.GONE);
								showAuthenticationScreen();
							} else
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_setup_billing_information), Toast.LENGTH_LONG).show();
						}
					});
				}

			}
			break;
		}

	}

	public void EditPaymentOptionsClicked(View v) {
		Intent i = new Intent(this, EditPaymentInfoActivity_.class);
		i.putExtra("authAccount", mBsaccount.name);
		i.putExtra("card_info", mCardInfo);
		i.putExtra("pin_configured", isPinConfigured);
		// onActivityResult checks for request code 3 before restarting the card lookup.
		startActivityForResult(i, 3);
	}

	/**
	 * Finds the bluestacks account configured in Account manager.
	 * 
	 * @return account An Account object, or null if no account found
	 */
	protected Account getBluestacksAccount() {
		AccountManager manager = AccountManager.get(getApplicationContext());

		// Only the first account of this type is used; if there are several, AccountManager's
		// order decides which.
		Account[] accounts = manager.getAccountsByType("com.cyrenex.account");
		if (accounts.length == 0) {
			return null;
		}
		return accounts[0];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the payment editor, including a cancel, restarts the card lookup
		// with firsttime false, keeping the cached SKU details.
		if (requestCode == 3) {
			if (DBG)
				Log.d(TAG, "Result came from PAYMENT_INFO_ACTIVITY");

			initiatePurchaseFlow(false);

		} else {
			Log.e(TAG, "request code doesnt matches the payment_intent request code");
		}
	}

	private void showAuthenticationScreen() {
		// Without a PIN the flow jumps straight to result code 0, so the purchase starts with no
		// server authentication.
		if (!isPinConfigured) {
			onAuthenticationResult(0);
		} else {
			mAuthenticationLayout.setVisibility(View.VISIBLE);
			TextView userName = (TextView) findViewById(R.id.tv_user_name_authentication);
			Button submit_button = (Button) findViewById(R.id.submit_button);
			mPinUtils = new PinUtils(this, mAuthenticationLayout, submit_button);

			userName.setText(mBsaccount.name);

			submit_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						final String pin = mPinUtils.getPin();
						if (TextUtils.isEmpty(pin) && !mPinUtils.validatePin()) {
							mAuthError.setVisibility(View.VISIBLE);
							mAuthError.setText(getResources().getString(R.string.please_enter_a_valid_pin));

						} else if (hasUserPlayedwithAccounts()) {
							mAuthenticationLayout.setVisibility(View.GONE);
							mresultLayout.setVisibility(View.VISIBLE);
							mprogressBar.setVisibility(View.GONE);
							mresultMessage.setVisibility(View.VISIBLE);
							mresultMessage.setText(mBsaccount.name + " " + getResources().getString(R.string.is_no_longer_logged_in));
						} else {
							mAuthenticationLayout.setVisibility(View.GONE);
							mresultLayout.setVisibility(View.VISIBLE);
							mprogressBar.setVisibility(View.VISIBLE);
							mresultMessage.setVisibility(View.VISIBLE);
							mresultMessage.setText(R.string.working);
							// Authentication runs in the background, and its result comes back
							// through onAuthenticationResult.
							authenticateFromServer(mBsaccount.name, pin);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMessage(e.getMessage());
					}

				}

			});
		}
	}

	/**
	 * Returns true when no account of the type is left, or when the first one now has a different
	 * name from mBsaccount.
	 */
	private boolean hasUserPlayedwithAccounts() {
		Account currentbsaccount = getBluestacksAccount();

		if (currentbsaccount == null || !currentbsaccount.name.equals(mBsaccount.name))
			return true;
		return false;
	}

	private void showMessage(String errorMessage) {
		Toast.makeText(BillingActivity.this, errorMessage, Toast.LENGTH_LONG).show();
	}

	@Background
	public void authenticateFromServer(String UserId, String pin) {
		int response_code = CloudApi.getInstance(getApplicationContext()).Authenticate(getApplicationContext(), pin);
		onAuthenticationResult(response_code);
	}

	/**
	 * Code 0 moves on to prepareForBuy. Codes -1, 3 and 2 reopen the PIN screen with a matching
	 * error. Any other non-zero code reopens it with the error view shown but its text unchanged.
	 */
	@UiThread
	public void onAuthenticationResult(int response_code) {
		mresultLayout.setVisibility(View.GONE);
		if (response_code == 0) {
			prepareForBuy();
		} else {
			mAuthenticationLayout.setVisibility(View.VISIBLE);
			mAuthError.setVisibility(View.VISIBLE);

			switch (response_code) {
			case -1:
				mAuthError.setText(getResources().getString(R.string.error_try_again_later));
				break;
			case 3:
				mAuthError.setText(R.string.authentication_problem_with_bluestacks_account);
				break;
			case 2:
				mAuthError.setText(getResources().getString(R.string.wrong_pin));
				break;
			default:
			}
		}
	}

	private void prepareForBuy() {
		mresultLayout.setVisibility(View.VISIBLE);
		mresultMessage.setVisibility(View.VISIBLE);
		mresultMessage.setText("working");

		// Subclasses override this step to change what is bought. Here it runs in the background
		// and hands the cloud's bundle to buyComplete as extras.
		BuyAsync();
	}

	@Background
	public void BuyAsync() {
		Intent data = new Intent();
		Log.d(TAG, "about to call Buy()");
		// Relies on mSkuDetails being set, which showDetails guarantees before the confirm path
		// can be reached.
		Bundle bundle = CloudApi.getInstance(getApplicationContext()).Buy(getApplicationContext(), mPackageName, mProductId, mSkuDetails.getType(), mDevPayLoad, mBsaccount.name, mCurrency);
		data.putExtras(bundle);
		buyComplete(data);
	}

	/**
	 * Reads the uppercase RESPONSE_CODE first. For any code other than 0, 4 or 7 it falls back to
	 * the lowercase response_code for a more specific message. For example, RESPONSE_CODE 1 with
	 * response_code 6 shows "no card configured" and keeps the screen open. Bundle.getInt returns
	 * 0 when a key is missing.
	 */
	@UiThread
	public void buyComplete(final Intent i) {
		boolean buyfailurehandled = false;
		switch (i.getExtras().getInt("RESPONSE_CODE")) {
		case 0:
			mresultMessage.setText(R.string.product_purchased);
			break;
		case 4:
			mresultMessage.setText(R.string.this_item_is_currently_unavailable);
			break;
		case 7:
			mresultMessage.setText(R.string.you_have_already_owned_this_item);
			break;
		default:
			switch (i.getExtras().getInt("response_code")) {
			case 5:
				mresultMessage.setText(R.string.some_problem_in_making_payment_from_the_card);
				break;
			case 6:
				mresultMessage.setText(R.string.no_card_configured);
				buyfailurehandled = true;
				break;
			case 4:
				mresultMessage.setText(R.string.error_placing_your_order_please_try_again);
				break;
			case 2:
				mresultMessage.setText(R.string.please_make_sure_you_are_signed_in);
				break;
			default:
				mresultMessage.setText(R.string.error_purchasing);
			}
		}

		mprogressBar.setVisibility(View.INVISIBLE);
		// Every outcome except a missing card returns RESULT_OK with the full bundle after a
		// two-second pause, so the message can be read. The caller tells success from failure by
		// the codes inside, not by the result code.
		if (!buyfailurehandled) {
			new Thread(new Runnable() {
				public void run() {

					try {
						Thread.sleep(2000);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setResult(RESULT_OK, i);
								finish();
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						finish();
					}
				}
			}).start();

		} else {
			// When no card is configured, a restart button reruns the card lookup without leaving
			// the activity, so a card set up in the meantime is picked up.
			mRestartButton.setVisibility(View.VISIBLE);

			mRestartButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mRestartButton.setVisibility(View.GONE);
					mresultLayout.setVisibility(View.GONE);
					initiatePurchaseFlow(false);

				}
			});
		}
	}

}
