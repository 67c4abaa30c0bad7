/*
 * Drives an upgrade screen that links a local account to an email read from Windows, then starts a
 * subscription purchase. Each onResume runs GetAccountDetails, which reads the Windows email into
 * emailFromWindows. It asks for a Google sign-in if that Google account is missing and replaces
 * the local account if its name differs, then fetches account info. A PAID state opens the home
 * screen; any other result lets inflateUi enable a button. The button either starts the purchase
 * or, when no local account exists, adds one off the main thread and then runs
 * OnAccountAddListener. emailFromWindows is written on a background thread and read by the later
 * steps.
 */
package com.cyrenex.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.common.base.Strings;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Constants;
import com.cyrenex.store.utils.SubscriptionHelper;
import com.cyrenex.store.utils.ToastHelper_;
import com.cyrenex.store.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeFromWindowsApiActivity extends Activity {
    private static final String TAG = "UpgradeFromWindowsApi";
    private Button mButton;
    private FrameLayout mViewContainer;
    private Context mContext;
    private SubscriptionHelper mSubscriptionHelper;
    private AccountManager mAccountManager;
    /**
     * Stays null until GetAccountDetails parses the Windows JSON, so addAccount and the
     * Google-account checks see null if that step failed or has not run yet.
     */
    private String emailFromWindows = null;

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        mContext = this.getApplicationContext();
        mSubscriptionHelper = new SubscriptionHelper(mContext);
        mAccountManager = AccountManager.get(mContext);
        setContentView(R.layout.activity_upgrade_from_windows_api);
        mButton = (Button) findViewById(R.id.goProSingUpButton);
        // The button stays disabled until inflateUi has decided its label and attached the click
        // listener.
        mButton.setEnabled(false);
        mViewContainer = (FrameLayout) findViewById(R.id.viewContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the Google consent or sign-in screens
        // repeats the whole check.
        new GetAccountDetails().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This is a blocking server call, so both AsyncTasks make it from doInBackground.
     */
    protected Bundle getAccountDetails() {
        return CloudApi.getInstance(mContext).getAccountInfo
                (mContext, Utils.getBluestacksAccountName(mContext));
    }

    protected void inflateUi() {
        // Inflate view based on account type
        if (mAccountManager.getAccountsByType("com.cyrenex.account").length > 0) {
            this.mButton.setText(getResources().getString(R.string.upgrade));
        } else {
            this.mButton.setText(getResources().getString(R.string.sign_up));
        }
        this.mButton.setEnabled(true);
        this.mButton.setOnClickListener(signUpClickListener);
        this.mViewContainer.setVisibility(View.VISIBLE);
    }

    private class PostAccountAddExecuter extends AsyncTask<Void, Void, Bundle> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mViewContainer.getVisibility() != View.GONE)
                mViewContainer.setVisibility(View.GONE);
            dialog = new ProgressDialog(UpgradeFromWindowsApiActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            // The dialog can't be dismissed by touch, so it stays up until onPostExecute dismisses
            // it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Disabled while the request runs to prevent a second click, and enabled again in
            // onPostExecute.
            mButton.setEnabled(false);
        }

        @Override
        protected Bundle doInBackground(Void... params) {
            return getAccountDetails();
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            if (dialog != null)
                dialog.dismiss();
            mButton.setEnabled(true);
            if (bundle == null) {
                Log.i(TAG, "bundle is null, adding account");
            }
            // A missing bundle or missing SUBSCRIPTION_DETAILS is only logged here. Parsing is
            // still attempted, and a failure lands in the catch blocks, which show the button
            // again.
            String isSubscribedUserJson = bundle == null ? null : bundle.getString("SUBSCRIPTION_DETAILS");
            if (Strings.isNullOrEmpty(isSubscribedUserJson)) {
                Log.i(TAG, "json is null, adding account");
            }
            try {
                JSONObject jsonObject = new JSONObject(isSubscribedUserJson);
                String state = jsonObject.getString("state");
                if (state.equals("PAID")) {
                    // User already upgraded
                    openHomeActivity();
                } else {
                    // Unlike GetAccountDetails, a result that is not PAID goes straight to the
                    // purchase here, without showing the button first.
                    startPaymentIntent();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                Log.e(TAG, "json exception, showing webpage again");
                inflateUi();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                Log.e(TAG, "npe, showing webpage again");
                inflateUi();
            }
        }
    }

    private View.OnClickListener signUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAccountManager.getAccountsByType("com.cyrenex.account").length > 0) {
                // Account present so the button click means start upgrading
                startPaymentIntent();
            } else {
                // Account not present so the button click means signup. The token request
                // blocks, so it runs off the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        addAccount();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // The future is null because the callback ignores it. The callback runs
                        // whether or not addAccount succeeded and decides by checking for the
                        // local account itself.
                        new OnAccountAddListener().run(null);
                    }
                }.execute();
            }
        }
    };

    private void addAccount() {
        CloudApi.getInstance(this.getApplicationContext());
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingAudience(this,
                        "server:client_id:YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");

        // The token is requested for the email read from Windows, not for an account the user
        // picks.
        credential.setSelectedAccountName(this.emailFromWindows);

        String authToken;
        try {
            // getToken blocks on the network and throws UserRecoverableAuthException when the user
            // still has to grant consent.
            authToken = credential.getToken();
            // The user is registered only after a token is obtained; if getToken throws, nothing
            // is registered or added.
            CloudApi.getInstance(getApplicationContext()).registerUser(this.emailFromWindows);
            Account account = new Account(this.emailFromWindows, "com.cyrenex.account");
            if (mAccountManager == null) {
                mAccountManager = AccountManager.get(this.getApplicationContext());
            }
            // addAccountExplicitly returns false when the account already exists or cannot be
            // added. The token is stored under the FULL_ACCESS type only when the account is new.
            boolean success = mAccountManager.addAccountExplicitly(account, null, null);
            if(success) {
                mAccountManager.setAuthToken(account, Constants.AuthTokenType.FULL_ACCESS.toString(), authToken);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastHelper_.getInstance_(mContext).showToast(mContext,
                    getString(R.string.error_logging_in_please_try_again), Toast.LENGTH_LONG);
        } catch (UserRecoverableAuthException e) {
            e.printStackTrace();
            // The consent screen; coming back resumes this screen, which links the account again.
            startActivity(e.getIntent());
        } catch (GoogleAuthException e) {
            e.printStackTrace();
            ToastHelper_.getInstance_(mContext).showToast(mContext,
                    getString(R.string.error_logging_in_please_try_again), Toast.LENGTH_LONG);
        }
    }

    private void startPaymentIntent() {
        Account[] accounts = AccountManager.get(this.getApplicationContext())
                .getAccountsByType("com.cyrenex.account");
        // A purchase needs a local account, so without one this falls back to creating it.
        if (accounts.length > 0) {
            Bundle bundle = this.mSubscriptionHelper.getBuyIntent();
            if (bundle == null) {
                Log.d(TAG, "bundle is null for some reason");
            } else {
                // The buy flow's result comes back to onActivityResult under REQ_BUY_SUBSCRIPTION.
                PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
                try {
                    this.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            AccountHomeActivity.REQ_BUY_SUBSCRIPTION, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            addAccount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success requires the matching request code, RESULT_OK and a RESPONSE_CODE of 0. A
        // missing extra defaults to -1 and so counts as failure. The account name is only logged.
        if ((requestCode == AccountHomeActivity.REQ_BUY_SUBSCRIPTION) && (resultCode == RESULT_OK) && data.getIntExtra("RESPONSE_CODE", -1) == 0) {
            Log.d(TAG, "accountChooserAcitivty RESULT_OK");
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            Log.d(TAG, "accountChooserAcitivty accountName = " + accountName);
            openHomeActivity();
        }
    }

    private void openHomeActivity() {
        Intent intent = new Intent(this.mContext, AccountHomeActivity_.class);
        // Clearing the top and calling finish keeps back navigation from returning to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private class GetAccountDetails extends AsyncTask<Void, Void, Bundle> {
        ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            // At the start of the asyncer if there is a view being
            // displayed remove it so it does not it mess
            if (mViewContainer.getVisibility() != View.GONE)
                mViewContainer.setVisibility(View.GONE);

            dialog = new ProgressDialog(UpgradeFromWindowsApiActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Bundle doInBackground(Void... voids) {
            // A null result skips the linking steps, and only the account details are fetched.
            String jsonString = Utils.getAccountInfoFromWindows(mContext);

            if (jsonString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    emailFromWindows = jsonObject.getString("email");

                    if (!Utils.isGoogleAccountPresent(UpgradeFromWindowsApiActivity.this,
                            emailFromWindows, mAccountManager)) {
                        // The dialog must be built on the UI thread. Meanwhile doInBackground
                        // continues and still fetches the account details.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogForDifferentId("Sign-in Required", "Please sign-in using " +
                                        emailFromWindows + ".");
                            }
                        });
                    // If the Windows email differs from the local account name, the local account
                    // is removed and recreated for the Windows email, once its Google account is
                    // on the device.
                    } else if (!emailFromWindows.equals(Utils.getBluestacksAccountName
                            (UpgradeFromWindowsApiActivity.this))) {
                        CloudApi.getInstance(UpgradeFromWindowsApiActivity.this).
                                removeBluestacksAccount
                                        (UpgradeFromWindowsApiActivity.this, null, false, true);
                        // This recreates the local account under the Windows email after the old
                        // one has been removed.
                        addAccount();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return getAccountDetails();
        }


        @Override
        protected void onPostExecute(Bundle bundle) {
            if (dialog != null)
                dialog.dismiss();

            if (bundle == null) {
                Log.i(TAG, "bundle is null");
            }
            String isSubscribedUserJson = bundle == null ? null : bundle.getString("SUBSCRIPTION_DETAILS");
            // A null or empty result falls through to inflateUi, so the user still gets the
            // button.
            if (Strings.isNullOrEmpty(isSubscribedUserJson)) {
                Log.i(TAG, "isSubscribedUserJson is null.");

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(isSubscribedUserJson);
                    String state = jsonObject.getString("state");
                    if (state.equals("PAID")) {
                        // User already upgraded
                        Log.i(TAG, "User status is paid");
                        openHomeActivity();
                        // The early return skips inflateUi because the activity is already
                        // finishing.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached for any state other than PAID and for every parse failure.
            inflateUi();
        }
    }

    /**
     * Runs after the Google add-account flow ends. If no Google account matches the Windows email,
     * the dialog is shown again, and dismissing it restarts the flow, so this repeats until a
     * match exists. The message names the last account in the list, if there is one.
     */
    private class OnGoogleAccountCreateListener implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            if (mAccountManager == null) {
                mAccountManager = AccountManager.get(UpgradeFromWindowsApiActivity.this.getApplicationContext());
            }
            // Only accounts of type com.google are compared with the Windows email. For example,
            // with accounts a@x and b@y and the Windows email c@z, the message reads "You are
            // signed in using b@y. Please sign-in using c@z."
            Account[] accounts = mAccountManager.getAccountsByType("com.google");
            boolean accountDiff = true;
            for (Account account : accounts) {
                if (account.name.equals(emailFromWindows)) {
                    accountDiff = false;
                    break;
                }
            }
            if (accountDiff) {
                dialogForDifferentId("Action Required", (accounts.length == 0 ? "" :
                        "You are signed in using " + accounts[accounts.length - 1].name + ". ") +
                        "Please sign-in using " + emailFromWindows + ".");
            }
        }
    }

    private class OnAccountAddListener implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            // The future is ignored, and the result depends only on whether a local account now
            // exists.
            Account[] accounts = mAccountManager.getAccountsByType("com.cyrenex.account");
            if (accounts.length > 0) {
                new PostAccountAddExecuter().execute();
            } else {
                // User rejected creating the account so show him the upgrade page again
                inflateUi();
            }
        }

    }

    /**
     * Whenever this dialog is dismissed, whether by the Ok button or by cancelling, the Google
     * add-account flow starts.
     */
    void dialogForDifferentId(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Ok", null)
                .create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (mAccountManager == null) {
                    mAccountManager = AccountManager.get(UpgradeFromWindowsApiActivity.this.getApplicationContext());
                }
                // The authTokenType "ah" is passed as it stands. Passing the activity lets the
                // system launch its add-account screen, and the null handler delivers the callback
                // on the main thread.
                mAccountManager.addAccount("com.google",
                        "ah",
                        null,
                        null,
                        UpgradeFromWindowsApiActivity.this,
                        new OnGoogleAccountCreateListener(),
                        null);
            }
        });
        alertDialog.show();
    }
}
