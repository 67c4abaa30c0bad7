package com.cyrenex.store.mobile;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrenex.store.AccountFrameworkTest;
import com.cyrenex.store.BsAccountAuthenticator;
import com.cyrenex.store.BsAuthenticatorActivity_;
import com.cyrenex.store.PinSetupActivity_;
import com.cyrenex.store.R;
import com.cyrenex.store.TestBase;
import com.cyrenex.store.mobile.fragments.HomeFragment;
import com.cyrenex.store.mobile.fragments.PurchaseHistoryFragment;
import com.cyrenex.store.mobile.fragments.SettingsFragment;
import com.cyrenex.store.mobile.onboarding.OnBoardingActivity_;
import com.cyrenex.store.mobile.onboarding.fragments.Frag1;
import com.cyrenex.store.mobile.onboarding.fragments.Frag2;
import com.cyrenex.store.mobile.onboarding.fragments.Frag3;
import com.cyrenex.store.mobile.onboarding.fragments.Frag4;
import com.cyrenex.store.mobile.util.Downloader;
import com.cyrenex.store.mobile.util.Prefs_;
import com.cyrenex.store.pinRelatedUI.PinChangeRemoveActivity_;
import com.google.android.gms.auth.UserRecoverableAuthException;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadows apply to every test in the class. FlakyToken.failures is filled in
 * changeAccountReplacesLocalAccountWithPickedOne to make the token step ask for consent.
 */
@Config(shadows = {StoreTest.RealSleep.class, StoreTest.PendingDownloads.class, AccountFrameworkTest.FlakyToken.class})
public class StoreTest extends TestBase {

