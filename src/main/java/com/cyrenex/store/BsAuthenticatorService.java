/*
 * Creates one BsAccountAuthenticator in onCreate and returns its binder to every client that
 * binds.
 */
package com.cyrenex.store;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BsAuthenticatorService extends Service {
        private BsAccountAuthenticator mAuthenticator;

        @Override
        public void onCreate() {
                super.onCreate();
                mAuthenticator = new BsAccountAuthenticator(this);
        }

        @Override
        public IBinder onBind(Intent intent) {
                return mAuthenticator.getIBinder();
        }
}
