// Stand-in for Google Maps' marker icon (see com.google.android.gms.maps.SupportMapFragment).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
