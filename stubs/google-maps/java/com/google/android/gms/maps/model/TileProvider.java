// Stand-in for the Google Maps SDK (see com.google.android.gms.maps.GoogleMap in this stub).
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
