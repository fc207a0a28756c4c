// Stand-in for Google Maps (see GoogleMap): a fragment holding one plain map. The view draws the
// markers around the camera's target (Web Mercator at the camera's zoom) on a plain background.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    /** Hands the map to the callback on the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface surface = new MapSurface(inflater.getContext(), map);
        map.setOnChange(surface::invalidate);
        return surface;
    }

    @Override
    public void onDestroyView() {
        map.setOnChange(null);
        super.onDestroyView();
    }

    private static final class MapSurface extends View {
        private final GoogleMap map;
        private final Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapSurface(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(Color.rgb(232, 236, 224));
            pin.setColor(Color.RED);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            CameraPosition camera = map.getCameraPosition();
            double worldSize = 256 * Math.pow(2, camera.zoom) * getResources().getDisplayMetrics().density;
            double cx = x(camera.target, worldSize);
            double cy = y(camera.target, worldSize);
            // Only markers are drawn and the view handles no touch, so the map never pans or zooms
            // by gesture, whatever UiSettings says, unlike Google Maps.
            for (Marker marker : map.getMarkers()) {
                LatLng p = marker.getPosition();
                if (p == null) continue;
                float px = (float) (getWidth() / 2.0 + x(p, worldSize) - cx);
                float py = (float) (getHeight() / 2.0 + y(p, worldSize) - cy);
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
                if (icon != null) {
                    canvas.drawBitmap(icon, px - icon.getWidth() / 2f, py - icon.getHeight(), null);
                } else {
                    // A marker with no icon shows as a red dot, not the default pin of Google
                    // Maps.
                    canvas.drawCircle(px, py, 8 * getResources().getDisplayMetrics().density, pin);
                }
            }
        }

        private static double x(LatLng p, double worldSize) {
            return (p.longitude + 180) / 360 * worldSize;
        }

        private static double y(LatLng p, double worldSize) {
            double sin = Math.sin(Math.toRadians(p.latitude));
            return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        }
    }
}
