/*
 * Exposes an account authenticator to the Android account framework: binding with the
 * authenticator action returns the authenticator's binder, built once per service instance and
 * then reused.
 */
package me.torrenor.mobilecg;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TorreNorAccountsService extends Service {
    private TorreNorAccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        IBinder result = null;
        // Any other action binds to nothing and returns null.
        if(intent.getAction().equals(AccountManager.ACTION_AUTHENTICATOR_INTENT)) {
            result = getSleepyAuthenticator().getIBinder();
        }
        return result;
    }

    private TorreNorAccountAuthenticator getSleepyAuthenticator() {
        if(authenticator == null) {
            authenticator = new TorreNorAccountAuthenticator(this);
        }
        return authenticator;
    }
}
