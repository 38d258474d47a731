/*
 * Handles STOMP messages that carry the current position. It parses the JSON payload into GPSData,
 * stores that and its LatLng on the activity, then redraws the location on the UI thread. A
 * message without a payload is only logged.
 */
package com.sellarex.inseedms.activity

import android.util.Log

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.sellarex.inseedms.vo.GPSData

import io.reactivex.functions.Consumer

import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread

import ua.naiksoftware.stomp.dto.StompMessage

class LocationTopicConsumer(private val activity: RequestMapActivity) : Consumer<StompMessage> {
    override fun accept(message: StompMessage) {
        if (message.payload != null) {
            Log.e("CURRENT LOCATION 2nd", message.payload)
            Log.e("CURRENT LOCATION 2nd", "DATA RECEIVED")
            val gsonCurrentLocation = Gson()
            // These shared fields are replaced before the UI update reads them; a payload Gson
            // cannot parse throws out of accept.
            activity.currentGPSData =
                gsonCurrentLocation.fromJson(message.payload.toString(), GPSData::class.java)
            val latitudeCurrentPosition = activity.currentGPSData.latitude
            val longitudeCurrentPosition = activity.currentGPSData.longitude
            activity.currentLatLng = LatLng(latitudeCurrentPosition, longitudeCurrentPosition)

            // setCurrentLocationPosition is posted to the UI thread rather than run on the thread
            // calling accept.
            activity.async {
                uiThread {
                    activity.setCurrentLocationPosition()
                }
            }
        } else {
            Log.e("NO CURRENT LOCATION", "2ND TIME DATA NOT RECEIVING...")
        }
    }
}
