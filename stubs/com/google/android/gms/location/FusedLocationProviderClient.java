// Stand-in for the fused location provider (see LocationServices): registers each callback with
// the platform LocationManager (GPS for high accuracy when it is on, else the network provider)
// and hands every location on as a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        String provider = provider(request);
        // With neither GPS nor network on, the task fails here, unlike Play services, which
        // accepts the request and delivers no locations until a source is on.
        if (locationManager == null || provider == null) {
            return Tasks.forException(new IllegalStateException("No location provider is enabled"));
        }
        LocationListener listener = new Listener(callback);
        try {
            removeLocationUpdates(callback);
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener,
                    looper != null ? looper : Looper.getMainLooper());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null && locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private String provider(LocationRequest request) {
        if (locationManager == null) return null;
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Every priority but high accuracy is handled as balanced here, while Play services treats
        // low power and passive requests differently.
        if (gps && (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY || !network)) {
            return LocationManager.GPS_PROVIDER;
        }
        return network ? LocationManager.NETWORK_PROVIDER : null;
    }

    private static final class Listener implements LocationListener {
        private final LocationCallback callback;

        Listener(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
