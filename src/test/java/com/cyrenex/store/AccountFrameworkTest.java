/*
 * Exercises the account authenticator, the account service and the accounts-changed receiver
 * through their binder interfaces and broadcasts, as the system and other apps would. FlakyToken
 * takes over GoogleAuthUtil.getToken so a test can queue failures, count calls and refuse the main
 * thread; setUp resets it because its state is static. Response collects what reaches the
 * authenticator's response, and the StubServer records which backend calls arrived.
 */
package com.cyrenex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Constants;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The authenticator, the account service and the accounts-changed receiver, as the system and other apps reach them. */
@Config(shadows = AccountFrameworkTest.FlakyToken.class)
public class AccountFrameworkTest extends TestBase {
	/**
	 * The account type the authenticator serves; local account counts are taken under it.
	 */
	private static final String TYPE = "com.cyrenex.account";
	private AccountManager am;

	/**
	 * Lets a test make the token stand-in fail (queued exceptions) and counts its calls; otherwise it answers as is.
	 * A test may have it refuse the main thread, as the real library does.
	 */
	@Implements(GoogleAuthUtil.class)
	public static class FlakyToken {
		/**
		 * Failures are used first in, first out, one per call, and guarded by locking the list
		 * itself because getToken may be called from a background thread.
		 */
		public static final List<Exception> failures = new ArrayList<>();
		/**
		 * Counts every call, including failed and refused ones, so a test can tell how many tries
		 * were made.
		 */
		static final AtomicInteger calls = new AtomicInteger();
		/**
		 * Volatile so a background thread calling getToken sees a change made on the test thread.
		 */
		static volatile boolean mainThreadRefused;

		@Implementation
		protected static String getToken(Context c, String name, String scope) throws IOException, GoogleAuthException {
			calls.incrementAndGet();
			// The refusal comes before a failure is taken, so a refused call leaves the queue
			// unchanged.
			if (mainThreadRefused && Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("getToken on the main thread");
			Exception e;
			synchronized (failures) {
				e = failures.isEmpty() ? null : failures.remove(0);
			}
			if (e instanceof IOException) throw (IOException) e;
			// Anything queued that is not an IOException is cast to GoogleAuthException, so only
			// those two kinds may be queued.
			if (e != null) throw (GoogleAuthException) e;
			// With nothing queued, the library's own static getToken runs through the reflector,
			// past this shadow.
			return reflector(Real.class).getToken(c, name, scope);
		}

		@ForType(GoogleAuthUtil.class)
		interface Real {
			@Static @Direct String getToken(Context c, String name, String scope) throws IOException, GoogleAuthException;
		}
	}

	/**
	 * Keeps every onResult bundle in arrival order, so results.get(0) is the first answer, and
	 * keeps the last error code.
	 */
	static class Response extends IAccountAuthenticatorResponse.Stub {
		final List<Bundle> results = new ArrayList<>();
		int error;

		public void onResult(Bundle b) { results.add(b); }
		public void onRequestContinued() { }
		public void onError(int code, String message) { error = code; }
	}

	@Before
	public void setUp() {
		am = AccountManager.get(app);
		FlakyToken.failures.clear();
		FlakyToken.calls.set(0);
		FlakyToken.mainThreadRefused = false;
	}

	/**
	 * Checks up to 100 times, 50 ms apart, running main looper tasks between checks, and fails the
	 * test if the condition is still false after about five seconds.
	 */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(cond.getAsBoolean());
	}

	private static void failToken(Exception... e) {
		synchronized (FlakyToken.failures) {
			FlakyToken.failures.addAll(Arrays.asList(e));
		}
	}

	/** The binder AccountManagerService holds; the system caller has ACCOUNT_MANAGER. */
	private IAccountAuthenticator authenticator() {
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);
		BsAuthenticatorService service = Robolectric.buildService(BsAuthenticatorService.class).create().get();
		// Binds with the action AccountManager uses and wraps the binder, so calls run directly on
		// the test thread.
		return IAccountAuthenticator.Stub.asInterface(service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
	}

