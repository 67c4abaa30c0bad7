/*
 * Plain stand-in for Google Play services' sign-in (com.google.android.gms.auth), which needs the
 * Play services app on the device. Only what google-api-client-android 1.20.0 and the app use.
 */
package com.google.android.gms.auth;

import android.content.Intent;

/** Stand-in: the user has to act (the intent's screen) before a token can be had. */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent mIntent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent == null ? null : new Intent(mIntent);
    }
}
