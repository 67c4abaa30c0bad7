/*
 * Plain stand-in for Google Play services' sign-in (com.google.android.gms.auth), which needs the
 * Play services app on the device. Only what google-api-client-android 1.20.0 and the app use.
 */
package com.google.android.gms.auth;

import android.content.Intent;

/** Stand-in: Play services is missing or out of date. */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int mConnectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }
}
