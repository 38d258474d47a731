/*
 * Robolectric test of the signing flow, run with no backend. Gson parses a CustomerRequest from
 * inline JSON, and the request goes in an intent to RequestLocationSignature. That screen shows
 * the pickup and via locations and starts SignatureActivity from its sign button. The test then
 * feeds touch events to the SignaturePadView and checks its strokes list, the clear button and the
 * close button.
 */
package com.sellarex.inseedms.history

import android.content.Intent
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.RequestLocationSignature
import com.sellarex.inseedms.activity.SignatureActivity
import com.sellarex.inseedms.activity.SignaturePadView
import com.sellarex.inseedms.database.model.CustomerRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignatureTest {

    /**
     * Builds the JSON of a location that holds only a description, enough for the screen to show
     * its name.
     */
    private fun place(name: String) = """{"finalDestinationDescription":"$name"}"""

    @Test
    fun signButtonOpensAPadThatRecordsStrokesAndClearsThem() {
        val request = Gson().fromJson("""{"bookingNumber":"B-1","pickupLocation":${place("Colombo")},
            "deliveryLocation":${place("Jaffna")},"requestViaLocations":[{"finalDestination":${place("Kandy")}},
            {"finalDestination":${place("Galle")}}]}""", CustomerRequest::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), RequestLocationSignature::class.java)
            .putExtra("CustomRequest", request)
        val locations = Robolectric.buildActivity(RequestLocationSignature::class.java, intent).setup().get()
        assertEquals("Colombo", locations.findViewById<TextView>(R.id.tvPickupLocation).text.toString())
        // The via locations are joined in their listed order with a comma and a space.
        assertEquals("Kandy, Galle", locations.findViewById<TextView>(R.id.tvViaLocations).text.toString())
        locations.findViewById<Button>(R.id.btnSignDeliveryLocation).performClick()

        val signature = Robolectric.buildActivity(SignatureActivity::class.java, shadowOf(locations).nextStartedActivity).setup().get()
        val pad = signature.findViewById<SignaturePadView>(R.id.signaturePad)
        // One down, move and up sequence, each event at a single point, must form a single stroke
        // of three points.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 120f)) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, x, 0))
        }
        assertEquals(listOf(3), pad.strokes.map { it.size })
        signature.findViewById<Button>(R.id.btnClearSignature).performClick()
        assertTrue(pad.strokes.isEmpty())
        signature.findViewById<Button>(R.id.btnCloseSignature).performClick()
        // Close finishes the screen rather than starting another.
        assertTrue(signature.isFinishing)
    }
}
