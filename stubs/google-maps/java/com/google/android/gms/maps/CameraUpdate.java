// Stand-in for the Google Maps SDK's camera move (see GoogleMap in this folder): a target and
// zoom, or bounds to fit into the map's size with a padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MAX_ZOOM = 21;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move on a map of the given size in pixels (256 dp per world at zoom 0). */
    CameraPosition apply(int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double fit = Math.min(zoomFor((width - 2 * padding) / density, lngFraction),
                zoomFor((height - 2 * padding) / density, latFraction));
        return new CameraPosition(bounds.getCenter(), (float) Math.min(MAX_ZOOM, fit));
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double zoomFor(float sizeDp, double worldFraction) {
        return worldFraction <= 0 ? MAX_ZOOM : Math.log(Math.max(sizeDp, 1) / 256.0 / worldFraction) / Math.log(2);
    }
}
