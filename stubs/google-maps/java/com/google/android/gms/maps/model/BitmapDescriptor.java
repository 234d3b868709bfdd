// Stand-in for the Google Maps SDK (see com.google.android.gms.maps.GoogleMap in this stub).
// An icon as the app gave it: a drawable resource or a bitmap; the stand-in draws neither.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
