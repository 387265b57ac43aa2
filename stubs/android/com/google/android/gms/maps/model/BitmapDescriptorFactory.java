// Stand-in for Google Maps' icon factory (see com.google.android.gms.maps.SupportMapFragment): it
// keeps the drawable's id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
