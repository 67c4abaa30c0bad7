/*
 * Plain stand-in for Google Play services' sign-in (com.google.android.gms.auth.GoogleAuthUtil),
 * which needs the Play services app on the device. No Google server is contacted: the token is
 * kept with AccountManager under the scope as token type, derived from the account and scope the
 * first time it is asked for.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * Returns the token of the "com.google" account with this name for the scope. Throws
     * GoogleAuthException when the device has no such account.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        // Unlike Play services, this stub makes no network call, has no main-thread check, and
        // never throws IOException or UserRecoverableAuthException, though it declares them.
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                String token = accountManager.peekAuthToken(account, scope);
                if (token == null) {
                    token = UUID.nameUUIDFromBytes((account.name + "\n" + scope).getBytes("UTF-8")).toString();
                    accountManager.setAuthToken(account, scope, token);
                }
                return token;
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    public static void invalidateToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
