/*
 * Gives the billing tests a bound billing service and the buy intent it hands out. It also offers
 * helpers that idle the main looper until background work has shown its result, and that find,
 * read, fill and click views by id or by text.
 */
package com.cyrenex.store.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.cyrenex.store.TestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the billing tests: the service binder, waiting for background work, views by id or text. */
abstract class IapTest extends TestBase {
	static final String PKG = "com.example.game";

	IInAppBillingService bindBilling() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Each call builds a new BillingService_, calls onBind directly and wraps the returned
		// binder with the AIDL Stub.asInterface.
		return IInAppBillingService.Stub.asInterface(Robolectric.buildService(BillingService_.class, bind).create().get().onBind(bind));
	}

	/** The intent inside the PendingIntent that getBuyIntent hands to the calling app. */
	Intent buyIntent(String sku, String payload) throws Exception {
		// Uses API version 3 and type inapp. The PendingIntent comes back under BUY_INTENT, and
		// its shadow exposes the wrapped Intent for tests to start themselves.
		PendingIntent pending = bindBilling().getBuyIntent(3, PKG, sku, "inapp", payload).getParcelable("BUY_INTENT");
		return shadowOf(pending).getSavedIntent();
	}

	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		poll(cond);
		assertTrue("condition not reached", cond.getAsBoolean());
	}

	/**
	 * The looper is idled once before the first check, then up to 200 rounds of a 25 ms sleep and
	 * an idle, about 5 s. Results posted from background threads are delivered that way. It
	 * returns quietly on timeout and leaves the assertion to callers.
	 */
	static void poll(BooleanSupplier cond) throws InterruptedException {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	static void waitForText(Activity a, int id, String text) throws InterruptedException {
		poll(() -> text.equals(text(a, id)));
		// Asserting after polling reports the expected and actual text when it times out.
		assertEquals(text, text(a, id));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs whatever the handler posted, so callers can check the UI at
		// once.
		ShadowLooper.idleMainLooper();
	}

	static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the shown view whose text is the string resource res (controls wired by android:onClick have no id). */
	static void clickText(Activity a, int res) {
		View v = find(a.getWindow().getDecorView(), a.getString(res));
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Searches depth first in child order and returns the first match, or null. clickText would
	 * then fail with a NullPointerException.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
