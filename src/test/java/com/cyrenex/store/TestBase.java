package com.cyrenex.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.cyrenex.store.stub.StubServer;
import com.cyrenex.store.utils.CloudApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/** Starts the HTTP stand-in, points every setting at it and gives each test a clean state. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
	protected static final String EMAIL = "user@example.com";
	protected StubServer stub;
	protected Application app;

	@Before
	public void setUpStandIns() throws Exception {
		stub = StubServer.shared();
		// test classes with their own shadows run in their own sandbox, with their own stand-in
		stub.applySettings();
		stub.reset();
		ShadowSystemProperties.override("bst.windowsFrontend.addr", stub.hostPort());
		ShadowSystemProperties.override("bst.gamemanager.addr", stub.hostPort());
		ShadowSystemProperties.override("bst.config.guid", "test-guid");
		// CloudApi keeps the context of its first caller, which belongs to an earlier test
		Field cloudApi = CloudApi.class.getDeclaredField("mCloudApi");
		cloudApi.setAccessible(true);
		// The null target selects the static field and the null value clears it, so the held
		// instance and its old context are dropped.
		cloudApi.set(null, null);
		app = RuntimeEnvironment.getApplication();
	}

	/** A Google account on the device, as the account picker offers it. */
	protected Account addGoogleAccount(String email) {
		Account account = new Account(email, "com.google");
		AccountManager.get(app).addAccountExplicitly(account, null, null);
		return account;
	}

	/** The local account that registration adds, with its auth token. */
	protected Account addLocalAccount(String email) {
		Account account = new Account(email, "com.cyrenex.account");
		AccountManager manager = AccountManager.get(app);
		manager.addAccountExplicitly(account, null, null);
		manager.setAuthToken(account, "FULL_ACCESS", "token-" + email);
		return account;
	}
}
