// Stand-in for the fused location provider and location settings of Google Play services
// (com.google.android.gms.location; they need the Google Play services app, which no machine
// here has). Locations come from the platform's LocationManager; the settings check reads
// whether its providers are on.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
