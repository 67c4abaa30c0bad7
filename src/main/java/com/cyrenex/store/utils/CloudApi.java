/*
 * Wraps the store's accounts backend for purchases, SKU details, saved cards, PINs, subscriptions,
 * devices and install events, and returns results as Android Bundles, ints or a Pair. A single
 * instance comes from getInstance, which also fixes ROOT_URL and the stored context. Most public
 * calls first run isUserPresentAndSignedIn, then build a fresh TalleZa client with
 * getAccountsApiHandler, send one request with execute and copy response fields into the result.
 * IOException and JSON failures are caught and turned into preset codes, not thrown. Token fetches
 * and requests block, so these calls belong off the main thread.
 */
package com.cyrenex.store.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import talleZa.TalleZa;
import talleZa.model.AccountsMsgAccountInfoRes;
import talleZa.model.AccountsMsgBuyAppPlayerReq;
import talleZa.model.AccountsMsgBuyProductReq;
import talleZa.model.AccountsMsgBuyProductRes;
import talleZa.model.AccountsMsgConsumeProductReq;
import talleZa.model.AccountsMsgGenericReq;
import talleZa.model.AccountsMsgGenericRes;
import talleZa.model.AccountsMsgGetPurchasesReq;
import talleZa.model.AccountsMsgGetPurchasesRes;
import talleZa.model.AccountsMsgPurchaseHistoryReq;
import talleZa.model.AccountsMsgPurchaseHistoryRes;
import talleZa.model.AccountsMsgRegisterReq;
import talleZa.model.AccountsMsgRegisterRes;
import talleZa.model.AccountsMsgReportStoreEventReq;
import talleZa.model.AccountsMsgSaveCCReq;
import talleZa.model.AccountsMsgSetupPinReq;
import talleZa.model.AccountsMsgSkudetailsReq;
import talleZa.model.AccountsMsgSkudetailsRes;
import talleZa.model.AccountsMsgSubscriptionStatusReq;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.cyrenex.store.BluestacksException;
import com.cyrenex.store.BsAccountAuthenticator;
import com.cyrenex.store.R;
import com.cyrenex.store.iap.Config;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudApi {
	/**
	 * Static and assigned only inside getInstance on its first call, from the accounts.api.url
	 * system property or the built-in default, so a later change to the property is not seen.
	 * getAccountsApiHandler reads it for every client.
	 */
	public static String ROOT_URL ;

	public static final String AUDIENCE = "server:client_id:YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
	public static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
	public static final boolean DBG = false; // debug flag
	/**
	 * Global instance of the JSON factory.
	 */
	public static final JsonFactory JSON_FACTORY = new AndroidJsonFactory();
	/**
	 * Shared by every TalleZa client that getAccountsApiHandler builds, together with
	 * JSON_FACTORY.
	 */
	public static final HttpTransport HTTP_TRANSPORT = AndroidHttp
			.newCompatibleTransport();

	/**
	 * Lazily created singleton. Its mContext is the context passed on the first getInstance call;
	 * contexts passed later are ignored.
	 */
	private static CloudApi mCloudApi;
	public static final String TAG = "CloudApi---------------";
	/**
	 * Header names set on every request by the initializer in getAccountsApiHandler; the values
	 * are read fresh from Utils per request.
	 */
	private static final String X_BS_GUID = "X-BS-GUID";
	private static final String X_BS_MAC_ADDRESS = "X-BS-MAC-ADDRESS";
	private static final String X_BS_OEM= "X-BS-OEM";
	private static final String X_BS_PRODUCT_VERSION = "X-BS-PRODUCT-VERSION";
	private static final String X_BS_STORE_VERSION = "X-BS-STORE-VERSION";
	public static final String INSTALL_EVENT = "install_event";

	/**
	 * Used where a method takes no context of its own: forgotPin, reportInstallEvent,
	 * registerUser, sendIsPremiumStatusToWindows, and the device GUID in Buy and
	 * buyAppPlayerSubscription.
	 */
	private Context mContext;

	/**
	 * Synchronized on the class, so two threads racing on the first call still create only one
	 * instance.
	 */
	public static synchronized CloudApi getInstance(Context context) {
		if (mCloudApi == null) {
			mCloudApi = new CloudApi();
			mCloudApi.mContext = context;
			ROOT_URL = System.getProperty("accounts.api.url", "https://accounts-api.example/_ah/api/");
		}
		return mCloudApi;
	}

	private CloudApi() {

	}

	/**
	 * Returns true only when three things hold: a com.cyrenex.account account exists, a Google account
	 * with the same name is on the device, and a token for AUDIENCE can be fetched. As a side
	 * effect, the account is removed when no Google account matches or the token call throws
	 * GoogleAuthException. getToken blocks, so this and every caller must run off the main thread.
	 */
	public boolean isUserPresentAndSignedIn(Context ctx) {
		AccountManager accountManager = AccountManager.get(ctx);
		boolean isAuthAccessSuccess = false;
		if (!Utils.isBluestacksAccountPresent(ctx)) {
			Log.d(TAG, "Bluestacks Account Not Present");
		}
		else { 
			// we have a bs account
			String bsAccountName;
			// When several accounts of this type exist, only the first is checked.
			bsAccountName = accountManager.getAccountsByType("com.cyrenex.account")[0].name;
	
			// check if there is a valid google account, if not remove bs account
			boolean invalidGoogleAccount = true;
			Account[] googleAccountsList = accountManager.getAccountsByType("com.google");
			if (googleAccountsList != null) {
				for (Account account : googleAccountsList) {
					// Names are compared after lower-casing both, so an address differing only in
					// letter case still counts as a match.
					if (account.name.toLowerCase().equals(bsAccountName.toLowerCase())) {
						invalidGoogleAccount = false;
						break;
					}
				}
			}
			if (invalidGoogleAccount) {
				// Passes true for the setup flag broadcast by clearS2PData and false for
				// isAccountChanged, so the toast shown is the "removed" one.
				removeBluestacksAccount(ctx, true, false);
			}
			else {
				//check auth access
				GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(ctx, AUDIENCE);
				credential.setSelectedAccountName(bsAccountName);
				try {
					// The token is discarded; the call serves only as a check that one can be
					// obtained for this account.
					credential.getToken();
					isAuthAccessSuccess = true;
				} catch (IOException e) {
					Log.d(TAG, "IO Exception");
					e.printStackTrace();
				} catch (GoogleAuthException gae) {
					Log.d(TAG, "GoogleAuth Exception");
					Log.d(TAG, "Auth Failure, Removing Bluestacks Account");
					removeBluestacksAccount(ctx, true, false);
					gae.printStackTrace();
				}
			}
		}
		return isAuthAccessSuccess;
	}

	/**
	 * Sends a broadcast with the com.mirino.CLEAR_S2P_DATA action and the setup flag as the
	 * start_s2pgp_setup extra; whatever receives it is outside this class.
	 */
	private void clearS2PData(Context ctx, boolean shouldStartS2PGP_Setup) {
		Intent intent = new Intent("com.mirino.CLEAR_S2P_DATA");
		intent.putExtra("start_s2pgp_setup", shouldStartS2PGP_Setup);
		ctx.sendBroadcast(intent);
	}

	public void removeBluestacksAccount(Context ctx, boolean shouldStartS2PGP_Setup, boolean isAccountChanged) {
		// Passing null makes the other overload install its default callback, which resets
		// BsAccountAuthenticator.isRemovalAllowed when removal finishes.
		removeBluestacksAccount(ctx, null, shouldStartS2PGP_Setup, isAccountChanged);
	}

	public void removeBluestacksAccount(Context ctx, AccountManagerCallback<Boolean> accountManagerCallback, boolean shouldStartS2PGP_Setup, boolean isAccountChanged ) {
		// The flag is raised before removeAccount runs. Only the default callback lowers it again,
		// so a caller that passes its own callback leaves it true unless that callback resets it.
		BsAccountAuthenticator.isRemovalAllowed = true;
		if (accountManagerCallback == null) {
		    accountManagerCallback = new AccountManagerCallback<Boolean>() {
				@Override
				public void run(AccountManagerFuture<Boolean> future) {
					BsAccountAuthenticator.isRemovalAllowed = false;
				}
            };
		}
		AccountManager accountManager = AccountManager.get(ctx);
		Account[] accounts = accountManager.getAccountsByType("com.cyrenex.account");

		if (accounts != null) {
			// An account is removed, and a toast shown, only when exactly one com.cyrenex.account
			// account exists. With zero or several, nothing is removed.
			if (accounts.length == 1) {

				// removeAccount returns at once and finishes asynchronously, so the toast below
				// appears before removal completes.
				accountManager.removeAccount(accounts[0], accountManagerCallback, null);
				if(isAccountChanged)
				{
					ToastHelper_.getInstance_(ctx).showToast(ctx,
							ctx.getResources().getString(R.string.bluestacks_account_changed),
							Toast.LENGTH_LONG);
				}
				else
				{
					ToastHelper_.getInstance_(ctx).showToast(ctx,
							ctx.getResources().getString(R.string.bluestacks_account_removed),
							Toast.LENGTH_LONG);
				}
			}
		}
		// Runs in every case, including when no account was removed because zero or several were
		// found.
		clearS2PData(ctx, shouldStartS2PGP_Setup);
	}

	/** build and return accounts api handler
	 * @param context application context
	 * @param accountName user email id
	 */
	public TalleZa getAccountsApiHandler(final Context context, String accountName) {
		// A new client and credential are built on each call; the credential signs requests as
		// accountName with the AUDIENCE scope.
		GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(context, AUDIENCE);
		credential.setSelectedAccountName(accountName);
		TalleZa.Builder builder = new TalleZa.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential);
		builder.setRootUrl(ROOT_URL);
		final boolean enableGZip = builder.getRootUrl().startsWith("https:");
		builder.setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
			// before making any request, gZip compression is disabled for non-https root urls
			@Override
			public void initialize(AbstractGoogleClientRequest<?> request)
					throws IOException {
				if (!enableGZip) {
					request.setDisableGZipContent(true);
				}
				// A new HttpHeaders object replaces the request's headers, so the five values sent
				// are exactly those read here.
				HttpHeaders headers = new HttpHeaders();
				headers.put(X_BS_GUID, Utils.getGuid(context));
				headers.put(X_BS_MAC_ADDRESS, Utils.getMacAdress(context));
				headers.put(X_BS_OEM, Utils.getOEM(context));
				headers.put(X_BS_PRODUCT_VERSION, Utils.getProdVersion(context));
				headers.put(X_BS_STORE_VERSION, Utils.getStoreVersion(context));
				request.setRequestHeaders(headers);
			}});
		return builder.build();
	}

	/**
	 * Appends each array element as a string and never clears arr, so callers pass a fresh list.
	 */
	private void JsonToArrayList(JSONArray jObj, ArrayList<String> arr) throws JSONException {
		for (int i = 0 ; i < jObj.length() ; i ++) {
			arr.add(jObj.getString(i));
		}
	}

	/**
	 * Asks for one SKU through getSkuDetails and remaps its code. 6 stays 6; 0 with a null or
	 * empty details list becomes 4; every other code, for example 5, becomes 0. The list and
	 * currency are passed through unchanged.
	 */
	public Bundle getSkuDetailsofSingleSku(Context context,
			String sku, String packageName, String currency) {
		Bundle responseBundle = new Bundle();
		int response_code = 0;
		ArrayList<String> temp_list = new ArrayList<String>();
		temp_list.add(sku);
		Bundle bundle_actual = getSkuDetails(context,temp_list,packageName, currency);
		int responseCode_actual = bundle_actual.getInt("RESPONSE_CODE");
		ArrayList<String> jsonArrayList_actual = bundle_actual.getStringArrayList("DETAILS_LIST");
		String currencyReturned = bundle_actual.getString("key_currency");

		if (responseCode_actual == 6) {
			response_code = 6;
		} else if (responseCode_actual == 0 && (jsonArrayList_actual == null || jsonArrayList_actual.size() == 0) ) {
			response_code = 4;
		}
		responseBundle.putInt("RESPONSE_CODE", response_code);
		responseBundle.putStringArrayList("DETAILS_LIST",jsonArrayList_actual);
		responseBundle.putString("key_currency",currencyReturned);
		return responseBundle;
	}


	/**
	 * Returns RESPONSE_CODE, DETAILS_LIST and, when signed in, key_currency. Sign-in failure,
	 * IOException and JSONException all give 6. Otherwise the code is the server's.
	 */
	public Bundle getSkuDetails(Context context, List<String> sku_list, String packageName, String currency) {
		ArrayList<String> dataList = new ArrayList<String>();
		Bundle responseBundle = new Bundle();
		int responseCode;

		if (!isUserPresentAndSignedIn(context)) {
			responseCode = 6;
			// On this branch key_currency is never put, so readers of the bundle get null for it.
			responseBundle.putInt("RESPONSE_CODE", responseCode);
			responseBundle.putStringArrayList("DETAILS_LIST",dataList);
		} else {
			// The locale's country code, for example US, is sent as the device currency, and the
			// full locale string, for example en_US, is sent as the locale.
			String country = context.getResources().getConfiguration().locale.getCountry();
			String locale = context.getResources().getConfiguration().locale.toString();
			String deviceCurrency ="";
			try {
				// The SKU list is sent as one JSON array string serialized by Config.MAPPER, for
				// example ["sku_a","sku_b"].
				String sku_list_json = Config.MAPPER.writeValueAsString(sku_list);
				Log.d(TAG, "sku_list= " + sku_list_json);
				TalleZa api = getAccountsApiHandler(context,Utils.getBluestacksAccountName(context));
				AccountsMsgSkudetailsRes result= api.skudetailsReq(new AccountsMsgSkudetailsReq().setPackage(packageName)
						.setUserEmail(Utils.getBluestacksAccountName(context)).setCurrency(currency).setDeviceCurrency(country).setLocale(locale)
						.setSkuList(sku_list_json)).execute();
				 deviceCurrency = result.getCurrency();
				// Data is parsed before the response code is read, so a malformed data string
				// forces 6 even though the server replied; deviceCurrency keeps the value already
				// read.
				JSONArray jsonArray = new JSONArray(result.getData());
				responseCode = result.getResponseCode().intValue();
				JsonToArrayList(jsonArray, dataList);
			} catch (IOException e) {
				Log.e(TAG,"Error while getting sku_details");
				responseCode = 6;
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(TAG,"Error while parsing JSON");
				responseCode = 6;
				e.printStackTrace();
			}

			responseBundle.putInt("RESPONSE_CODE", responseCode);
			responseBundle.putStringArrayList("DETAILS_LIST",dataList);
			responseBundle.putString("key_currency",deviceCurrency);
		}

		return responseBundle;
	}


	/**
	 * 
	 * @param context
	 *            : application context
	 * @param user_email
	 *            : account name
	 * @param apiVersion
	 *            : api version
	 * @param packageName
	 *            : package name
	 * @param type
	 *            : inapp
	 * @param continuationToken
	 *            :
	 * @return bundle
	 */
	public Bundle getPurchases(Context context, String user_email,
			int apiVersion, String packageName, String type,
			String continuationToken) {
		// responseCode starts at 6 and is overwritten only after all three arrays are parsed, so a
		// null email, failed sign-in, IOException or JSON failure all return 6 with whatever lists
		// were filled.
		Log.d(TAG, "getPurchases called");
		Bundle mybundle = new Bundle();
		int responseCode = 6;
		ArrayList<String> itemList = new ArrayList<String>();
		ArrayList<String> purchaseList = new ArrayList<String>();
		ArrayList<String> signatureList = new ArrayList<String>();

		if (user_email != null && isUserPresentAndSignedIn(context)) {
			try {
				// making request to the server
				TalleZa api = getAccountsApiHandler(context,user_email);
				AccountsMsgGetPurchasesRes response = api
						.getpurchasesReq(
								new AccountsMsgGetPurchasesReq()
										.setPackage(packageName)
										.setProductType(type)
										.setUserEmail(user_email)).execute();

				// getting Json Arrays
				JSONArray itemlistJson = new JSONArray(response.getItemList());
				// The three arrays are parsed separately; the bundle does not check that they have
				// equal lengths.
				JSONArray PurchaseDatalistJson = new JSONArray(
						response.getPurchaseDatalist());
				JSONArray signatureListJson = new JSONArray(
						response.getSignatureList());

				// Parsing required list from the returned data
				JsonToArrayList(itemlistJson, itemList);
				JsonToArrayList(PurchaseDatalistJson, purchaseList);
				JsonToArrayList(signatureListJson, signatureList);

				// getting response code
				responseCode = response.getResponseCode().intValue();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "No Bluestacks Account Found");
		}
		// adding returned items in the bundle
		mybundle.putInt("RESPONSE_CODE", responseCode);
		mybundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", itemList);
		mybundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST",
				purchaseList);
		mybundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST",
				signatureList);
		return mybundle;

	}

	/**
	 * Returns 6 when not signed in or on IOException, otherwise the server's code. The client
	 * signs in as the stored account name.
	 */
	public int Consume(Context context, String pkg, String purchase_token) {
		int responseCode = 6;
		if (isUserPresentAndSignedIn(context)) {
			try {
				TalleZa api = getAccountsApiHandler(context,Utils.getBluestacksAccountName(context));
				AccountsMsgGenericRes response = api.consumeProductReq(
						new AccountsMsgConsumeProductReq()
								.setPackage(pkg).setPurchaseToken(purchase_token))
						.execute();
				responseCode = response.getResponseCode().intValue();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return responseCode;
	}

	/**
	 * Fills two codes under two keys: RESPONSE_CODE for the billing result, default 6, and
	 * response_code, default -1, or 3 when not signed in. INAPP_PURCHASE_DATA and
	 * INAPP_DATA_SIGNATURE stay null unless the request succeeds.
	 */
	public Bundle Buy(Context context, String pkg, String sku, String type,
			String developerPayload, String user_email, String currency) {
		Bundle bundle = new Bundle();
		String data = null;
		String signature = null;
		int responseCode = -1;
		int billing_response_result = 6;

		if (!isUserPresentAndSignedIn(context)) {
			billing_response_result = 6;
			responseCode = 3;
		} else {

			try {
				// The client signs in as the stored account name, while the request body carries
				// the user_email argument.
				TalleZa api = getAccountsApiHandler(context,Utils.getBluestacksAccountName(context));
				AccountsMsgBuyProductRes response = api.buyProductReq(
						new AccountsMsgBuyProductReq().setPackage(pkg)
								.setUserEmail(user_email).setProductId(sku)
								.setProductType(type)
								.setDeviceUid(Utils.getGuid(mContext))
								.setCountry(currency)
								.setDevPayload(developerPayload).setStoreVersion(Utils.getStoreVersion(context))).execute();
				billing_response_result = response.getBillingResponseCode()
						.intValue();
				responseCode = response.getResponseCode().intValue();
				signature  = response.getSignature();
				data = response.getData();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bundle.putInt("RESPONSE_CODE", billing_response_result);
		bundle.putInt("response_code", responseCode);
		bundle.putString("INAPP_PURCHASE_DATA", data);
		bundle.putString("INAPP_DATA_SIGNATURE", signature);
		return bundle;
	}

	public int saveCCinfoOnServer(Context context, String CCStripeToken,
			String last4, String user_email, String cardType) {
		// Returns 3 when not signed in, -1 on IOException, 5 when the server answers 8 or 9, and
		// otherwise the server's code.
		int responseCode = -1;
		if (!isUserPresentAndSignedIn(context)) {
			responseCode = 3;
		} else {
			try {
				TalleZa api = getAccountsApiHandler(context,user_email);
				AccountsMsgGenericRes response  = api.saveCcInfoReq(
						new AccountsMsgSaveCCReq().setUserEmail(user_email)
								.setCardType(cardType)
								.setStripeToken(CCStripeToken).setLast4(last4).setStoreVersion(Utils.getStoreVersion(context)))
								.execute();
				Log.d(TAG, "Response: " + response.getResponseCode());
				// Codes 8 and 9 are routed through a thrown exception so that the catch below can
				// replace them with 5.
				if (response.getResponseCode().longValue() == 8 || response.getResponseCode().longValue() == 9 ) {
					throw new BluestacksException();
				}
				responseCode = response.getResponseCode().intValue();
			} catch (IOException e) {
				e.printStackTrace();
				responseCode = -1;
			} catch (BluestacksException e) {
				Log.i(TAG, "Zip related issue");
				responseCode = 5;
			}
		}
		return responseCode;
	}
	
	//send sub status to Windows
	public void sendIsPremiumStatusToWindows(boolean value) {
		// Reads the game manager address from a system property; when it is null or empty nothing
		// is sent and only an error is logged.
		String url = SystemPropertiesProxy.get(mContext, "bst.gamemanager.addr");
		if (Strings.isNullOrEmpty(url)) {
			Log.e(TAG, "game manager addr not found, not sending status to windows");
		}
		else {
			url = "http://"+ url +"/getPremium";
			Map<String, Boolean> nvp = new HashMap<String, Boolean>();
			  nvp.put("value", value);
			  HttpRequest.post(url)
					  .form(nvp)
					  .body();
			  Log.i(TAG, "sub status sent to gm");
		}

	}

	/**
	 * Returns response_code 3 when not signed in, -1 on IOException, and otherwise the server's
	 * code. card_info, pin_configured, refund_info and SUBSCRIPTION_DETAILS are added only when
	 * that code is 0.
	 */
	public Bundle getAccountInfo(Context context, String user_email) {
		Bundle bundle = new Bundle();

		if (!isUserPresentAndSignedIn(context)) {
			bundle.putInt("response_code", 3);
		} else {
			try {
				TalleZa api = getAccountsApiHandler(context, user_email);
				AccountsMsgAccountInfoRes response = 
								api.getAccountInfoReq(new AccountsMsgGenericReq().setUserEmail(user_email)).execute();					
				int responseCode = response.getResponseCode().intValue();
				bundle.putInt("response_code", responseCode);

				String cardInfo = response.getCardInfo();
				// An empty card info is only logged; it is still stored as-is below.
				if (TextUtils.isEmpty(cardInfo)) {
					Log.d(TAG,"card info is null");
				}	
				
				if (responseCode == 0) {
					bundle.putString("card_info", cardInfo);
					bundle.putBoolean("pin_configured", response.getPinConfigured());
					bundle.putString("refund_info", response.getRefundInfo());
					//checking if user is subscribed
					String SupDetailsJsonStr = response.getSubscriptionInfo();
					bundle.putString("SUBSCRIPTION_DETAILS", SupDetailsJsonStr);
					//getting the state out of subscriptionInfo

					try {
			            // Only a state of PAID sends true; any other state sends false. A missing
			            // or unparseable subscription string, or a failed send, lands in the empty
			            // catch, so nothing is sent and the bundle is unaffected.
			            JSONObject SupDetailsJson = new JSONObject(SupDetailsJsonStr);
			            String sub_state = SupDetailsJson.getString("state");
			            boolean isPremium = sub_state.equals("PAID");
			            sendIsPremiumStatusToWindows(isPremium);
					}
					catch (Exception ex) {
						
					}				
				}
			} catch (IOException e) {
				e.printStackTrace();
				bundle.putInt("response_code", -1);
			}
		}
		return bundle;
	}

	public int removeCC(Context context, String user_email) {
		// Shadows the class TAG with the method name appended, so this method's logs carry their
		// own tag.
		String TAG = CloudApi.TAG + "removeCC";
		// Returns 3 when not signed in, -1 on IOException, and otherwise the server's code.
		int responseCode = -1;
		if (!isUserPresentAndSignedIn(context)) {
			responseCode = 3;
		} else {
			try {
				TalleZa api = getAccountsApiHandler(context, user_email);
				AccountsMsgGenericRes result = api.removeCcReq(new AccountsMsgGenericReq().setUserEmail(user_email)).execute();
				responseCode = result.getResponseCode().intValue();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException in RemoveCC");
				responseCode = -1;
			}
		}
		return responseCode;
	}

	/**
	 * When not signed in, the bundle holds only response_code -1. Otherwise it also holds data and
	 * card_info, which fall back to "[]" and "" when the request fails.
	 */
	public Bundle getPurchaseHistory(Context ctx) {
		int responseCode = -1;
		Bundle responseBundle = new Bundle();

		if (!isUserPresentAndSignedIn(ctx)) {
			responseBundle.putInt("response_code", responseCode);
		} else {
			String data = "[]";
			String cardInfo = "";
			String country = ctx.getResources().getConfiguration().locale.getCountry();
			String locale = ctx.getResources().getConfiguration().locale.toString();
			// Built before the try, so an exception while building the client is not caught here.
			TalleZa api = getAccountsApiHandler(ctx,Utils.getBluestacksAccountName(ctx));
			try {
				// The locale's country code goes into the currency field, as in getSkuDetails.
				AccountsMsgPurchaseHistoryRes result = api.getPuchaseHistory(new AccountsMsgPurchaseHistoryReq().setUserEmail(Utils.getBluestacksAccountName(ctx))
						.setLocale(locale).setCurrency(country)).execute();
				data = result.getData();
				responseCode = result.getResponseCode().intValue();
				cardInfo = result.getCardInfo();
				Log.d(TAG, "returned = " + responseCode + "  data=" + data + "  cardinfo=" + cardInfo);
			} catch (IOException e) {
			}
			responseBundle.putInt("response_code", responseCode);
			responseBundle.putString("data", data);
			responseBundle.putString("card_info", cardInfo);
		}
		return responseBundle;
	}
	/**
	 * Runs without a sign-in check and returns -1 on IOException. changePin, removePin and
	 * Authenticate follow the same pattern with the same request type.
	 */
	public int SetupPin(Context ctx, String PIN) {
		int responseCode = -1;
		TalleZa api = getAccountsApiHandler(ctx,Utils.getBluestacksAccountName(ctx));
		try {
			AccountsMsgGenericRes result  = api.setupPin(new AccountsMsgSetupPinReq().setUserEmail(Utils.getBluestacksAccountName(ctx)).setPin(PIN)).execute();
			responseCode = result.getResponseCode().intValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseCode;
	}

	public int changePin(Context ctx, String oldPin, String NewPin) {
		int responseCode = -1;
		TalleZa api = getAccountsApiHandler(ctx,Utils.getBluestacksAccountName(ctx));
		try {
			// Uses the same setupPin endpoint as SetupPin; the difference is that the old PIN is
			// also set.
			AccountsMsgGenericRes result  = api.setupPin(new AccountsMsgSetupPinReq().setUserEmail(Utils.getBluestacksAccountName(ctx)).
					setPin(NewPin).setOldPin(oldPin)).execute();
			responseCode = result.getResponseCode().intValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseCode;
	}
	public int removePin(Context ctx, String PIN) {
		int responseCode = -1;
		TalleZa api = getAccountsApiHandler(ctx,Utils.getBluestacksAccountName(ctx));
		try {
			AccountsMsgGenericRes result  = api.removePin(new AccountsMsgSetupPinReq().setUserEmail(Utils.getBluestacksAccountName(ctx)).setPin(PIN)).execute();
			responseCode = result.getResponseCode().intValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseCode;
	}
	public int Authenticate(Context ctx, String PIN) {
		int responseCode = -1;
		TalleZa api = getAccountsApiHandler(ctx,Utils.getBluestacksAccountName(ctx));
		try {
			AccountsMsgGenericRes result  = api.authenticate(new AccountsMsgSetupPinReq().setUserEmail(Utils.getBluestacksAccountName(ctx)).setPin(PIN)).execute();
			responseCode = result.getResponseCode().intValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseCode;
	}
	
	/**
	 * Takes no context and uses the stored mContext for the client and email.
	 */
	public int forgotPin() {
		int responseCode = -1;
		TalleZa api = getAccountsApiHandler(mContext,Utils.getBluestacksAccountName(mContext));
		try {
			AccountsMsgGenericRes result  = api.forgotPin(new AccountsMsgGenericReq().setUserEmail(Utils.getBluestacksAccountName(mContext))).execute();
			responseCode = result.getResponseCode().intValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseCode;
	}
	
	/**
	 * Runs without a sign-in check. Returns response_code, -1 unless the server answered, and
	 * SUBSCRIPTION_DETAILS, "" unless data was read.
	 */
	public Bundle getSubscriptionStatus(Context ctx, String s2p, String emails, String model, String country, String hiddenApps, String carrier) {
		Bundle responseBundle = new Bundle();
		int responseCode =-1;
		JSONObject dataJson = new JSONObject();
		try {
			// hiddenApps is sent wrapped as {"hidden_apps": ...} in the jsonData field.
			dataJson.put("hidden_apps", hiddenApps);
		} catch (JSONException e) {

		}	
		String data = "";
		TalleZa api = getAccountsApiHandler(ctx,Utils.getBluestacksAccountName(ctx));
		try {
			AccountsMsgGenericRes result = api.getSubscriptionStatus(new AccountsMsgSubscriptionStatusReq().setUserEmail(Utils.getBluestacksAccountName(ctx)).
					setEmails(emails).setS2pVersion(s2p).setGuid(Utils.getGuid(ctx)).setCountry(country).setJsonData(dataJson.toString()).
					setModel(model).setCarrier(carrier).setAndroidSecureId(Utils.getAndroidSecureId(ctx))).execute();
			responseCode = result.getResponseCode().intValue();
			data = result.getData();

			try {	
				// Expects data shaped like {"data":{"state":"PAID"}}, which sends true; a
				// different state sends false, and any other shape is swallowed by the empty
				// catch, so nothing is sent.
				JSONObject dataObj = new JSONObject(data);
				JSONObject resp = dataObj.getJSONObject("data");
				String sub_state = resp.getString("state");
				boolean isPremium = sub_state.equals("PAID");
				sendIsPremiumStatusToWindows(isPremium);
			}
			catch (Exception ex) {
				
			}		
		} catch (IOException e) {
			Log.e(TAG, "IO Exception in getsubscriptionStatus()",e);
		}
		catch (Exception ex) {
			Log.e(TAG,"Exception in getsubscriptionStatus()", ex);
		}
		responseBundle.putInt("response_code", responseCode);
		responseBundle.putString("SUBSCRIPTION_DETAILS",data);
		return responseBundle;
	}

	/**
	 * Uses the same two-key layout as Buy: RESPONSE_CODE defaults to 6, response_code defaults to
	 * -1, or 3 when not signed in. No purchase data or signature is returned.
	 */
	public Bundle buyAppPlayerSubscription(Context ctx, String S2pVersion, String currency) {
		Bundle bundle = new Bundle();
		int responseCode = -1;
		int billing_response_result = 6;

		if (!isUserPresentAndSignedIn(ctx)) {
			billing_response_result = 6;
			responseCode = 3;
		} else {
			String user_email = Utils.getBluestacksAccountName(ctx);
			try {
				TalleZa api = getAccountsApiHandler(ctx,Utils.getBluestacksAccountName(ctx));
				// The GUID comes from the stored mContext, while the store version comes from ctx.
				AccountsMsgBuyProductRes response = api.buyAppplayerSubscription(new AccountsMsgBuyAppPlayerReq()
								.setGuid(Utils.getGuid(mContext)).setUserEmail(user_email).setS2pVersion(S2pVersion)
								.setCurrency(currency).setStoreVersion(Utils.getStoreVersion(ctx))).execute();
				billing_response_result = response.getBillingResponseCode().intValue();
				responseCode = response.getResponseCode().intValue();

			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		bundle.putInt("RESPONSE_CODE", billing_response_result);
		bundle.putInt("response_code", responseCode);
		return bundle;
		}

	/**
	 * Returns response_code 3 when not signed in and -1 on IOException, with data falling back to
	 * "[]".
	 */
	public Bundle getDevices(Context context) {
		Bundle bundle = new Bundle();
		int responseCode = -1;
		String data = "[]";
		if (!isUserPresentAndSignedIn(context)) {
			responseCode = 3;
		}else {
			String user_email = Utils.getBluestacksAccountName(context);
			try {
				TalleZa api = getAccountsApiHandler(context,Utils.getBluestacksAccountName(context));
				AccountsMsgGenericRes result = api.getDevicesReq(new AccountsMsgGenericReq().setUserEmail(user_email)).execute();
				responseCode = result.getResponseCode().intValue();
				data = result.getData();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}

		bundle.putInt("response_code", responseCode);
		bundle.putString("data", data);
		return bundle;
	}

	/**
	 * Sends a refundSubscriptionReq for the stored account. data stays null and response_code
	 * stays -1 on IOException, or becomes 3 when not signed in.
	 */
	public Bundle DowngradeUser(Context ctx) {
		Bundle bundle = new Bundle();
		int responseCode = -1;
		String data = null;
		if (!isUserPresentAndSignedIn(ctx)) {
			responseCode = 3;
		} else {
			String user_email = Utils.getBluestacksAccountName(ctx);
			try {
				TalleZa api = getAccountsApiHandler(ctx,Utils.getBluestacksAccountName(ctx));
				AccountsMsgGenericRes result = api.refundSubscriptionReq(new AccountsMsgGenericReq().setUserEmail(user_email)).execute();
				responseCode = result.getResponseCode().intValue();
				data = result.getData();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bundle.putInt("response_code", responseCode);
		bundle.putString("data", data);
		return bundle;
	}
	/**
	 * Synchronized on the instance, so concurrent install reports run one at a time. When not
	 * signed in it returns without sending, and nothing is reported back to the caller.
	 */
	public synchronized void reportInstallEvent(String package_name) {
		if (!isUserPresentAndSignedIn(mContext)) {
			return ;
		}
		String user_email = Utils.getBluestacksAccountName(mContext);
		String country = mContext.getResources().getConfiguration().locale.getCountry();

		try {
			TalleZa api = getAccountsApiHandler(mContext,Utils.getBluestacksAccountName(mContext));
			AccountsMsgGenericRes result = api.reportStoreEvent
					(new AccountsMsgReportStoreEventReq().setUserEmail(user_email).setStoreVersion(Utils.getStoreVersion(mContext)).setDeviceCountry(country).
							setEventType(INSTALL_EVENT).setPackage(package_name).setDeviceUid(Utils.getGuid(mContext)).setDeviceApiLevel(""+Build.VERSION.SDK_INT).setDeviceModel(Build.MODEL.replace(' ' , '_'))).execute();
			
			// The code is read but discarded, so the caller cannot tell whether the server
			// accepted the event.
			result.getResponseCode().intValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs without a sign-in check. The first value is 0 when the request completes and -1 on
	 * IOException. The second value is the server's card-configured flag, or false on failure.
	 */
	public Pair<Integer, Boolean> registerUser(String account_name){
		Pair<Integer, Boolean> pair = new Pair<Integer, Boolean>(-1, false);
		try {
			TalleZa api = getAccountsApiHandler(mContext,account_name);
			AccountsMsgRegisterRes result = api.registerUser(
					new AccountsMsgRegisterReq().setUserEmail(account_name).setDeviceUid(Utils.getGuid(mContext)).
					setStoreVersion(Utils.getStoreVersion(mContext))).
					execute();
			pair = new Pair<Integer, Boolean>(0, result.getCardConfigured());
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return pair;
	}

}
