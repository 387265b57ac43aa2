// Stand-in for Google Maps' marker options (see com.google.android.gms.maps.SupportMapFragment).
package com.google.android.gms.maps.model;

/**
 * Only title and snippet are read; anchor defaults to 0,0, not Google Maps' 0.5,1.
 */
public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    float anchorU;
    float anchorV;
    boolean draggable;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions snippet(String text) {
        snippet = text;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean value) {
        draggable = value;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }
}
