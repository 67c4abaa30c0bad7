/*
 * Drives the app in one Robolectric test. System properties point the app's backend lookups at the
 * StubServer, then the account home, the store's first-run handoff, the onboarding pages and the
 * store home are opened in turn. Each screen is given time to load, then show prints its visible
 * texts and draws the window into a PNG file.
 */
package com.cyrenex.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrenex.store.mobile.HomeActivity_;
import com.cyrenex.store.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the HTTP stand-in, opens both launchers as a user does
 * (the account home with a Google account on the device and the Windows user set, and the store on a first
 * run), prints the texts each screen shows and saves it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static final String EMAIL = "user@example.com";

	@Test
	public void start() throws Exception {
		StubServer stub = StubServer.shared();
		// Set before any activity is built, so every lookup of these keys already sees the
		// StubServer's address.
		ShadowSystemProperties.override("bst.windowsFrontend.addr", stub.hostPort());
		ShadowSystemProperties.override("bst.gamemanager.addr", stub.hostPort());
		ShadowSystemProperties.override("bst.config.guid", "start-guid");
		stub.setWindowsUser(EMAIL, "windows-token", stub.avatarUrl(1), "Player One", false);
		// A Google-type account is added directly, with no password or extras, so code that looks
		// for one finds it.
		AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(new Account(EMAIL, "com.google"), null, null);

		Activity home = Robolectric.buildActivity(AccountHomeActivity_.class).setup().get();
		// Waits in real time while idling the main looper, so work finishing on other threads can
		// post its results to the screen.
		settle(8000);
		show("account_home", home);

		// a first run: the store's home hands on to onboarding and finishes in onCreate
		Activity store = Robolectric.buildActivity(HomeActivity_.class).create().get();
		// The store's home only starts the next activity; that activity is built by hand from the
		// intent, with its class resolved by name.
		Intent next = shadowOf(store).getNextStartedActivity();
		Activity onboarding = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		settle(1000);
		show("store_onboarding", onboarding);

		// through the pages to sign-in; the account linked above is already on the device
		stub.addApp("com.example.notes", "Notes", "Example Apps", "1200", "Keeps notes.");
		stub.addApp("com.example.chess", "Chess", "Board Games Ltd", "560", "Plays chess.");
		// Four presses: the first three move from page 0 to page 3 and the fourth, on the last
		// page, signs in, which with an account present completes onboarding at once.
		for (int page = 0; page < 4; page++) {
			onboarding.findViewById(R.id.onboarding_button_next).performClick();
			settle(300);
		}
		// This is the home screen started by onboarding completion, rebuilt here from that intent.
		next = shadowOf(onboarding).getNextStartedActivity();
		Activity storeHome = Robolectric.buildActivity(HomeActivity_.class, next).setup().get();
		settle(4000);
		show("store_home", storeHome);
	}

	private static void settle(long millis) throws InterruptedException {
		// Sleeps in 100 ms steps and runs pending main looper tasks after each, so settle(300)
		// makes about three rounds.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		printTexts(root);
		// Uses the decor view's size from the layout done during setup; native graphics mode makes
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		// Creates target/screens when it is missing; mkdirs does nothing when the folder exists.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	private static void printTexts(View view) {
		// Skips hidden subtrees, since isShown is false for any view under an ancestor that is not
		// visible.
		if (!view.isShown()) {
			return;
		}
		// Empty text views print nothing, so each printed line is one non-empty text, in tree
		// order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
