/*
 * Anko async block that switches to the UI thread and draws the activity's stored route points on
 * the map as a blue, 10-pixel, clickable geodesic polyline.
 */
package com.sellarex.inseedms.activity

import android.graphics.Color

import com.google.android.gms.maps.model.PolylineOptions

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class SetCurrentLocationTask(private val activity: RequestMapActivity) :
    (AnkoAsyncContext<RequestMapActivity>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<RequestMapActivity>) {
        context.uiThread {
            val polylineOptionsLatLng = PolylineOptions()
            polylineOptionsLatLng.color(Color.parseColor("#0000FF"))
            polylineOptionsLatLng.width(10f)
            polylineOptionsLatLng.geodesic(true)
            polylineOptionsLatLng.clickable(true)
            // Each call adds a new polyline, and earlier ones stay on the map.
            polylineOptionsLatLng.addAll(activity.latLngListChangePosition)
            activity.mMap.addPolyline(polylineOptionsLatLng)
        }
    }
}
