// Stand-in for Google Maps' LatLng, part of a map renderer that is not served here: a point.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given; Google's LatLng clamps latitude to ±90 and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
