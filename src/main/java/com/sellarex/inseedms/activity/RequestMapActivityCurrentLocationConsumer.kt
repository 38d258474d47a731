/*
 * Handles STOMP messages that carry one GPS point. It parses the JSON payload into GPSData, stores
 * the point as the activity's currentLatLng, and then, on the UI thread, adds the current-location
 * marker and asks for the camera to follow.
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

class RequestMapActivityCurrentLocationConsumer(private val activity: RequestMapActivity): Consumer<StompMessage> {
    override fun accept(topicMessage: StompMessage) {

        if (topicMessage.payload != null) {
            Log.e("CURRENT LOCATION", topicMessage.payload.toString())
            Log.e("CURRENT LOCATION", "DATA RECEIVED")
            var gpsData: GPSData = Gson().fromJson(topicMessage.payload.toString(), GPSData::class.java)
            // A payload without latitude or longitude throws here through the !! operators.
            activity.currentLatLng = LatLng(gpsData.latitude!!, gpsData.longitude!!)
            activity.async{
                uiThread{

                    // The marker is added only while this flag is false. This consumer never sets
                    // the flag itself.
                    if(!activity.currentLocationAddedFirstTime){
                        activity.addCurrentLocationMarker(gpsData)
                        activity.needMoveCameraWhenLocationUpdate = true
                    }

                }
            }
        } else {
            Log.e("NO CURRENT LOCATION", "DATA NOT RECEIVING...")
        }
    }
}
