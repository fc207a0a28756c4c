// Stand-in for android-maps-utils' clustering (the served 3.4.0 is built on the real Google Maps
// classes, which are stand-ins here: see com.google.android.gms.maps.GoogleMap): an item on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();

    Float getZIndex();
}
