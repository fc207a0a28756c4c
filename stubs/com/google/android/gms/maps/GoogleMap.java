// Stand-in for Google Maps (com.google.android.gms.maps, needs the Google Play services app,
// which no machine here has): a plain map that keeps the markers and the camera the app sets
// and draws the markers (see SupportMapFragment); it shows no tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private Runnable onChange;

    /** Told when the info window of a marker is tapped. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] added = new Marker[1];
        added[0] = new Marker(options, () -> {
            markers.remove(added[0]);
            changed();
        });
        markers.add(added[0]);
        changed();
        return added[0];
    }

    public void clear() {
        markers.clear();
        changed();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        changed();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The markers on the map, oldest first. */
    List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    private void changed() {
        if (onChange != null) onChange.run();
    }
}
