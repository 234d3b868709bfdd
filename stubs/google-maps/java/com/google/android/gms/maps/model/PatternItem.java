// Stand-in for the Google Maps SDK (see com.google.android.gms.maps.GoogleMap in this stub).
// A dash, dot or gap of a line's stroke pattern; android-maps-utils passes a list of them.
package com.google.android.gms.maps.model;

public class PatternItem {
}
