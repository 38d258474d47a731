/*
 * Checks RequestMapActivity, which opens from a CustomerRequest passed as the "CustomRequest"
 * extra and draws a vehicle's stored GPS path and current position. Points are written into the
 * backend's gpsPoints table under terminal key TRK-1001, the key of the tracked seed request
 * REQ-24050403. The live test adds a newer point after the map is drawn and expects the same
 * marker to move. A request whose vehicle has no terminal key must open and show the vehicle
 * number without ever assigning mStompClient.
 */
package com.sellarex.inseedms.map

import android.content.Intent
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.RequestMapActivity
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.waitUntil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RequestMapActivityTest {
    @get:Rule val rule = BackendRule()

    private val key = "TRK-1001"

    /**
     * Path to the vehicle object nested in the request's current job transaction.
     */
    private fun JsonObject.vehicle() = getAsJsonObject("currentJobTransaction").getAsJsonObject("vehicle")

    // In transit with vehicle LB-4521 (terminal TRK-1001), arrived at pickup, not yet departed from delivery.
    private fun trackedRequest() = rule.backend.table("customerRequests").map { it.asJsonObject }
        .first { it.get("bookingNumber").asString == "REQ-24050403" }

    /**
     * Gson turns the JSON row into a CustomerRequest for the intent extra, and setup takes the
     * activity through to resumed.
     */
    private fun open(request: JsonObject) = Robolectric.buildActivity(RequestMapActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RequestMapActivity::class.java)
            .putExtra("CustomRequest", Gson().fromJson(request, CustomerRequest::class.java))).setup()

    /**
     * Adds a point timestamped minutesAgo before now, formatted with a numeric zone offset, while
     * holding the backend's monitor so the write does not interleave with the app's reads.
     */
    private fun storePoint(minutesAgo: Int, point: LatLng) = synchronized(rule.backend) {
        rule.backend.table("gpsPoints").add(JsonObject().apply {
            addProperty("gpsTerminalKey", key)
            addProperty("dateTime", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                .format(Date(System.currentTimeMillis() - minutesAgo * 60000L)))
            addProperty("latitude", point.latitude)
            addProperty("longitude", point.longitude)
            addProperty("speed", 40.0)
            addProperty("direction", 90.0)
        })
    }

    @Test
    fun tracksTheStoredPathAndPositionAndShowsThePictures() {
        rule.signIn("customer", "customer123")
        storePoint(10, LatLng(7.29, 80.63))
        // The expected path is every stored point of this terminal in table order, including the
        // one just added.
        val path = rule.backend.table("gpsPoints").map { it.asJsonObject }.filter { it.get("gpsTerminalKey").asString == key }
            .map { LatLng(it.get("latitude").asDouble, it.get("longitude").asDouble) }
        val controller = open(trackedRequest())
        val map = controller.get().mMap
        // The path, the first current location and both pictures arrive separately, so all four
        // must be in place before checking.
        waitUntil { map.polylines.isNotEmpty() && controller.get().currentLocationAddedFirstTime &&
                controller.get().ivLorryImage.drawable != null && controller.get().ivDriverImage.drawable != null }
        assertEquals(path, map.polylines[0].points)
        // The vehicle marker is the last one added to the map.
        val marker = map.markers.last()
        assertEquals(LatLng(7.29, 80.63), marker.position)

        // A newer point must move the existing marker, and no other marker may be added after it.
        storePoint(1, LatLng(7.30, 80.64))
        waitUntil { marker.position == LatLng(7.30, 80.64) }
        assertEquals(marker, map.markers.last())
        controller.pause()
    }

    @Test
    fun aRequestWithoutTerminalKeyOpensWithoutConnecting() {
        rule.signIn("customer", "customer123")
        val request = trackedRequest().deepCopy()
        request.vehicle().getAsJsonObject("vehicleOperationalDetail").remove("gpsTerminalKey")
        val activity = open(request).get()
        assertEquals(request.vehicle().get("vehicleNo").asString,
            activity.findViewById<TextView>(R.id.tvVehicleNo).text.toString())
        // Reading a lateinit property that was never assigned throws
        // UninitializedPropertyAccessException, which shows no client was created.
        assertThrows(UninitializedPropertyAccessException::class.java) { activity.mStompClient }
    }
}
