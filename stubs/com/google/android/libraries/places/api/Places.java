// Stand-in for Google Places 3 (com.google.android.libraries.places, not served: only 6.x is, and
// autocomplete needs Google's server). Its client answers predictions from a small list of cities
// and addresses that ships with it (see net.PlacesDirectory).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Locale;

public final class Places {
    private static String apiKey;
    private static Locale locale;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey, Locale locale) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        Places.apiKey = apiKey;
        Places.locale = locale;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
