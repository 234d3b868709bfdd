// Stand-in for the Google Maps SDK (see com.google.android.gms.maps.GoogleMap in this stub).
// Named by android-maps-utils' renderer; the app's GeoJSON layers hold lines only, so nothing
// here makes one.
package com.google.android.gms.maps.model;

public final class Polygon {
}
