// Stand-in for Google Play services' GooglePlayServicesUtil. Google Play services are not on
// this device, so callers fall back to their other push services.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
