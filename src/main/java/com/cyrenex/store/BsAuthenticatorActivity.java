/*
 * Chains the sign-in steps through activity results and AndroidAnnotations thread hops. onReady
 * opens the picker, and onActivityResult passes the chosen name to checkAuthorizationAsync on a
 * background thread. A token leads to beginRegistration on the UI thread, then RegisterUserAsync
 * in the background, then onRegistrationResult back on the UI thread. Success builds a result
 * intent that finishLogin hands over; failure shows an error and reopens the picker. mAccountName
 * carries the account name across a consent round trip.
 */
package com.cyrenex.store;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Constants;
import com.cyrenex.store.utils.Utils;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Picks a Google account, fetches a token for it, registers it with the server, and returns a
 * "com.cyrenex.account" account to AccountManager.
 */
@EActivity
public class BsAuthenticatorActivity extends AccountAuthenticatorActivity {
        /**
         * Set in onCreate only after the error-message check, so it stays null when the activity
         * closes early.
         */
        private AccountManager mAccountManager;
        /**
         * Its toString() names the token type stored with a newly added account in finishLogin.
         */
        private Constants.AuthTokenType mAuthTokenType = Constants.AuthTokenType.FULL_ACCESS;

        public static final String TAG = "BsAuthenticatorActivity";
        public static final boolean DBG = true;

        /**
         * Request codes that let onActivityResult tell the consent screen's result apart from the
         * picker's.
         */
        public static final int REQ_AUTHEXCEPT_RESOLUTION = 123;
        public static final int REQ_GOOGLE_ACCOUNT = 221;

        /**
         * Holds the account whose token needs user consent, so the retry after
         * REQ_AUTHEXCEPT_RESOLUTION knows which account to use.
         */
        private String mAccountName;
        @ViewById(R.id.tv_message)
        TextView mMessageView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                String errorMessage = getIntent().getStringExtra("errorMessage");

                // finish() only schedules closing, so onCreate returns at once.
                if (!TextUtils.isEmpty(errorMessage)) {
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                        finish();
                        return;
                }

                setContentView(R.layout.activity_authenticator);
                TextView titleTv = (TextView) findViewById(R.id.textview_title);
                // The font must exist under assets/fonts, or createFromAsset throws.
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/roboto-light.ttf");
                titleTv.setTypeface(face);

