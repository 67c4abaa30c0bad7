/*
 * Answers the system's account calls for this account type. Adding returns an intent for
 * BsAuthenticatorActivity_ rather than an account: it carries either an error message, when an
 * account already exists, or the isAddingNewAccount flag. Removal is answered from the static
 * isRemovalAllowed flag. Tokens are read back from those stored when the account was added.
 * Credential confirmation and updates return null, feature queries always answer false, and
 * property editing throws.
 */
package com.cyrenex.store;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrenex.store.utils.Utils;

/**
 * Authenticator for "com.cyrenex.account", returned by BsAuthenticatorService. Adding is done by
 * BsAuthenticatorActivity; only one account of the type may exist.
 */
public class BsAccountAuthenticator extends AbstractAccountAuthenticator {
        /**
         * Raised by the app itself around its own removals. Any other removal is refused while it
         * is down.
         */
        public static boolean isRemovalAllowed = false;

        private final Context mContext;

        public BsAccountAuthenticator(Context context) {
                super(context);
                mContext = context;
        }

        /**
         * Answers with the activity that adds the account. When an account already exists, the
         * activity only shows errorMessage and closes, which the caller gets as a cancellation.
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                        String authTokenType, String[] requiredFeatures, Bundle options) {
                // The response is packed into the intent so the activity can report its outcome
                // straight back to the caller.
                Intent intent = new Intent(mContext, BsAuthenticatorActivity_.class);
                intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
                // The two extras are exclusive: with errorMessage set, isAddingNewAccount is never
                // put, so the activity cannot add a second account.
                if (Utils.isBluestacksAccountPresent(mContext)) {
                        intent.putExtra("errorMessage",
                                mContext.getString(R.string.only_one_bluestacks_account_supported));
                } else {
                        intent.putExtra("isAddingNewAccount", true);
                }
                // Returning KEY_INTENT instead of account details makes AccountManager start the
                // activity and wait for it to answer on the response.
                Bundle bundle = new Bundle();
                bundle.putParcelable(AccountManager.KEY_INTENT, intent);
                return bundle;
        }

        @Override
        public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
                Bundle result = new Bundle();
                // The flag is read when the system asks, so only a query made while the app holds
                // the flag raised is allowed.
                result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, isRemovalAllowed);
                return result;
        }

        /**
         * Returns the token stored for the account when it was added.
         */
        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                        String authTokenType, Bundle options) {
                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                // peekAuthToken only reads stored tokens and never calls back into this method, so
                // the result is null when nothing was stored under authTokenType.
                result.putString(AccountManager.KEY_AUTHTOKEN,
                        AccountManager.get(mContext).peekAuthToken(account, authTokenType));
                return result;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
                // The token type text doubles as its label, so FULL_ACCESS is shown as
                // FULL_ACCESS.
                return authTokenType;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
                throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                        Bundle options) {
                return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                        String authTokenType, Bundle options) {
                return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                        String[] features) {
                Bundle result = new Bundle();
                // No feature is supported, so a request that needs any feature finds this account
                // lacking it.
                result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
                return result;
        }
}
