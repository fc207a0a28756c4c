// Stand-in for Google Places 3 (see Places): which kind of place a query asks for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS,
    CITIES
}
