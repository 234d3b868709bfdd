// Stand-in for the Google Maps SDK (see com.google.android.gms.maps.GoogleMap in this stub).
// Named by android-maps-utils' styles; no path that the app takes builds a polygon.
package com.google.android.gms.maps.model;

public final class PolygonOptions {
}