                mAccountManager = AccountManager.get(getApplicationContext());
        }

        @AfterViews
        public void onReady() {
                // When such an account already exists, the screen stays open showing only the
                // layout, with no picker and no result until the user leaves.
                if (Utils.isBluestacksAccountPresent(getApplicationContext())) {
                        // do nothing
                } else {
                        showAccountPicker();
                }
        }

        @UiThread
        public void showAccountPicker() {
                // Restricts the picker to Google accounts and always shows it, even when only one
                // such account exists.
                Intent intent = AccountPicker.newChooseAccountIntent(
                        null,
                        null,
                        new String[]{"com.google"},
                        true,
                        null,
                        null,
                        null,
                        null);
                startActivityForResult(intent, REQ_GOOGLE_ACCOUNT);
        }

        public void setIntentExtras(Intent intent) {
                // Copies every extra of the launching intent onto the target and sets
                // isAddingNewAccount, the flag finishLogin checks before adding the account
                // locally.
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("isAddingNewAccount", true);
        }

        @Override
        protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                super.onActivityResult(requestCode, resultCode, data);

                // Code 1 has no constant; an OK result is passed straight back to this activity's
                // caller, and anything else is ignored with the screen left open.
                if (requestCode == 1) {
                        if (resultCode == RESULT_OK) {
                                setResult(RESULT_OK, data);
                                finish();
                        }
                } else if (requestCode == REQ_GOOGLE_ACCOUNT) {
                        if (resultCode == RESULT_OK) {
                                mMessageView.setText(R.string.verifying_credentials);
                                // The picker returns the chosen name under KEY_ACCOUNT_NAME; the
                                // status text changes before the background token fetch starts.
                                String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                                checkAuthorizationAsync(account);
                        } else if (resultCode == RESULT_CANCELED) {
                                // the user canceled
                                finish();
                        }
                } else if (requestCode == REQ_AUTHEXCEPT_RESOLUTION) {
                        // Retries with the name saved when the consent intent was launched;
                        // mAccountName is the only link between the two calls.
                        if (resultCode == RESULT_OK) {
                                checkAuthorizationAsync(mAccountName);
                        } else {
                                // the required permission was not sanctioned
                                finish();
                        }
                }
        }

        @Background
        public void checkAuthorizationAsync(String accountName) {
                CloudApi.getInstance(getApplicationContext());
                // Built per call from this activity; getToken blocks on the network, which is why
                // this method is @Background.
                GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(this,
                        "server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com");
                credential.setSelectedAccountName(accountName);

                try {
                        String authToken = credential.getToken();
                        beginRegistration(accountName, authToken);
                } catch (IOException transientEx) {
                        transientEx.printStackTrace();
                        // A token failure reports -1, which on the UI thread shows an error and
                        // reopens the picker, so the user can choose again instead of the activity
                        // closing.
                        onRegistrationResult(-1, accountName, null, false);
                } catch (UserRecoverableAuthException e) {
                        e.printStackTrace();
                        // The exception carries the consent screen's intent, whose result arrives
                        // as REQ_AUTHEXCEPT_RESOLUTION; no failure is reported in this branch.
                        mAccountName = accountName;
                        startActivityForResult(e.getIntent(), REQ_AUTHEXCEPT_RESOLUTION);
                } catch (GoogleAuthException authEx) {
                        authEx.printStackTrace();
                        onRegistrationResult(-1, accountName, null, false);
                }
        }

        @UiThread
        public void beginRegistration(String accountName, String authToken) {
                // Moves to the UI thread only to update the status text, then goes back to the
                // background for the network call.
                mMessageView.setText(getString(R.string.logging_in_as) + " " + accountName);
                RegisterUserAsync(accountName, authToken);
        }

        @Background
        public void RegisterUserAsync(String accountName, String authToken) {
                Pair<Integer, Boolean> pair = CloudApi.getInstance(getApplicationContext()).registerUser(accountName);

                // Both Pair values are unboxed here, so registerUser must return a non-null value
                // in each slot.
                int responseCode = pair.first;
                boolean isCardConfigured = pair.second;

                onRegistrationResult(responseCode, accountName, authToken, isCardConfigured);
        }

        @UiThread
        public void onRegistrationResult(int responseCode, String accountName, String authToken, boolean isCardConfigured) {
                // Code 0 is the only success; every other value, including -1 from token failures,
                // loops back to the picker.
                if (responseCode == 0) {
                        showToast(getString(R.string.registration_successful));
                        Intent i = new Intent();
                        i.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
                        i.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.cyrenex.account");
                        i.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
                        // isCardConfigured travels as an extra in both the result intent and the
                        // bundle given to setAccountAuthenticatorResult.
                        i.putExtra("isCardConfigured", isCardConfigured);

                        finishLogin(i);
                } else {
                        showToast(getString(R.string.error_logging_in_please_try_again));
                        showAccountPicker();
                }
        }

        private void finishLogin(Intent intent) {
                String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                final Account account = new Account(accountName, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));

                // The account is added locally and its token stored only when the launching intent
                // carries isAddingNewAccount; otherwise only the result is returned.
                if (getIntent().getBooleanExtra("isAddingNewAccount", false)) {
                        String authtoken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
                        String authtokenType = mAuthTokenType.toString();
                        Utils.addBluestacksAccount(account, getApplicationContext());
                        Utils.onBluestacksAccountManuallyAdded(getApplicationContext());
                        mAccountManager.setAuthToken(account, authtokenType, authtoken);
                }
                // Passes these extras to the AccountManager request that started this activity,
                // delivered when the activity finishes.
                setAccountAuthenticatorResult(intent.getExtras());

                Toast.makeText(this, getString(R.string.account_added_successfully), Toast.LENGTH_LONG).show();
                setResult(RESULT_OK, intent);
                finish();
        }

        @UiThread
        public void showToast(String msg) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onBackPressed() {
                // Finishing without setAccountAuthenticatorResult makes
                // AccountAuthenticatorActivity report the request as canceled, and the activity
                // result stays RESULT_CANCELED.
                finish();
        }
}
