/*
 * Registers a Google account with the server and, when registration succeeds, adds a matching
 * com.cyrenex.account account on the device with no user interaction. Clients bind and call the
 * returned stub. checkAuthorizationAsync fetches a token, and then beginRegistration builds the
 * per-account API handler and RegisterUserAsync calls registerUser. Every attempt ends in
 * onRegistrationResult, which adds the account on response code 0 and calls stopSelf on every
 * outcome. The stub also passes sign-in checks and account removal straight to CloudApi.
 */
package com.cyrenex.store;

import android.accounts.Account;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import talleZa.TalleZa;
import talleZa.model.AccountsMsgRegisterReq;
import talleZa.model.AccountsMsgRegisterRes;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import java.io.IOException;

/**
 * Performs sync/async registration of bluestacks user with the server and
 * adds the account on this system silently if major registration tasks are
 * complete.
 */
public class AccountService extends Service {
        /**
         * Gates the debug logging in the retry loop and in onRegistrationResult; both fields are
         * public and not final, so any class can change them at runtime.
         */
        public static boolean DBG = true;
        public static String TAG = "AccountService";

        @Override
        public IBinder onBind(Intent intent) {
                // A new stub is built on each bind, and its methods run synchronously on the
                // thread the binder call arrives on. checkAuthorizationAsync therefore blocks its
                // caller through the token fetch, the network registration and any retry pauses.
                return new IBSAccountService.Stub() {

                        @Override
                        public boolean isUserPresentAndSignedIn() throws RemoteException {
                            // Answered entirely by CloudApi, using the application context rather
                            // than the service itself.
                            return CloudApi.getInstance(AccountService.this.getApplicationContext())
                                    .isUserPresentAndSignedIn(AccountService.this.getApplicationContext());
                        }

                        @Override
                        public void removeBluestacksAccount(boolean shouldStartS2Pflow) {
                                Log.d(TAG, "removeBluestacksAccount");
                                CloudApi.getInstance(AccountService.this.getApplicationContext())
                                        .removeBluestacksAccount(AccountService.this.getApplicationContext(), shouldStartS2Pflow, false);
                        }

                        @Override
                        public void checkAuthorizationAsync(String accountName) {
                            // Up to five attempts. Only an IOException leads to another attempt,
                            // after a 500 ms pause; the pause also follows the last failed
                            // attempt, so the worst case waits 5 × 500 = 2500 ms in total.
                            int retryCount = 5;

                            for (int i = 0; i < retryCount; i++) {
                                // only transient (I/O) failures are retried
                                boolean transientFailure = false;
                                Context applicationContext = AccountService.this.getApplicationContext();
                                CloudApi.getInstance(AccountService.this.getApplicationContext());
                                // A fresh credential is built on every attempt, with the chosen
                                // account selected before getToken, which blocks on the network.
                                GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(
                                        applicationContext, "server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com"
                                );
                                credential.setSelectedAccountName(accountName);

                                if (DBG) {
                                        Log.d(TAG, "silently creating bluestacks account retry=" + i);
                                }

                                try {
                                        String authToken = credential.getToken();
                                        // RegisterUserAsync catches its own IOException and
                                        // reports through onRegistrationResult, so an IOException
                                        // reaching the handler below does not come from the
                                        // registerUser call.
                                        beginRegistration(accountName, authToken);
                                } catch (IOException transientEx) {
                                        transientEx.printStackTrace();
                                        // Each failed attempt is reported at once, so one call can
                                        // produce up to five failure results before a later
                                        // attempt succeeds.
                                        onRegistrationResult(-1, accountName, null, false);
                                        transientFailure = true;
                                } catch (UserRecoverableAuthException e) {
                                        // A user-recoverable error is reported as a failure and
                                        // ends the loop like any other auth error, because only
                                        // the IOException branch sets transientFailure.
                                        e.printStackTrace();
                                        onRegistrationResult(-1, accountName, null, false);
                                } catch (GoogleAuthException authEx) {
                                        authEx.printStackTrace();
                                        onRegistrationResult(-1, accountName, null, false);
                                }


                                // Success and every non-IOException error leave transientFailure
                                // false, so the loop ends here.
                                if (!transientFailure) {
                                    // no more retries
                                        break;
                                } else {
                                    // wait for a while
                                        try {
                                                // An interrupt during the pause is only printed, and
                                                // the loop goes on to the next attempt.
                                                Thread.sleep(500);
                                        } catch (Exception ex) {
                                                ex.printStackTrace();
                                        }
                                }
                            }
                        }
                };
        }

        /**
         * Gets the per-account API handler from CloudApi and registers on the current thread.
         */
        public void beginRegistration(String accountName, String authToken) {
                TalleZa api = CloudApi.getInstance(getApplicationContext()).getAccountsApiHandler(getApplicationContext(), accountName);
                RegisterUserAsync(api, accountName, authToken);
        }

        /**
         * Runs on the caller's thread and blocks on execute(). Response code 0 marks success and
         * carries the server's card-configured flag; an IOException maps to -1 with the flag left
         * false.
         */
        public void RegisterUserAsync(TalleZa api, final String accountName, final String authToken) {
                int responseCode;
                boolean isCardConfigured = false;
                try {
                        AccountsMsgRegisterRes resp = api.registerUser(new AccountsMsgRegisterReq().setUserEmail(accountName)).execute();
                        responseCode = 0;
                        isCardConfigured = resp.getCardConfigured();

                } catch (IOException e) {
                        e.printStackTrace();
                        responseCode = -1;
                }

                onRegistrationResult(responseCode, accountName, authToken, isCardConfigured);
        }

        /**
         * Shared end point for every outcome: 0 adds the account, and any other code, including
         * the -1 sent from the retry loop, only logs.
         */
        public void onRegistrationResult(int responseCode, String accountName, String authToken, boolean isCardConfigured) {
                if (DBG) {
                        Log.d(TAG, "onRegistrationResult");
                }
                if (responseCode == 0) {
                        final Account account = new Account(accountName, "com.cyrenex.account");

                        // onBluestacksAccountManuallyAdded runs whether or not adding the account
                        // succeeded; isSuccess only selects the log line.
                        boolean isSuccess = Utils.addBluestacksAccount(account, this.getApplicationContext());
                        Utils.onBluestacksAccountManuallyAdded(this.getApplicationContext());

                        if (isSuccess) {
                                if (DBG) {
                                        Log.d(TAG, "silent creation of bluestacks account successful");
                                }
                        } else {
                                if (DBG) {
                                        Log.d(TAG, "failed to add bluestacks account silently");
                                }
                        }
                } else {
                        if (DBG) {
                                Log.d(TAG, "error in registering");
                        }
                        if (DBG) {
                                Log.d(TAG, "Error creating bluestacks account silently");
                        }
                }
                // Runs after every outcome, including each failed retry; stopSelf does not destroy
                // the service while clients are still bound to it.
                stopSelf();
        }
}
