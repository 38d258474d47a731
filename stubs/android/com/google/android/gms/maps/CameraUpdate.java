// Stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs Play services that
// Robolectric lacks: draws nothing, keeps what the app puts on the map for tests to read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: to a point at a zoom, or to fit bounds with padding (the other fields stay unset). */
public final class CameraUpdate {

    private final LatLng latLng;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng latLng, float zoom, LatLngBounds bounds, int padding) {
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public float getZoom() {
        return zoom;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
