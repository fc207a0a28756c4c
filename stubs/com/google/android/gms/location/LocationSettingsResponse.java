// Stand-in for the location settings check (see LocationServices): the settings are satisfied.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
