package com.cyrenex.store.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.cyrenex.store.R;
import com.cyrenex.store.iap.google.util.SkuDetails;
import com.cyrenex.store.iap.payment.EditPaymentInfoActivity_;
import com.cyrenex.store.utils.BsConstants;
import com.cyrenex.store.utils.CloudApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends IapTest {
	/**
	 * A saved card is written as a type name, a hyphen and the last four digits; for this value
	 * the buy screen shows -4242 and the cc_visa icon.
	 */
	static final String CARD = BsConstants.CC_TYPES[2] + "-4242";

	@Test
	public void boundServiceAnswersThroughStandIn() throws Exception {
		IInAppBillingService billing = bindBilling();
		// Without accounts the service answers 4. Adding both the Google and the local account for
		// the same email turns the answer to 0.
		assertEquals(4, billing.isBillingSupported(3, PKG, "inapp"));
		addGoogleAccount(EMAIL);
		addLocalAccount(EMAIL);
		assertEquals(0, billing.isBillingSupported(3, PKG, "inapp"));

		stub.addSku(PKG, "gems", "inapp", "Gems", "$1.99", "Game");
		Bundle query = new Bundle();
		// One known and one unknown SKU are asked for. The unknown one is dropped, so DETAILS_LIST
		// holds a single entry.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList("gems", "none")));
		Bundle details = billing.getSkuDetails(3, PKG, "inapp", query);
		assertEquals(0, details.getInt("RESPONSE_CODE"));
		assertEquals(1, details.getStringArrayList("DETAILS_LIST").size());
		// Each list entry is a JSON string. The app name comes from the last argument given to
		// addSku.
		SkuDetails sku = new SkuDetails("inapp", details.getStringArrayList("DETAILS_LIST").get(0));
		assertEquals("Gems $1.99 Game", sku.getTitle() + " " + sku.getPrice() + " " + sku.getAppName());

		// buyIntent only builds the intent; nothing is bought until an activity runs it.
		Intent saved = buyIntent("gems", "payload-1");
		assertEquals(BillingActivity_.class.getName(), saved.getComponent().getClassName());
		assertEquals(BillingActivity.BUY_INTENT, saved.getAction());
		assertEquals(PKG + " gems payload-1", saved.getStringExtra(BillingActivity.EXTRA_PACKAGENAME) + " "
				+ saved.getStringExtra(BillingActivity.EXTRA_PRODUCT_ID) + " " + saved.getStringExtra(BillingActivity.EXTRA_DEV_PAYLOAD));

		stub.setCard(EMAIL, CARD);
		stub.setPaid(EMAIL, true);
		CloudApi.getInstance(app).Buy(app, PKG, "gems", "inapp", "payload-1", EMAIL, "USD");
		Bundle owned = billing.getPurchases(3, PKG, "inapp", null);
		assertEquals(0, owned.getInt("RESPONSE_CODE"));
		assertEquals(Arrays.asList("gems"), owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
		// The purchaseToken from the first purchase-data JSON names the purchase to consume.
		String token = new JSONObject(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0)).getString("purchaseToken");
		assertEquals(0, billing.consumePurchase(3, PKG, token));
		assertTrue(billing.getPurchases(3, PKG, "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
		// Once consumed, the item is gone from getPurchases, and a second consume of the same
		// token returns 8 instead of 0.
		assertEquals(8, billing.consumePurchase(3, PKG, token));
	}

	@Test
	public void buyAsksPinAndFollowsStandIn() throws Exception {
		stub.addSku(PKG, "gems", "inapp", "Gems", "$1.99", "Game");
		addGoogleAccount(EMAIL);
		addLocalAccount(EMAIL);
		stub.setCard(EMAIL, CARD);
		// With a PIN set, confirming the buy shows the PIN page before any payment is tried.
		stub.setPin(EMAIL, "1234");
		BillingActivity a = Robolectric.buildActivity(BillingActivity_.class, buyIntent("gems", "p1")).setup().get();
		waitFor(() -> shown(a, R.id.buy_layout));
		// The product line joins title and app name as Gems(Game), followed by the price, the
		// account and the card's last four digits.
		assertEquals("Gems(Game)|$1.99|" + EMAIL + "|-4242", text(a, R.id.productId) + "|" + text(a, R.id.prod_price)
				+ "|" + text(a, R.id.tv_user) + "|" + text(a, R.id.textview_payment_options));
		assertEquals(R.drawable.cc_visa, shadowOf(((ImageView) a.findViewById(R.id.imageview_card)).getDrawable()).getCreatedFromResId());

		click(a, R.id.button_yes);
		assertTrue(shown(a, R.id.authentication_layout));
		setText(a, R.id.et_pin1, "9999");
		click(a, R.id.submit_button);
		// A wrong PIN leaves the page open and shows wrong_pin, so the second attempt reuses the
		// same page.
		waitForText(a, R.id.authentication_error, a.getString(R.string.wrong_pin));
		setText(a, R.id.et_pin1, "1234");
		click(a, R.id.submit_button);
		// The PIN passes, but setPaid has not been called, so the card payment fails and the
		// activity finishes with RESPONSE_CODE 6.
		waitForText(a, R.id.result_message, a.getString(R.string.some_problem_in_making_payment_from_the_card));
		waitFor(a::isFinishing);
		assertEquals(6, shadowOf(a).getResultIntent().getIntExtra("RESPONSE_CODE", -1));

		// Second run: payment is accepted and no PIN is set, so Yes buys at once. The developer
		// payload p2 comes back inside INAPP_PURCHASE_DATA.
		stub.setPaid(EMAIL, true);
		stub.setPin(EMAIL, null);
		BillingActivity paid = Robolectric.buildActivity(BillingActivity_.class, buyIntent("gems", "p2")).setup().get();
		waitFor(() -> shown(paid, R.id.buy_layout));
		click(paid, R.id.button_yes);
		waitForText(paid, R.id.result_message, paid.getString(R.string.product_purchased));
		waitFor(paid::isFinishing);
		Intent result = shadowOf(paid).getResultIntent();
		assertEquals(0, result.getIntExtra("RESPONSE_CODE", -1));
		assertEquals("p2", new JSONObject(result.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload"));
	}

	@Test
	public void noCardEditPaymentRestartsAndNoCancels() throws Exception {
		stub.addSku(PKG, "gems", "inapp", "Gems", "$1.99", "Game");
		addGoogleAccount(EMAIL);
		addLocalAccount(EMAIL);
		// No card is set, so the payment line reads setup_credit_card, and Yes only toasts without
		// opening the PIN page.
		BillingActivity a = Robolectric.buildActivity(BillingActivity_.class, buyIntent("gems", "p1")).setup().get();
		waitFor(() -> shown(a, R.id.buy_layout));
		assertEquals(a.getString(R.string.setup_credit_card), text(a, R.id.textview_payment_options));
		click(a, R.id.button_yes);
		assertEquals(a.getString(R.string.please_setup_billing_information), ShadowToast.getTextOfLatestToast());
		assertFalse(shown(a, R.id.authentication_layout));

		clickText(a, R.string.edit_payment);
		// The edit screen is started for a result, with the buyer's email under authAccount.
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EditPaymentInfoActivity_.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(EMAIL, edit.intent.getStringExtra("authAccount"));
		stub.setCard(EMAIL, CARD);
		shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, null);
		waitForText(a, R.id.textview_payment_options, "-4242");
		assertTrue(shown(a, R.id.buy_layout));

		// Declining finishes with RESULT_CANCELED, and RESPONSE_CODE 1 is carried in the result
		// intent.
		click(a, R.id.button_no);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
	}

	@Test
	public void singleSkuCodeMapping() {
		CloudApi api = CloudApi.getInstance(app);
		stub.addSku(PKG, "gems", "inapp", "Gems", "$1.99", "Game");
		// Before any account exists the lookup gives 6. With both accounts, an unknown SKU gives
		// 4, and a known SKU gives 0 with currency USD.
		assertEquals(6, api.getSkuDetailsofSingleSku(app, "gems", PKG, "").getInt("RESPONSE_CODE"));
		addGoogleAccount(EMAIL);
		addLocalAccount(EMAIL);
		assertEquals(4, api.getSkuDetailsofSingleSku(app, "none", PKG, "").getInt("RESPONSE_CODE"));
		Bundle found = api.getSkuDetailsofSingleSku(app, "gems", PKG, "");
		assertEquals(0, found.getInt("RESPONSE_CODE"));
		assertEquals(1, found.getStringArrayList("DETAILS_LIST").size());
		assertEquals("USD", found.getString("key_currency"));
	}

	@Test
	public void buyCompleteMessages() throws Exception {
		// No SKU or account exists here, so the activity's own attempt ends on the generic error
		// before the cases below are fed in by hand.
		BillingActivity a = Robolectric.buildActivity(BillingActivity_.class, buyIntent("gems", "p1")).setup().get();
		waitForText(a, R.id.result_message, a.getString(R.string.some_error_occured_while_purchasing_please_try_again_later));
		// Each row holds RESPONSE_CODE, the lower-case response_code extra, and the expected
		// message. The rows with 6 differ only in the second value, which picks the message.
		int[][] cases = {{0, 0, R.string.product_purchased}, {4, 0, R.string.this_item_is_currently_unavailable},
				{7, 0, R.string.you_have_already_owned_this_item}, {6, 5, R.string.some_problem_in_making_payment_from_the_card},
				{6, 4, R.string.error_placing_your_order_please_try_again}, {6, 2, R.string.please_make_sure_you_are_signed_in},
				{6, 3, R.string.error_purchasing}, {6, 6, R.string.no_card_configured}};
		for (int[] c : cases) {
			Intent i = new Intent().putExtra("RESPONSE_CODE", c[0]).putExtra("response_code", c[1]);
			a.buyComplete(i);
			waitForText(a, R.id.result_message, a.getString(c[2]));
			// For these rows, btn_continue is shown only when the second value is 6.
			assertEquals(c[1] == 6, shown(a, R.id.btn_continue));
		}
	}
}
