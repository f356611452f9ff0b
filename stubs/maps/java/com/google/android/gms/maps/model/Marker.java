/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps.model), which no machine here
 * has: only the members AllStudentsLocationsActivity calls, plus what a test reads.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The pin's hue; a marker given no icon is the default red pin, hue 0. */
    public float getHue() {
        return icon == null ? 0f : icon.getHue();
    }
}
