// Stand-in for the Google Maps SDK (see com.google.android.gms.maps.GoogleMap in this stub).
package com.google.android.gms.maps.model;

/**
 * Holds only the provider and z-index, not the SDK's visibility, fade-in or transparency.
 */
public final class TileOverlayOptions {
    private TileProvider tileProvider;
    private float zIndex;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }
}
