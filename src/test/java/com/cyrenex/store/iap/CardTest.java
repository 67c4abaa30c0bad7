package com.cyrenex.store.iap;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.cyrenex.store.R;
import com.cyrenex.store.iap.payment.AddCCInfoActivity;
import com.cyrenex.store.iap.payment.AddCCInfoActivity_;
import com.cyrenex.store.iap.payment.EditPaymentInfoActivity;
import com.cyrenex.store.iap.payment.EditPaymentInfoActivity_;
import com.cyrenex.store.iap.utils.CCUtils;
import com.cyrenex.store.stub.StubServer;
import com.cyrenex.store.utils.BsConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardTest extends IapTest {
	/**
	 * Holds the last two digits of the year two years ahead, written without a leading zero. With
	 * month 12 it gives an expiry that is always in the future.
	 */
	static final String YEAR = String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 2) % 100);

	/**
	 * The country override is set before the activity is built, because it decides the zip field:
	 * us shows ed_zip and in hides it, as the tests assert.
	 */
	AddCCInfoActivity addCard(String country) {
		ShadowSystemProperties.override("bst.config.country", country);
		addGoogleAccount(EMAIL);
		addLocalAccount(EMAIL);
		// AccountManager.KEY_ACCOUNT_NAME is authAccount, the same key EditPaymentInfoActivity is
		// started with below.
		Intent i = new Intent(app, AddCCInfoActivity_.class).putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL);
		return Robolectric.buildActivity(AddCCInfoActivity_.class, i).setup().get();
	}

	static void fill(Activity a, String number, String month, String year, String cvc) {
		setText(a, R.id.ed_card_no, number);
		setText(a, R.id.ed_month, month);
		setText(a, R.id.ed_year, year);
		setText(a, R.id.ed_cvc, cvc);
	}

	static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		// Returns null when the field shows no error, so a missing message compares as null.
		return e == null ? null : e.toString();
	}

	/** Submits and waits until the stand-in's answer (Stripe token, then save_cc_info_req) has come back. */
	static void submitAndWait(Activity a, int expected) throws InterruptedException {
		click(a, R.id.button_submit);
		waitForText(a, R.id.tv_card_error, a.getString(expected));
		// A visible content_container shows the form came back for another try after the error.
		assertTrue(shown(a, R.id.content_container));
	}

	@Test
	public void addCardChecksFieldsAndSavesStripeToken() throws Exception {
		AddCCInfoActivity a = addCard("us");
		assertTrue(shown(a, R.id.ed_zip));
		assertEquals(EMAIL, text(a, R.id.tv_user_name));
		// Every field is wrong at once: the number differs from the valid one only in its last
		// digit, 13 is no month, 01 is a past year, the CVC has one digit and the zip is empty.
		// One submit reports all five problems.
		fill(a, "4242424242424241", "13", "01", "1");
		click(a, R.id.button_submit);
		// The number's error goes to tv_card_error, while the other fields carry theirs as
		// EditText errors.
		assertEquals(a.getString(R.string.invalid_card), text(a, R.id.tv_card_error));
		assertEquals(a.getString(R.string.please_enter_a_valid_month), error(a, R.id.ed_month));
		assertEquals(a.getString(R.string.please_enter_a_valid_year), error(a, R.id.ed_year));
		assertEquals(a.getString(R.string.enter_valid_cvc_number), error(a, R.id.ed_cvc));
		assertEquals(a.getString(R.string.please_enter_a_valid_zip), error(a, R.id.ed_zip));

		// Spaces inside the number are accepted.
		fill(a, "4242 4242 4242 4242", "12", YEAR, "123");
		// Moving focus from the number to the month runs the number's focus-lost check, which
		// shows the card-type icon.
		a.findViewById(R.id.ed_card_no).requestFocus();
		a.findViewById(R.id.ed_month).requestFocus();
		ImageView icon = a.findViewById(R.id.iv_card_image);
		assertTrue(shown(a, R.id.iv_card_image));
		assertEquals(R.drawable.cc_visa, shadowOf(icon.getDrawable()).getCreatedFromResId());
		setText(a, R.id.ed_zip, "94107");
		click(a, R.id.button_submit);
		// The form is hidden while the requests are in flight, before the test waits for the
		// finish.
		assertFalse(shown(a, R.id.content_container));
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.billing_information_setup_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result handed back is the type name, a hyphen and the last four digits.
		assertEquals(BsConstants.CC_TYPES[2] + "-4242", shadowOf(a).getResultIntent().getStringExtra("card_info"));
		String saved = stub.received("save_cc_info_req").get(0);
		// The save request carries the type and last4, and exactly one token request came before
		// it.
		assertTrue(saved, saved.contains("\"card_type\":\"" + BsConstants.CC_TYPES[2] + "\"") && saved.contains("\"last4\":\"4242\""));
		assertEquals(1, stub.received("tokens").size());
	}

	@Test
	public void saveResultCodesShowTheirMessages() throws Exception {
		// With country in there is no zip field, so no zip goes with the first token requests.
		AddCCInfoActivity a = addCard("in");
		assertFalse(shown(a, R.id.ed_zip));
		fill(a, "4000000000000002", "12", YEAR, "123");
		submitAndWait(a, R.string.card_not_accepted);
		setText(a, R.id.ed_card_no, "4000000000000119");
		submitAndWait(a, R.string.response_stripe_card_processing_error);

		// This number makes the app ask for a zip in a dialog. Submitting it sends a fourth tokens
		// request carrying the zip, so get(3) is checked, and the save then succeeds.
		setText(a, R.id.ed_card_no, "4000000000000036");
		click(a, R.id.button_submit);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog zip = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) zip.getWindow().findViewById(R.id.ed_zip_no)).setText("94107");
		zip.getWindow().findViewById(R.id.btn_zip_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(stub.received("tokens").get(3).contains("94107"));

		int[][] others = {{4, R.string.billing_information_not_accepted}, {-1, R.string.error_try_again_later},
				{11, R.string.response_ip_card_country_mismatch}, {12, R.string.response_card_not_supported},
				{3, R.string.some_problem_while_setting_up_card_info}};
		for (int[] c : others) {
			a.onServerResponse(c[0], null, "");
			// The looper is idled so any work the response posted to the main thread has run
			// before the text is read.
			ShadowLooper.idleMainLooper();
			assertEquals(a.getString(c[1]), text(a, R.id.tv_card_error));
			assertTrue(shown(a, R.id.content_container));
		}
	}

	@Test
	public void editPaymentAddsThroughAddCardAndRemovesAfterPin() throws Exception {
		addGoogleAccount(EMAIL);
		addLocalAccount(EMAIL);
		Intent start = new Intent(app, EditPaymentInfoActivity_.class).putExtra("authAccount", EMAIL);
		EditPaymentInfoActivity edit = Robolectric.buildActivity(EditPaymentInfoActivity_.class, start).setup().get();
		clickText(edit, R.string.add_card);
		// Add card only starts AddCCInfoActivity. The test builds that activity from the recorded
		// intent, so the account name carries through.
		Intent addIntent = shadowOf(edit).getNextStartedActivity();
		assertEquals(AddCCInfoActivity_.class.getName(), addIntent.getComponent().getClassName());
		AddCCInfoActivity add = Robolectric.buildActivity(AddCCInfoActivity_.class, addIntent).setup().get();
		assertEquals(EMAIL, text(add, R.id.tv_user_name));
		// a number that was wrong when its field lost focus, then mended and sent with Enter (down and up) from the zip
		setText(add, R.id.ed_card_no, "4242x");
		add.findViewById(R.id.ed_card_no).requestFocus();
		add.findViewById(R.id.ed_month).requestFocus();
		fill(add, "4242424242424242", "12", YEAR, "123");
		setText(add, R.id.ed_zip, "94107");
		EditText zip = add.findViewById(R.id.ed_zip);
		zip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		zip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(add::isFinishing);
		assertEquals(1, stub.received("tokens").size());
		assertTrue(stub.received("save_cc_info_req").get(0).contains("\"card_type\":\"" + BsConstants.CC_TYPES[0] + "\""));
		// Passing the add screen's result back to the edit screen makes it finish.
		shadowOf(edit).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(edit.isFinishing());

		String card = BsConstants.CC_TYPES[2] + "-4242";
		stub.setCard(EMAIL, card);
		stub.setPin(EMAIL, "1234");
		// The same start intent is reused, now saying a card and a PIN exist, so remove asks for
		// the PIN first.
		start.putExtra("card_info", card).putExtra("pin_configured", true);
		EditPaymentInfoActivity remove = Robolectric.buildActivity(EditPaymentInfoActivity_.class, start).setup().get();
		assertEquals(card, text(remove, R.id.tv_card_info));
		clickText(remove, R.string.remove_card);
		// Child 1 of the animator is the PIN page, and Continue returns to child 0.
		assertEquals(1, ((ViewAnimator) remove.findViewById(R.id.view_animator_paymentinfo)).getDisplayedChild());
		setText(remove, R.id.et_pin1, "9999");
		click(remove, R.id.submit_button);
		waitForText(remove, R.id.authentication_error, remove.getString(R.string.wrong_pin));
		setText(remove, R.id.et_pin1, "1234");
		click(remove, R.id.submit_button);
		waitForText(remove, R.id.result_message, remove.getString(R.string.card_removed));
		click(remove, R.id.btn_continue);
		assertEquals(0, ((ViewAnimator) remove.findViewById(R.id.view_animator_paymentinfo)).getDisplayedChild());
		// After a successful removal, another tap on remove only toasts no_card_configured.
		clickText(remove, R.string.remove_card);
		assertEquals(remove.getString(R.string.no_card_configured), ShadowToast.getTextOfLatestToast());

		// With pin_configured false no PIN page appears, so one tap sends the removal. After the
		// removal above, the answer is the card followed by is_not_configured_with_the_account.
		start.putExtra("pin_configured", false);
		EditPaymentInfoActivity gone = Robolectric.buildActivity(EditPaymentInfoActivity_.class, start).setup().get();
		clickText(gone, R.string.remove_card);
		waitForText(gone, R.id.result_message, card + " " + gone.getString(R.string.is_not_configured_with_the_account));
		click(gone, R.id.btn_continue);
		assertTrue(gone.isFinishing());
	}

	@Test
	public void cardTypeDetection() {
		// Cases are number prefixes and expected types. Prefixes too short to decide give 1,
		// unknown ones give 0, and a non-digit or a 20-digit number gives -1. Hyphens and spaces
		// are ignored.
		String[][] cases = {{"", "1"}, {"5", "1"}, {"601", "1"}, {"4", "2"}, {"4242-4242 4242", "2"}, {"51", "3"},
				{"37", "4"}, {"6011", "5"}, {"649", "5"}, {"35", "6"}, {"305", "7"}, {"38", "7"},
				{"12", "0"}, {"62", "0"}, {"4a", "-1"}, {"42424242424242424242", "-1"}};
		for (String[] c : cases) {
			assertEquals(c[0], Integer.parseInt(c[1]), CCUtils.getCreditCardType(c[0]));
		}
		// Both -1 and 1 draw wrong_cross, so an undecided prefix looks the same as an invalid one.
		assertEquals(R.drawable.wrong_cross, CCUtils.getCreditCardDrawable(-1));
		assertEquals(R.drawable.wrong_cross, CCUtils.getCreditCardDrawable(1));
		assertEquals(R.drawable.cc_amex, CCUtils.getCreditCardDrawable(BsConstants.getType(BsConstants.CC_TYPES[4])));
	}
}
