// Stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs Play services that
// Robolectric lacks: draws nothing, keeps what the app puts on the map for tests to read.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
