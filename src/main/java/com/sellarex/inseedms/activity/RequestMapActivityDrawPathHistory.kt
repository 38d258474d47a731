package com.sellarex.inseedms.activity

import android.graphics.Color
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

fun RequestMapActivity.drawPathHistory() {
    // The work goes straight to uiThread, so every map call runs on the main thread, as GoogleMap
    // requires.
    doAsync{
        uiThread {
            val polylineOptions: PolylineOptions =  PolylineOptions()
            //Hex color values must be in full color format i.e. #FF0000 for Red color instead of simply #F00 like its done in CSS.
            //First two alpha characters represent transparency (00 (zero opacity) to FF (completely opaque)), thus making '00' completely transparent & 'FF' completely opaque.
            //#0000FF for Blue color.
            polylineOptions.color(Color.parseColor("#0000FF"))
            polylineOptions.width(10f)
            polylineOptions.geodesic(true)
            polylineOptions.clickable(true)
            polylineOptions.addAll(historyLatLngList)
            mMap.addPolyline(polylineOptions)
            // LatLngBounds.Builder.build() throws IllegalStateException when no point was
            // included, so bounds are built only for a non-empty list.
            if(historyLatLngList!=null && historyLatLngList.size>0){
                var latLngBounds  = LatLngBounds.Builder()
                for (i:LatLng in historyLatLngList){
                    latLngBounds = latLngBounds.include(i)
                }
                val bounds = latLngBounds.build()
                // Keeps the camera target inside the drawn path's area.
                mMap.setLatLngBoundsForCameraTarget(bounds)
                // 90 is the padding in pixels left around the bounds.
                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds,90)
                mMap.moveCamera(cameraUpdate)
            }
        }
    }
}
