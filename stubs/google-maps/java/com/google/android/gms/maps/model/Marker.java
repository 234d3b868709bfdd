// Stand-in for the Google Maps SDK (see com.google.android.gms.maps.GoogleMap in this stub).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final String title;
    private final String snippet;
    private LatLng position;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; map is the map's list of markers, which remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        title = options.getTitle();
        snippet = options.getSnippet();
        position = options.getPosition();
        icon = options.getIcon();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        map.remove(this);
    }
}
