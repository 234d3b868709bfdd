// Stand-in for the Google Maps SDK (see com.google.android.gms.maps.GoogleMap in this stub).
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> map;
    private final TileProvider tileProvider;
    private final float zIndex;
    private float transparency;

    /** Made by GoogleMap.addTileOverlay; map is the map's list of overlays, which remove() leaves. */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> map) {
        this.map = map;
        tileProvider = options.getTileProvider();
        zIndex = options.getZIndex();
    }

    /** The provider the map asks for each tile it shows. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void remove() {
        map.remove(this);
    }
}