	private BsAuthenticatorActivity_ startAdd(Response response) throws Exception {
		// The first result is the bundle holding KEY_INTENT, because addAccount answers with an
		// intent rather than an account.
		authenticator().addAccount(response, TYPE, null, null, new Bundle());
		Intent intent = response.results.get(0).getParcelable(AccountManager.KEY_INTENT);
		// Built from that intent, so the activity gets the response and the extras set by
		// addAccount; idling then runs what it posted while starting.
		BsAuthenticatorActivity_ activity = Robolectric.buildActivity(BsAuthenticatorActivity_.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private IBSAccountService accountService() {
		AccountService service = Robolectric.buildService(AccountService.class).create().get();
		// Wrapped the same way as the authenticator, so calls go straight to the service object.
		return IBSAccountService.Stub.asInterface(service.onBind(new Intent()));
	}

	private int localAccounts() {
		return am.getAccountsByType(TYPE).length;
	}

	@Test
	public void systemAddsAccountThroughPickerTokenAndRegistration() throws Exception {
		addGoogleAccount(EMAIL);
		Response response = new Response();
		BsAuthenticatorActivity_ activity = startAdd(response);
		// The activity has started an account picker for a result; answering it with the email
		// gives the activity the user's choice.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL));
		// The token fetch and registration finish later, so the test waits until the activity is
		// finishing.
		waitFor(activity::isFinishing);

		// The second answer on the response, after the KEY_INTENT bundle from addAccount.
		Bundle done = response.results.get(1);
		assertEquals(EMAIL, done.getString(AccountManager.KEY_ACCOUNT_NAME));
		Account local = am.getAccountsByType(TYPE)[0];
		assertEquals(EMAIL, local.name);
		assertNotNull(done.getString(AccountManager.KEY_AUTHTOKEN));
		// The token returned must be the one stored under FULL_ACCESS, which getAuthToken later
		// reads back with peekAuthToken.
		assertEquals(done.getString(AccountManager.KEY_AUTHTOKEN),
				am.peekAuthToken(local, Constants.AuthTokenType.FULL_ACCESS.toString()));
		assertEquals(1, stub.received("register_user").size());
		assertTrue(stub.received("register_user").get(0).contains(EMAIL));
	}

	@Test
	public void secondAccountAndOutsideRemovalAreRefused() throws Exception {
		Account local = addLocalAccount(EMAIL);
		Response response = new Response();
		BsAuthenticatorActivity_ activity = startAdd(response);
		// With an account present, the activity shows the error as a toast, finishes without
		// starting a picker and reports a cancel.
		assertEquals(app.getString(R.string.only_one_bluestacks_account_supported), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(AccountManager.ERROR_CODE_CANCELED, response.error);
		assertEquals(1, localAccounts());

		IAccountAuthenticator authenticator = authenticator();
		Response outside = new Response(), inside = new Response(), after = new Response();
		// Asked before any removal, while isRemovalAllowed is down, so the answer is no.
		authenticator.getAccountRemovalAllowed(outside, local);
		CloudApi.getInstance(app).removeBluestacksAccount(app, false, false);
		// Asked after CloudApi's removal call returns but before the main looper runs, while the
		// flag is still raised.
		authenticator.getAccountRemovalAllowed(inside, local);
		// Running the posted tasks lowers the flag again, so the later query is refused.
		ShadowLooper.idleMainLooper();
		authenticator.getAccountRemovalAllowed(after, local);
		assertFalse(outside.results.get(0).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
		assertTrue(inside.results.get(0).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
		assertFalse(after.results.get(0).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
	}

	@Test
	public void otherAppAddsChecksAndRemovesAccountThroughService() throws Exception {
		addGoogleAccount(EMAIL);
		IBSAccountService service = accountService();
		// No local account exists yet, so the service reports no signed-in user.
		assertFalse(service.isUserPresentAndSignedIn());
		// When the call returns, the local account has been added and registered, so the checks
		// below need no waiting.
		service.checkAuthorizationAsync(EMAIL);
		assertEquals(EMAIL, am.getAccountsByType(TYPE)[0].name);
		assertEquals(1, stub.received("register_user").size());
		assertTrue(service.isUserPresentAndSignedIn());

		// Passing true asks for setup to start again; the clear broadcast carries it as
		// start_s2pgp_setup.
		service.removeBluestacksAccount(true);
		ShadowLooper.idleMainLooper();
		assertEquals(0, localAccounts());
		Intent clear = null;
		// Keeps the last broadcast with the clear action; if none was sent, clear stays null and
		// the check below fails.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.mirino.CLEAR_S2P_DATA".equals(i.getAction())) clear = i;
		}
		assertTrue(clear.getBooleanExtra("start_s2pgp_setup", false));
	}

	@Test
	public void signedInNeedsLocalAccountMatchingGoogleAccountAndToken() throws Exception {
		IBSAccountService service = accountService();
		addGoogleAccount(EMAIL);
		// A Google account alone is not enough; a local account with the same name is needed too.
		assertFalse(service.isUserPresentAndSignedIn());
		addLocalAccount(EMAIL);
		assertTrue(service.isUserPresentAndSignedIn());
		// An IOException makes the check fail but keeps the local account.
		failToken(new IOException("offline"));
		assertFalse(service.isUserPresentAndSignedIn());
		assertEquals(1, localAccounts());
		// A GoogleAuthException makes the check fail and, once the main looper runs, removes the
		// local account.
		failToken(new GoogleAuthException("BadAuthentication"));
		assertFalse(service.isUserPresentAndSignedIn());
		ShadowLooper.idleMainLooper();
		assertEquals(0, localAccounts());
		// A local account whose name matches no Google account is removed after the check as well.
		addLocalAccount("other@example.com");
		assertFalse(service.isUserPresentAndSignedIn());
		ShadowLooper.idleMainLooper();
		assertEquals(0, localAccounts());
	}

	@Test
	public void silentAddRetriesOnlyTransientTokenFailures() throws Exception {
		IBSAccountService service = accountService();
		addGoogleAccount(EMAIL);
		// A GoogleAuthException gets one try and no retry, so the count stays at 1.
		failToken(new GoogleAuthException("BadAuthentication"));
		service.checkAuthorizationAsync(EMAIL);
		assertEquals(1, FlakyToken.calls.get());
		// Five IOExceptions use up every try: the count goes from 1 to 6, no account is added and
		// nothing is registered.
		failToken(new IOException(), new IOException(), new IOException(), new IOException(), new IOException());
		service.checkAuthorizationAsync(EMAIL);
		assertEquals(6, FlakyToken.calls.get());
		assertEquals(0, localAccounts());
		assertTrue(stub.received("register_user").isEmpty());
		// After two transient failures the third try succeeds, so the account is added and
		// registered once.
		failToken(new IOException(), new IOException());
		service.checkAuthorizationAsync(EMAIL);
		assertEquals(1, localAccounts());
		assertEquals(1, stub.received("register_user").size());
	}

	@Test
	public void accountsChangedReportsNotPremiumOnlyWithoutSignedInUser() throws Exception {
		// One real thread takes over the annotations' background executor, so the test can wait
		// for its queue to drain.
		ExecutorService background = Executors.newSingleThreadExecutor();
		BackgroundExecutor.setExecutor(background);
		try {
			addGoogleAccount(EMAIL);
			Account local = addLocalAccount(EMAIL);
			Intent changed = new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);
			app.sendBroadcast(changed);
			ShadowLooper.idleMainLooper();
			// Executors run one task at a time, so this empty task finishes only after the
			// receiver's queued work has.
			background.submit(() -> { }).get(5, TimeUnit.SECONDS);
			// With a signed-in user the token is fetched once and no premium update is sent.
			assertEquals(1, FlakyToken.calls.get());
			assertTrue(stub.received("getPremium").isEmpty());

			am.removeAccountExplicitly(local);
			app.sendBroadcast(changed);
			ShadowLooper.idleMainLooper();
			background.submit(() -> { }).get(5, TimeUnit.SECONDS);
			// Without a local account the receiver reports the user as not premium, in one call
			// with value=false.
			assertEquals(List.of("value=false"), stub.received("getPremium"));
		} finally {
			// Puts the default executor back even when an assertion fails, so later tests never
			// use this one after it is shut down.
			BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
			background.shutdown();
		}
	}
}
