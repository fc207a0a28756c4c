// Stand-in for Google Maps (see LatLng): a marker on a map until it is removed.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private final Runnable onRemove;

    /** Made by GoogleMap.addMarker; onRemove takes it off that map. */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        onRemove.run();
    }
}