	/** The app's background loops pace themselves with SystemClock.sleep, which blocks on a device. */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				// Blocks the calling background thread for real, so the app's loops wait between
				// rounds instead of spinning.
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				// SystemClock.sleep declares no exception, so the interrupt ends the sleep early
				// and the flag is restored for the caller's loop to see.
				Thread.currentThread().interrupt();
			}
		}
	}

	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// Unlike IapTest's version, this checks first and then sleeps 50 ms per round, up to 200
		// rounds or about 10 s, idling the main looper after each sleep.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(cond.getAsBoolean());
	}

	Intent nextStarted() {
		// Pops the next recorded start, or null if there is none, so successive calls see
		// different intents.
		return shadowOf(app).getNextStartedActivity();
	}

	Fragment content(HomeActivity home) {
		// The fragment in R.id.container is the screen the drawer last selected.
		return home.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** A download the DownloadManager has just accepted is pending, as on a device. */
	@Implements(DownloadManager.class)
	public static class PendingDownloads extends ShadowDownloadManager {
		@Implementation
		protected long enqueue(DownloadManager.Request request) {
			long id = super.enqueue(request);
			// Setting the status right after enqueue makes the app first see STATUS_PENDING. Tests
			// then move the request on through its shadow.
			shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
			return id;
		}
	}

	ActivityController<HomeActivity_> signedIn() {
		addGoogleAccount(EMAIL);
		addLocalAccount(EMAIL);
		// The flag skips onboarding; without it HomeActivity finishes and starts onboarding, as
		// firstRunOnboardsThenGoesHome shows.
		new Prefs_(app).hasUserOnboarded().put(true);
		// setup runs create, start, resume and visible, so the home screen's background loads
		// begin at once.
		return Robolectric.buildActivity(HomeActivity_.class).setup();
	}

	HomeActivity_ signedInHome() {
		return signedIn().get();
	}

	static void drawerItem(HomeActivity home, int position) {
		// Fires the drawer's item listener for that position. The tests use 0 for home, 1 for
		// change account, 2 for purchase history and 3 for settings.
		shadowOf((ListView) view(home, R.id.drawer_list)).performItemClick(position);
		ShadowLooper.idleMainLooper();
	}

	static ListView history(HomeActivity home) {
		return view(home, R.id.listview_purchase_history);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(Activity a, int id) {
		return (T) a.findViewById(id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void resetDownloader() throws Exception {
		// Clears Downloader's static instance field, so nothing from another test is reused.
		Field instance = Downloader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void firstRunOnboardsThenGoesHome() throws Exception {
		// Only a Google account exists and onboarding is not marked done, so the first
		// HomeActivity finishes at once and starts onboarding.
		addGoogleAccount(EMAIL);
		HomeActivity_ first = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		assertTrue(first.isFinishing());
		Intent intent = nextStarted();
		assertEquals(OnBoardingActivity_.class.getName(), intent.getComponent().getClassName());

		ActivityController<OnBoardingActivity_> ctl = Robolectric.buildActivity(OnBoardingActivity_.class, intent).setup();
		OnBoardingActivity_ onboarding = ctl.get();
		ViewPager pager = view(onboarding, R.id.onboarding_pager);
		Button next = view(onboarding, R.id.onboarding_button_next);
		Class<?>[] pages = {Frag1.class, Frag2.class, Frag3.class, Frag4.class};
		// Each round idles so the pager settles, finds the page's fragment by the tag
		// FragmentPagerAdapter gives it, and checks the button: next on pages 0 to 2, sign in on
		// page 3.
		for (int i = 0; i < 4; i++) {
			ShadowLooper.idleMainLooper();
			assertEquals(i, pager.getCurrentItem());
			Fragment page = onboarding.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.onboarding_pager + ":" + i);
			assertTrue(pages[i].isInstance(page));
			assertEquals(onboarding.getString(i == 3 ? R.string.onboarding_sign_in : R.string.onboarding_next), next.getText().toString());
			next.performClick();
		}
		// The click on the last page starts sign-in for a result instead of paging.
		Intent signIn = shadowOf(onboarding).getNextStartedActivityForResult().intent;
		assertEquals(BsAuthenticatorActivity_.class.getName(), signIn.getComponent().getClassName());

		BsAuthenticatorActivity_ auth = Robolectric.buildActivity(BsAuthenticatorActivity_.class, signIn).setup().get();
		ShadowLooper.idleMainLooper();
		// Sign-in opens an account picker at once. Answering it with the email creates the single
		// local account and finishes the activity.
		Intent picker = shadowOf(auth).getNextStartedActivityForResult().intent;
		shadowOf(auth).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL));
		waitFor(auth::isFinishing);
		assertEquals(EMAIL, AccountManager.get(app).getAccountsByType("com.cyrenex.account")[0].name);
		// Returning sign-in's result to onboarding stores the onboarded flag and finishes
		// onboarding.
		shadowOf(onboarding).receiveResult(signIn, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

		assertTrue(new Prefs_(app).hasUserOnboarded().get());
		assertTrue(onboarding.isFinishing());
		ctl.destroy();
		intent = nextStarted();
		assertEquals(HomeActivity_.class.getName(), intent.getComponent().getClassName());
		HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
		assertFalse(home.isFinishing());
		assertTrue(content(home) instanceof HomeFragment);

		// The queue is cleared first, so the null check shows that a HomeActivity started with the
		// flag set starts nothing.
		shadowOf(app).clearNextStartedActivities();
		HomeActivity_ later = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		assertFalse(later.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void homeShowsAppGridAndDrawerSwitchesScreens() throws Exception {
		// Download counts are passed as strings. The grid shows the apps in the order they were
		// added.
		stub.addApp("com.example.one", "One", "Dev One", "1000", "First");
		stub.addApp("com.example.two", "Two", "Dev Two", "20", "Second");
		HomeActivity_ home = signedInHome();
		GridView grid = view(home, R.id.gridView_apps);
		waitFor(() -> grid.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(i == 0 ? "One" : "Two", text(cell, R.id.tv_app_name));
			assertEquals(i == 0 ? "Dev One" : "Dev Two", text(cell, R.id.tv_dev_name));
			ImageView icon = cell.findViewById(R.id.imageView_app_icon);
			// Icons load in the background, so each cell is polled until its drawable is set.
			waitFor(() -> icon.getDrawable() != null);
		}

		assertEquals(EMAIL, text(home.getWindow().getDecorView(), R.id.drawer_account_name));
		Class<?>[] screens = {PurchaseHistoryFragment.class, SettingsFragment.class, HomeFragment.class};
		// Drawer positions match the fragments expected: 2 shows history, 3 shows settings and 0
		// shows home again.
		int[] items = {2, 3, 0};
		for (int i = 0; i < 3; i++) {
			drawerItem(home, items[i]);
			assertTrue(screens[i].isInstance(content(home)));
		}

		shadowOf(home).clickMenuItem(R.id.action_search);
		ShadowLooper.idleMainLooper();
		assertEquals("not implemented", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appDetailsDownloadInstallAndReport() throws Exception {
		resetDownloader();
		String pkg = "com.example.one";
		stub.addApp(pkg, "One", "Dev One", "1000", "First app");
		HomeActivity_ home = signedInHome();
		GridView grid = view(home, R.id.gridView_apps);
		waitFor(() -> grid.getChildCount() == 1);
		// Tapping the single grid cell starts AppInfoActivity for that app.
		shadowOf(grid).performItemClick(0);
		Intent intent = nextStarted();
		assertEquals(AppInfoActivity_.class.getName(), intent.getComponent().getClassName());

		ActivityController<AppInfoActivity_> ctl = Robolectric.buildActivity(AppInfoActivity_.class, intent).setup();
		AppInfoActivity_ info = ctl.get();
		View root = info.getWindow().getDecorView();
		assertEquals("One", text(root, R.id.tv_title));
		assertEquals("Dev One", text(root, R.id.tv_developer));
		// The count 1000 is shown with the word downloads after it.
		assertEquals("1000 downloads", text(root, R.id.tv_downloads));
		assertEquals("First app", text(root, R.id.tv_description));
		ImageView icon = view(info, R.id.iv_icon);
		RecyclerView screens = view(info, R.id.recycler_screens);
		// Waits for the icon, for two screenshot rows, and for the image inside the second row.
		waitFor(() -> icon.getDrawable() != null && screens.getChildCount() == 2
				&& ((ImageView) ((ViewGroup) screens.getChildAt(1)).getChildAt(0)).getDrawable() != null);

		Button primary = view(info, R.id.btn_download);
		View progress = view(info, R.id.layout_app_download_progress);
		assertEquals("Download", primary.getText().toString());
		primary.performClick();
		ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		// The app keeps each download id in StoreSharedPrefs under the package name, and 0 is read
		// back if none was stored.
		SharedPreferences ids = app.getSharedPreferences("StoreSharedPrefs", 0);
		ShadowRequest req = shadowOf(dm.getRequest(ids.getLong(pkg, 0)));
		String uri = req.getUri().toString();
		assertTrue(uri, uri.startsWith(stub.baseUrl() + "/apps/" + pkg + "/" + pkg + ".apk?package=" + pkg + "&device_uid=test-guid&"));
		assertTrue(uri, uri.endsWith("&email=" + EMAIL));
		req.setStatus(DownloadManager.STATUS_RUNNING);
		req.setTotalSize(2000);
		req.setBytesSoFar(500);
		// Progress is bytes so far over total: 500 / 2000 = 25%, shown once the app next reads the
		// running status.
		waitFor(() -> "25%".equals(text(root, R.id.tv_download_progress)));
		assertEquals(View.VISIBLE, progress.getVisibility());

		info.findViewById(R.id.tv_cancel_download).performClick();
		ShadowLooper.idleMainLooper();
		// Cancel removes the request from the DownloadManager, hides the progress and restores the
		// Download label.
		assertEquals(0, dm.getRequestCount());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("Download", primary.getText().toString());

		primary.performClick();
		// The new enqueue stored a new id, so the request is looked up again from the preference.
		req = shadowOf(dm.getRequest(ids.getLong(pkg, 0)));
		File apk = new File(req.getDestination().getPath());
		apk.getParentFile().mkdirs();
		try (InputStream in = new URL(req.getUri().toString()).openStream()) {
			Files.write(apk.toPath(), in.readAllBytes());
		}
		req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// On success the label turns to Install, and the app starts a package-archive view of the
		// downloaded file.
		waitFor(() -> "Install".equals(primary.getText().toString()));
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());

		// The package-added broadcast makes the app send report_store_event naming the package.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		waitFor(() -> !stub.received("report_store_event").isEmpty());
		assertTrue(stub.received("report_store_event").get(0).contains(pkg));

		PackageInfo installed = new PackageInfo();
		installed.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(installed);
		// The install is faked in the package manager, and pause then resume makes the page check
		// it again: the label becomes Open and uninstall appears.
		ctl.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals("Open", primary.getText().toString());
		Button uninstall = view(info, R.id.btn_uninstall);
		assertEquals(View.VISIBLE, uninstall.getVisibility());
		uninstall.performClick();
		// Uninstall starts ACTION_DELETE with a package: URI for the app.
		Intent delete = nextStarted();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + pkg, delete.getDataString());
	}

	@Test
	public void paymentHistoryShowsRowsNewestFirstWithRefundsInGreen() throws Exception {
		long now = System.currentTimeMillis();
		// The older entry is a minute earlier with last argument 0. The newer one, with 2, is
		// listed first and gets the green price.
		stub.addHistory(EMAIL, "Game", "Coins", "$1.00", now - 60000, 0);
		stub.addHistory(EMAIL, "Game", "Gems", "$2.00", now, 2);
		HomeActivity_ home = signedInHome();
		drawerItem(home, 2);
		waitFor(() -> history(home).getChildCount() == 2);
		View refund = history(home).getChildAt(0), paid = history(home).getChildAt(1);
		assertEquals("Gems", text(refund, R.id.textview_product_name));
		assertEquals("Coins", text(paid, R.id.textview_product_name));
		assertEquals("$1.00", text(paid, R.id.textview_price));
		assertEquals("App Player, Windows 8", text(paid, R.id.textview_device));
		int green = home.getResources().getColor(R.color.green_text);
		assertEquals(green, ((TextView) refund.findViewById(R.id.textview_price)).getCurrentTextColor());
		assertNotEquals(green, ((TextView) paid.findViewById(R.id.textview_price)).getCurrentTextColor());
	}

	@Test
	public void storeScreensReportFailuresAndEmptyHistory() throws Exception {
		// Every apps request made from now on fails.
		stub.setAppsFailing(true);
		// the list fails only after the user has left the store, so the fragment is detached by then
		List<Runnable> queued = new ArrayList<>();
		// Background tasks are collected instead of run, so the failing list load can be replayed
		// after the activity is destroyed. The default executor is restored right after building.
		BackgroundExecutor.setExecutor(queued::add);
		ActivityController<HomeActivity_> left = signedIn();
		BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
		TextView leftMessage = view(left.get(), R.id.tv_message);
		left.pause().stop().destroy();
		// The collected load runs after destroy, and the test expects the detached view to show
		// the error text anyway.
		queued.forEach(Runnable::run);
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.some_error), leftMessage.getText().toString());

		HomeActivity_ home = signedInHome();
		View root = home.getWindow().getDecorView();
		String error = home.getString(R.string.some_error);
		waitFor(() -> error.equals(text(root, R.id.tv_message)));
		// After the failure the progress bar is hidden.
		assertEquals(View.GONE, root.findViewById(R.id.progressbar).getVisibility());

		drawerItem(home, 2);
		waitFor(() -> "Go buy things!".equals(text(root, R.id.result_message)));
		assertEquals(View.GONE, history(home).getVisibility());

		// With the Google account removed, opening history again leads to a toast with the generic
		// error.
		AccountManager.get(app).removeAccountExplicitly(AccountManager.get(app).getAccountsByType("com.google")[0]);
		drawerItem(home, 2);
		waitFor(() -> ShadowToast.showedToast(error));
	}

	@Test
	public void settingsPinItemOpensSetupOrChange() throws Exception {
		ActivityController<HomeActivity_> ctl = signedIn();
		HomeActivity_ home = ctl.get();
		drawerItem(home, 3);
		ViewGroup items = (ViewGroup) content(home).getView();
		waitFor(() -> items.getChildCount() == 1);
		assertEquals(home.getString(R.string.setup_pin), text(items, R.id.textview_draweritem_text));
		items.getChildAt(0).performClick();
		assertEquals(PinSetupActivity_.class.getName(), nextStarted().getComponent().getClassName());

		stub.setPin(EMAIL, "1234");
		// Pause then resume reloads settings, which now offer to change or remove the PIN.
		ctl.pause().resume();
		waitFor(() -> items.getChildCount() == 1 && home.getString(R.string.change_or_remove_pin).equals(text(items, R.id.textview_draweritem_text)));
		items.getChildAt(0).performClick();
		assertEquals(PinChangeRemoveActivity_.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void changeAccountReplacesLocalAccountWithPickedOne() throws Exception {
		String other = "other@example.com";
		HomeActivity_ home = signedInHome();
		Fragment before = content(home);
		// A second Google account is added for the picker to return.
		addGoogleAccount(other);
		drawerItem(home, 1);
		// Drawer position 1 asks for confirmation with a dialog naming the current email.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(EMAIL));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		// refusing the consent that the token asks for closes the progress
		AccountFrameworkTest.FlakyToken.failures.add(new UserRecoverableAuthException("NeedPermission", new Intent("consent")));
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, other));
		// The token step runs in the background, so the test polls until the consent intent is
		// started for a result. The progress dialog stays open meanwhile.
		waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		Intent consent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("consent", consent.getAction());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(home).receiveResult(consent, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Picking the same account again, with no failure queued, completes the switch.
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, other));
		waitFor(() -> other.equals(text(home.getWindow().getDecorView(), R.id.drawer_account_name)));
		// Registration sends the new email and the single local account is replaced. Home is
		// rebuilt as a new HomeFragment, and isRemovalAllowed is false again afterwards.
		assertTrue(stub.received("register_user").get(0).contains(other));
		Account[] local = AccountManager.get(app).getAccountsByType("com.cyrenex.account");
		assertEquals(1, local.length);
		assertEquals(other, local[0].name);
		assertTrue(content(home) instanceof HomeFragment);
		assertNotSame(before, content(home));
		assertFalse(BsAccountAuthenticator.isRemovalAllowed);
	}
}
