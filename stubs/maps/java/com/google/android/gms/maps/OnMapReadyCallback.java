/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps), which no machine here has:
 * only the members AllStudentsLocationsActivity calls. It draws nothing.
 */
package com.google.android.gms.maps;

/** Receives the map once the fragment has created it. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
