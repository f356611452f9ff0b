/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps), which no machine here has:
 * only the members AllStudentsLocationsActivity calls. It draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
