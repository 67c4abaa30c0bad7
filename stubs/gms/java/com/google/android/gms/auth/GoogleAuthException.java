/*
 * Plain stand-in for Google Play services' sign-in (com.google.android.gms.auth), which needs the
 * Play services app on the device. Only what google-api-client-android 1.20.0 and the app use.
 */
package com.google.android.gms.auth;

/** Stand-in: a token could not be had for the account. */
public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
