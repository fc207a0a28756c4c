// Stand-in for android-maps-utils' clustering (see ClusterItem): holds the items and, on cluster(),
// groups those that lie within 100 dp of each other at the camera's zoom (a grid over the
// Mercator plane) and hands the groups to the renderer, which puts the markers on the map.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> {
    private static final double GRID_DP = 100;

    private final GoogleMap map;
    private final float density;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public synchronized boolean addItem(T item) {
        return items.add(item);
    }

    public synchronized boolean addItems(Collection<T> newItems) {
        return items.addAll(newItems);
    }

    public synchronized void clearItems() {
        items.clear();
    }

    /**
     * This runs at once on the calling thread and groups items by fixed grid cells, so two close
     * items on either side of a cell edge stay apart. The library clusters on a background task,
     * measuring the distance around each item. Without a renderer this does nothing, while the
     * library starts with a default renderer.
     */
    public void cluster() {
        if (renderer == null) {
            return;
        }
        double worldSize = 256 * Math.pow(2, map.getCameraPosition().zoom) * density;
        double cell = GRID_DP * density;
        Map<Long, List<T>> grid = new LinkedHashMap<>();
        synchronized (this) {
            for (T item : items) {
                LatLng p = item.getPosition();
                double sin = Math.sin(Math.toRadians(p.latitude));
                double x = (p.longitude + 180) / 360 * worldSize;
                double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
                long key = ((long) Math.floor(x / cell) << 32) ^ (long) Math.floor(y / cell);
                List<T> bucket = grid.get(key);
                if (bucket == null) {
                    bucket = new ArrayList<>();
                    grid.put(key, bucket);
                }
                bucket.add(item);
            }
        }
        List<Cluster<T>> clusters = new ArrayList<>();
        for (List<T> bucket : grid.values()) {
            clusters.add(new StaticCluster<>(bucket));
        }
        renderer.onClustersChanged(clusters);
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        StaticCluster(List<T> items) {
            this.items = Collections.unmodifiableList(items);
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            position = new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
