/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps), which no machine here has:
 * only the members AllStudentsLocationsActivity calls. It draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move to fit bounds, with padding in pixels; kept for reading. */
public final class CameraUpdate {

    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
