/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps.model), which no machine here
 * has: only the members AllStudentsLocationsActivity calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The default pin in the given hue (0 red, 30 orange, 120 green, ...). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
