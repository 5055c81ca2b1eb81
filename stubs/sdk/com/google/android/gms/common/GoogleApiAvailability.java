// Stand-in for Google Play services' GoogleApiAvailability (no Play services here): reports them missing.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Always 1 (ConnectionResult.SERVICE_MISSING): no Play services run here. */
    public int isGooglePlayServicesAvailable(Context context) {
        return 1;
    }
}
