/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps.model), which no machine here
 * has: only the members AllStudentsLocationsActivity calls. No bitmap: a marker icon is its hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
