/*
 * Exercises the account home screen, subscription buy and downgrade, PIN setup, change and
 * removal, payment history, avatar choice, the Windows upgrade screen and the premium binder
 * service under Robolectric, checking both what the screens show and which requests reach `stub`.
 * Much of the app's work ends on other threads and posts back to the main looper, so checks go
 * through waitFor, which idles that looper between polls. startHome must put the Google account
 * and Windows user in place and register the subscription binder before the activity is built.
 * Robolectric does not pass results between activities, so each test builds the started screen
 * from its intent and hands the result back with callOnActivityResult.
 */
package com.cyrenex.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrenex.store.iap.AppPlayerSubscriptionActivity_;
import com.cyrenex.store.iap.AppPlayerSubscriptionService_;
import com.cyrenex.store.iap.BillingActivity;
import com.cyrenex.store.pinRelatedUI.PinChangeFragment;
import com.cyrenex.store.pinRelatedUI.PinChangeRemoveActivity_;
import com.cyrenex.store.pinRelatedUI.PinRemoveFragment;
import com.cyrenex.store.stub.StubServer;
import com.google.android.gms.auth.UserRecoverableAuthException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountHomeTest extends TestBase {

	/**
	 * One true poll is enough here; the limit is still 200 polls.
	 */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		waitFor(cond, 1);
	}

	/** Polls until cond has held for settle polls in a row. */
	static void waitFor(BooleanSupplier cond, int settle) throws InterruptedException {
		// Counts consecutive true polls, and any false poll resets it to 0. With settle 10, the
		// sequence true, true, false starts the count over, so a state that flips back is not
		// accepted.
		int held = 0;
		// 200 polls at 50 ms each give about ten seconds, plus the time spent running posted work.
		for (int i = 0; i < 200 && held < settle; i++) {
			held = cond.getAsBoolean() ? held + 1 : 0;
			// Once the count reaches settle, the loop skips the sleep and ends at once. Otherwise
			// idling the main looper runs the callbacks that background work posted; without it
			// those UI updates would never run and the condition could not change.
			if (held < settle) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
		}
		assertTrue("timed out", held >= settle);
	}

	static String text(Object parent, int id) {
		// findViewById is declared separately on View and Activity, so the parent is cast to
		// whichever it is. Anything else, or a view that is not a TextView, throws
		// ClassCastException.
		View v = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		// Only VISIBLE counts, so INVISIBLE and GONE both give false.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Lets the app's own bindService reach the real service binder. */
	void registerSubscriptionService() {
		// Robolectric does not create a service for bindService on its own, so the service is
		// built and bound here. Its binder is then mapped to the component, and any later bind to
		// that component receives it. This must run before an activity that binds is set up.
		Intent intent = new Intent(app, AppPlayerSubscriptionService_.class);
		IBinder binder = Robolectric.buildService(AppPlayerSubscriptionService_.class, intent).create().get().onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppPlayerSubscriptionService_.class), binder);
	}

	/**
	 * The launcher, with a Google account on the device and the Windows user set, once home shows the account.
	 * onResume may link the account a second time when the Windows user arrived first, so the state must settle.
	 */
	ActivityController<AccountHomeActivity_> startHome() throws Exception {
		// Both the Google account and the Windows user must exist before setup, because the
		// activity reads them while it starts.
		addGoogleAccount(EMAIL);
		stub.setWindowsUser(EMAIL, "uid-1", stub.avatarUrl(1), "Nick", false);
		registerSubscriptionService();
		ActivityController<AccountHomeActivity_> c = Robolectric.buildActivity(AccountHomeActivity_.class).setup();
		AccountHomeActivity_ home = c.get();
		// Requires one of the two subscription rows, a device adapter and an enabled PIN button,
		// held for ten polls in a row (about half a second), so that a second link from onResume
		// cannot change the state after the wait returns.
		waitFor(() -> (shown(home, R.id.layout_purchase_subs) || shown(home, R.id.layout_downgrade_subs))
				&& ((GridView) home.findViewById(R.id.gridView)).getAdapter() != null
				&& home.findViewById(R.id.button_pinsetup).isEnabled(), 10);
		return c;
	}

	Intent next(Activity a, Class<?> expected) {
		// Each call removes the intent it returns, so a second call sees the next started
		// activity. If nothing was started, getComponent throws NullPointerException.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the subscription screen the app started, with the stand-in's price, and taps Yes until it finishes. */
	AppPlayerSubscriptionActivity_ tapBuy(Intent buy) throws InterruptedException {
		AppPlayerSubscriptionActivity_ screen = Robolectric.buildActivity(AppPlayerSubscriptionActivity_.class, buy).setup().get();
		waitFor(() -> shown(screen, R.id.buy_layout));
		assertEquals(StubServer.SUB_PRICE, text(screen, R.id.prod_price));
		screen.findViewById(R.id.button_yes).performClick();
		// The wait ends once the screen calls finish, so its result code and intent are set by
		// then.
		waitFor(screen::isFinishing);
		return screen;
	}

	@Test
	public void homeLinksWindowsUserShowsAccountAndLogsOut() throws Exception {
		AccountHomeActivity_ home = startHome().get();
		// Linking creates a local account of type com.cyrenex.account named after the email and
		// caches a FULL_ACCESS token for it.
		Account[] local = AccountManager.get(app).getAccountsByType("com.cyrenex.account");
		assertEquals(EMAIL, local[0].name);
		assertNotNull(AccountManager.get(app).peekAuthToken(local[0], "FULL_ACCESS"));
		assertTrue(stub.received("register_user").get(0).contains(EMAIL));
		assertEquals(EMAIL, text(home, R.id.tv_accoutname));
		assertEquals("Nick", text(home, R.id.tv_account_nickname));
		Bitmap avatar = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.avatar_image)).getDrawable()).getBitmap();
		// Compares pixels with sameAs against avatar1.png, loaded from beside StubServer, the
		// picture behind stub.avatarUrl(1).
		assertTrue(avatar.sameAs(BitmapFactory.decodeStream(StubServer.class.getResourceAsStream("avatar1.png"))));
		assertTrue(shown(home, R.id.layout_purchase_subs));
		// An unpaid account shows the purchase row and no star.
		assertFalse(shown(home, R.id.img_star));
		GridView devices = home.findViewById(R.id.gridView);
		assertEquals(1, devices.getAdapter().getCount());
		View row = devices.getAdapter().getView(0, null, devices);
		// Robolectric records the resource a drawable came from, so this checks that the only
		// device row uses device_current.
		assertEquals(R.drawable.device_current, shadowOf(((ImageView) row.findViewById(R.id.imageview_device)).getDrawable()).getCreatedFromResId());

		home.findViewById(R.id.button_logout).performClick();
		// Logout is checked only by the logoutclicked request reaching the server.
		waitFor(() -> stub.received("logoutclicked").size() == 1);
	}

	@Test
	public void upgradeRowBuysThroughSubscriptionServiceAndRechecks() throws Exception {
		// A card is on file, yet the buy below ends with the payment-problem message and the
		// account stays unpaid.
		stub.setCard(EMAIL, "Visa-4242");
		AccountHomeActivity_ home = startHome().get();
		home.findViewById(R.id.layout_purchase_subs).performClick();
		// The subscription screen is started through an IntentSender. Its request code is read
		// here, because it is needed to send the result back to the home screen.
		ShadowActivity.IntentSenderRequest request = shadowOf(home).getLastIntentSenderRequest();
		Intent buy = next(home, AppPlayerSubscriptionActivity_.class);
		AppPlayerSubscriptionActivity_ screen = tapBuy(buy);
		assertEquals(1, stub.received("buy_appplayer_subscription").size());
		assertEquals(screen.getString(R.string.some_problem_in_making_payment_from_the_card), text(screen, R.id.result_message));
		// The count is taken before the result is delivered, so the wait below sees a new
		// account-info request caused by the result and not one from startup.
		int checks = stub.received("get_account_info_req").size();
		// The subscription screen's result code and intent are handed to the home screen by hand.
		shadowOf(home).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitFor(() -> stub.received("get_account_info_req").size() > checks && shown(home, R.id.layout_purchase_subs));
		assertFalse(stub.isPaid(EMAIL));
	}

	@Test
	public void downgradeEndsPaidSubscription() throws Exception {
		// Marking the account paid before start makes home show the star and the downgrade row.
		stub.setPaid(EMAIL, true);
		AccountHomeActivity_ home = startHome().get();
		assertTrue(shown(home, R.id.img_star) && shown(home, R.id.layout_downgrade_subs));
		home.findViewById(R.id.textview_downgrade).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_downgrade)).setText(StubServer.CAPTCHA);
		Button downgrade = dialog.findViewById(R.id.button_downgrade);
		assertTrue(downgrade.isEnabled());
		downgrade.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && shown(home, R.id.layout_purchase_subs));
		assertEquals(1, stub.received("refund_subscription_req").size());
		// The confirming toast names the subscription price.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(StubServer.SUB_PRICE));
		assertFalse(stub.isPaid(EMAIL) || shown(home, R.id.img_star));
	}

	@Test
	public void pinSetupChangeRemoveAndForgot() throws Exception {
		ActivityController<AccountHomeActivity_> c = startHome();
		AccountHomeActivity_ home = c.get();
		home.findViewById(R.id.button_pinsetup).performClick();
		PinSetupActivity_ setup = Robolectric.buildActivity(PinSetupActivity_.class, next(home, PinSetupActivity_.class)).setup().get();
		((EditText) setup.findViewById(R.id.et_pin1)).setText("1234");
		setup.findViewById(R.id.button_done).performClick();
		waitFor(setup::isFinishing);
		assertEquals(setup.getString(R.string.pin_has_been_setup), ShadowToast.getTextOfLatestToast());

		// Pausing and resuming makes home read the PIN state again, and the button's label becomes
		// the change-or-remove text.
		c.pause().resume();
		waitFor(() -> text(home, R.id.button_pinsetup).equals(home.getString(R.string.change_or_remove_pin)));
		home.findViewById(R.id.button_pinsetup).performClick();
		Intent options = next(home, PinChangeRemoveActivity_.class);
		PinChangeRemoveActivity_ change = Robolectric.buildActivity(PinChangeRemoveActivity_.class, options).setup().get();
		change.findViewById(R.id.pin_options_change).performClick();
		// The option click swaps in a fragment, and idling runs that transaction so its fields
		// exist.
		ShadowLooper.idleMainLooper();
		EditText old = change.findViewById(R.id.et_pin1);
		// A wrong old PIN stops the change and sets an error on the old-PIN field. The next
		// attempt uses the PIN set above and changes it to 4321.
		old.setText("9999");
		((EditText) change.findViewById(R.id.et_new_pin)).setText("4321");
		change.mActionButton.performClick();
		waitFor(() -> old.getError() != null);
		assertEquals(change.getString(R.string.wrong_pin), old.getError().toString());
		old.setText("1234");
		change.mActionButton.performClick();
		waitFor(() -> text(change, R.id.result_message).equals(change.getString(R.string.pin_successfully_changed)));

		// A new screen is built from the same options intent, so removal starts from the changed
		// PIN.
		PinChangeRemoveActivity_ remove = Robolectric.buildActivity(PinChangeRemoveActivity_.class, options).setup().get();
		remove.findViewById(R.id.pin_options_remove).performClick();
		ShadowLooper.idleMainLooper();
		remove.findViewById(R.id.tv_forgot_password).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for one forgot_pin request and a new alert whose message reports that the PIN was
		// sent.
		waitFor(() -> stub.received("forgot_pin").size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(remove.getString(R.string.pin_successfully_sent)));
		((EditText) remove.findViewById(R.id.et_pin1)).setText("4321");
		remove.mActionButton.performClick();
		waitFor(() -> text(remove, R.id.result_message).equals(remove.getString(R.string.pin_successfully_removed)));

		// a result that comes after Back has closed the change or remove screen still shows
		for (int option : new int[] {R.id.pin_options_change, R.id.pin_options_remove}) {
			PinChangeRemoveActivity_ back = Robolectric.buildActivity(PinChangeRemoveActivity_.class, options).setup().get();
			back.findViewById(option).performClick();
			ShadowLooper.idleMainLooper();
			// The fragment is kept before Back removes it, so its result handler can still be
			// called afterwards.
			Object screen = back.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			back.onBackPressed();
			ShadowLooper.idleMainLooper();
			// A result of -1 must still show the try-again message on the screen that Back has
			// closed.
			if (screen instanceof PinChangeFragment) ((PinChangeFragment) screen).onChangePinResult(-1);
			else ((PinRemoveFragment) screen).onRemovePinResult(-1);
			ShadowLooper.idleMainLooper();
			assertEquals(back.getString(R.string.error_try_again_later), text(back, R.id.result_message));
		}
	}

	@Test
	public void paymentInfoListsPurchasesNewestFirstWithCard() throws Exception {
		// The last two arguments are the time and the state. The entry with time 2000 must come
		// first, and only the state-2 entry shows its amount as a refund, "+ $2.00".
		stub.addHistory(EMAIL, "Old game", "Coins", "$1.00", 1000L, 0);
		stub.addHistory(EMAIL, "New game", "Gems", "$2.00", 2000L, 2);
		stub.setCard(EMAIL, "Visa-4242");
		AccountHomeActivity_ home = startHome().get();
		home.findViewById(R.id.button_viewpayments).performClick();
		ActivityController<BsAccountInfo_> c = Robolectric.buildActivity(BsAccountInfo_.class, next(home, BsAccountInfo_.class)).setup();
		BsAccountInfo_ info = c.get();
		ListView list = info.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && text(info, R.id.textview_ccinfo).equals("Visa-4242"));
		View newest = list.getAdapter().getView(0, null, list), oldest = list.getAdapter().getView(1, null, list);
		assertEquals("New game", text(newest, R.id.textview_app_name));
		assertEquals("+ $2.00", text(newest, R.id.textview_refund_price));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.textview_refund_price).getVisibility());
		assertEquals("Old game", text(oldest, R.id.textview_app_name));
		assertEquals(View.GONE, oldest.findViewById(R.id.textview_refund_price).getVisibility());
		// With the card cleared, pausing and resuming fetches the info again, and the label falls
		// back to the no-card text.
		stub.setCard(EMAIL, null);
		c.pause().resume();
		waitFor(() -> text(info, R.id.textview_ccinfo).equals(info.getString(R.string.no_card_configured)));
	}

	@Test
	public void avatarSelectionUpdatesCloudAndWindows() throws Exception {
		AccountHomeActivity_ home = startHome().get();
		home.findViewById(R.id.avatar_image).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = dialog.findViewById(R.id.gridview);
		// The picker offers three avatars. Position 1 is chosen, and the expected URL is the
		// server base plus /bs-accounts/avatars/ plus that item's file name.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 0);
		String file = (String) grid.getAdapter().getItem(1), url = stub.baseUrl() + "/bs-accounts/avatars/" + new File(file).getName();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One choice must produce both the updateuser request and the setuserinfo request.
		waitFor(() -> stub.received("updateuser").size() == 1 && stub.received("setuserinfo").size() == 1);
		Map<String, String> cloud = StubServer.form(stub.received("updateuser").get(0)), windows = StubServer.form(stub.received("setuserinfo").get(0));
		// Map.of equality means the updateuser form has exactly these three fields.
		assertEquals(Map.of("email", EMAIL, "uid", "uid-1", "avatar_image_url", url), cloud);
		assertEquals(url, windows.get("avatarUrl"));
		// The Windows update keeps the nickname and carries the new avatar URL.
		assertEquals("Nick", windows.get("nickname"));
	}

	@Test
	@Config(shadows = AccountFrameworkTest.FlakyToken.class)
	public void upgradeFromWindowsSignsUpIgnoresRefusedBuyAndOpensHomeWhenPaid() throws Exception {
		// Unlike startHome, no Google account is added, so the screen starts in its sign-up state.
		stub.setWindowsUser(EMAIL, "uid-1", stub.avatarUrl(1), "Nick", false);
		stub.setCard(EMAIL, "Visa-4242");
		registerSubscriptionService();
		ActivityController<UpgradeFromWindowsApiActivity> c = Robolectric.buildActivity(UpgradeFromWindowsApiActivity.class,
				new Intent(app, UpgradeFromWindowsApiActivity.class)).setup();
		UpgradeFromWindowsApiActivity screen = c.get();
		Button button = screen.findViewById(R.id.goProSingUpButton);
		waitFor(() -> shown(screen, R.id.viewContainer) && button.isEnabled());
		assertEquals(screen.getString(R.string.sign_up), button.getText().toString());
		// no Google account yet: closing the sign-in prompt starts Google's add-account flow; when that ends
		// with still no Google account on the device (Robolectric ends it only by adding an account), it asks again
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowLooper.idleMainLooper();
		// The account added is not a Google account, so the check that follows still finds none
		// and prompts again.
		shadowOf(AccountManager.get(app)).addAccount(new Account("someone", "com.example"));
		waitFor(() -> "Action Required".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// The prompt names the email of the Windows user.
		assertEquals("Please sign-in using " + EMAIL + ".", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		addGoogleAccount(EMAIL);
		// as the real library does, the token is refused on the main thread
		AccountFrameworkTest.FlakyToken.mainThreadRefused = true;
		// a token that needs the user's consent opens the consent screen
		AccountFrameworkTest.FlakyToken.failures.add(new UserRecoverableAuthException("NeedPermission", new Intent("consent")));
		// The queued UserRecoverableAuthException makes the first click start the exception's
		// consent intent, and the button is enabled again afterwards.
		button.performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null && button.isEnabled());
		assertEquals("consent", shadowOf(screen).getNextStartedActivity().getAction());
		// The second click completes sign-up, which the new local account confirms.
		button.performClick();
		waitFor(() -> AccountManager.get(app).getAccountsByType("com.cyrenex.account").length == 1);
		assertEquals(EMAIL, AccountManager.get(app).getAccountsByType("com.cyrenex.account")[0].name);
		// signed up but not PAID: the sign-up goes on to payment without leaving the screen
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		ShadowActivity.IntentSenderRequest request = shadowOf(screen).getLastIntentSenderRequest();
		AppPlayerSubscriptionActivity_ buy = tapBuy(next(screen, AppPlayerSubscriptionActivity_.class));
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		shadowOf(screen).callOnActivityResult(request.requestCode, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
		assertFalse(screen.isFinishing());
		// The buy screen returns RESULT_OK, but the upgrade screen neither finishes nor starts
		// anything while the server still has the account unpaid.
		assertNull(shadowOf(screen).getNextStartedActivity());

		stub.setPaid(EMAIL, true);
		// Once the server has the account as paid, resuming makes the screen check again, finish
		// and open home.
		c.pause().resume();
		waitFor(screen::isFinishing);
		next(screen, AccountHomeActivity_.class);
	}

	/** Robolectric answers SIGNATURE_MATCH for any two uids; this compares the signatures of their packages. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class SignatureCheck extends ShadowApplicationPackageManager {
		@Implementation
		protected int checkSignatures(int uid1, int uid2) {
			// Each uid is resolved to a package name and compared with the name-based overload, so
			// the uid-to-name mappings set up by the test decide the answer.
			return checkSignatures(getNameForUid(uid1), getNameForUid(uid2));
		}
	}

	@Test
	@Config(shadows = SignatureCheck.class)
	public void premiumServiceAnswersOnlyCallersWithAppSignature() throws Exception {
		// A paid user with both Google and local accounts lets the service answer with status 0.
		addGoogleAccount(EMAIL);
		addLocalAccount(EMAIL);
		stub.setPaid(EMAIL, true);
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
		Signature own = new Signature("a1b2"), foreign = new Signature("c3d4");
		// The app's own package gets one signature. A companion package with the same signature
		// and a stranger package with a different one are installed under uids 20001 and 20002.
		pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {own};
		// Mapping the test process's uid to the app package lets checkSignatures compare the
		// caller against the app itself.
		pm.setNameForUid(Process.myUid(), app.getPackageName());
		for (Object[] p : new Object[][] {{"com.example.companion", 20001, own}, {"com.example.stranger", 20002, foreign}}) {
			PackageInfo info = new PackageInfo();
			info.packageName = (String) p[0];
			info.signatures = new Signature[] {(Signature) p[2]};
			pm.installPackage(info);
			pm.setNameForUid((Integer) p[1], (String) p[0]);
		}
		Intent intent = new Intent(app, AppPlayerSubscriptionService_.class);
		AppPlayerSubscriptionService_ service = Robolectric.buildService(AppPlayerSubscriptionService_.class, intent).create().get();
		ShadowBinder.setCallingUid(20002);
		// A caller whose package has a foreign signature gets no binder, while the matching one
		// gets a working one.
		assertNull(service.onBind(intent));
		ShadowBinder.setCallingUid(20001);
		IBsPremiumSubscription premium = IBsPremiumSubscription.Stub.asInterface(service.onBind(intent));

		// The carrier argument is passed on in the get_subscription_status request.
		Bundle status = premium.getSubscriptionStatusWithCarrier("2.0", "model", "US", "[]", "carrier-x");
		assertEquals(0, status.getInt("response_code"));
		// In the status reply the state is nested under data, unlike in account info.
		assertEquals("PAID", new JSONObject(status.getString("SUBSCRIPTION_DETAILS")).getJSONObject("data").getString("state"));
		assertTrue(stub.received("get_subscription_status").get(0).contains("carrier-x"));
		// The status check also sends getPremium with the form body value=true.
		assertEquals("value=true", stub.received("getPremium").get(0));
		assertEquals(0, premium.getSubscriptionStatus("2.0", "model", "US", "[]").getInt("response_code"));

		// The buy intent is wrapped in a PendingIntent under BUY_INTENT, and getSavedIntent gives
		// back the intent inside it, which carries the version and currency as extras.
		Intent buy = shadowOf((PendingIntent) premium.getBuySubscriptionIntent("2.0", "USD").getParcelable("BUY_INTENT")).getSavedIntent();
		assertEquals(AppPlayerSubscriptionActivity_.class.getName(), buy.getComponent().getClassName());
		assertEquals("2.0", buy.getStringExtra(AppPlayerSubscriptionActivity_.EXTRA_S2P_VERSION));
		assertEquals("USD", buy.getStringExtra(BillingActivity.EXTRA_CURRENCY));

		Bundle account = premium.getAccountInfo();
		assertEquals(0, account.getInt("response_code"));
		// In account info the state is at the top level of SUBSCRIPTION_DETAILS.
		assertEquals("PAID", new JSONObject(account.getString("SUBSCRIPTION_DETAILS")).getString("state"));
	}
}
